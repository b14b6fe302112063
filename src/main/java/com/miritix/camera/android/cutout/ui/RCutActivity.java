/*
 * Runs OpenCV foreground extraction on a bundled preview image and shows the result in an image
 * view. The reset handler loads the image, scales it so its longer side is 800 px, then builds an
 * RGBA source matrix and a mask prefilled as probable background. The grab-cut handler segments
 * inside a rectangle grown from the shared left, top, right and bottom fields, smooths the mask,
 * puts the foreground on white, and passes the result back through the same preparation so a later
 * run works on the cut image. Reset must run before grab cut, because only it sets the source
 * bitmap and matrices. Three test routines try a blended cutout, a transparent cutout and k-means
 * colour clustering, and save intermediate images to a temp folder.
 */
package com.miritix.camera.android.cutout.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.log.AppLog;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.faceunity.utils.BitmapFileSaver;
import com.funshoot.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.core.TermCriteria;
import org.opencv.imgproc.Imgproc;

/**
 * The camera listener callbacks only pass frames through; the cutout work is driven by the reset
 * and grab-cut handlers.
 */
public class RCutActivity extends BaseActivity implements CameraBridgeViewBase.CvCameraViewListener2 {

    public ImageView imageView;
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    /**
     * Rectangle handed to grab cut as the region that may hold the foreground; rebuilt on each run
     * from the four edge fields.
     */
    public Rect grabRect;
    /**
     * Per-pixel grab-cut labels, CV_8UC1 and the size of the current bitmap; after a run it holds
     * 255 where the label was probable foreground and 0 elsewhere.
     */
    public Mat maskMat;
    public Paint paint;
    /**
     * RGBA matrix from prepareMats; grabCut converts it to RGB in place before segmenting.
     */
    public Mat sourceMat;
    /**
     * Edges of the grab rectangle in bitmap pixels, all starting at 0. Each grabCut run widens
     * them by 100 and clamps them, so the rectangle keeps growing across runs and is never reset
     * here.
     */
    public int top = 0, right = 0, bottom = 0, left = 0;

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // Returns the RGBA camera frame unchanged.
        return inputFrame.rgba();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r_cut);
        imageView = findViewById(R.id.test_Img);
    }

    /**
     * The worker thread only posts the work back with runOnUiThread, so grabCut itself runs on the
     * UI thread and can update the image view directly.
     */
    public void onGrabCut(View v) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invokeGrabCut(RCutActivity.this);
                    }
                });

            }
        };
        thread.start();
    }

    /**
     * Must run before onGrabCut: it sets sourceBitmap, sourceMat and maskMat, which grabCut reads.
     */
    public void onReset(View v) {
        loadPreviewBitmap();
        prepareMats(sourceBitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!OpenCVLoader.initDebug()) {
            //应用程序在尝试依赖OpenCV库初始化之前，必须检查是否成功初始化
            AppLog.d("ONE_TAP_CUTOUT", "OpenCV init error");

        }
        InputStream is = getApplicationContext().getResources().openRawResource(R.drawable.faceswap_preview_hanbok);
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        Bitmap mogBitmap = bmpDraw.getBitmap();
    }

    public static void invokeGrabCut(final RCutActivity rCutActivity) {

        rCutActivity.grabCut();
    }

    /**
     * Writes the bitmap as PNG to the given full path only when external storage is mounted,
     * creating parent folders first if the file is new. An IOException is logged and ends the call
     * before the success log.
     */
    public static void saveBitmap(Bitmap bitmap, String picName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File f = null;

            try {
                f = new File(picName);
                if (!f.exists()) {
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                AppLog.d("ONE_TAP_CUTOUT", "saveBitmap: " + e.getMessage());
                return;
            }
            AppLog.d("ONE_TAP_CUTOUT", "saveBitmap success: " + f.getAbsolutePath());
        } else {
            AppLog.d("ONE_TAP_CUTOUT", "saveBitmap failure : sdcard not mounted");
        }
    }

    public final void grabCut() {

        //源图片必须是rgb图，不能是rgba图，否则grabcut函数出错而且目前只能使用grabcut进行抠图
        Imgproc.cvtColor(sourceMat, sourceMat, Imgproc.COLOR_RGBA2RGB);

        //上下左右各扩展100个像素，但是面对边界要控制好大小,将更改后的值从新赋值给left、top、right、bottom
        int newLeft = left - 100;
        left = newLeft;
        int newTop = top - 100;
        top = newTop;
        int newRight = right + 100;
        right = newRight;
        int newBottom = bottom + 100;
        bottom = newBottom;
        // Clamping keeps the rectangle inside the bitmap. With all edges at 0 on a first run, left
        // and top go to -100 and are clamped to 0, while right and bottom become 100, so the
        // rectangle spans 0..100 on both axes.
        if (left < 0) {
            int newLeft1 = 0;
            left = newLeft1;
        }
        if (top < 0) {
            int newTop1 = 0;
            top = newTop1;
        }
        if (right > sourceBitmap.getWidth()) {
            int newRight1 = sourceBitmap.getWidth();
            right = newRight1;
        }
        if (bottom > sourceBitmap.getHeight()) {
            int newBottom1 = sourceBitmap.getHeight();
            bottom = newBottom1;
        }
        Point topLeft_ = new Point(left, top);
        Point bottomRight_ = new Point(right, bottom);
        grabRect = new Rect(topLeft_, bottomRight_);

        AppLog.d("ONE_TAP_CUTOUT", "区域大小为 ：  left = " + left + " top = " + top + " right = " + right + " bottom = " + bottom);

        Mat bgModel = new Mat();
        Mat fgModel = new Mat();

        // A 1x1 matrix holding 3, the value OpenCV uses for probable foreground; it is the
        // comparison value below.
        Mat source = new Mat(1, 1, CvType.CV_8UC1, new Scalar(3.0));
        long startMillis = System.currentTimeMillis();
        AppLog.d("ONE_TAP_CUTOUT", "开始grabcut。。。。。。。");
        //好辣鸡--》源图片必须是rgb图，不能是rgba图，否则grabcut函数出错
        Imgproc.grabCut(sourceMat, maskMat, grabRect, bgModel, fgModel, 1, Imgproc.GC_INIT_WITH_RECT);
        AppLog.d("ONE_TAP_CUTOUT", "取出前景。。。。");
        // Turns the label mask into a binary mask in place: 255 where the label equals 3, 0
        // everywhere else.
        Core.compare(maskMat, source, maskMat, Core.CMP_EQ);
        // White canvas the size of the source; pixels the mask leaves out stay white.
        Mat foreground = new Mat(sourceMat.size(), CvType.CV_8UC3, new Scalar(255, 255, 255));

        Mat dst = new Mat();
        Mat mask2 = new Mat();
        Mat se = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new org.opencv.core.Size(15, 15));
        // Dilate then erode (a closing) fills small holes in the mask; the following erode then
        // dilate (an opening) removes small isolated specks, both with a 15x15 ellipse.
        Imgproc.dilate(maskMat, mask2, se);
        Imgproc.erode(mask2, dst, se);
        Imgproc.erode(dst, mask2, se);
        Imgproc.dilate(mask2, mask2, se);
        // The box blur softens the mask edge; since copyTo copies wherever the mask is nonzero,
        // the blurred fringe widens the copied region slightly rather than feathering it.
        Imgproc.blur(mask2, mask2, new Size(7, 7));
        sourceMat.copyTo(foreground, mask2);
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(foreground, resultBitmap);
        // Integer division, so the elapsed time is logged in whole seconds, for example 1500 ms
        // shows as 1s.
        AppLog.d("ONE_TAP_CUTOUT", "结束grabcut。。。。。。。执行时间为 ： " + (System.currentTimeMillis() - startMillis) / 1000 + "s");
        // Rebuilds the mask and source from the result, so the next grab cut starts from the cut
        // image with a fresh probable-background mask.
        prepareMats(resultBitmap);
        imageView.setImageBitmap(resultBitmap);
    }

    /**
     * Scales so the longer side is 800 while keeping the aspect ratio. A 1600x1200 image has ratio
     * 1.333 and becomes 800x600; a 600x1200 image has ratio 0.5 and becomes 400x800; a square one
     * takes the else branch and becomes 800x800.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap) {
        double aspectRatio = (double) bitmap.getWidth() / (double) bitmap.getHeight();
        int targetWidth = 800;
        int targetHeight = 800;
        if (aspectRatio > 1) {
            targetHeight = (int) (800 / aspectRatio);
        } else {
            targetWidth = (int) (800 * aspectRatio);
        }
        // The mutable ARGB_8888 copy is needed because prepareMats wraps the bitmap in a Canvas,
        // which requires a mutable bitmap.
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true).copy(Bitmap.Config.ARGB_8888, true);
    }

    public final void loadPreviewBitmap() {
        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faceswap_preview_ideal);
        sourceBitmap = scaleBitmap(sourceBitmap);

        AppLog.d("ONE_TAP_CUTOUT", " 提取bitmap bitmap.getWidth() = " + sourceBitmap.getWidth() + "  bitmap.getHeight() = " + sourceBitmap.getHeight());

    }

    @SuppressLint("ResourceType")
    public void testCutImage(Bitmap bitmap) {
        try {
            // The watercolor resource is scaled to the input size and supplies the pixels shown
            // where the mask marks background.
            InputStream is = getApplicationContext().getResources().openRawResource(R.drawable.artfilter_watercolor);
            BitmapDrawable bmpDraw = new BitmapDrawable(is);
            Bitmap mogBitmap = bmpDraw.getBitmap();
            mogBitmap = Bitmap.createScaledBitmap(mogBitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            AppLog.d("ONE_TAP_CUTOUT", "testCutImage| 开始变换 bitmap : " + bitmap);
            AppLog.d("ONE_TAP_CUTOUT", "testCutImage| bitmap : " + bitmap);
            Mat mat1 = new Mat();
            Utils.bitmapToMat(bitmap, mat1);

            //源图片必须是rgb图，不能是rgba图，否则grabcut函数出错而且目前只能使用grabcut进行抠图
            Imgproc.cvtColor(mat1, mat1, Imgproc.COLOR_RGBA2RGB);

            // The Rect takes x, y, width and height, so this region runs from (10,10) to
            // (width-40, height).
            Rect rect = new Rect(10, 10, bitmap.getWidth() - 50, bitmap.getHeight() - 10);

            Mat prFgd = new Mat();
            Mat bgModel = new Mat();
            Mat mask = new Mat(0, 0, 0, new Scalar(155, 15, 10));
            Mat source = new Mat(1, 1, 0, new Scalar(Imgproc.GC_PR_FGD));
            // The empty prFgd receives the grab-cut labels and the matrix named mask is passed as
            // the foreground model; five iterations are run.
            Imgproc.grabCut(mat1, prFgd, rect, bgModel, mask, 5, Imgproc.GC_INIT_WITH_RECT);
            Core.compare(prFgd, source, prFgd, Core.CMP_EQ);
            Mat mask3 = new Mat();

            Imgproc.dilate(prFgd, prFgd, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(1, 1)), new Point(-1, -1), 1);
            Imgproc.erode(prFgd, prFgd, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(1, 1)));
            // The Gaussian blur gives mask3 intermediate values along the edge, which the loop
            // below uses as partial opacity.
            Imgproc.GaussianBlur(prFgd, mask3, new Size(3, 3), 0, 0);

            //transfer mask3 to image
            Bitmap bitmapMat3 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mask3, bitmapMat3);

            Mat Image = mat1;

            Mat Blend2DstMat = new Mat(Image.size(), CvType.CV_8UC3, new Scalar(255, 255, 255));
            Mat foreground = new Mat();
            Utils.bitmapToMat(mogBitmap, foreground);
            Imgproc.cvtColor(foreground, foreground, Imgproc.COLOR_RGBA2RGB);
            Bitmap bitmapFor3 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(Blend2DstMat, bitmapFor3);

            Image.copyTo(Blend2DstMat, mask3);
            //transfer mat to bitmap
            Bitmap bitmapMat = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(Blend2DstMat, bitmapMat);
            BitmapFileSaver.saveBitmap(bitmapMat, Constans.CAMERA_TEMP_PATH, "ddddddddddd.png");
            int length1 = 0;
            int length2 = 0;
            int length3 = 0;

            int backgroundLength1 = 0;
            int backgroundLength2 = 0;
            int backgroundLength3 = 0;

            int imgLength1 = 0;
            int imgLength2 = 0;
            int imgLength3 = 0;
            int backgroundCount;
            int whiteSum = 0;
            int blackSum = 0;
            int otherSum = 0;
            // For each pixel, mask value 255 keeps the source pixel, 0 takes the watercolor pixel,
            // and anything between mixes them linearly. For a mask value of 128, opacity is about
            // 0.502, so a red of 200 over a background red of 100 gives about 150.2.
            for (backgroundCount = 0; backgroundCount < Image.rows(); backgroundCount++) {
                for (int imgCount = 0; imgCount < Image.cols(); imgCount++) {
                    double[] alph = mask3.get(backgroundCount, imgCount);
                    //anto blend
                    if (alph[0] == 255.0) {
                        Blend2DstMat.put(backgroundCount, imgCount, Image.get(backgroundCount, imgCount));
                        whiteSum++;
                    } else if (alph[0] == 0) {
                        Blend2DstMat.put(backgroundCount, imgCount, foreground.get(backgroundCount, imgCount));
                        blackSum++;
                    } else {
                        otherSum++;
                        //segment from picture
                        double opacity1 = alph[0] / 255.0;
                        double[] imgDouble = Image.get(backgroundCount, imgCount);
                        double[] bgDouble = foreground.get(backgroundCount, imgCount);
                        double r1 = imgDouble[0];
                        double g1 = imgDouble[1];
                        double b1 = imgDouble[2];

                        double r2 = bgDouble[0];
                        double g2 = bgDouble[1];
                        double b2 = bgDouble[2];

                        double[] tmpfloat = new double[3];
                        tmpfloat[0] = r1 * opacity1 + r2 * (1.0 - opacity1);
                        tmpfloat[1] = g1 * opacity1 + g2 * (1.0 - opacity1);
                        tmpfloat[2] = b1 * opacity1 + b2 * (1.0 - opacity1);

                        Blend2DstMat.put(backgroundCount, imgCount, tmpfloat);
                    }
                }
            }
            // The three sums count fully foreground, fully background and blended edge pixels;
            // together they cover every pixel.
            AppLog.d("ONE_TAP_CUTOUT", "替换完毕，展示各个累加值，blackSum : " + blackSum + ",whiteSum : " + whiteSum + ",otherSum : " + otherSum);
            AppLog.d("ONE_TAP_CUTOUT", "替换完毕，展示各个累加值，length1 : " + length1 + ",length2 : " + length2 + ",length3 : " + length3);
            AppLog.d("ONE_TAP_CUTOUT",
                    "替换完毕，展示各个累加值，backgroundLength1 : " + backgroundLength1 + ",backgroundLength2 : " + backgroundLength2 + ",backgroundLength3 : "
                            + backgroundLength3);
            AppLog.d("ONE_TAP_CUTOUT", "替换完毕，展示各个累加值，imgLength1 : " + imgLength1 + ",imgLength2 : " + imgLength2 + ",imgLength3 : " + imgLength3);
            //显示结果

            Utils.matToBitmap(Blend2DstMat, bitmapMat3);

            //imageview show
            imageView.setImageBitmap(bitmapMat3);

            // Copy of the source with every pixel the mask marks as nonzero set to 0, leaving only
            // the background with the cut subject blacked out.
            Mat backgroundMat = new Mat();
            Image.copyTo(backgroundMat);
            backgroundMat.setTo(new Scalar(0), mask3);
            Bitmap bitmapBackground = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(backgroundMat, bitmapBackground);
            String fileName = "PhotoStudio" + System.currentTimeMillis() + ".png";
            BitmapFileSaver.saveBitmap(bitmapMat3, Constans.CAMERA_TEMP_PATH, fileName);
            BitmapFileSaver.saveBitmap(bitmapBackground, Constans.CAMERA_TEMP_PATH, "PhotoStudioimgThree.png");

        } catch (Exception e) {
            AppLog.d("ONE_TAP_CUTOUT", "异常信息为 : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Same pipeline with one grab-cut iteration and a rectangle ending at the bitmap's right and
     * bottom edges; the foreground is placed on white, then every pure-white pixel is made
     * transparent.
     */
    public void testCutImage1(Bitmap bitmap) {
        try {

            AppLog.d("ONE_TAP_CUTOUT", "testCutImage| bitmap : " + bitmap);
            Mat mat1 = new Mat();
            Utils.bitmapToMat(bitmap, mat1);

            //源图片必须是rgb图，不能是rgba图，否则grabcut函数出错而且目前只能使用grabcut进行抠图
            Imgproc.cvtColor(mat1, mat1, Imgproc.COLOR_RGBA2RGB);

            Rect rect = new Rect(10, 10, bitmap.getWidth() - 10, bitmap.getHeight() - 10);

            Mat prFgd = new Mat();
            Mat bgModel = new Mat();
            Mat mask = new Mat(0, 0, 0, new Scalar(155, 15, 10));
            Mat source = new Mat(1, 1, 0, new Scalar(Imgproc.GC_PR_FGD));
            Imgproc.grabCut(mat1, prFgd, rect, bgModel, mask, 1, Imgproc.GC_INIT_WITH_RECT);
            Core.compare(prFgd, source, prFgd, Core.CMP_EQ);
            Mat mask3 = new Mat();

            Imgproc.dilate(prFgd, prFgd, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(1, 1)), new Point(-1, -1), 1);
            Imgproc.erode(prFgd, prFgd, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(1, 1)));
            Imgproc.GaussianBlur(prFgd, mask3, new Size(3, 3), 0, 0);

            //transfer mask3 to image
            Bitmap bitmapMat3 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mask3, bitmapMat3);
            BitmapFileSaver.saveBitmap(bitmapMat3, Constans.CAMERA_TEMP_PATH, "bbbbbbbbbbbb.png");

            Mat foreground = new Mat(mat1.size(), CvType.CV_8UC3, new Scalar(255, 255, 255));
            mat1.copyTo(foreground, mask3);

            Bitmap bitmapMat = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(foreground, bitmapMat);
            // Any pure-white pixel inside the subject also becomes transparent here, not only the
            // white backdrop.
            Bitmap bitmap1 = whiteToTransparent(bitmapMat);
            BitmapFileSaver.saveBitmap(bitmap1, Constans.CAMERA_TEMP_PATH, "ddddddddddd.png");

            //imageview show
            imageView.setImageBitmap(bitmap1);

        } catch (Exception e) {
            AppLog.d("ONE_TAP_CUTOUT", "异常信息为 : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Groups every pixel into three colour clusters with k-means and saves a grayscale image
     * showing which cluster each pixel belongs to.
     */
    public void testCutImage2(Bitmap bitmap) {
        Mat areaImage = new Mat();
        Utils.bitmapToMat(bitmap, areaImage);

        int width = areaImage.width();
        int height = areaImage.height();
        int dims = areaImage.channels();

        // 初始化定义
        Mat m_labels = new Mat();
        // One row per pixel, in row-major order so index = row * width + col; only the first three
        // channel columns are filled.
        Mat points = new Mat(width * height, dims, CvType.CV_32F);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int index = row * width + col;
                points.put(index, 0, areaImage.get(row, col)[0]);
                points.put(index, 1, areaImage.get(row, col)[1]);
                points.put(index, 2, areaImage.get(row, col)[2]);
            }
        }

        TermCriteria criteria = new TermCriteria(TermCriteria.EPS + TermCriteria.MAX_ITER, 10, 0.1);
        // Three clusters, three attempts with k-means++ seeding, each stopping after 10 iterations
        // or when centres move less than 0.1.
        Core.kmeans(points, 3, m_labels, criteria, 3, Core.KMEANS_PP_CENTERS, new Mat(3, 3, CvType.CV_32F));
        Mat labelImage = new Mat();
        // Reshapes the labels to one column per image column and scales them by 127.5, so label 0
        // becomes black, label 2 becomes 255 and label 1 becomes mid-gray.
        m_labels.reshape(1, height).convertTo(labelImage, CvType.CV_8U, 255.0 / 2);

        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(labelImage, b);
        BitmapFileSaver.saveBitmap(b, Constans.CAMERA_TEMP_PATH, "aaaaaaaaaaaaa.png");
    }

    /**
     * Shows the bitmap and resets the shared state for a new segmentation: a mask of the bitmap's
     * size filled with probable background, and an RGBA source matrix from the bitmap.
     */
    public final void prepareMats(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        Canvas canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setColor(Color.BLUE);
        maskMat = new Mat();
        Size areaSize = new Size(bitmap.getWidth(), bitmap.getHeight());
        maskMat.create(areaSize, CvType.CV_8UC1);
        maskMat.setTo(new Scalar(Imgproc.GC_PR_BGD));
        sourceMat = new Mat();
        Utils.bitmapToMat(bitmap, sourceMat);
    }

    @Override
    public void onCameraViewStarted(int width, int height) {

    }

    @Override
    public void onCameraViewStopped() {

    }
    /**
     * Returns null for a null or recycled bitmap; otherwise it works on a mutable ARGB_8888 copy,
     * leaving the input unchanged.
     */
    public final Bitmap whiteToTransparent(Bitmap img) {
        if (img == null || img.isRecycled()) {
            return null;
        }
    
        int WIDTH = img.getWidth();
        int HEIGHT = img.getHeight();
    
        Bitmap bitmap = img.copy(Bitmap.Config.ARGB_8888, true);
    
        int[] pixels = new int[WIDTH * HEIGHT];
        bitmap.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
    
        for (int i = 0; i < HEIGHT; i++) {
            for (int j = 0; j < WIDTH; j++) {
                int index = (i * WIDTH + j);
                int a = (pixels[index] >> 24) & 0xFF;
                int r = (pixels[index] >> 16) & 0xFF;
                int g = (pixels[index] >> 8) & 0xFF;
                int b = pixels[index] & 0xFF;
    
                // 因为我获取的mask的像素只有黑白两种，所以如果不是白色就保留原色
                if (r == 255 && g == 255 && b == 255) {
                    a = 0;
                } else {
                    Color.argb(150, 0xfd, 0x39, 0x87);
                }
                // Reassembles the pixel in ARGB order from the possibly changed alpha and the
                // original colour channels.
                pixels[index] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
    
        bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        return bitmap;
    }

}
