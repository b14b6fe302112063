// Stand-in for the app's FFmpeg JNI wrapper (an ffmpeg library built into the APK, not to be had here): it hands the
// same command line to the ffmpeg program (Debian's ffmpeg package) on a worker thread and reports its exit code.
package com.miritix.camera.gifmaker.ffmpeg;

import java.io.File;

public class FFmpegCmd {

    /**
     * cmdLine starts with "ffmpeg" and holds no quoted arguments; onBegin and onEnd run on the worker thread.
     */
    public static void execute(final String cmdLine, final OnHandleListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBegin();
                }
                int result = runFFmpeg(cmdLine);
                if (listener != null) {
                    listener.onEnd(result);
                }
            }
        }, "ffmpeg").start();
    }

    private static int runFFmpeg(String cmdLine) {
        try {
            Process process = new ProcessBuilder(cmdLine.trim().split("\\s+"))
                    .redirectInput(new File("/dev/null"))
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public interface OnHandleListener {
        void onBegin();

        void onEnd(int result);
    }
}
