/*
 * An image view that implements Checkable by tinting its drawable. While checked, the drawable
 * gets an SRC_IN color filter in the checked color, and unchecking clears that filter. The initial
 * state and color come from XML attributes when the view is constructed. A listener set through
 * setOnClickListener is wrapped, so each click first checks the view (or flips it when auto toggle
 * is on) and then reaches the caller's listener.
 */
package com.miritix.camera.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.miritix.camera.android.R;

public class CheckableImageView extends AppCompatImageView implements
        Checkable {

    private boolean mChecked = false;
    /**
     * When true, a click flips the state; when false, a click can only check the view and never
     * unchecks it.
     */
    private boolean mAutoToggle = false;
    private int mCheckedColor;
    private View.OnClickListener mListener;

    public CheckableImageView(Context context) {
        this(context,null);
    }

    public CheckableImageView(Context context, AttributeSet attrs){
        super(context,attrs);
        initWithAttr(attrs);
    }

    private void initWithAttr(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CheckableImageView);
            // Index 1 is the checked color. A color resource reference is resolved first, then a
            // literal color, then colorAccent. Without attributes mCheckedColor is colorAccent.
            int colorResId = typedArray.getResourceId(1, -1);
            if (colorResId != -1) {
                mCheckedColor = getResources().getColor(colorResId);
            } else {
                mCheckedColor = typedArray.getColor(1, getResources().getColor(R.color.colorAccent));
            }
            mChecked = typedArray.getBoolean(0, false);
            Drawable drawable = getDrawable();
            // A view created checked from XML is tinted here directly, because setChecked acts
            // only on a change of state.
            if (drawable != null && mChecked) {
                drawable.mutate().setColorFilter(mCheckedColor, PorterDuff.Mode.SRC_IN);
            }
            typedArray.recycle();
        } else {
            mCheckedColor = getResources().getColor(R.color.colorAccent);
        }
    }

    public void setAutoToggle(boolean autoToggle) {
        mAutoToggle = autoToggle;
    }

    @Override
    public void setChecked(boolean checked) {
        // Disabled views ignore programmatic changes and also clicks, which arrive here through
        // toggle or setChecked(true).
        if (!isEnabled()) {
            return;
        }

        if (mChecked != checked) {
            mChecked = checked;
            onCheckedChanged(mChecked);
        }
    }

    public void onCheckedChanged(boolean isChecked) {
        if (getDrawable() == null){
            return;
        }
        if (isChecked) {
            // mutate() gives this view its own drawable state, so the filter does not tint other
            // users of the same drawable resource.
            getDrawable().mutate().setColorFilter(mCheckedColor, PorterDuff.Mode.SRC_IN);
        } else {
            getDrawable().clearColorFilter();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }


    @Override
    public boolean isChecked() {

        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The caller's listener is stored and called after the state change, so isChecked already
        // reports the new value inside it.
        mListener = listener;
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAutoToggle) {
                    toggle();
                } else {
                    setChecked(true);
                }
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

}
