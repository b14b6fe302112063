/*
 * Turns a recorded video into a GIF with a chain of ffmpeg commands, with optional speed-up and a
 * text caption, then saves the GIF to the gallery. initData reads the video's cover frame and
 * duration and starts the first palette command. Each command's onEnd then picks the next step
 * from its type code: palette, then gifMaker, then the GIF, then showGif. The speed toggle and the
 * text save start their own chains through the same dispatcher. The command builders read the
 * shared fields videoTime and palettePic, so those must be set before a command is built.
 */
package com.miritix.camera.android.shoot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.util.PhotoHelper;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.android.shoot.utils.UIUtils;
import com.miritix.camera.android.shoot.widget.TextEditTextView;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.util.FontUtils;
import com.miritix.camera.faceunity.utils.MiscUtil;
import com.miritix.camera.gifmaker.ffmpeg.FFmpegCmd;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class LiveActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout liveSpeedLayout;
    private LinearLayout liveTextLayout;
    private GifImageView liveGif;
    private ImageView liveTextIv;
    private ImageView liveSpeedIv;
    private TextView liveSpeedTv;
    private TextView liveTextTv;
    private ImageView liveGitBack;
    private ImageView liveGifSave;
    private RelativeLayout loadingLayout;
    private ImageView loadingImg;
    private View clickView;

    public static final String mParam = "photoList";

    /**
     * Frame rate used for both the -r option and the fps filter of the palette and GIF commands on
     * the normal path.
     */
    public static final int NORMAL_FPS = 8;
    /**
     * Frame rate for the sped-up path, passed through gifMaker and the SPEED_VIDEO step exactly
     * like NORMAL_FPS.
     */
    public static final int SPEEDUP_FPS = 8;

    /**
     * Source video from the "previewPath" intent extra; clearData sets it to null.
     */
    private String videoPath;
    /**
     * Timestamped mp4 written by the speed-up command; it is the input of the speed palette, the
     * speed GIF and the speed watermark.
     */
    private String speedVideo;
    /**
     * GIF output paths are null until their chain finishes; the speed toggle reuses a non-null
     * video2GifSpeedUp instead of rebuilding it.
     */
    private String video2GifNormal;
    private String video2GifSpeedUp;
    /**
     * Path that saveGif moves into the gallery; showGif sets it, and so does the plain save click.
     */
    private String gifUri;
    private String textMark;
    private String palettePic;
    private String text;
    /**
     * Duration string from the video metadata, placed after -t unchanged by getPalettePic and
     * generateGif.
     */
    private String videoTime;
    /**
     * Loaded lazily by loadingAnim; initData spins the loading image with its own local animation,
     * so that does not set this field.
     */
    private Animation hyperspaceJumpAnimation;

    /**
     * Chooses which GIF is shown, saved and built: gifMaker reads it when it runs, not when the
     * chain starts.
     */
    boolean isSpeed = false;
    /**
     * When true, the next showGif saves the result instead of displaying it.
     */
    boolean isSave = false;
    /**
     * Starts true and is set true again as each command begins; only a finished GIF step clears
     * it, and save clicks do nothing while it is true.
     */
    boolean isDisposeing = true;
    /**
     * Sent with the save analytics event when it is not empty.
     */
    public static String artFilterName = "";

    // 状态机标记
    public static final int TYPE_PALETTE_NORMAL = 0;
    /**
     * Type codes read by onEnd in executeFFmpegCmd to decide which command or UI step follows.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SPEED_UP = 2;
    public static final int TYPE_WATER = 3;
    public static final int SPEED_VIDEO = 4;
    public static final int TYPE_PALETTE_SPEED = 5;

    private TextEditTextView gifTextEt;
    private ImageView gifCover;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initUI must run before initData, which uses the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_live);
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("previewPath");
        }
        initUI();
        initData();
    }

    private void initData() {
        // The speed and text buttons stay disabled behind the loading layer until the first GIF is
        // shown.
        liveSpeedLayout.setClickable(false);
        liveTextLayout.setClickable(false);
        loadingLayout.setVisibility(View.VISIBLE);
        gifTextEt.setCursorVisible(false);
        UIUtils.updateIconColor(R.mipmap.live_gif_speed_icon, R.color.icon_black, liveSpeedIv, this);

        File file = new File(Constans.CAMERA_TEMP_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        gifTextEt.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                gifTextEt.setCursorVisible(false);
            }
        });
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        loadingImg.startAnimation(hyperspaceJumpAnimation);


        // Timestamped palette path; generateGif reads this field later, so it must point at the
        // palette of the video being converted.
        palettePic = Constans.CAMERA_TEMP_PATH + "PhotoX_" + MiscUtil.getCurrentDate() + ".png";
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            // Takes the sync frame closest to 1 microsecond (option 2 is OPTION_CLOSEST_SYNC) as a
            // still cover while the GIF is built.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(1, 2);
            gifCover.setImageBitmap(bitmap);
            videoTime = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Loger.d("TAG", "----获取视频时长：" + videoTime);
            // Videos shorter than 200 ms start no command, so the loading layer and disabled
            // buttons stay. Any exception here, such as a null path or a missing duration, is only
            // printed.
            if (Integer.parseInt(videoTime) >= 200) {
                String palette = getPalettePic(videoPath, palettePic, NORMAL_FPS);
                executeFFmpegCmd(palette, TYPE_PALETTE_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void initUI() {
        liveGif = (GifImageView) findViewById(R.id.live_gif);
        liveSpeedIv = (ImageView) findViewById(R.id.live_speed_iv);
        liveSpeedTv = (TextView) findViewById(R.id.live_speed_tv);
        liveTextIv = (ImageView) findViewById(R.id.live_text_iv);
        liveTextTv = (TextView) findViewById(R.id.live_text_tv);
        liveGitBack = (ImageView) findViewById(R.id.live_git_back);
        liveGifSave = (ImageView) findViewById(R.id.live_gif_save);
        liveSpeedLayout = (LinearLayout) findViewById(R.id.live_speed_layout);
        liveTextLayout = (LinearLayout) findViewById(R.id.live_text_layout);
        gifTextEt = (TextEditTextView) findViewById(R.id.gif_text_et);
        loadingImg = (ImageView) findViewById(R.id.loading_img);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        clickView = (View) findViewById(R.id.click_view);
        gifCover = (ImageView) findViewById(R.id.live_gif_cover);

        liveSpeedLayout.setOnClickListener(this);
        liveTextLayout.setOnClickListener(this);
        liveGitBack.setOnClickListener(this);
        liveGifSave.setOnClickListener(this);
        clickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the background closes the keyboard and hides the caret.
            case R.id.click_view:
                hideSoftInput();
                gifTextEt.setCursorVisible(false);
                break;
            case R.id.live_text_layout:
                showSoftInput();
                TcAgents.setEvent(this, "TextCli");

                gifTextEt.setCursorVisible(true);
                break;
            case R.id.live_speed_layout:
                // The flag flips before branching, so this branch runs for the new state.
                isSpeed = !isSpeed;
                TcAgents.setEvent(this, "SpeededCli");
                if (isSpeed) {
                    // With no cached speed GIF, the chain runs speed video, then SPEED_VIDEO, then
                    // palette, then TYPE_PALETTE_SPEED, then gifMaker, then TYPE_SPEED_UP, then
                    // showGif, behind the loading layer.
                    if (video2GifSpeedUp == null) {
                        liveSpeedLayout.setClickable(false);
                        liveTextLayout.setClickable(false);
                        loadingLayout.setVisibility(View.VISIBLE);
                        speedVideo = Constans.CAMERA_TEMP_PATH + "PhotoX_" + MiscUtil.getCurrentDate() + ".mp4";
                        String speedCom = addVideoSpeed(videoPath, speedVideo);
                        executeFFmpegCmd(speedCom, SPEED_VIDEO);
                    } else {
                        Uri uri = Uri.fromFile(new File(video2GifSpeedUp));
                        liveGif.setImageURI(uri);
                    }
                    UIUtils.updateIconColor(R.mipmap.live_gif_speed_icon, R.color.icon_selector_tint, liveSpeedIv, this);
                    liveSpeedTv.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    // Switching back shows the already built normal GIF without running ffmpeg.
                    Uri uri = Uri.fromFile(new File(video2GifNormal));
                    liveGif.setImageURI(uri);
                    UIUtils.updateIconColor(R.mipmap.live_gif_speed_icon, R.color.icon_black, liveSpeedIv, this);
                    liveSpeedTv.setTextColor(Color.GRAY);
                }
                break;
            case R.id.live_git_back:
                TcAgents.setEvent(this, "LiveBackCli");
                clearData();
                finish();
                break;
            case R.id.live_gif_save:
                text = gifTextEt.getText().toString();
                // With no caption, the GIF already built for the current speed state is moved as
                // is, and only once no command is running.
                if (text == null || text.isEmpty()) {
                    if (isSpeed) {
                        gifUri = video2GifSpeedUp;
                    } else {
                        gifUri = video2GifNormal;
                    }
                    if (!isDisposeing) {
                        saveGif();
                    }
                } else {
                    if (!isDisposeing) {
                        // Setting isSave makes the showGif at the end of the watermark chain save
                        // instead of display.
                        isSave = !isSave;
                        String textPath = Constans.CAMERA_TEMP_PATH + "text.jpg";
                        // The caption becomes a 40-pixel-high image, which is overlaid on the
                        // sped-up or original video. That result goes through gifMaker with the
                        // current palette and videoTime; no new palette is generated.
                        boolean isSuccess = textToPicture(textPath, text, this);
                        if (isSuccess) {
                            textMark = Constans.CAMERA_TEMP_PATH + "textMark.mp4";
                            liveGifSave.setImageResource(R.mipmap.loding_whilte_icon);
                            loadingAnim(true);
                            String waterString;
                            if (isSpeed) {
                                waterString = addWaterMark(speedVideo, textPath, textMark);
                            } else {
                                waterString = addWaterMark(videoPath, textPath, textMark);
                            }
                            executeFFmpegCmd(waterString, TYPE_WATER);
                        }
                    }
                }
                break;
        }
    }


    private void executeFFmpegCmd(String cmd, final int excuteType) {
        final long startTime = System.currentTimeMillis();

        // A null command starts nothing, so the chain stops here.
        if (cmd == null) {
            return;
        }

        // The next step is chosen only from excuteType; the result code is logged nowhere and not
        // checked.
        FFmpegCmd.execute(cmd, new FFmpegCmd.OnHandleListener() {
            @Override
            public void onBegin() {
                isDisposeing = true;
            }

            @Override
            public void onEnd(int result) {
                Loger.d("TAG", "----处理时长：" + (System.currentTimeMillis() - startTime));
                // Stops the chain once the activity is finishing, for example after the back
                // button.
                if (isFinishing())
                    return;

                if (excuteType == TYPE_PALETTE_NORMAL) {
                    Loger.d("TAG", "生成调色板成功");
                    gifMaker(videoPath);
                } else if (excuteType == TYPE_NORMAL) {
                    Loger.d("TAG", "生成正常帧率的gif");
                    isDisposeing = false;
                    showGif(video2GifNormal);
                } else if (excuteType == TYPE_SPEED_UP) {
                    Loger.d("TAG", "生成快速的gif");
                    isDisposeing = false;
                    showGif(video2GifSpeedUp);
                } else if (excuteType == TYPE_WATER) {
                    gifMaker(textMark);
                } else if (excuteType == SPEED_VIDEO) {
                    // The speed-up command has just finished, so speedVideo exists. Its duration
                    // becomes the new videoTime, halved by integer division: "3000" gives "1500".
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(speedVideo);
                    videoTime = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    videoTime = String.valueOf(Integer.parseInt(videoTime) / 2);
                    // A new palette is made from the sped-up video, because generateGif pairs
                    // palettePic with whatever input it is given.
                    palettePic = Constans.CAMERA_TEMP_PATH + "PhotoX_" + MiscUtil.getCurrentDate() + ".png";
                    String tPaletteCmd = getPalettePic(speedVideo, palettePic, SPEEDUP_FPS);
                    executeFFmpegCmd(tPaletteCmd, TYPE_PALETTE_SPEED);
                } else if (excuteType == TYPE_PALETTE_SPEED) {
                    gifMaker(speedVideo);
                }
            }
        });
    }

    /**
     * The parameter hides the field of the same name: this is the video being converted, which may
     * be the source, the sped-up video or the watermarked textMark.
     */
    private void gifMaker(String videoPath) {
        if (isSpeed) {
            // Suffix _s or _n plus a timestamp keeps the speed and normal outputs apart; the field
            // is set before the command runs, so it names the file before it exists.
            video2GifSpeedUp = Constans.CAMERA_TEMP_PATH + "PhotoX_" + MiscUtil.getCurrentDate() + "_s.gif";
            String gifComm = generateGif(videoPath, video2GifSpeedUp, SPEEDUP_FPS);
            executeFFmpegCmd(gifComm, LiveActivity.TYPE_SPEED_UP);
        } else {
            video2GifNormal = Constans.CAMERA_TEMP_PATH + "PhotoX_" + MiscUtil.getCurrentDate() + "_n.gif";
            String gifComm = generateGif(videoPath, video2GifNormal, NORMAL_FPS);
            executeFFmpegCmd(gifComm, LiveActivity.TYPE_NORMAL);
        }
    }


    private void saveGif() {
        try {

            if (!TextUtils.isEmpty(artFilterName)) {
                TcAgents.setEvent(this, "ArtFilterLiveSaveCli", artFilterName);
            }

            // The gallery name comes from the current time; moveFile takes the temp GIF out of the
            // temp folder that onDestroy clears.
            String mSaveImagePath = Constant.SAVE_IMAGE_PATH + File.separator + "AplusCamera_" + PhotoHelper.CountDate(System.currentTimeMillis()) + ".gif";
            FileUtil.moveFile(gifUri, mSaveImagePath);
            File file = new File(mSaveImagePath);
            Toast.makeText(this, getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();

            isSave = false;
            // The analytics map records the speed and caption state both as a map and as its Gson
            // JSON text.
            Map<String, Object> analyticsMap = new HashMap<>();
            analyticsMap.put("SpeededCli", isSpeed ? "ON" : "OFF");
            if (!(text == null || text.isEmpty())) {
                analyticsMap.put("TextCli", "ON");
            } else {
                analyticsMap.put("TextCli", "OFF");
            }
            Gson gson = new Gson();
            String info = gson.toJson(analyticsMap);
            TcAgents.setEvent(this, "LiveSaveCli", "LiveSaveCli", analyticsMap, info);
            // The media scanner broadcast makes the new file appear in the gallery before the
            // activity closes.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGif(final String gifPath) {
        // showGif is called from the ffmpeg callback, so the view work is posted to the UI thread.
        gifUri = gifPath;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // During a text save, the spinner on the save icon stops and the GIF is saved.
                // Otherwise the loading layer is removed and the buttons are enabled.
                if (isSave) {
                    loadingAnim(false);
                    saveGif();
                    liveGifSave.setImageResource(R.mipmap.gif_save_ok);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    liveSpeedLayout.setClickable(true);
                    liveTextLayout.setClickable(true);
                    if (gifPath != null) {
                        Uri uri = Uri.fromFile(new File(gifPath));
                        liveGif.setImageURI(uri);
                    }
                }
            }
        });
    }

    /**
     * Returns true only after the PNG has been written and flushed. It returns false if the text
     * gives no bitmap or the file write fails, and the stream is closed in both cases.
     */
    public boolean textToPicture(String picPath, String text, Context context) {
        Bitmap bitmap = textToBitmap(text, context);

        if (null != bitmap) {
            FileOutputStream out = null;
            // The bitmap is scaled to a fixed height before writing, so the overlay size does not
            // depend on the text size.
            bitmap = zoomImg(bitmap);
            try {
                out = new FileOutputStream(picPath);
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Draws the text through an off-screen TextView in 15sp white on a transparent background,
     * using the wowsers font asset.
     */
    private Bitmap textToBitmap(String text, Context context) {
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;
        tv.setLayoutParams(linearParams);

        tv.setText(text);
        tv.setTextSize(15);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.TRANSPARENT);
        Typeface typeFace = FontUtils.getTypeFace(this, "fonts/wowsers.ttf");
        tv.setTypeface(typeFace);
        tv.setGravity(Gravity.CENTER);
        tv.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take the natural size of the text, and layout must run
        // before the drawing cache can be built.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        tv.buildDrawingCache();
        // The cached bitmap belongs to the TextView; textToPicture scales it into a new bitmap
        // before writing.
        Bitmap bitmap = tv.getDrawingCache();
        return bitmap;
    }

    public void showSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            // Focus goes to the caption field first, so the keyboard attaches to it.
            gifTextEt.requestFocus();
            inputMethodManager.showSoftInput(gifTextEt, 0);
        }
    }

    public void hideSoftInput() {
        InputMethodManager environment = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (environment != null) {
            // Uses the caption field's window token, so it works even when that field does not
            // have focus.
            environment.hideSoftInputFromWindow(gifTextEt.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Temp files are removed when the activity is destroyed, whether it was saved, backed out
        // or closed by the system.
        FileUtil.deleteFilesInFolder(Constans.CAMERA_TEMP_FILE_PATH);
    }

    /**
     * Resets path and toggle state and removes temp files before the back button finishes the
     * activity.
     */
    private void clearData() {
        videoPath = null;
        gifUri = null;
        gifTextEt.setText("");
        isSpeed = false;
        isSave = false;
        video2GifSpeedUp = null;
        video2GifNormal = null;
        FileUtil.deleteFilesInFolder(Constans.CAMERA_TEMP_FILE_PATH);
    }

    /**
     * True spins the save icon while a text save runs; false stops it.
     */
    public void loadingAnim(boolean isAnim) {
        if (hyperspaceJumpAnimation == null) {
            hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        }
        if (isAnim) {
            liveGifSave.startAnimation(hyperspaceJumpAnimation);
        } else {
            liveGifSave.clearAnimation();
        }
    }


    public Bitmap zoomImg(Bitmap bm) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 设置想要的大小
        int newHeight = 40;
        // 计算缩放比例
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // The same factor on both axes keeps the aspect ratio. For example, 200x60 gives a factor
        // of 0.667 and about 133x40.
        matrix.postScale(scaleHeight, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * gen palette_pic cmd.
     *
     * @param videoSrcPath  input video path
     * @param globalPicPath output file path
     * @param nowFps        frame rate
     *                      -ss 0 -t 4 -i srcFile -b 568k -r 8 -vf fps=8,scale=240:-1:flags=lanczos,palettegen -y destFile
     *                      1: -ss time to cut the video form the beginning
     *                      2: -t cut how long ,如果没有需要截取位置信息，可以直接E.g.  -c copy[用原始编码]
     *                      3: -b bitrate, -r framerate
     *                      4: -vf fps=fps=8, scale=480:-1 还可以嵌入水印[overlay] [滤镜]
     */
    private String getPalettePic(String videoSrcPath, String globalPicPath, int nowFps) {
        // palettegen writes one palette image from frames scaled to 240 pixels wide with the
        // height kept in proportion, and -y overwrites an existing file.
        String formatted = "ffmpeg -ss 0 -t " + videoTime + " -i " + videoSrcPath + " -b 568k -r " + nowFps + " -vf fps=" + nowFps
                + ",scale=240:-1:flags=lanczos,palettegen -y " + globalPicPath;
        return formatted;
    }

    /**
     * generate gif.
     *
     * @param videoSrcPath input video path
     * @param gifFilePath  output file path
     * @param nowFps       frame rate
     * @return ffmpeg  -ss 0 -t 4 -i srcFile -i globalPalettePicPathFile -r 8 -lavfi fps=8,scale=240:-1:flags=lanczos[x];[x][1:v]paletteuse -y destFile
     */

    private String generateGif(String videoSrcPath, String gifFilePath, int nowFps) {
        // The palette is input 1, so [1:v] refers to it. paletteuse maps the scaled frames [x]
        // onto it, and the scale must match the palette command.
        String formatted = "ffmpeg " + " -ss 0 -t " + videoTime + " -i " + videoSrcPath + " -i " + palettePic + " -r " + nowFps + " -lavfi" +
                " fps=" + nowFps + ",scale=240:-1:flags=lanczos[x];[x][1:v]paletteuse -y " + gifFilePath;
        return formatted;
    }

    /**
     * for variable speed.
     *
     * @param videoSrcPath
     * @param gifFilePath
     * @return ffmpeg -i <srcFile> -r 15 -vf setpts=0.65*PTS <destFile>
     */
    private String addVideoSpeed(String videoSrcPath, String gifFilePath) {
        // setpts=0.65*PTS shortens each timestamp, so playback is about 1.54 times faster: a 3000
        // ms clip becomes about 1950 ms. The output is written at 15 fps.
        String formatted = "ffmpeg -i " + videoSrcPath + " -r 15 -vf setpts=0.65*PTS " + gifFilePath;
        return formatted;
    }

    /**
     * for add watermark.
     *
     * @param videoSrcPath
     * @param watermarkPath
     * @param gifDestPath
     * @return ffmpeg -i <videoPath> -i <watermarkPicPath> -filter_complex
     *         overlay=(main_w-overlay_w)/2:(main_h-overlay_h) <gifDestPath>
     */
    public static String addWaterMark(String videoSrcPath, String watermarkPath, String gifDestPath) {
        // The overlay is centred horizontally with its bottom edge on the bottom of the video. The
        // method is static because it only formats the three paths.
        String template = "ffmpeg -i %s -i %s -filter_complex overlay=(main_w-overlay_w)/2:(main_h-overlay_h) %s";
        return String.format(template, videoSrcPath, watermarkPath, gifDestPath);
    }
}
