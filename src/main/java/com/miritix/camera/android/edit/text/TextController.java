/*
 * Runs the text-sticker editing screen. On activation it binds the bottom operation panel's
 * controls to a TextEditView content view, then loads text templates and typefaces from the
 * resource database on a background executor and fills two horizontal lists on the UI thread.
 * Tapping a template or font applies it to the content view. The align, bold and shadow buttons
 * keep local state that they copy into the view, and refreshStatus copies the view's state back
 * into those buttons whenever template selection changes. Editing text opens a full-screen overlay
 * window whose confirmed input is pushed into the view. Confirm writes the rendered bitmap back as
 * the new source, and deactivation releases the listener, adapters and both caches.
 */
package com.miritix.camera.android.edit.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.database.ResouceInitListener;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.database.text.DbTextBean;
import com.miritix.camera.android.database.text.DbTypefaceBean;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.sticker.decode.StickerCacheManager;
import com.miritix.camera.android.edit.text.adapter.TextTempletAdapter;
import com.miritix.camera.android.edit.text.adapter.TypefaceAdapter;
import com.miritix.camera.android.edit.text.core.TextStyle;
import com.miritix.camera.android.edit.text.core.TextTempletPluginHelper;
import com.miritix.camera.android.edit.text.decode.TypefaceCacheManager;
import com.miritix.camera.android.edit.text.utils.TempletItemDecoration;
import com.miritix.camera.android.edit.text.view.ColorListView;
import com.miritix.camera.android.edit.text.view.TextEditView;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.util.FontUtils;
import com.miritix.camera.android.util.KeyBoardHelper;
import com.miritix.camera.android.util.ScreenUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文字贴纸
 */
public class TextController extends EditBaseController<TextEditView, View, View> {

    /**
     * The settings panel and the template panel are shown one at a time: showFontSetting and
     * dimissFontSetting swap their visibility.
     */
    private View mTextSettingLayout;
    private View mTextTempletLayout;
    /**
     * Visible only while the content view reports a selected template; it is hidden again on every
     * activation.
     */
    private ImageView mTextFontSetting;

    private RecyclerView mTextTempletRecycleView;

    private RecyclerView mFontRecycleView;

    private ImageView mFontSettingBack;

    private ImageView mTextAlign;

    /**
     * Shared index into the parallel arrays TEXT_ALIGN_RES and TEXT_ALIGN, kept in the range 0..2,
     * so the icon at index i always matches alignment i.
     */
    private int mTextAlignResIndex;
    /**
     * Icons are ordered left, center, right, matching the order of TEXT_ALIGN below.
     */
    private final int[] TEXT_ALIGN_RES = new int[]{
            R.mipmap.edit_text_align_left, R.mipmap.edit_text_align_center, R.mipmap.edit_text_align_right
    };
    /**
     * For left-to-right text, ALIGN_NORMAL draws left and ALIGN_OPPOSITE draws right, which pairs
     * them with the left and right icons.
     */
    private final Layout.Alignment[] TEXT_ALIGN = new Layout.Alignment[]{
            Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_CENTER, Layout.Alignment.ALIGN_OPPOSITE
    };

    private ImageView mTextStyle;
    /**
     * Local copies of the view's bold and shadow state; the click handler toggles them and
     * refreshStatus resets them from the content view.
     */
    private boolean mBold;
    private ImageView mTextShader;
    private boolean mShader;

    private ColorListView mColorListView;
    private View mColorListViewBg;

    /**
     * Assigned only on the UI thread once initData finishes; the typeface list always starts with
     * the "default" entry that ensureDataCorrect inserts.
     */
    private List<DbTextBean> mTempletList;
    private List<DbTypefaceBean> mTypefaceList;
    private TextTempletAdapter mTextTempletAdapter;
    private TypefaceAdapter mTypefaceAdapter;

    /**
     * Both caches are created anew on each activation and released in onDeactivate.
     */
    private TypefaceCacheManager mTypefaceCacheManager;
    private StickerCacheManager mStickerCacheManager;

    /**
     * Overlay views and window params are built on the first showEditText call and reused after
     * that.
     */
    private FrameLayout mShadeView;
    private AppCompatEditText mAppCompatEditText;
    private ImageView mCancelView;
    private ImageView mConfirmView;
    private TextView mTextView;
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Created once and registered with ResourceInitManager while templates are not ready;
     * onDeactivate removes it and clears the field.
     */
    private ResouceInitListener mInitListener;
    /**
     * Counts initData runs whose results have not yet reached the views: it is incremented before
     * the background query and decremented on the UI thread when the results are applied.
     */
    private AtomicInteger mLoadingData = new AtomicInteger(0);

    @Override
    protected void onActivate(PhotoEditDelegate delegate, boolean activated) {
        // The view lookups and listener wiring run only when activated is true; the steps after
        // this block run on every call.
        if (activated) {
            mTextTempletLayout = mOperationView.findViewById(R.id.text_templet_layout);
            mTextFontSetting = mOperationView.findViewById(R.id.text_font_setting);
            mTextTempletRecycleView = mOperationView.findViewById(R.id.text_templet_recyclerview);

            mTextSettingLayout = mOperationView.findViewById(R.id.text_setting_layout);
            mColorListView = mOperationView.findViewById(R.id.color_listview);
            mColorListViewBg = mOperationView.findViewById(R.id.color_listview_bg);

            mTextAlign = mOperationView.findViewById(R.id.text_align);
            mTextStyle = mOperationView.findViewById(R.id.text_style);
            mTextShader = mOperationView.findViewById(R.id.text_shader);

            mFontRecycleView = mOperationView.findViewById(R.id.font_recycle_view);
            mFontSettingBack = mOperationView.findViewById(R.id.font_setting_back);

            int[] colorList = getResources().getIntArray(R.array.font_color_list);
            mColorListView.setColorList(colorList);
            // Each colour gets an equal share of the screen width, e.g. a 1080 px screen and 12
            // colours give a radius of 90.
            float radius = ScreenUtil.SCREEN_WIDTH * 1.0f / colorList.length;
            //计算颜色列表的增加高度
            float addHeight = mColorListView.getAddHeight(radius);

            // Settings panel height = tab height + bottom bar height + the extra height the colour
            // list needs at this radius, rounded to whole pixels.
            ViewGroup.LayoutParams layoutParams = mTextSettingLayout.getLayoutParams();
            layoutParams.height = Math.round(getResources().getDimension(
                    R.dimen.edit_default_tab_Height)
                    + getResources().getDimension(R.dimen.edit_bottom_bar_height)
                    + addHeight);
            mTextSettingLayout.setLayoutParams(layoutParams);
            mColorListView.setSelectedColorListener(new ColorListView.ISelectedColor() {
                @Override
                public void onColorSelected(int color) {
                    mContentView.setTextColor(color);
                }
            });

            // The strip behind the colour list is made as tall as one colour's radius.
            layoutParams = mColorListViewBg.getLayoutParams();
            layoutParams.height = Math.round(radius);
            mColorListViewBg.setLayoutParams(layoutParams);

            // One listener serves five buttons and tells them apart by view identity.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == mTextFontSetting) {
                       showFontSetting();
                    } else if (v == mTextAlign) {
                        // Cycles left → center → right → left: from index 2, 3 % 3 wraps back to
                        // 0.
                        mTextAlignResIndex++;
                        mTextAlignResIndex = mTextAlignResIndex % TEXT_ALIGN_RES.length;
                        mTextAlign.setImageResource(TEXT_ALIGN_RES[mTextAlignResIndex]);
                        mContentView.setTextAlign(TEXT_ALIGN[mTextAlignResIndex]);
                    } else if (v == mTextStyle) {
                        mBold = !mBold;
                        // Alpha 1 marks the option as on and 0.3 marks it as off; refreshStatus
                        // uses the same convention.
                        mTextStyle.setAlpha(mBold ? 1f : 0.3f);
                        mContentView.setTextStyle(mBold ? TextStyle.BOLD : TextStyle.NORMAL);
                    } else if (v == mTextShader) {
                        mShader = !mShader;
                        mTextShader.setAlpha(mShader ? 1f : 0.3f);
                        mContentView.setShader(mShader);
                    } else if(v == mFontSettingBack) {
                        dimissFontSetting();
                    }
                }
            };

            mTextFontSetting.setOnClickListener(clickListener);
            mTextAlign.setOnClickListener(clickListener);
            mTextStyle.setOnClickListener(clickListener);
            mTextShader.setOnClickListener(clickListener);
            mFontSettingBack.setOnClickListener(clickListener);

            mContentView.setEditListener(new TextEditView.ITextEditListener() {
                @Override
                public void onEdit(String curTxt) {
                    showEditText(curTxt);
                }

                @Override
                public void onTextTempletNumberChanged(int number) {
                    // Confirm stays enabled only while at least one template is placed on the
                    // image.
                    if (number > 0) {
                        setConfirmEnable(true);
                    } else {
                        setConfirmEnable(false);
                    }
                }

                @Override
                public void onTempletSelectChanged(boolean selected) {
                    // When a template is deselected, the font button is hidden and any open
                    // settings panel is closed, so settings never show without a target.
                    if(selected){
                        mTextFontSetting.setVisibility(View.VISIBLE);
                    }else{
                        mTextFontSetting.setVisibility(View.GONE);
                        //如果设置栏还显示着，隐藏之
                        dimissFontSetting();
                    }
                    // Updates the buttons, colour and font selection to match the template just
                    // selected or deselected.
                    refreshStatus();
                }
            });

            // Each item's tag carries its DbTextBean. The template plugin is loaded from its zip,
            // fitted to the view's drawable rect, and handed to the content view together with the
            // currently selected template.
            mTextTempletAdapter = new TextTempletAdapter(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DbTextBean textBean = (DbTextBean) v.getTag();
                    mContentView.addOrSwitchTextTemplet(
                            TextTempletPluginHelper.loadTextTempletPlugin(getContext(), textBean
                                    .getZipPath(), textBean.getPackageName(), textBean
                                    .getTypefaceBasePath(), mContentView.getSupportDrawableRect
                                    (), mContentView.getSelectedTemplet()));
                }
            });

            // Applies the tapped typeface to the content view by package name and file path, then
            // marks it selected in the font list.
            mTypefaceAdapter = new TypefaceAdapter(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DbTypefaceBean typefaceBean = (DbTypefaceBean) v.getTag();
                    mContentView.setFont(typefaceBean.getPackageName(), typefaceBean
                            .getTypefacePath());
                    mTypefaceAdapter.setSelectBean(typefaceBean);
                }
            });

            mTextTempletRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL
                    , false));
            mTextTempletRecycleView.addItemDecoration(new TempletItemDecoration(DimensUtil.dip2px
                    (getContext(), 10), DimensUtil.dip2px(getContext(), 5)));
            // With no item animator, selection changes redraw at once instead of animating.
            mTextTempletRecycleView.setItemAnimator(null);

            mFontRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mFontRecycleView.addItemDecoration(new TempletItemDecoration(DimensUtil.dip2px(getContext(),21), DimensUtil.dip2px(getContext(),10.5f)));
            mFontRecycleView.setItemAnimator(null);
        }

        // Every activation starts from the current source bitmap with confirm disabled until a
        // template exists.
        mContentView.setImageBitmap(mSource.getCurrentSource());
        setConfirmEnable(false);
        mTextFontSetting.setVisibility(View.GONE);
        setBottomBarName(R.string.edit_text);
        mTypefaceCacheManager = new TypefaceCacheManager();
        mStickerCacheManager = new StickerCacheManager();
        mTextTempletAdapter.setStickerCacheManager(mStickerCacheManager);
        mTypefaceAdapter.setTypefaceCacheManager(mTypefaceCacheManager);
        // If text template resources are not initialized yet, the loading state is shown and
        // initData waits for ResourceInitManager's callback; a callback with isInited false does
        // nothing, so loading stays visible.
        if (!ResourceInitManager.getInstance().getResourceInitState(ResourceType.TEXT_TEMPLET)) {
            showLoading();
            if (mInitListener == null) {
                mInitListener = new ResouceInitListener() {
                    @Override
                    public void initResourceCallBack(ResourceType type, boolean isInited) {
                        if (isInited) {
                            initData();
                        }
                    }
                };
            }
            ResourceInitManager.getInstance().addListener(ResourceType
                    .TEXT_TEMPLET, mInitListener);
        } else {
            // Resources are already initialized, so loading starts right away.
            showLoading();
            initData();
        }
        // Reports the entry event through TcAgents.
        TcAgents.setEvent(getContext(), "EditTextCli");
    }

    /**
     * Queries templates and typefaces on the database executor, fixes them up with
     * ensureDataCorrect, then hands them to the adapters on the UI thread and auto-applies the
     * first template.
     */
    private void initData() {
        mLoadingData.incrementAndGet();
        AsyncTask.DATABASE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<DbTextBean> textTempletList = ResourceDatabase.getDatabase
                        (getContext()).getTextDao().getTextByType(ResourceType.TEXT_TEMPLET);
                final List<DbTypefaceBean> typefaceList = ResourceDatabase.getDatabase
                        (getContext()).getTypefaceDao().getTypefaceByType(ResourceType
                        .TEXT_TYPEFACE);
                // Runs off the UI thread because it may copy assets and check files; it edits both
                // lists in place.
                ensureDataCorrect(textTempletList, typefaceList);
                // If the controller was deactivated meanwhile, the results are dropped without
                // touching any views.
                if (!isActive()) {
                    return;
                }
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingData.decrementAndGet();
                        mTempletList = textTempletList;
                        mTypefaceList = typefaceList;
                        mTextTempletAdapter.setTempletList(mTempletList);
                        mTextTempletRecycleView.setAdapter(mTextTempletAdapter);
                        mTypefaceAdapter.setTypefaceBeans(mTypefaceList);
                        mFontRecycleView.setAdapter(mTypefaceAdapter);
                        // Places the first template and marks index 0 selected; an empty list
                        // leaves the image untouched and confirm disabled.
                        if (mTempletList.size() > 0) {
                            DbTextBean textBean = mTempletList.get(0);
                            mContentView.addOrSwitchTextTemplet(
                                    TextTempletPluginHelper.loadTextTempletPlugin(getContext(), textBean
                                            .getZipPath(), textBean.getPackageName(), textBean
                                            .getTypefaceBasePath(), mContentView.getSupportDrawableRect
                                            (), mContentView.getSelectedTemplet()));
                            mTextTempletAdapter.setSelectIndex(0);
                        }
                        dismissLoading();
                    }
                });
            }
        });
    }

    /**
     * Copies the content view's current style back into the buttons, colour list and font list.
     */
    private void refreshStatus(){
        // An alignment that matches none of the three entries keeps the previous index.
        Layout.Alignment align = mContentView.getTextAlign();
        if(align == TEXT_ALIGN[0]){
            mTextAlignResIndex =0;
        }else if(align == TEXT_ALIGN[1]){
            mTextAlignResIndex =1;
        }else if(align == TEXT_ALIGN[2]){
            mTextAlignResIndex =2;
        }
        mBold = mContentView.getTextStyle() == TextStyle.BOLD;
        mShader = mContentView.getShader();
        mTextAlign.setImageResource(TEXT_ALIGN_RES[mTextAlignResIndex]);
        mTextStyle.setAlpha(mBold ? 1f : 0.3f);
        mTextShader.setAlpha(mShader ? 1f : 0.3f);
        mColorListView.setSelectedColor(mContentView.getTextColor());
        // Scans the typefaces for the first one whose package name equals the view's current font;
        // with no match, the adapter's earlier selection stays.
        String packageName = mContentView.getCurFontPackageName();
        int typefaceCount = mTypefaceList.size();
        for(int i = 0; i < typefaceCount; ++ i ){
            if(packageName.equals(mTypefaceList.get(i).getPackageName())){
                mTypefaceAdapter.setSelectIndex(i);
                break;
            }
        }
        // The scroll is posted so that it runs after the list has handled any pending layout.
        mFontRecycleView.post(new Runnable() {
            @Override
            public void run() {
                mFontRecycleView.scrollToPosition(   mTypefaceAdapter.getSelectIndex());
            }
        });

    }

    /*
     * 确认文字模板和字体数据是否正确
     */
    private void ensureDataCorrect(List<DbTextBean> textTempletList, List<DbTypefaceBean> typefaceList) {
        // Downloaded templates that have no text source are fixed up: DOWNLOAD-type entries are
        // marked not downloaded, and other entries are copied again from the assets and dropped if
        // the copy returns an empty path.
        int templetSize = textTempletList.size();
        for (int i = 0; i < templetSize; i++) {
            DbTextBean textBean = textTempletList.get(i);
            if (textBean.isDownload() && textBean.getTextSource() == null) {
                if (textBean.getType() == Constant.DOWNLOAD) {
                    textBean.setDownload(false);
                } else {
                    String path = InnerResourceUtils.copyTempletInnerZipFromAssets
                            (getContext(), ResourceType.TEXT_TEMPLET, textBean.getPackageName());
                    if (TextUtils.isEmpty(path)) {
                        // Stepping i and the size back makes the next pass recheck the same slot,
                        // which now holds the next element, e.g. removing at i = 2 of 5 continues
                        // at i = 2 with size 4.
                        textTempletList.remove(i);
                        //修正循环下标，防止数组越界
                        i--;
                        templetSize--;
                    }
                }
            }
        }
        int typefaceSize = typefaceList.size();
        for (int i = 0; i < typefaceSize; i++) {
            DbTypefaceBean typefaceBean = typefaceList.get(i);
            // Downloaded typefaces whose file is missing are removed; the same index correction as
            // above keeps the scan aligned.
            if (typefaceBean.isDownload()) {
                boolean exist = FileUtil.isExistsFile(typefaceBean.getTypefacePath());
                if (!exist) {
                    typefaceList.remove(typefaceBean);
                    i--;
                    typefaceSize--;
                }
            }
        }
        //添加默认字体
        DbTypefaceBean typefaceBean = new DbTypefaceBean("default","default",ResourceType.TEXT_TYPEFACE,0,false,false,false);
        typefaceBean.setTypefacePath("default");
        typefaceList.add(0,typefaceBean);
    }

    /**
     * 显示字体设置界面。
     * @return 如果调用成功且状态有改变返回真；否则返回假
     */
    private boolean showFontSetting(){
        // Returns true only when the panel was hidden before. While it is shown the bottom bar
        // height is set to 0, because the panel's own height already includes
        // edit_bottom_bar_height.
        if(mTextSettingLayout.getVisibility() == View.GONE){
            mTextTempletLayout.setVisibility(View.GONE);
            mTextSettingLayout.setVisibility(View.VISIBLE);
            mTextSettingLayout.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
            mTextSettingLayout.startAnimation(animation);
            setBottomBarHeight(0.0F);
            // Syncs the controls to the selected template before the panel becomes usable.
            refreshStatus();
            return true;
        }
        return false;
    }

    /**
     * 隐藏字体设置界面。
     * @return 如果调用成功且状态有改变返回真；否则返回假
     */
    private boolean dimissFontSetting(){
        // Returns true only when the panel was visible, which lets onBackPressed use one back
        // press just to close it; the bottom bar goes back to its normal height.
        if(mTextSettingLayout.getVisibility() == View.VISIBLE){
            mTextTempletLayout.setVisibility(View.VISIBLE);
            mTextSettingLayout.setVisibility(View.GONE);
            mTextSettingLayout.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
            mTextSettingLayout.startAnimation(animation);
            setBottomBarHeight(getBottomContainerHeight());
            return true;
        }
        return false;
    }


    @Override
    protected void onDeactivate(PhotoEditDelegate delegate) {
        // Unregisters the deferred-load listener and clears it, so the next activation creates a
        // new one.
        if (mInitListener != null) {
            ResourceInitManager.getInstance().removeListener(ResourceType
                    .TEXT_TEMPLET, mInitListener);
            mInitListener = null;
        }
        // Detaches the adapters, resets the content view and releases both caches that this
        // activation created.
        mFontRecycleView.setAdapter(null);
        mTextTempletRecycleView.setAdapter(null);
        mContentView.restore();
        mTypefaceCacheManager.destroy();
        mStickerCacheManager.destory();
    }

    @Override
    public boolean onActivityIntent(Intent data) {
        // This controller handles no activity results.
        return false;
    }

    @Override
    public TextEditView onCreateContentView() {
        TextEditView textEditView = new TextEditView(getContext());
        textEditView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textEditView;
    }

    @Override
    public View onCreateOperationView() {
        // Inflated without a parent, so explicit params are set: full width, height wrapped to
        // content.
        View operaView = LayoutInflater.from(getContext()).inflate(R.layout.text_layout,
                null);
        operaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return operaView;
    }

    @Override
    public View onCreateOtherView() {
        // No extra view is used.
        return null;
    }

    @Override
    public boolean onConfirm() {
        // The content view's rendered bitmap becomes the new source before leaving.
        updateSrcBitmap(mContentView.getDstBitmap());
        navigationToParent();
        TcAgents.setEvent(getContext(), "EditTextConfirm");
        return true;
    }

    @Override
    public boolean onCancel() {
        // Leaves without writing anything back, so the text edits are discarded.
        navigationToParent();
        TcAgents.setEvent(getContext(), "EditTextCancel");
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // A first back press closes an open font panel; otherwise back acts as cancel.
        if(dimissFontSetting()){
            return  true;
        }else{
            return onCancel();
        }
    }

    /**
     * Nothing to release here; cleanup is done in onDeactivate.
     */
    @Override
    public void destroy() {

    }

    @Override
    public boolean showBottomBar() {
        return true;
    }

    @Override
    public float getOperationContainerHeight() {
        // These two heights are the same dimensions that are added together for the settings panel
        // height in onActivate.
        return getResources().getDimension(R.dimen.edit_default_tab_Height);
    }

    @Override
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_bottom_bar_height);
    }

    /**
     * Shows a full-screen overlay window with an input field prefilled with the current text, and
     * brings up the keyboard.
     */
    private void showEditText(String curText) {
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context
                .WINDOW_SERVICE);
        // Built once; later calls only refill the text and reattach the window.
        if (mShadeView == null) {
            mShadeView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout
                    .text_shade_layout, null, false);
            mCancelView = (ImageView) mShadeView.findViewById(R.id.cancel);
            mConfirmView = (ImageView) mShadeView.findViewById(R.id.confirm);
            mTextView = (TextView) mShadeView.findViewById(R.id.clean_text);
            mAppCompatEditText = (AppCompatEditText) mShadeView.findViewById(R.id.edit_text);
            mAppCompatEditText.requestFocus();
            mAppCompatEditText.setFocusable(true);
            mAppCompatEditText.setFocusableInTouchMode(true);
            // The input field uses a font bundled in the app's assets.
            mAppCompatEditText.setTypeface(FontUtils.getTypeFace(getContext(), "fonts/" +
                    "The.Northern.Block_Acrom.Bold.ttf"));

            // Cancel closes without changing the text, confirm pushes the typed text into the
            // content view and then closes, and clear only empties the field. The parent checks
            // keep a detached view from being removed.
            View.OnClickListener onclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WindowManager mWindowManager = (WindowManager) getContext()
                            .getSystemService(Context
                                    .WINDOW_SERVICE);
                    if (v.getId() == R.id.cancel) {
                        if (mShadeView.getParent() != null) {
                            KeyBoardHelper.hideKeyBoard(getContext(), mAppCompatEditText);
                            mWindowManager.removeView(mShadeView);
                        }
                    } else if (v.getId() == R.id.confirm) {
                        mContentView.setText(mAppCompatEditText.getText().toString());
                        KeyBoardHelper.hideKeyBoard(getContext(), mAppCompatEditText);
                        if (mShadeView.getParent() != null) {
                            mWindowManager.removeView(mShadeView);
                        }
                    } else if (v.getId() == R.id.clean_text) {
                        mAppCompatEditText.setText("");
                    }
                }
            };

            mCancelView.setOnClickListener(onclick);
            mConfirmView.setOnClickListener(onclick);
            mTextView.setOnClickListener(onclick);
            // An application-level window filling the screen. The resize input mode fits the
            // window to the keyboard, and the hidden initial state leaves the keyboard closed
            // until showKeyBoardWithoutDelay opens it below.
            mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mLayoutParams.format = PixelFormat.RGBA_8888;
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.alpha = 1.0f;
            mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }
        // Every call reloads the current text and puts the cursor at its end, e.g. "Hello" gives
        // selection 5.
        mAppCompatEditText.setText(curText);
        mAppCompatEditText.setSelection(curText.length());
        // The window is added only when it is not already attached, so repeated edits never add it
        // twice.
        if (mShadeView.getParent() == null) {
            mWindowManager.addView(mShadeView, mLayoutParams);
        }
        KeyBoardHelper.showKeyBoardWithoutDelay(getContext(), mAppCompatEditText);

    }

}
