/*
 * Inflates the toolbar content layout once, adds it as a child centred vertically across the full
 * width, and registers this toolbar as the click listener on each of its eight entry views. Every
 * click on any of them ends by showing the same short toast.
 */
package com.miritix.camera.android.main.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miritix.camera.android.R;

/**
 * toolbar 用来给fragment作为顶部作为动效展示
 */

public class MainFragmentTopToolbar extends Toolbar implements View.OnClickListener {
    private View mEffect;
    private View mEdit;
    private View mCollage;
    private View mGallery;
    private View mBeauty;
    private View mBody;
    private View mFlow;
    private View mCutout;
    private LayoutInflater mInflater;
    private View mView;

    public MainFragmentTopToolbar(Context context) {
        this(context, null);
    }

    public MainFragmentTopToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainFragmentTopToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The null check means initView inflates and wires the content only once, even if it is
        // called again.
        if (mView == null) {
            mInflater = LayoutInflater.from(getContext());
            // Inflated without a parent, so the layout parameters come from the
            // Toolbar.LayoutParams built below instead of from the layout file.
            mView = mInflater.inflate(R.layout.main_toolbar_layout, null);
            mEffect = mView.findViewById(R.id.home_effect);
            mEdit = mView.findViewById(R.id.home_edit);
            mCollage = mView.findViewById(R.id.home_collage);
            mGallery = mView.findViewById(R.id.home_gallery);
            mBeauty = mView.findViewById(R.id.home_beauty);
            mBody = mView.findViewById(R.id.home_body);
            mFlow = mView.findViewById(R.id.home_flow);
            mCutout = mView.findViewById(R.id.home_cutout);
            // Spans the full width and wraps its height, centred vertically inside the toolbar.
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
            this.addView(mView, layoutParams);
            mEffect.setOnClickListener(this);
            mEdit.setOnClickListener(this);
            mCollage.setOnClickListener(this);
            mGallery.setOnClickListener(this);
            mBeauty.setOnClickListener(this);
            mBody.setOnClickListener(this);
            mFlow.setOnClickListener(this);
            mCutout.setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View v) {
        // Every listed id only breaks out of the switch, so no entry has its own action; each one
        // falls through to the toast below.
        switch (v.getId()) {
            case R.id.home_effect:
            case R.id.home_beauty:
            case R.id.home_collage:
            case R.id.home_body:
            case R.id.home_gallery:
            case R.id.home_cutout:
            case R.id.home_edit:
            case R.id.home_flow:
                break;
        }

        Toast.makeText(getContext(), "asdfsf", Toast.LENGTH_SHORT).show();
    }


}
