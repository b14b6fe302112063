/*
 * Draws a rounded download progress bar whose border, partial fill and centered label share one
 * color, which switches between a loading color and a stop color. Styled attributes are read in
 * the constructor. onMeasure then builds the paints, the inset rectangle and an off-screen bitmap,
 * and the draw methods depend on these. Each draw paints the border, floods the bitmap up to the
 * progress width, and draws the rounded rect with the bitmap as its shader. It then draws the
 * label in the current color and a white copy clipped to the filled part. setProgress, setStop,
 * markFinished and reset change the shared progress and state fields and request a redraw.
 */
package com.bravavik.android.base.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bravavik.android.R;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FoxBaseDownloadBar extends View {
    /**
     * Every method first asks PatchProxy with this redirect; when the result reports the call as
     * supported, the method returns at once, or returns the supplied result, instead of running
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 画笔对象
    private Paint borderPaint, fillPaint, textPaint;

    // 边框宽度和文本大小
    private int borderWidth, textSize;

    // 加载颜色和停止颜色
    private int loadingColor, stopColor;

    // 进度、文本和状态
    private float progress, maxProgress = 100;
    private String progressText;
    /**
     * finished is set only by markFinished and cleared by reset; stopped blocks setProgress and
     * selects stopColor.
     */
    private boolean finished, stopped;

    // 圆角矩形
    private RectF progressRect;

    // 当前颜色
    private int currentColor;

    // 文本边界
    private Rect textBounds;

    // 默认高度
    private int defaultHeight = 44;

    // 圆角半径
    private int radius;

    // 离屏渲染相关
    private Bitmap bitmap;
    /**
     * Draws into bitmap; both stay null while the measured size minus borderWidth is not positive,
     * and the fill then skips every bitmap step.
     */
    private Canvas bitmapCanvas;
    /**
     * Rebuilt from bitmap on each fill draw.
     */
    BitmapShader shader;

    // 混合模式
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    public FoxBaseDownloadBar(Context context) {
        this(context, null, 0);
    }

    public FoxBaseDownloadBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoxBaseDownloadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only attributes are read here; paints wait for onMeasure because progressRect and the
        // bitmap depend on the measured size.
        loadAttributes(attrs);
    }

    // 加载属性
    private void loadAttributes(AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 776,
                new Class<?>[]{AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FileDownloadProgressBar);
        try {
            // The defaults apply only when an attribute is absent; getDimension hands fallbacks
            // back unchanged, so 38, 4 and 1 act as raw pixels, and the int casts drop fractions.
            textSize = (int) array.getDimension(R.styleable.FileDownloadProgressBar_f_textSize, 38F);
            loadingColor = array.getColor(R.styleable.FileDownloadProgressBar_f_loadingColor, Color.parseColor("#FD4D27"));
            stopColor = array.getColor(R.styleable.FileDownloadProgressBar_f_stopColor, Color.parseColor("#FD4D27"));
            radius = (int) array.getDimension(R.styleable.FileDownloadProgressBar_f_radius, 4);
            borderWidth = (int) array.getDimension(R.styleable.FileDownloadProgressBar_f_borderWidth, 1);
        } finally {
            // The TypedArray is released even if a read throws.
            array.recycle();
        }
    }

    // 初始化画笔
    private void initPaints() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 777, new Class<?>[0], Void.TYPE).isSupported) {
            return;
        }
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        textBounds = new Rect();
        // Insetting by borderWidth on each side keeps the stroke, which is centered on the rect
        // edge, inside the view; a 300x44 view with a 1px border gives (1,1,299,43).
        progressRect = new RectF(borderWidth, borderWidth, getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth);

        // Keeps the color in line with a stop state set before the first measure.
        currentColor = stopped ? stopColor : loadingColor;
        createBitmap();
    }

    private void createBitmap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 778, new Class<?>[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // 确保尺寸为正
            if (getMeasuredWidth() - borderWidth > 0 && getMeasuredHeight() - borderWidth > 0) {
                // The bitmap is the measured size less one border width, e.g. 299x43 for a 300x44
                // view; Bitmap.createBitmap throws on zero or negative sizes, which the check
                // avoids.
                bitmap = Bitmap.createBitmap(getMeasuredWidth() - borderWidth,
                        getMeasuredHeight() - borderWidth, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
            }
        } catch (Exception e) {
            // A failed allocation is reported and swallowed, and the earlier bitmap and canvas
            // stay in place.
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect,
                false, 779, new Class<?>[]{int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width always takes the spec size, whatever its mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredHeight = heightSize;
        // The variable holds the height mode, not a size: EXACTLY and UNSPECIFIED keep the spec
        // size, while AT_MOST uses 44 dp, e.g. 132 px at density 3.
        switch (height) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                measuredHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                measuredHeight = dpToPx(defaultHeight);
                break;
        }

        setMeasuredDimension(widthSize, measuredHeight);
        // Paints and bitmap are built on the first measure and again whenever the measured size
        // no longer matches the bitmap.
        if (bitmap == null || bitmap.getWidth() != widthSize - borderWidth
                || bitmap.getHeight() != measuredHeight - borderWidth) initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 780,
                new Class<?>[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDraw(canvas);
        // Order matters: the border and fill go first, then the colored label, then the white copy
        // that covers the label over the filled part; drawClippedText reuses the textBounds and
        // progressText set by drawProgressText.
        drawBorder(canvas);
        drawProgressFill(canvas);
        drawProgressText(canvas);
        drawClippedText(canvas);
    }

    // 绘制边框
    private void drawBorder(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 781,
                new Class<?>[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        borderPaint.setColor(currentColor);
        canvas.drawRoundRect(progressRect, radius, radius, borderPaint);
    }

    // 绘制进度填充
    private void drawProgressFill(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 782,
                new Class<?>[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        fillPaint.setColor(currentColor);
        // Progress is scaled to the full measured width, e.g. 40 of 100 on a 300px view gives
        // 120px.
        float fillWidth = (progress / maxProgress) * getMeasuredWidth();

        if (bitmapCanvas != null) {
            // The clip limits the flood to the filled width, and save/restore keeps later draws on
            // bitmapCanvas unclipped.
            bitmapCanvas.save();
            bitmapCanvas.clipRect(0, 0, fillWidth, getMeasuredHeight());
            bitmapCanvas.drawColor(currentColor);
            bitmapCanvas.restore();
        }

        if (!stopped) {
            fillPaint.setXfermode(xfermode);
            fillPaint.setXfermode(null);
        }

        if (bitmap != null) {
            // CLAMP maps the bitmap from the view origin and stretches its edge pixels, so the
            // rounded rect shows currentColor where the bitmap was flooded and stays transparent
            // elsewhere.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillPaint.setShader(shader);
        }

        canvas.drawRoundRect(progressRect, radius, radius, fillPaint);
    }

    // 绘制进度文本
    private void drawProgressText(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 783,
                new Class<?>[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        textPaint.setColor(currentColor);
        // The label is recomputed from the current state on every draw.
        progressText = getProgressText();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);

        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        // The label is centered horizontally, and integer division drops half pixels before the
        // float conversion; the baseline is placed as if the text bottom sat on it, e.g. a 44px
        // view with 20px-high text gives a baseline at 32.
        float textX = (getMeasuredWidth() - textWidth) / 2;
        float textY = (getMeasuredHeight() + textHeight) / 2;

        canvas.drawText(progressText, textX, textY, textPaint);
    }

    // 绘制经过裁剪后的文本
    private void drawClippedText(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 784,
                new Class<?>[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // The white copy covers the label only from its left edge to the fill edge, capped at 1.1
        // times the label width; a fill at 150, textX 100 and width 80 give a clip from 100 to
        // 150.
        textPaint.setColor(Color.WHITE);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        float textX = (getMeasuredWidth() - textWidth) / 2;
        float textY = (getMeasuredHeight() + textHeight) / 2;

        float clipRight = (progress / maxProgress) * getMeasuredWidth();
        // Nothing is drawn until the fill reaches the label.
        if (clipRight > textX) {
            canvas.save();
            canvas.clipRect(textX, 0, Math.min(clipRight, textX + textWidth * 1.1f), getMeasuredHeight());
            canvas.drawText(progressText, textX, textY, textPaint);
            canvas.restore();
        }
    }

    // 设置当前进度，触发重绘
    public void setProgress(float progress) {
        if (PatchProxy.proxy(new Object[]{progress}, this, changeQuickRedirect, false, 785,
                new Class<?>[]{float.class}, Void.TYPE).isSupported) {
            return;
        }
        // While stopped, new progress is ignored and no redraw is requested; markFinished stops
        // the bar, so progress after completion is also ignored until reset.
        if (!stopped) {
            // Values at or above maxProgress are clamped and finish the bar, e.g. 120 becomes 100;
            // smaller values, negatives included, are stored as given.
            if (progress < maxProgress) {
                this.progress = progress;
            } else {
                this.progress = maxProgress;
                markFinished();
            }
            invalidate();
        }
    }

    // 设置停止状态和颜色
    public void setStop(boolean stop) {
        if (PatchProxy.proxy(new Object[]{new Byte(stop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 786,
                new Class<?>[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        this.stopped = stop;
        // The color changes at once; the label follows on the next draw through getProgressText.
        currentColor = this.stopped ? stopColor : loadingColor;
        invalidate();
    }

    // 标记为已完成
    public void markFinished() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 787, new Class<?>[0], Void.TYPE).isSupported) {
            return;
        }
        finished = true;
        // setStop(true) applies the stop color and requests the redraw.
        setStop(true);
    }

    // 重置状态
    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 789, new Class<?>[0], Void.TYPE).isSupported) {
            return;
        }
        // setStop(true) requests a redraw, after which the fields return to a loading state with
        // zero progress; createBitmap allocates a fresh, transparent bitmap so the earlier fill
        // disappears once the view has been measured.
        setStop(true);
        progress = 0;
        finished = false;
        stopped = false;
        currentColor = loadingColor;
        progressText = "";
        createBitmap();
    }

    // 获取当前进度
    public float getProgress() {
        return progress;
    }

    // 生成进度文本
    private String getProgressText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 790,
                new Class<?>[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Finished takes priority over stopped; otherwise the label is the downloading text
        // followed by the float progress, e.g. 40.0%.
        return finished ? "已下载" : (stopped ? "继续" : "下载中 " + progress + "%");
    }

    // 转换为像素
    private int dpToPx(int dp) {
        PatchProxyResult patchProxyResult = PatchProxy
                .proxy(new Object[]{dp}, this, changeQuickRedirect, false, 791, new Class<?>[]{int.class}, Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        // The result is truncated, e.g. 44 dp at density 2.75 gives 121 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }
}
