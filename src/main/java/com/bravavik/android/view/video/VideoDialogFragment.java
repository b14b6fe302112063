/*
 * Builds its layout in code: a black FrameLayout holding a centred, full-width VideoView that
 * starts playing as soon as the view is created. The listener is the only channel back. It is a
 * plain field, so a fragment recreated by the system has no listener until one is set again.
 * showDialog adds the fragment through a transaction that allows state loss, so it can be called
 * after the state has been saved.
 */
package com.bravavik.android.view.video;

import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bravavik.android.base.config.Constants;

/**
 * Plays the video a landing page asks for (url in BUNDLE_KEY_URL). The page hears "1" under
 * MESSAGE_ONE when the video has played to the end and under MESSAGE_TWO when the dialog closes.
 */
public class VideoDialogFragment extends DialogFragment {
    private VideoDialogListener listener;

    /**
     * The bundle must not be null, because onCreateView reads the url from the arguments.
     */
    public static VideoDialogFragment newInstance(Bundle bundle) {
        VideoDialogFragment fragment = new VideoDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(VideoDialogListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager, String tag) {
        // With commitAllowingStateLoss, the dialog may be lost if the state is already saved, but
        // no exception is thrown.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(inflater.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height taken from the
        // video and the view centred.
        root.addView(videoView, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    // Fires only when playback reaches the end; a dialog closed early sends only
                    // MESSAGE_TWO.
                    listener.onResult(Constants.KEY_VIDEO_DIALOG_CALLBACK_MESSAGE_ONE, "1");
                }
            }
        });
        videoView.setVideoURI(Uri.parse(getArguments().getString("BUNDLE_KEY_URL", "")));
        videoView.start();
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sent on every dismissal, including after a completed video, so the page can receive
        // MESSAGE_ONE and then MESSAGE_TWO.
        if (listener != null) {
            listener.onResult(Constants.KEY_VIDEO_DIALOG_CALLBACK_MESSAGE_TWO, "1");
        }
    }
}
