/*
 * Dialog that inflates its layout and finds its four views in the constructor, so bindDatas can
 * fill them right after construction. The single button only dismisses the dialog. The GIF is
 * loaded through Glide with the dialog's context, so the image may appear after the dialog is
 * shown.
 */
package com.miritix.camera.android.edit.util;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miritix.camera.android.R;

/**
 * Guide dialog of a body function: an animated GIF, a title, a text and one button that closes it.
 */
public class GifGuideDialog extends Dialog {

    private ImageView mGifView;
    private TextView mTitle;
    private TextView mContent;
    private TextView mButton;

    public GifGuideDialog(@NonNull Context context) {
        super(context, R.style.gigGuideTheme);
        // With a null parent, the layout attributes of the inflated root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_gif_guide_dialog, null);
        setContentView(view);
        mGifView = (ImageView) view.findViewById(R.id.gif_guide_image);
        mTitle = (TextView) view.findViewById(R.id.gif_guide_title);
        mContent = (TextView) view.findViewById(R.id.gif_guide_content);
        mButton = (TextView) view.findViewById(R.id.gif_guide_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void bindDatas(int gifResId, String title, String content, String button) {
        // Glide decodes the resource as an animated GIF and plays it in the image view.
        Glide.with(getContext()).asGif().load(gifResId).into(mGifView);
        mTitle.setText(title);
        mContent.setText(content);
        mButton.setText(button);
    }
}
