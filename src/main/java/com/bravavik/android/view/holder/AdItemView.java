/*
 * Builds one ad view in code: a LinearLayout holding the image and, when any text is given, a
 * column with title and description, laid out beside the image when horizontal or below it when
 * vertical. Because it implements the splash, text link and feed interfaces, one class serves all
 * holders, which style it through the setters. BaseHolderImpl reaches imageView directly to attach
 * the click and load callbacks. The splash holder adds a skip label with startCountdown, whose
 * timer ticks once per second through postDelayed until the count runs out or the label is tapped.
 */
package com.bravavik.android.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.interfaces.IFoxTempletInfoFeedAd;

/**
 * The view the native holders hand out: the creative image, optionally with title and description
 * beside (text link) or below it (feed), or with a skip countdown over it (splash).
 */
class AdItemView extends FrameLayout implements FoxSplashAd, FoxTextLintAd, IFoxTempletInfoFeedAd {
    /**
     * Package-private so BaseHolderImpl can set the click listener and load callback and start the
     * image load.
     */
    final FoxImageView imageView;
    private final TextView titleView;
    private final TextView descView;
    private final int type;
    private TextView countView;
    /**
     * Default of five seconds; setCountTtime changes the count still left, and a value of zero or
     * less ends the countdown on the next tick.
     */
    private int countTime = 5;
    /**
     * Non-null only while a countdown runs; tick and endCountdown both rely on this as the running
     * flag.
     */
    private Runnable onCountEnd;

    AdItemView(Context context, int orientation, String title, String desc, int type) {
        super(context);
        this.type = type;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(orientation);
        addView(content, new LayoutParams(-1, -2));
        imageView = new FoxImageView(context);
        imageView.setAdjustViewBounds(true);
        // Horizontal (text link) gives a 48dp-wide icon, vertical gives the image the full width;
        // the height always wraps the content.
        content.addView(imageView, new LinearLayout.LayoutParams(orientation == LinearLayout.HORIZONTAL ? dp(48) : -1, -2));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setText(title);
        descView = new TextView(context);
        descView.setText(desc);
        texts.addView(titleView);
        texts.addView(descView);
        // The text column is added only when there is a title or description, yet the title and
        // description setters still work on the detached views.
        if (title != null || desc != null) {
            content.addView(texts);
        }
    }

    private int dp(float value) {
        // Converts dp to pixels and drops the fraction; at density 2.0, dp(48) gives 96 and
        // dp(4.3) gives 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows "跳过 n" over the image, counting down each second; a tap or the end runs onEnd.
     */
    void startCountdown(final Runnable onEnd) {
        onCountEnd = onEnd;
        countView = new TextView(getContext());
        countView.setTextColor(Color.WHITE);
        countView.setBackgroundColor(0x66000000);
        countView.setPadding(dp(8), dp(4), dp(8), dp(4));
        // Added last, so it draws over the image in the top end corner.
        addView(countView, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                endCountdown();
            }
        });
        tick();
    }

    /**
     * With countTime 5 the label shows 跳过 5 down to 跳过 1 a second apart, then the sixth tick sees
     * 0 and ends, about five seconds in. Returning when onCountEnd is null stops any posted tick
     * left after a tap or destroy.
     */
    private void tick() {
        if (onCountEnd == null) {
            return;
        }
        if (countTime <= 0) {
            endCountdown();
            return;
        }
        countView.setText("跳过 " + countTime);
        countTime--;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }

    private void endCountdown() {
        // onCountEnd is cleared before the call, so a tap and the timer can never both run onEnd.
        Runnable end = onCountEnd;
        onCountEnd = null;
        if (end != null) {
            end.run();
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    @Override
    public void setCountTtime(int time) {
        countTime = time;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setIconWidthAndHeight(float width, float height) {
        // Takes dp values; the image layout params already exist because the constructor added
        // imageView with them.
        imageView.getLayoutParams().width = dp(width);
        imageView.getLayoutParams().height = dp(height);
        imageView.requestLayout();
    }

    @Override
    public void setTitleSize(float titleSize) {
        titleView.setTextSize(titleSize);
    }

    @Override
    public void setTitleColor(int titleColor) {
        titleView.setTextColor(titleColor);
    }

    @Override
    public void setDescSize(float descSize) {
        descView.setTextSize(descSize);
    }

    @Override
    public void setDescColor(int descColor) {
        descView.setTextColor(descColor);
    }

    @Override
    public void setTitleMargin(int left, int top, int right, int bottom) {
        ((LinearLayout.LayoutParams) titleView.getLayoutParams()).setMargins(left, top, right, bottom);
        titleView.requestLayout();
    }

    @Override
    public void setIconMargin(int left, int top, int right, int bottom) {
        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).setMargins(left, top, right, bottom);
        imageView.requestLayout();
    }

    @Override
    public void destroy() {
        // Clearing the callback makes any pending tick return, so no end action fires after
        // destroy.
        onCountEnd = null;
        imageView.release(true);
        removeAllViews();
    }
}
