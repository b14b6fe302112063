/*
 * Draws the incoming texture with pass-through shaders. While recording, it captures each frame
 * into an offscreen framebuffer that a video encoder reads, then draws that capture to the output
 * so the preview continues. videoRecord toggles a session: it builds a muxer with a video encoder,
 * plus audio in VIDEO mode, and the encoders report back through mMediaEncoderListener. When the
 * video encoder is prepared, setVideoEncoder queues a task for the next onDraw, which hands the
 * encoder the current EGL context and the framebuffer texture. After that, each recorded frame
 * signals the encoder and updates the elapsed time sent to the listener.
 */
package com.miritix.camera.android.filter.core;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.filter.camera.CameraListener;
import com.miritix.camera.android.filter.encoder.codec.MediaAudioEncoder;
import com.miritix.camera.android.filter.encoder.codec.MediaEncoder;
import com.miritix.camera.android.filter.encoder.codec.MediaMuxerWrapper;
import com.miritix.camera.android.filter.encoder.codec.MediaVideoEncoder;
import com.miritix.camera.android.filter.encoder.codec.RenderHandler;
import com.miritix.camera.android.filter.encoder.gles.AbsFilter;
import com.miritix.camera.android.filter.encoder.gles.EGLFilterDispatcher;
import com.miritix.camera.android.filter.encoder.gles.FBO;
import com.miritix.camera.android.filter.encoder.gles.PassThroughFilter;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.faceunity.utils.MiscUtil;

import java.io.File;
import java.nio.FloatBuffer;

public class GPUVideoEncoderFilter extends GPUImageFilter {
    SurfaceTexture mSurfaceTexture;
    boolean isRecording = false;
    private int mRecordWidth = 0;
    private int mRecordHeight = 0;
    private CameraMode mCameraMode = CameraMode.PHOTO;
    private FBO fbo;
    private File mOutFile;
    private MediaMuxerWrapper mMuxer;
    private MediaVideoEncoder mVideoEncoder;
    /**
     * Millisecond timestamp of the first encoded frame; 0 means no start has been taken for this
     * session yet.
     */
    private long mStartTime = 0;
    private long recordTime = 0;
    private PassThroughFilter screenDrawer;
    /**
     * Used only as a queue of tasks run at the start of onDraw, so encoder setup happens on the GL
     * thread.
     */
    private AbsFilter worker;
    protected CameraListener mVideoRecordingListener;
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            // Only the video encoder is attached; an audio encoder prepared on the same muxer is
            // ignored here.
            if (encoder instanceof MediaVideoEncoder) {
                setVideoEncoder((MediaVideoEncoder) encoder);
                if (mVideoRecordingListener != null) {
                    if (mStartTime == 0) {
                        recordTime = 0;
                    }
                    mVideoRecordingListener.recordTime(recordTime);
                }
            }
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            // Cleared for any encoder that stops, so sendRecordingData stops feeding frames at
            // once. For the video encoder, the start time is also reset so the next session's
            // first frame sets a fresh one.
            mVideoEncoder = null;
            if (encoder instanceof MediaVideoEncoder) {
                if (mVideoRecordingListener != null) {
                    mStartTime = 0L;
                    mVideoRecordingListener.recordTime(recordTime);
                    mVideoRecordingListener.recordComplete(mOutFile.getPath(),
                            recordTime);
                }
            }

        }

        @Override
        public void onFailRecord() {
            if (Loger.isD()) {
                Loger.i("TAG", "---------录音失败");
            }
        }
    };

    public GPUVideoEncoderFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        screenDrawer = new PassThroughFilter(CameraApp.getApplication());
        worker = new PassThroughFilter(CameraApp.getApplication());
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        screenDrawer.init();
    }

    public void setSurfaceTexture(SurfaceTexture mSurfaceTexture) {
        this.mSurfaceTexture = mSurfaceTexture;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // super runs first so mOutputWidth and mOutputHeight already hold the new size. The old
        // framebuffer is then freed and one of that size is made.
        super.onOutputSizeChanged(width, height);
        if (fbo != null) {
            fbo.destroy();
            fbo = null;
        }
        fbo = FBO.newInstance().create(mOutputWidth, mOutputHeight);
        screenDrawer.onFilterChanged(mOutputWidth, mOutputHeight);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer,
            FloatBuffer textureBuffer) {
        // Queued encoder setup runs here, before drawing, so it sees this thread's current EGL
        // context and an existing fbo.
        worker.runPreDrawTasks();
        if (isRecording) {
            // fbo is created in onOutputSizeChanged, so an output size must be set before any
            // recorded frame is drawn.
            fbo.bind();
        }
        super.onDraw(textureId, cubeBuffer, textureBuffer);

        if (isRecording) {
            fbo.unbind();
            // The frame just drawn went into fbo, not to the screen. Drawing its texture again
            // keeps the preview visible while the encoder reads the same texture.
            screenDrawer.onDrawFrame(fbo.getFrameBufferTextureId());
            sendRecordingData();
        }
    }

    public void setRecordWidth(int mRecordWidth) {
        this.mRecordWidth = mRecordWidth;
    }

    public void setRecordHeight(int mRecordHeight) {
        this.mRecordHeight = mRecordHeight;
    }

    public void setCameraMode(CameraMode mCameraMode) {
        this.mCameraMode = mCameraMode;
    }

    /**
     * Each call flips the recording state. The returned file belongs to the session just started
     * or just stopped.
     */
    public File videoRecord(CameraMode mMode) {
        isRecording = !isRecording;
        if (isRecording) {

            try {
                MiscUtil.getOrMakeNomediaDir(Constans.CAMERA_TEMP_PATH);// 如果目录不存在则创建目录
                String fileName = "AplusCamera_" + MiscUtil.getCurrentDate() + "_v.mp4";
                mOutFile = new File(Constans.CAMERA_TEMP_PATH, fileName);
                mMuxer = new MediaMuxerWrapper(mOutFile.getAbsolutePath());
                // A record size of zero falls back to the current output size. An odd side is then
                // rounded down, e.g. 1081 x 1921 becomes 1080 x 1920, since 4:2:0 video needs even
                // dimensions.
                int mWidth = (mRecordWidth == 0) ? mOutputWidth : mRecordWidth;
                int mHeight = (mRecordHeight == 0) ? mOutputHeight : mRecordHeight;
                mWidth = ((mWidth & 1) == 1) ? mWidth - 1 : mWidth;
                mHeight = ((mHeight & 1) == 1) ? mHeight - 1 : mHeight;
                // LIVE mode overrides everything above with a fixed 240 x 240.
                if (mCameraMode == CameraMode.LIVE) {// 直播下，录像尺寸会小一些
                    mWidth = 240;
                    mHeight = 240;
                }
                // The encoder instances are not kept here; they reach this class through
                // mMediaEncoderListener once prepared.
                new MediaVideoEncoder(mMuxer, mMediaEncoderListener, mWidth,
                        mHeight);
                if (mMode == CameraMode.VIDEO) {
                    new MediaAudioEncoder(mMuxer, mMediaEncoderListener);
                }
                mMuxer.prepare();
                mMuxer.startRecording();
            } catch (final Throwable e) {
                // Any failure during setup leaves the filter not recording, so the next call tries
                // to start again.
                isRecording = false;
                if (Loger.isD()) {
                    Loger.e("TAG", "视频录制失败startCapture:", e);
                }
            }

        } else {
            if (mMuxer != null) {
                mMuxer.stopRecording();
            }
            System.gc();
        }

        return mOutFile;
    }

    /**
     * Does nothing until the prepared encoder has been attached on the GL thread.
     */
    protected void sendRecordingData() {
        if (mVideoEncoder != null) {
            mVideoEncoder.frameAvailableSoon();
            if (mSurfaceTexture != null) {
                long timeStamps = 0L;
                // getTimestamp is in nanoseconds, so dividing by 1,000,000 gives milliseconds. For
                // example, 5,250,000,000 ns becomes 5250 ms, and with a first frame at 5000 ms the
                // reported time is 250 ms.
                timeStamps = (mSurfaceTexture.getTimestamp() / 1000000);
                if (mStartTime == 0) {
                    mStartTime = timeStamps;
                }
                if (mVideoRecordingListener != null) {
                    recordTime = timeStamps - mStartTime;
                    mVideoRecordingListener.recordTime(recordTime);
                }
            }
        }
    }

    /**
     * 在GLThread中设置video encoder
     * 
     * @param encoder MediaVideoEncoder
     */
    public void setVideoEncoder(final MediaVideoEncoder encoder) {
        // The work runs later, inside the next onDraw, because eglGetCurrentContext returns the
        // context current on the calling thread. The encoder is stored only after its render
        // handler has a drawer and a context.
        worker.addPreDrawTask(new Runnable() {
            @Override
            public void run() {
                if (encoder != null) {
                    final RenderHandler renderHandler = encoder
                            .getRenderHandler();
                    if (renderHandler != null) {
                        renderHandler.setEglDrawer(new EGLFilterDispatcher(
                                CameraApp.getApplication()));
                        encoder.setEglContext(EGL14.eglGetCurrentContext(),
                                fbo.getFrameBufferTextureId());
                        mVideoEncoder = encoder;
                    }
                }
            }
        });

    }

    public void setVideoRecordingListener(CameraListener videoRecordingListener) {
        this.mVideoRecordingListener = videoRecordingListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        screenDrawer.destroy();
        if (fbo != null) {
            fbo.destroy();
        }
        if (worker != null) {
            worker.destroy();
        }
    }

    /**
     * Clears only the elapsed time; mStartTime is left as it is.
     */
    public void reSetRecordTime() {
        recordTime = 0;//重置记录时间
    }

    public boolean recordingStatus() {
        return isRecording;
    }
}
