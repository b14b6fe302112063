/*
 * Hosts the photo editor: it turns the launch intent into a PhotoSourceBean, decodes it to a
 * Bitmap in an AsyncTask, and shows that bitmap in both a plain ImageView and an
 * AdjustGPUImageView. Edit tools come from FunctionFactory as beans keyed by function id;
 * navigationToFunction gets each bean's EditBaseController, places its views in three containers,
 * sets toolbar visibility from its flags and resizes the bottom and content areas between the old
 * and new controller's heights. Controllers drive the screen back through the PhotoEditDelegate
 * methods and share the SourceContainer that holds the current bitmap. Click and touch listeners,
 * mSource, mFunctions and the first controller are all set only after decoding succeeds. Saving
 * writes the current source as a JPEG, with a mark drawn on first unless VipHelper reports SVip.
 */
package com.miritix.camera.android.edit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.base.ResourceInistallBaseActivity;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.edit.adjust.AdjustGPUImageView;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.FunctionFactory;
import com.miritix.camera.android.edit.base.IGPUImageView;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.base.SourceContainer;
import com.miritix.camera.android.edit.util.IEditSaveImageListner;
import com.miritix.camera.android.edit.util.PhotoHelper;
import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.filter.camera.FiltFrameListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.gallery.BigPhotoActivity;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.CheckPerActivity;
import com.miritix.camera.android.shoot.utils.PrefUtils;
import com.miritix.camera.android.ui.CheckableImageView;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.DialogUtils;
import com.miritix.camera.android.util.NotificationPermissionUtil;
import com.miritix.camera.android.util.PhoneInfo;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.List;

/**
 * Acts as the PhotoEditDelegate handed to every controller, so controllers change the toolbar,
 * image views and loading dialog only through the overridden methods below.
 */
public class PhotoEditActivity extends ResourceInistallBaseActivity implements View.OnClickListener, PhotoEditDelegate {

    public static final int STORE_REQUEST_CODE = 0x01;

    /**
     * Each controller can supply a content view, an operation view and an other view;
     * activeController adds them to these three containers the first time and only toggles their
     * visibility afterwards.
     */
    private RelativeLayout mContentViewContainer;
    private RelativeLayout mOperationViewContainer;
    private RelativeLayout mOtherViewContainer;
    /**
     * Shows the current source through GPU filters; controllers that implement IGPUImageView get
     * this same instance before they are activated.
     */
    private AdjustGPUImageView mGPUImageView;
    /**
     * Shows the same bitmap without GPU work and stands in for the GPU view while the content area
     * is being resized.
     */
    private ImageView mBaseImageView;
    private FrameLayout mBottomContainer;
    private View mBottomLineBg;

    private LinearLayout mTopLayout;
    private ImageView mExit;

    private ImageView mSave;
    private ImageView mUndo;
    private ImageView mRedo;

    private LinearLayout mTabLayout;
    /**
     * Tab views keyed by function id, filled by initTabView; the tab at mFunctionId is the one
     * treated as highlighted when another tab is chosen.
     */
    private SparseArray<View> mTabViews;

    private LinearLayout mBottomLayout;
    private ImageView mCancel;
    private ImageView mConfirm;
    private ImageView mCompare;
    private TextView mName;


    /**
     * Stays null until the first navigation after decoding, which is why every handler checks it
     * before calling into it.
     */
    private EditBaseController mCurController;
    /**
     * Null until decoding succeeds; onDestroy and onUpdateResource check for that, while
     * navigationToFunction assumes it is set.
     */
    private SparseArray<FunctionFactory.FunctionBean> mFunctions;
    /**
     * Null until decoding succeeds; click listeners are attached only after it is set, so their
     * handlers can read it directly.
     */
    private SourceContainer<Bitmap> mSource;

    /**
     * Kept in fields so that a new transition can end a running one first instead of having two
     * animators write the same layout params.
     */
    private ValueAnimator mBottomAnimation;
    private ValueAnimator mContentAnimation;

    private PhotoSourceBean mSourceBean;
    private ProgressDialog mLoading;
    /**
     * Starts at 0 so that the first navigationToFunction call, for any other id, is not taken as a
     * repeat and skipped.
     */
    private int mFunctionId = 0;
    /**
     * Function opened once decoding finishes; 1 unless parseIntentInfo reads another id from the
     * intent.
     */
    private int mEnterFunctionId = 1;

    private AlertDialog mExitDialog;

    /**
     * Created with the activity, so it posts to the thread that created it; onDestroy removes
     * everything still queued on it.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        // Exits early when there is no intent or no readable image; the entry function id is read
        // before the source so it is ready when decoding finishes. setContentView must run before
        // initView, and startDecodeTask comes last because its result writes into the views that
        // initView looked up.
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        parseIntentInfo(intent);
        mSourceBean = getBitmapBeans(intent);
        if (mSourceBean == null) {
            finish();
            return;
        }


        setContentView(R.layout.edit_main);
        initView();
        startDecodeTask();

        resetNotifi();
    }

    /**
     * Prefers the bean that ResIntentUtil reads from the intent; only if that yields null does it
     * build one from a shared or viewed image uri, and a null result makes onCreate finish.
     */
    private PhotoSourceBean getBitmapBeans(@NonNull Intent intent) {
        PhotoSourceBean result = ResIntentUtil.parsePhotoResourceBean(intent);
        if (result == null) {
            result = parseImageBean(intent);
        }
        return result;
    }

    private PhotoSourceBean parseImageBean(@NonNull Intent intent) {
        final Uri uri = getImageUri(intent);
        if (uri == null) {
            return null;
        }
        return PhotoSourceBean.createFromUri(this, uri);
    }

    /**
     * For ACTION_SEND the EXTRA_STREAM uri wins; if there is none, or the action is anything else
     * such as ACTION_VIEW, the intent's data uri is used, which may also be null.
     */
    private Uri getImageUri(Intent intent) {
        Uri uri = null;
        final String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
            }
        }
        if (uri == null) {
            uri = intent.getData();
        }
        return uri;
    }

    private void parseIntentInfo(Intent intent) {
        if (intent == null) {
            return;
        }

        // Overwrites the default entry id of 1 with whatever ResIntentUtil parses from the intent.
        mEnterFunctionId = ResIntentUtil.parseFunctionId(intent);
    }


    /**
     * The decode runs in doInBackground and onPostExecute receives its result. A null bitmap shows
     * a failure toast and finishes, but if the activity is already finishing it just returns
     * without the toast. On success the bitmap becomes the first source, both image views show it
     * with FIT_CENTER on the GPU view, and only then are listeners and the first controller set
     * up.
     */
    private void startDecodeTask() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return Decoder.sourceToBitmap(mSourceBean);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (null == bitmap) {
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(PhotoEditActivity.this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    mSource = new SourceContainer<>(bitmap);
                    mBaseImageView.setImageBitmap(mSource.getCurrentSource());
                    mGPUImageView.setScaleType(BaseGLController.ScaleType.FIT_CENTER);
                    mGPUImageView.setImage(mSource.getCurrentSource());

                    initDataAndAddListener();
                }
            }
        }.execute();
    }

    /**
     * Wires every listener and opens the entry function; it runs once, from the decode task's
     * success path.
     */
    private void initDataAndAddListener() {
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mUndo.setOnClickListener(this);
        mRedo.setOnClickListener(this);

        // Holding the compare button tells the current controller to show its compare state and
        // releasing or cancelling ends it; returning true keeps the touch stream so UP and CANCEL
        // arrive. ACTION_MASK strips the pointer index bits from the action.
        mCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (mCurController != null) {
                            mCurController.onTouchCompare(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (mCurController != null) {
                            mCurController.onTouchCompare(false);
                        }
                        break;
                }
                return true;
            }
        });

        // Functions must be loaded before the first navigation, which looks beans up by id; that
        // first navigation is not animated, and the new controller then gets the launch intent to
        // read any extras meant for it.
        mFunctions = FunctionFactory.getEditFunction();
        navigationToFunction(mEnterFunctionId, false);
        if (mCurController != null) {
            mCurController.dealActivityIntent(getIntent());
        }

        // Tapping an unselected tab highlights it, clears the highlight of the tab at mFunctionId
        // and opens its function, through the current controller when there is one. Tapping the
        // selected tab un-highlights it and goes to the controller's parent, or to function 1 when
        // no controller exists.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionFactory.TabBean tabBean = (FunctionFactory.TabBean) v.getTag();
                CheckableImageView checkableImageView = (CheckableImageView) v.findViewById(R.id.icon);
                TextView textView = (TextView) v.findViewById(R.id.name);
                if (!checkableImageView.isChecked()) {
                    checkableImageView.setChecked(true);
                    textView.setTextColor(getResources().getColor(R.color.colorAccent));

                    // mFunctionId still names the previously shown function here, because
                    // navigation only happens after this lookup.
                    View olderView = mTabViews.get(mFunctionId);
                    if (olderView != null) {
                        CheckableImageView older = (CheckableImageView) olderView.findViewById(R.id.icon);
                        older.setChecked(false);
                        ((TextView) olderView.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.edit_text_color));
                    }
                    if (mCurController != null) {
                        mCurController.navigationToFunction(tabBean.getFunctionId(), false, true);
                    } else {
                        navigationToFunction(tabBean.getFunctionId(), true);
                    }
                } else {
                    checkableImageView.setChecked(false);
                    textView.setTextColor(getResources().getColor(R.color.edit_text_color));
                    if (mCurController != null) {
                        mCurController.navigationToParent();
                    } else {
                        navigationToFunction(1, true);
                    }
                }
            }
        };
        for (int i = 0, size = mTabViews.size(); i < size; i++) {
            mTabViews.valueAt(i).setOnClickListener(clickListener);
        }
    }

    private void initView() {
        mContentViewContainer = (RelativeLayout) findViewById(R.id.contentView_container);
        mOperationViewContainer = (RelativeLayout) findViewById(R.id.operationView_container);
        mOtherViewContainer = (RelativeLayout) findViewById(R.id.otherView_container);
        mGPUImageView = (AdjustGPUImageView) findViewById(R.id.adjust_gpuImageView);
        mBaseImageView = (ImageView) findViewById(R.id.base_imageview);
        mBottomContainer = (FrameLayout) findViewById(R.id.bottom_container);
        mTabLayout = (LinearLayout) findViewById(R.id.tabView_layout);
        mTabViews = new SparseArray<>();
        // Runs after mTabLayout is found, since initTabView adds each tab into it.
        initTabView();
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mCancel = (ImageView) findViewById(R.id.edit_cancel);
        mConfirm = (ImageView) findViewById(R.id.edit_confirm);
        mCompare = (ImageView) findViewById(R.id.edit_compare);

        mTopLayout = (LinearLayout) findViewById(R.id.top_layout);
        mExit = (ImageView) findViewById(R.id.edit_exit);
        mSave = (ImageView) findViewById(R.id.edit_save);
        mUndo = (ImageView) findViewById(R.id.edit_undo);
        mRedo = (ImageView) findViewById(R.id.edit_redo);

        mName = (TextView) findViewById(R.id.edit_name);

        mBottomLineBg = (View) findViewById(R.id.bottom_layout_line_bg);
    }

    /**
     * Tabs share the screen width equally; integer division drops the remainder, so 1080 px over 7
     * tabs gives 154 px each and leaves 2 px unused.
     */
    private void initTabView() {
        List<FunctionFactory.TabBean> datas = FunctionFactory.getHomeTabBean();
        int width = ScreenUtil.SCREEN_WIDTH / datas.size();
        for (FunctionFactory.TabBean bean : datas) {
            View tabView = getLayoutInflater().inflate(R.layout.home_tab, null);
            tabView.setTag(bean);
            CheckableImageView checkableImageView = (CheckableImageView) tabView.findViewById(R.id.icon);
            TextView textView = (TextView) tabView.findViewById(R.id.name);

            checkableImageView.setImageResource(bean.getIconResId());
            textView.setText(bean.getTextResId());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            mTabLayout.addView(tabView, lp);

            // Keyed by function id so that navigationToFunction and the tab click handler can find
            // a tab from a function id.
            mTabViews.put(bean.getFunctionId(), tabView);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (mCurController != null) {
            mCurController.dealActivityIntent(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCancel) {
            if (mCurController != null) {
                mCurController.onCancel();
            }
        }
        if (v == mConfirm) {
            if (mCurController != null) {
                mCurController.onConfirm();
            }
        } else if (v == mExit) {
            if (mSource.hasEffect()) {
                showExitDialog();
            } else {
                if (mCurController != null) {
                    mCurController.onExit();
                }
                finish();
            }
        } else if (v == mSave) {
            // The controller's onSave runs before the save task is created, and the task reads
            // mSource's current source in the background.
            if (mCurController != null) {
                mCurController.onSave();
            }
            startSaveImg();

            TcAgents.setEvent(getContext(), "EditSave");
        } else if (v == mUndo) {
            if (mCurController != null) {
                mCurController.onUndo();
            }
        } else if (v == mRedo) {
            if (mCurController != null) {
                mCurController.onRedo();
            }
        }
    }

    /**
     * A controller that reports it is not active has its views added to the containers; an active
     * one only has its existing views made visible again. Toolbar and bar visibility follow the
     * controller's flags, heights are adjusted next, and controller.active is called last so the
     * controller sees the layout already set for it.
     */
    private void activeController(EditBaseController controller, EditBaseController old, boolean isFirstActive, boolean animation) {
        if (!controller.isActive()) {
            View contentView = controller.getOrCreateContentView();
            if (contentView != null) {
                mContentViewContainer.addView(contentView);
            }
            View operationView = controller.getOrCreateOperationView();
            if (operationView != null) {
                mOperationViewContainer.addView(operationView);
            }
            View otherView = controller.getOrCreateOtherView();
            if (otherView != null) {
                mOtherViewContainer.addView(otherView);
            }
        } else {
            View contentView = controller.getOrCreateContentView();
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            View operationView = controller.getOrCreateOperationView();
            if (operationView != null) {
                operationView.setVisibility(View.VISIBLE);
            }
            View otherView = controller.getOrCreateOtherView();
            if (otherView != null) {
                otherView.setVisibility(View.VISIBLE);
            }
        }
        // The compare button and the top buttons use INVISIBLE so the row keeps its spacing, while
        // the bottom bar and tab list use GONE and give their space up.
        mCompare.setVisibility(controller.showCompareButton() ? View.VISIBLE : View.INVISIBLE);
        mBottomLayout.setVisibility(controller.showBottomBar() ? View.VISIBLE : View.GONE);
        mTabLayout.setVisibility(controller.showOutSideFunctionList() ? View.VISIBLE : View.GONE);

        mExit.setVisibility(controller.showExitButton() ? View.VISIBLE : View.INVISIBLE);
        mRedo.setVisibility(controller.showRedoButton() ? View.VISIBLE : View.INVISIBLE);
        mSave.setVisibility(controller.showSaveButton() ? View.VISIBLE : View.INVISIBLE);
        mUndo.setVisibility(controller.showUndoButton() ? View.VISIBLE : View.INVISIBLE);

        adjustHeight(controller, old, animation);

        controller.active(this, isFirstActive);

    }

    /**
     * With no previous controller, which is the first navigation, sizes are set at once: the
     * bottom container gets the new height and the content container's bottom margin becomes
     * bottom plus operation height, so 200 and 120 give a margin of 320. Otherwise the bottom
     * container is resized only if the old controller showed the bottom bar or the function list,
     * and the content margin moves from the old total to the new total.
     */
    private void adjustHeight(EditBaseController controller, EditBaseController old, boolean animation) {
        float newHeight = controller.getBottomContainerHeight();
        float newOperationHeight = controller.getOperationContainerHeight();
        controller.showBottomBar();

        if (old == null) {
            ViewGroup.LayoutParams mBottomContainerLp = mBottomContainer.getLayoutParams();
            mBottomContainerLp.height = Math.round(newHeight);
            mBottomContainer.setLayoutParams(mBottomContainerLp);

            mBaseImageView.setVisibility(controller.showBaseImageView() ? View.VISIBLE : View.GONE);
            mGPUImageView.setVisibility(controller.showGPUImageView() ? View.VISIBLE : View.GONE);

            ViewGroup.MarginLayoutParams mContentViewContainerLp = (ViewGroup.MarginLayoutParams) mContentViewContainer.getLayoutParams();
            mContentViewContainerLp.bottomMargin = Math.round(newHeight + newOperationHeight);
            mContentViewContainer.setLayoutParams(mContentViewContainerLp);
        } else {

            float oldHeight = old.getBottomContainerHeight();
            float oldOperationHeight = old.getOperationContainerHeight();

            // When the old controller showed neither, the bottom container keeps its current
            // height and only the content container is adjusted.
            if (old.showBottomBar()) {
                adjustBottomContainer(newHeight, oldHeight, newOperationHeight, oldOperationHeight, animation);
            } else if (old.showOutSideFunctionList()) {
                adjustBottomContainer(newHeight, oldHeight, newOperationHeight, oldOperationHeight, animation);
            }

            adjustContentContainer(controller, Math.round(newHeight + newOperationHeight), Math.round(oldHeight + oldOperationHeight), animation);
        }

    }

    /**
     * Without animation the height is set directly. With animation a fresh 350 ms animator runs a
     * factor from 0 to 1 and the height is interpolated from old to new. When the new bottom plus
     * operation height is below the old height, both containers fade in and the operation
     * container slides up: old 300, new 100 with operation 120 gives 220 below 300, and at factor
     * 0.5 the height is 200, the operation margin is -60 and alpha is 0.5. Otherwise only the
     * operation container fades in.
     */
    private void adjustBottomContainer(final float newHeight, final float oldHeight,
                                       final float operationNewHeight, final float operationOldHeight, boolean animation) {
        if (!animation) {
            ViewGroup.LayoutParams mBottomContainerLp = mBottomContainer.getLayoutParams();
            mBottomContainerLp.height = Math.round(newHeight);
            mBottomContainer.setLayoutParams(mBottomContainerLp);
        } else {
            // end() jumps the previous animation to its final value before the new one replaces
            // it, so only one animator updates the bottom container.
            if (mBottomAnimation != null && mBottomAnimation.isRunning()) {
                mBottomAnimation.end();
            }
            mBottomAnimation = ValueAnimator.ofFloat(0F, 1F);
            mBottomAnimation.setDuration(350L);
            if (newHeight + operationNewHeight < oldHeight) {
                mBottomAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float factor = (float) animation.getAnimatedValue();

                        ViewGroup.LayoutParams mBottomContainerLp = mBottomContainer.getLayoutParams();
                        mBottomContainerLp.height = Math.round(oldHeight + (newHeight - oldHeight) * factor);
                        mBottomContainer.setLayoutParams(mBottomContainerLp);

                        mBottomContainer.setAlpha(factor);
                        mOperationViewContainer.setAlpha(factor);

                        ViewGroup.MarginLayoutParams operationLp = (ViewGroup.MarginLayoutParams) mOperationViewContainer.getLayoutParams();
                        operationLp.bottomMargin = -Math.round(operationNewHeight * (1 - factor));
                        mOperationViewContainer.setLayoutParams(operationLp);
                    }
                });
                mBottomAnimation.start();
            } else {
                mBottomAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float factor = (float) animation.getAnimatedValue();
                        ViewGroup.LayoutParams mBottomContainerLp = mBottomContainer.getLayoutParams();
                        mBottomContainerLp.height = Math.round(oldHeight + (newHeight - oldHeight) * factor);
                        mBottomContainer.setLayoutParams(mBottomContainerLp);

                        mOperationViewContainer.setAlpha(factor);
                    }
                });
                mBottomAnimation.start();
            }

        }

    }

    /**
     * The target content height is the current height plus the old margin minus the new one: 1500
     * px with the margin going from 320 to 420 gives 1400. The GPU view is sized for that final
     * area before anything moves. When animating, the GPU view is hidden and the base image shown
     * while the margin animates over 350 ms, and EditAnimationListener restores the controller's
     * choice of views at the end; otherwise visibility is applied at once.
     */
    private void adjustContentContainer(final EditBaseController controller, int bottomMargin, int oldBottom, boolean animation) {
        if (bottomMargin != oldBottom && animation) {
            mGPUImageView.setVisibility(View.GONE);

            mBaseImageView.setVisibility(View.VISIBLE);
            int sourceHeight = mContentViewContainer.getHeight() + oldBottom - bottomMargin;
            final int sourceWidth = mContentViewContainer.getWidth();
            adjustGPUImageViewSize(sourceWidth, sourceHeight, true);

            if (mContentAnimation != null && mContentAnimation.isRunning()) {
                mContentAnimation.end();
            }
            mContentAnimation = ValueAnimator.ofInt(oldBottom, bottomMargin);
            mContentAnimation.setDuration(350L);
            mContentAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final ViewGroup.MarginLayoutParams mContentViewContainerLp = (ViewGroup.MarginLayoutParams) mContentViewContainer.getLayoutParams();
                    mContentViewContainerLp.bottomMargin = (int) animation.getAnimatedValue();
                    mContentViewContainer.setLayoutParams(mContentViewContainerLp);
                }
            });
            mContentAnimation.addListener(new EditAnimationListener(this, mBaseImageView, mGPUImageView, controller));
            mContentAnimation.start();
        } else {
            int sourceHeight = mContentViewContainer.getHeight() + oldBottom - bottomMargin;
            int sourceWidth = mContentViewContainer.getWidth();
            adjustGPUImageViewSize(sourceWidth, sourceHeight, true);
            mBaseImageView.setVisibility(controller.showBaseImageView() ? View.VISIBLE : View.GONE);
            mGPUImageView.setVisibility(controller.showGPUImageView() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fits the current bitmap inside the given area and centres it. If the bitmap is at least as
     * wide relative to its height as the area, width is the limit: 4000x3000 into 1080x1400 gives
     * 1080x810. Otherwise height is the limit: 1000x2000 into 1080x1400 gives 700x1400. Adding 0.5
     * before the int cast rounds positive sizes to the nearest pixel. With no current bitmap the
     * layout is left as it is.
     */
    private void adjustGPUImageViewSize(int sourceWidth, int sourceHeight, boolean fitContent) {
        if (fitContent) {
            Bitmap bitmap = mSource.getCurrentSource();
            if (bitmap == null) {
                return;
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            int trueWidth, trueHeight;
            if (1f * bitmapWidth / bitmapHeight >= 1f * sourceWidth / sourceHeight) {
                trueWidth = sourceWidth;
                trueHeight = (int) (1f * sourceWidth / bitmapWidth * bitmapHeight + 0.5f);
            } else {
                trueHeight = sourceHeight;
                trueWidth = (int) (1f * sourceHeight / bitmapHeight * bitmapWidth + 0.5f);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGPUImageView.getLayoutParams();
            lp.width = trueWidth;
            lp.height = trueHeight;
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mGPUImageView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGPUImageView.getLayoutParams();
            lp.width = sourceWidth;
            lp.height = sourceHeight;
            mGPUImageView.setLayoutParams(lp);
        }
    }


    /**
     * Built once and reused. Cancel only dismisses; Exit calls the controller's onExit and
     * finishes. Back dismisses the dialog, but a touch outside it does not.
     */
    public void showExitDialog() {
        if (mExitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mExitDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCurController != null) {
                        mCurController.onExit();
                    }
                    finish();
                }
            });
            builder.setMessage(R.string.edit_exit_dialog_content);
            mExitDialog = builder.create();
            mExitDialog.setCancelable(true);
            mExitDialog.setCanceledOnTouchOutside(false);
            mExitDialog.show();
        } else {
            mExitDialog.show();
        }
    }

    @Override
    public void navigationToFunction(int functionId, boolean animation) {
        if (mFunctionId == functionId) {
            return;
        }
        if (functionId == 1) {
            View olderView = mTabViews.get(mFunctionId);
            if (olderView != null) {
                CheckableImageView older = (CheckableImageView) olderView.findViewById(R.id.icon);
                older.setChecked(false);
                ((TextView) olderView.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.edit_text_color));
            }

        } else {
            int size = mTabViews.size();
            int parentFunction = mFunctions.get(functionId).getParentFunctionId();
            for (int i = 0; i < size; i++) {
                int fId = mTabViews.keyAt(i);
                View tabView = mTabViews.valueAt(i);
                if (fId == functionId) {
                    ((CheckableImageView) tabView.findViewById(R.id.icon)).setChecked(true);
                    ((TextView) tabView.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((CheckableImageView) tabView.findViewById(R.id.icon)).setChecked(false);
                    ((TextView) tabView.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.edit_text_color));

                    // Every tab id is looked up as a function, so each id in mTabViews must also
                    // be a key in mFunctions.
                    FunctionFactory.FunctionBean bean = mFunctions.get(fId);
                    EditBaseController controller = bean.getController();
                    if (controller != null) {
                        if (controller.isActive()) {
                            if (bean.getFunctionId() != parentFunction) {
                                controller.deactive();
                            }
                        }
                    }
                }
            }
        }
        Loger.e("####11####", "--------mFunctionId: " + functionId);

        mFunctionId = functionId;
        FunctionFactory.FunctionBean currentBean = mFunctions.get(mFunctionId);
        // True when the bean has not yet created a controller; it must be read before
        // getOrCreateController, which creates one.
        boolean isFirstActive = (currentBean.getController() == null);

        EditBaseController olderController = mCurController;
        mCurController = currentBean.getOrCreateController(this, mSource);
        // The GPU view is handed over before activeController, so a controller that uses it
        // already has it when active is called.
        if (mCurController instanceof IGPUImageView) {
            ((IGPUImageView) mCurController).setGPUImageView(mGPUImageView);
        }
        activeController(mCurController, olderController, isFirstActive, animation);

    }

    @Override
    public void setBottomBarName(int nameResId) {
        mName.setText(nameResId);
    }

    @Override
    public void setConfirmEnable(boolean enable) {
        mConfirm.setEnabled(enable);
        mConfirm.setAlpha(enable ? 1F : 0.3F);
    }

    @Override
    public void setCancelEnable(boolean enable) {
        mCancel.setEnabled(enable);
        mCancel.setAlpha(enable ? 1F : 0.3F);
    }

    @Override
    public void setUndoEnable(boolean enable) {
        mUndo.setEnabled(enable);
        mUndo.setAlpha(enable ? 1F : 0.3F);
    }

    @Override
    public void setRedoEnable(boolean enable) {
        mRedo.setEnabled(enable);
        mRedo.setAlpha(enable ? 1F : 0.3F);
    }

    @Override
    public void setCompareEnable(boolean enable) {
        mCompare.setEnabled(enable);
        mCompare.setAlpha(enable ? 1F : 0.3F);
    }

    @Override
    public void setSaveEnable(boolean enable) {
        mSave.setEnabled(enable);
        mSave.setAlpha(enable ? 1F : 0.3F);
    }

    @Override
    public void setExitEnable(boolean enable) {
        mExit.setEnabled(enable);
        mExit.setAlpha(enable ? 1F : 0.3F);
    }

    @Override
    public void updateSrcBitmap(Bitmap bitmap) {
        if (mSource == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        if (mSource.getCurrentSource() != bitmap) {
            mSource.apply(bitmap);
            mBaseImageView.setImageBitmap(bitmap);
            mGPUImageView.getGPUImage().deleteImage();
            mGPUImageView.setImage(bitmap);
        }

    }

    /**
     * Swaps what both views show without touching mSource, so startSaveImg still saves mSource's
     * current bitmap.
     */
    public void changeCompareBitmap(Bitmap bitmap) {
        mBaseImageView.setImageBitmap(bitmap);
        mGPUImageView.getGPUImage().deleteImage();
        mGPUImageView.setImage(bitmap);
    }

    @Override
    public void setGPUImageViewVisible(boolean visible) {
        mGPUImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setBaseImageViewVisible(boolean visible) {
        mBaseImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        mGPUImageView.setFilter(filter);
    }

    @Override
    public void requestRender() {
        mGPUImageView.requestRender();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Both overloads pass straight to the GPU view's getCurrentBitmap, one with an explicit filter
     * and one without.
     */
    @Override
    public Bitmap getExternalBitmapWithFilterApplied(Bitmap bitmap, GPUImageFilter filter) {
        return mGPUImageView.getCurrentBitmap(bitmap, filter);
    }

    @Override
    public Bitmap getExternalBitmapWithFilterApplied(Bitmap bitmap) {
        return mGPUImageView.getCurrentBitmap(bitmap);
    }

    @Override
    public void showLoading() {
        try {
            if (mLoading == null) {
                mLoading = DialogUtils.showConmonProgressDialog(PhotoEditActivity.this, false, false);
            } else {
                mLoading.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissLoading() {
        try {
            if (mLoading != null) {
                mLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFiltFrameListener(FiltFrameListener listener) {
        mGPUImageView.setFilterFrameListener(listener);
    }


    @Override
    public void setShowBaseImage(boolean show) {
        mBaseImageView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setBottomBarHeight(float dy) {
        ViewGroup.LayoutParams mBottomContainerLp = mBottomContainer.getLayoutParams();
        mBottomContainerLp.height = Math.round(dy);
        mBottomContainer.setLayoutParams(mBottomContainerLp);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurController != null && mCurController.onBackPressed()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        int size;
        if (mFunctions != null) {
            size = mFunctions.size();
        } else {
            size = 0;
        }
        for (int i = 0; i < size; i++) {
            FunctionFactory.FunctionBean bean = mFunctions.valueAt(i);
            EditBaseController controller = bean.getController();
            if (controller != null) {
                controller.destroy();
            }
        }
        mHandler.removeCallbacksAndMessages(null);
        DownloadManager.getInstance().removeDownloadListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurController != null) {
            mCurController.dealActivityIntent(data);
        }
    }

    /**
     * onPreExecute shows the loading dialog and onPostExecute dismisses it whether or not saving
     * worked. Users who are not SVip save the marked copy, and a failed mark ends the task with
     * false. On a successful save the callback shows a toast, opens PhotoSaveCompleteActivity with
     * the saved uri and finishes.
     */
    private void startSaveImg() {
        new AsyncTask<String, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                Bitmap bitmap = mSource.getCurrentSource();
                if (!VipHelper.isSVip()) {
                    bitmap = getWaterMarkBitmap(bitmap);
                    if (bitmap == null) {
                        return false;
                    }
                }

                return PhotoHelper.saveBitmapAsJPG(PhotoEditActivity.this, bitmap, new IEditSaveImageListner() {
                    @Override
                    public void callBack(boolean success, final Uri uri) {
                        // isFinishing is checked both before posting and again inside the
                        // runnable, because the activity may start finishing in between.
                        if (!success || isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                Toast.makeText(PhotoEditActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
                                PhotoSaveCompleteActivity.startPhotoCompleteActivity(PhotoEditActivity.this, uri, 1);
                                finish();
                            }
                        });
                    }
                });

            }

            @Override
            protected void onPostExecute(Boolean result) {
                dismissLoading();
            }
        }.execute();
    }

    /**
     * Returns a new ARGB_8888 copy of the source with the mark in the bottom-right corner. The
     * source bitmap is never drawn into. It returns null when the mark resource cannot be decoded.
     * If allocating or drawing throws, it returns null.
     */
    public Bitmap getWaterMarkBitmap(Bitmap sourceBitmap) {
        Bitmap retBmp = null;

        try {
            Bitmap markBmp = BitmapFactory.decodeResource(getResources(), R.drawable.home_vip_mask);

            if (markBmp != null) {
                Bitmap localBitmap = Bitmap.createBitmap(
                        sourceBitmap.getWidth(),
                        sourceBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                retBmp = localBitmap;
                Canvas canvas = new Canvas(localBitmap);
                Paint localPaint = new Paint();
                localPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

                // Both the margin and the mark size are multiplied by the same factor, so the mark
                // keeps its proportion to the photo's area.
                float margin = 30;

                // A new Canvas on a bitmap has clip bounds equal to the whole bitmap, so src is
                // 0,0 to width,height.
                Rect src = canvas.getClipBounds();
                // Factor is the square root of the photo's area over 1600*1692: a 3200x3384 photo
                // gives sqrt(4) = 2, and an 800x846 photo gives 0.5.
                float factor = (float) Math.sqrt(1f * src.width() * src.height() / (1600 * 1692));
                float dstRealH = markBmp.getHeight() * factor;
                float dstRealW = markBmp.getWidth() * factor;

                // Right and bottom edges sit margin*factor inside the photo. For a 3200x3384 photo
                // and a 200x80 mark, the factor is 2, so the mark becomes 400x160, the margin 60,
                // and the rectangle runs from 2740,3164 to 3140,3324.
                RectF dst = new RectF(
                        src.width() - dstRealW - margin * factor,
                        src.height() - dstRealH - margin * factor,
                        src.width() - margin * factor,
                        src.height() - margin * factor
                );

                // The photo is drawn first and the mark on top of it; a null source rectangle
                // draws the whole mark into dst.
                canvas.drawBitmap(sourceBitmap, 0, 0, localPaint);
                canvas.drawBitmap(markBmp, null, dst, localPaint);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            retBmp = null;
        }

        return retBmp;
    }

    public void setBottomLineBgVisiable(boolean visible) {
        mBottomLineBg.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A static nested class, so it holds only the references passed in. When the content animation
     * ends it waits 100 ms, then applies the new controller's choice of base and GPU view. If the
     * GPU view is to be shown, it is set INVISIBLE and asked to render, and the final visibility
     * is applied only from a task given to runOnGLThreadEnd, so the base image stays as it is
     * until that task runs.
     */
    public static class EditAnimationListener implements Animator.AnimatorListener {

        private Activity mActivity;
        private ImageView mBaseImageView;
        private AdjustGPUImageView mGPUImageView;
        private EditBaseController newController;

        EditAnimationListener(Activity activity, ImageView baseImage, AdjustGPUImageView gpuImage, EditBaseController controller) {
            mActivity = activity;
            mBaseImageView = baseImage;
            mGPUImageView = gpuImage;
            newController = controller;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mBaseImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (newController.showGPUImageView()) {
                        mGPUImageView.getGPUImage().runOnGLThreadEnd(new Runnable() {
                            @Override
                            public void run() {
                                // A finishing activity skips the change; runOnUiThread moves the
                                // visibility change onto the main thread whichever thread runs the
                                // task.
                                if (mActivity.isFinishing()) {
                                    return;
                                }
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBaseImageView.setVisibility(newController.showBaseImageView() ? View.VISIBLE : View.GONE);
                                        mGPUImageView.setVisibility(newController.showGPUImageView() ? View.VISIBLE : View.GONE);
                                    }
                                });
                            }
                        });
                        // INVISIBLE keeps the view laid out at its size, unlike GONE, while the
                        // render request is made.
                        mGPUImageView.setVisibility(View.INVISIBLE);
                        mGPUImageView.requestRender();
                    } else {
                        mBaseImageView.setVisibility(newController.showBaseImageView() ? View.VISIBLE : View.GONE);
                        mGPUImageView.setVisibility(newController.showGPUImageView() ? View.VISIBLE : View.GONE);
                    }
                }
            }, 100L);


        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * These starters put the bean under "res_bean" and, where given, the function id under
     * "fuction_id" plus resource type, package name and store bean; whatever reads the intent must
     * use these exact keys.
     */
    public static void startPhotoEditActivity(Context context, PhotoSourceBean pathBean) {
        Intent intent = new Intent(context, PhotoEditActivity.class);
        intent.putExtra("res_bean", pathBean);
        context.startActivity(intent);
    }

    public static void startPhotoEditActivity(Context context, PhotoSourceBean pathBean, int functionId) {
        Intent intent = new Intent(context, PhotoEditActivity.class);
        intent.putExtra("res_bean", pathBean);
        intent.putExtra("fuction_id", functionId);
        context.startActivity(intent);
    }

    public static void startPhotoEditActivity(Context context, PhotoSourceBean pathBean, int functionId, int resType, String resPackageName, StoreTypeBean bean) {
        Intent intent = new Intent(context, PhotoEditActivity.class);
        intent.putExtra("res_bean", pathBean);
        intent.putExtra("fuction_id", functionId);
        intent.putExtra("res_type", resType);
        intent.putExtra("res_package_name", resPackageName);
        intent.putExtra("extra_res_store_type_bean", bean);
        context.startActivity(intent);
    }


    @Override
    public void onUpdateResource(int resourceType) {
        int functionId;
        if (resourceType == ResourceType.FILTER.toInt()) {
            functionId = 6;
        } else if (resourceType == ResourceType.NORMAL_STICKER.toInt()) {
            functionId = 5;
        } else if (resourceType == ResourceType.AR_STICKER.toInt()) {
            return;
        } else {
            functionId = 1;
        }

        if (mFunctions != null) {
            FunctionFactory.FunctionBean bean = mFunctions.get(functionId);
            EditBaseController controller = bean.getController();
            if (controller != null) {
                controller.refleshResourceDatas();
            }
        }
    }

    /**
     * Both notification dialogs are built lazily and reused for the life of the activity.
     */
    private android.app.AlertDialog notificationDialog;

    private Dialog openNotifiDialog;

    /**
     * Does nothing special when notifications are enabled beyond calling finishAndStaBigAct.
     * Otherwise the stored count sets the stage: 0 shows dialog 1 at once, and 1, 2 or 3 show the
     * next dialog only after more than 7, 22 or 52 days since the stored first-check time. For
     * example count 1 with a first check 10 days ago shows dialog 2. In this class check_time is
     * written only when missing, so the days always count from that first write.
     */
    private void checkNotification() {
        if (!NotificationPermissionUtil.isNotificationEnabled(this)) {
            int gotoset = PrefUtils.getInt(this, NOTIFI_PERMISSION_COUNT, 0);
            String timeStr = PrefUtils.getString(this, "check_time", null);
            if (timeStr == null) {
                PrefUtils.putString(this, "check_time", String.valueOf(System.currentTimeMillis()));
            }

            // On a call that finds no stored time and a nonzero count, only the time is written
            // and neither a dialog nor finishAndStaBigAct follows.
            if (gotoset == 0) {
                showNotifiDialog(1);
            } else if (timeStr != null) {
                long millis = Long.parseLong(timeStr);
                long temptime = System.currentTimeMillis() - millis;
                // days_ms is a long, so the products stay exact; 52 days is 4,492,800,000 ms,
                // beyond the int range.
                if (gotoset == 1 && temptime > 7 * days_ms) {
                    showNotifiDialog(2);
                } else if (gotoset == 2 && temptime > 22 * days_ms) {
                    showNotifiDialog(3);
                } else if (gotoset == 3 && temptime > 52 * days_ms) {
                    showNotifiDialog(4);
                } else {
                    BigPhotoActivity.finishAndStaBigAct(PhotoEditActivity.this);
                }
            }
        } else {
            BigPhotoActivity.finishAndStaBigAct(PhotoEditActivity.this);
        }

    }

    /**
     * If the dialog is already showing it only calls finishAndStaBigAct. The count is stored when
     * the dialog is first built, and both listeners keep the count from that call even if later
     * calls pass a different one. The dialog cannot be cancelled, so the user must pick OK or No.
     */
    private void showNotifiDialog(final int count) {
        if (notificationDialog != null && notificationDialog.isShowing()) {
            BigPhotoActivity.finishAndStaBigAct(this);
            return;
        }
        if (notificationDialog == null) {
            TcAgents.setEvent(this, "NotificationEnt");
            PrefUtils.putInt(this, NOTIFI_PERMISSION_COUNT, count);
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.notifi_permission_dialog_layout, null, false);

            android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(this);
            build.setView(view);
            notificationDialog = build.create();


            view.findViewById(R.id.notifi_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notificationDialog.dismiss();
                    TcAgents.setEvent(PhotoEditActivity.this, "AgreeCli", String.valueOf(count));
                    // On devices where either PhoneInfo check is true, the settings screen and
                    // CheckPerActivity are opened at once. Elsewhere settings open first and
                    // CheckPerActivity follows after one second, skipped if the activity is
                    // finishing or destroyed by then.
                    if (PhoneInfo.isOppo() || PhoneInfo.isVivo()) {
                        BigPhotoActivity.finishAndStaBigAct(PhotoEditActivity.this);
                        NotificationPermissionUtil.gotoNotificationAccessSetting(PhotoEditActivity.this);
                        startActivity(new Intent(PhotoEditActivity.this, CheckPerActivity.class));
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                BigPhotoActivity.finishAndStaBigAct(PhotoEditActivity.this);
                                startActivity(new Intent(PhotoEditActivity.this, CheckPerActivity.class));
                            }
                        }, 1000L);
                        NotificationPermissionUtil.gotoNotificationAccessSetting(PhotoEditActivity.this);
                    }
                }
            });

            view.findViewById(R.id.notifi_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notificationDialog.dismiss();
                    TcAgents.setEvent(PhotoEditActivity.this, "RefuseCli", String.valueOf(count));
                    BigPhotoActivity.finishAndStaBigAct(PhotoEditActivity.this);
                }
            });

        }

        notificationDialog.setCancelable(false);
        notificationDialog.show();

    }

    /**
     * Built once as a full-width dialog anchored to the bottom; any dismissal, including a touch
     * outside, calls finishAndStaBigAct.
     */
    private void showOpenNotifiDialog() {
        if (openNotifiDialog != null && openNotifiDialog.isShowing()) {
            return;
        }
        if (openNotifiDialog == null) {
            openNotifiDialog = new Dialog(this, R.style.dialog_bottom_full);
            openNotifiDialog.setCanceledOnTouchOutside(true);
            openNotifiDialog.setCancelable(true);
            Window window = openNotifiDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);

            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.open_notifi_dialog_layout, null, false);
            window.setContentView(view);

            // Set after the content view so the window spans the screen width and wraps its
            // content's height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            openNotifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BigPhotoActivity.finishAndStaBigAct(PhotoEditActivity.this);
                }
            });

        }

        openNotifiDialog.show();

    }

    /**
     * Clears three static flags in Constant each time the editor is created.
     */
    private void resetNotifi() {
        Constant.USE_STICKER = false;
        Constant.USER_BODY = false;
        Constant.USE_FILTER = false;
    }

    /**
     * Preference key for the stage number that checkNotification and showNotifiDialog read and
     * write.
     */
    public static final String NOTIFI_PERMISSION_COUNT = "notifi_permission_count";

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000.
     */
    public static final long days_ms = 86400000L;

}
