/*
 * Shows a just-captured photo or video from a path passed in the launching intent, and offers
 * back, save, edit and share actions for it. onCreate reads the extras, initUI wires the three
 * buttons, and initData either adds a stretched ImageView or starts a looping VideoView sized to
 * fit the screen. The fields previewType and previewPath, set once from the intent, decide every
 * branch afterwards. Saving a photo re-encodes it as a JPEG in the app's save directory and writes
 * EXIF orientation, date and make; saving a video moves the file there. Both then trigger a media
 * scan and finish the activity.
 */
package com.miritix.camera.android.shoot;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.PhotoEditActivity;
import com.miritix.camera.android.edit.util.PhotoHelper;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.android.shoot.utils.FileUriUtils;
import com.miritix.camera.android.shoot.utils.PrefUtils;
import com.miritix.camera.android.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Full-screen preview screen; the same two buttons change role with previewType, as set up in
 * initData and handled in onClick.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    //  照片预览
    public static final int PREVIEW_PHOTO = 0x00000000;
    // 视频预览
    public static final int PREVIEW_VIDEO = 0x00000001;

    private ImageView previewBackIv;
    private ImageView previewSaveIv;
    private ImageView previewShareIv;

    private VideoView videoView;
    private RelativeLayout previewContainer;

    /**
     * Set in onPause and read in onStart, so the video restarts only after the activity actually
     * paused.
     */
    boolean isPause = false;

    private int previewType;
    private String previewPath;

    /**
     * Duration metadata in milliseconds, sent with the video save event; it is filled only when
     * width and height metadata were both found, otherwise it stays null.
     */
    private String videoTime;

    /**
     * Read from preferences in initData and used as the top margin of both the photo view and the
     * video view, so they line up the same way.
     */
    private int marginTop;

    /**
     * 0 stretches the photo to the container with FIT_XY; any other value uses FIT_START and keeps
     * the aspect ratio.
     */
    private int imageType;
    /**
     * Degrees; only 0, 90, 180 and 270 are mapped to an EXIF orientation in savePreview, any other
     * value leaves that tag unset.
     */
    private int photoOrientation;

    private String artFilterName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_preview_layout);
        hideBottomUIMenu();

        Intent intent = getIntent();

        // Without an intent the defaults remain: previewType 0 (photo), previewPath null.
        if(intent != null) {
            previewType = intent.getIntExtra("previewType", PREVIEW_PHOTO);
            previewPath = intent.getStringExtra("previewPath");
            artFilterName = intent.getStringExtra("use_artfilter_name");
            imageType = intent.getIntExtra("preview_image_type", 0);
            photoOrientation = intent.getIntExtra("photo_orientation", 0);
        }

        // initUI must run first, because initData sets icons on the buttons and adds views to
        // previewContainer.
        initUI();

        initData();
    }

    private void initUI() {
        previewContainer = (RelativeLayout) findViewById(R.id.preview_container);

        previewBackIv = (ImageView) findViewById(R.id.preview_back_iv);
        previewShareIv = (ImageView) findViewById(R.id.preview_share_iv);
        previewSaveIv = (ImageView) findViewById(R.id.preview_save_iv);

        previewBackIv.setOnClickListener(this);
        previewSaveIv.setOnClickListener(this);
        previewShareIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Roles per type: for a photo, the share button saves and the save button opens the
        // editor; for a video, the share button shares and the save button saves.
        switch (v.getId()) {
            case R.id.preview_back_iv :
                if(previewType == PREVIEW_PHOTO) {
                    // 照片回退点击
                    TcAgents.setEvent(this, "PhotoBackCli");
                } else {
                    //视频回退点击
                    TcAgents.setEvent(this, "VideoBackCli");
                }
                onBackPressed();
                break;

            case R.id.preview_share_iv :
                if(previewType == PREVIEW_PHOTO) {
                    // 照片保存点击
                    TcAgents.setEvent(this, "PhotoSaveCli");
                    // The photo is saved from here, with the same re-encode path as the video save
                    // button uses for videos.
                    savePreview();
                } else {
                    // 转发点击
                    TcAgents.setEvent(this, "ForwardCli");
                    try {
                        File videoFile = new File(previewPath);
                        Uri uri = FileUriUtils.getFileUri(this, videoFile);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // The read grant lets the chosen receiving app open the URI from
                        // FileUriUtils.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                        shareIntent.getExtras().getString(Intent.EXTRA_STREAM);
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.preview_save_iv :
                if(previewType == PREVIEW_PHOTO) {

                    if(!TextUtils.isEmpty(artFilterName)) {
                        TcAgents.setEvent(this, "ArtFilterPhotoSaveCli", artFilterName);
                    }

                    // 照片编辑点击
                    TcAgents.setEvent(this, "OperationCli");

                    // Looks up or inserts the photo in MediaStore; the result can be null when the
                    // file no longer exists, and that value is passed on to the editor as is.
                    Uri photoUri = getImageContentUri(this, new File(previewPath));
                    PhotoSourceBean sourceBean = new PhotoSourceBean();
                    sourceBean.setDegree(0);
                    sourceBean.setDate(System.currentTimeMillis());
                    sourceBean.setUri(photoUri);

                    PhotoEditActivity.startPhotoEditActivity(this, sourceBean, 3);

                } else {

                    if(!TextUtils.isEmpty(artFilterName)) {
                        TcAgents.setEvent(this, "ArtFilterVideoSaveCli", artFilterName);
                    }
                    // 视频保存点击
                    TcAgents.setEvent(this, "VideoSaveCli", videoTime);

                    savePreview();
                }
                break;
            default:
                break;
        }
    }

    private void initData() {
        marginTop = PrefUtils.getInt(this, "preview_margin_top");

        if(previewType == PREVIEW_PHOTO) {
            //  照片预览
            TcAgents.setEvent(this, "PhotoFinishEnt");
            previewSaveIv.setImageResource(R.mipmap.preview_complete_beauty_icon);
            previewShareIv.setImageResource(R.mipmap.photo_download_icon);

            // The image view is created in code rather than in the layout, so it sits beneath
            // whatever the layout already holds in the container.
            ImageView iv = new ImageView(this);
            iv.setImageURI(Uri.parse(previewPath));

            if(imageType == 0) {
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                iv.setScaleType(ImageView.ScaleType.FIT_START);
            }

            // addView must come before getLayoutParams: the container assigns default
            // RelativeLayout.LayoutParams on add, so the cast below works; before adding, the
            // params would be null.
            previewContainer.addView(iv);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.topMargin = marginTop;

            iv.setLayoutParams(params);

        } else if(previewType == PREVIEW_VIDEO) {
            // 视频预览
            previewSaveIv.setImageResource(R.mipmap.photo_download_icon);
            previewShareIv.setImageResource(R.mipmap.preview_share);

            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(previewPath);

                String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); // 视频高度
                String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); // 视频宽度

                // The player is created only when both dimensions are known; otherwise videoView
                // stays null, which onStart and onDestroy check for.
                if(height != null && width != null) {
                    // videoPlayer must run before changeVideoSize, which sets layout params on the
                    // videoView it creates.
                    videoPlayer();
                    videoTime = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    changeVideoSize(width, height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void savePreview() {
        try {
            // Target file is the save directory plus "AplusCamera_", the CountDate text for now,
            // and ".jpg" for type 0 or ".mp4" for anything else.
            String path = Constant.SAVE_IMAGE_PATH + File.separator + "AplusCamera_" + PhotoHelper.CountDate(System.currentTimeMillis()) + (previewType == 0 ? ".jpg" : ".mp4");

            if (previewType == 0) {
                // The bytes come from a decoded Bitmap, so the orientation and other EXIF tags are
                // written to the new file afterwards.
                Bitmap bitmap = BitmapFactory.decodeFile(previewPath);
                byte[] bytes = PhotoHelper.bmpToJPGByteArray(bitmap, 100);
                FileUtil.createNewFile(path, false);

                OutputStream fos = new FileOutputStream(path);
                fos.write(bytes);
                fos.flush();
                fos.close();
                //保存照片的拍摄方向
                ExifInterface exif = new ExifInterface(path);
                // Example: photoOrientation 90 becomes ORIENTATION_ROTATE_90, so viewers rotate
                // the stored pixels on display.
                if(photoOrientation == 0) {
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                } else if(photoOrientation == 90) {
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
                } else if(photoOrientation == 180) {
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
                } else if(photoOrientation == 270) {
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
                }

                // EXIF DateTime uses colons in the date part; Locale.US keeps the digits ASCII
                // whatever the device language.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                String date = sf.format(new Date(System.currentTimeMillis()));
                exif.setAttribute(ExifInterface.TAG_DATETIME, date);
                exif.setAttribute(ExifInterface.TAG_MAKE, "AplusCamera");
                // Nothing set above reaches the file until this call rewrites it.
                exif.saveAttributes();

            } else if(previewType == 1) {
                // The video is moved, not copied, so previewPath no longer holds it after this.
                FileUtil.moveFile(previewPath, path);
            }
            File saveFile = new File(path);

            Toast.makeText(this, getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
            // The scan broadcast makes the new file show up in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));

            // Only a video save reports a result, with the save_video flag, to the caller.
            if (previewType == 1) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("save_video", true);
                setResult(RESULT_OK, intent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;


    }

    @Override
    protected void onStart() {
        super.onStart();
        if(isPause && videoView != null) {
            videoView.start();
            isPause = false;
        }
        // System bars can come back while the activity is in the background, so they are hidden
        // again on each start.
        hideBottomUIMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped so the player is let go along with the activity.
        if(videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
        }
    }

    /**
     * Fits the video inside the screen by dividing both sides by the larger of the two ratios; in
     * landscape the screen constants are used swapped.
     */
    private void changeVideoSize(String widthStr, String heightStr) {
        int width = Integer.parseInt(widthStr);
        int height = Integer.parseInt(heightStr);

        float widthScale;
        float heightScale;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            widthScale = (float) width/ Constans.SCREEN_WIDTH;
            heightScale = (float) height/ Constans.SCREEN_HEIGHT;
        } else {
            widthScale = (float) width/ Constans.SCREEN_HEIGHT;
            heightScale = (float) height/ Constans.SCREEN_WIDTH;
        }

        // Example: a 720x1280 video on a 1080x1920 portrait screen gives ratios 0.667 and 0.667,
        // so scale 0.667 and a view of 1080x1920; the larger ratio guarantees neither side
        // overflows.
        float scale = Math.max(widthScale, heightScale);

        width = (int) Math.ceil(width/scale);
        height = (int) Math.ceil(height/scale);

        // New params replace those assigned by addView, giving exact pixel size instead of wrap or
        // match sizing.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.topMargin = marginTop;
        videoView.setLayoutParams(params);
    }

    public void videoPlayer() {
        videoView = new VideoView(PreviewActivity.this);
        previewContainer.addView(videoView);
        videoView.setVideoPath(previewPath);
        // start is requested before the player is prepared; the prepared listener then starts it
        // again and turns on looping.
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // If playback still completes, the same path is loaded again and restarted.
                videoView.setVideoPath(previewPath);
                videoView.start();
            }
        });
    }

    // Get ImageUri by given file and insert the file into MediaStore
    public static Uri getImageContentUri(Context context, File imageFile) {
        // The query matches the DATA column against this exact absolute path string.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // A new MediaStore row is created with only the file path; insert returns its URI,
                // or null if the provider rejects it.
                Uri imageUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
                return imageUri;
            } else {
                // Neither a MediaStore row nor the file exists, so there is nothing to point at.
                return null;
            }
        }
    }
}
