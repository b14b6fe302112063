/*
 * Screen that composes a cut-out foreground, held as a sticker in CutoutEditView, over a
 * background the user picks from four tabbed template lists, a generated solid-colour square or a
 * gallery photo. Each tab is a RecyclerView whose adapter is filled on the database executor and
 * attached back on the UI thread. Item clicks, the colour panel, gallery results and the
 * cancel/confirm buttons all write to a shared set of selection fields and bitmaps, which cancel
 * uses to restore the earlier background. Saving flattens the view to a JPG, logs which background
 * was used and shows a closing dialog.
 */
package com.miritix.camera.android.cutout.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.cutout.adapter.CutoutCompoundAdapter;
import com.miritix.camera.android.cutout.adapter.ViewPaperAdapter;
import com.miritix.camera.android.cutout.dialog.BackDialog;
import com.miritix.camera.android.cutout.dialog.CloseDialog;
import com.miritix.camera.android.cutout.widget.CutoutEditView;
import com.miritix.camera.android.database.ResouceInitListener;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.database.StoreTypeConverter;
import com.miritix.camera.android.database.cutout.DbCutoutBean;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.sticker.bean.AbstractStickerBean;
import com.miritix.camera.android.edit.sticker.util.IStickerOperationListener;
import com.miritix.camera.android.edit.text.view.ColorListView;
import com.miritix.camera.android.edit.util.IEditSaveImageListner;
import com.miritix.camera.android.edit.util.PhotoHelper;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.android.ui.AcromMediumTextView;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.ButtonUtils;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.faceunity.utils.MiscUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 抠图合成页面
 */

public class CutoutCompoundActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 从本页面打开图库选择图片的requestCode
     */
    public static final int RESTART_REQUEST_CODE = 20001;
    /**
     * Result codes checked in onActivityResult: the background code alone triggers the
     * gallery-background path, while the cutout code also needs RESTART_REQUEST_CODE and non-null
     * data.
     */
    public static final int RESULT_BACKGROUND_CODE = 11002;
    public static final int RESULT_CUTOUT_CODE = 11001;


    /**
     * Extra keys written by startCutoutForResultActivity and read back in onCreate.
     */
    public static final String CUTOUT_VIEW_POSITION = "cutout_view_position";
    public static final String CUTOUT_POSITION = "cutout_position";
    public static final String CUTOUT_NAME = "cutout_name";

    /**
     * Holds the RecyclerViews in mViewList together with the tabs titles for the ViewPager.
     */
    private ViewPaperAdapter pagerAdapter;

    private TabLayout cutoutTabs;
    private ViewPager cutoutVP;

    // 四个切换的tab
    private String tabs[] = {"实景","卡通","趣味","艺术"};

    /**
     * One horizontal list per tab, in the same order as tabs, so index i is both the page and the
     * list for store type i+1.
     */
    private List<RecyclerView> mViewList = new ArrayList <>();


    //选中的位置
    private int selectPosition = -1;

    //前一个选中的位置
    private int preSelectPosition = -1;

    /**
     * Page whose list holds the current selection; it starts from the launch extra and is updated
     * whenever a tab is selected.
     */
    private int selectPage = -1;

    private ImageView savImageViewe;

    private ImageView exit;

    /**
     * Created on first use and then reused by both the back key and the exit button.
     */
    private BackDialog backDialog;



    /**
     * Path of the first background, decoded in initView; it comes in under the "res_package_name"
     * extra.
     */
    private String photoPath;

    private TextView chooseForeground;
    private TextView chooseBackgroung;


    /**
     * Written nowhere in this class.
     */
    private PhotoSourceBean mSourceBean;

    /**
     * Latest foreground decoded from the gallery result and added as a sticker.
     */
    private Bitmap currentBitmap;


    private CutoutEditView cutoutEditView;

    /**
     * Single click handler shared by every tab's adapter, so all lists report to the same
     * selection fields.
     */
    private OnItemClick onItemClick;

    /**
     * Adapter of the list holding the current selection; preAdapter is the one held before the
     * last selection change, so its highlight can be cleared or restored.
     */
    private CutoutCompoundAdapter currentAdapter;
    private CutoutCompoundAdapter preAdapter;

    private LinearLayout mTextSettingLayout;
    private ImageView settingCancel;
    private ImageView colorConfirm;
    private ColorListView colorListView;

    /**
     * colorBitmap is the most recently generated solid-colour square; confirmBitmap is a copy
     * taken on confirm and restored on cancel; bitmap is the template or starting background.
     */
    private Bitmap colorBitmap;
    private Bitmap confirmBitmap;
    private Bitmap bitmap;


    /**
     * Colours from a resource array; the panel starts at index 1, and the pure item applies
     * colorList at the panel's selected index.
     */
    private int[] colorList;

    /**
     * -100 marks that no solid colour is applied; saveBitmap uses it to choose which analytics
     * event to send.
     */
    private int selectColor = -100;

    //从相册选择的背景
    private PhotoSourceBean photoSourceBean;
    /**
     * True while the background is a gallery photo, so cancel reloads that photo instead of a
     * template.
     */
    boolean isShowCustom = false;


    /**
     * 用于统计的背景名称
     */
    private String cutoutName;

    /**
     * Starts this screen for a result; the photo path travels under "res_package_name", the key
     * onCreate reads back.
     */
    public static void startCutoutForResultActivity(Activity context, String photoPath, String cutoutName, int position, int viewPosition, int requestCode){
        Intent intent = new Intent(context,CutoutCompoundActivity.class);
        intent.putExtra("res_package_name",photoPath);
        intent.putExtra(CUTOUT_POSITION,position);
        intent.putExtra(CUTOUT_NAME,cutoutName);
        intent.putExtra(CUTOUT_VIEW_POSITION,viewPosition);
        context.startActivityForResult(intent,requestCode);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout_compound_layout);

        Intent intent = getIntent();
        // Background image path; initView decodes it straight away.
        photoPath = intent.getStringExtra("res_package_name");

        selectPosition = intent.getIntExtra(CUTOUT_POSITION,0);
        selectPage = intent.getIntExtra(CUTOUT_VIEW_POSITION,0);
        // Page 0 has a synthetic solid-colour entry prepended at index 0, so a database index
        // becomes adapter index + 1: launching with page 0, position 2 selects adapter item 3, and
        // the same value is kept as the previous selection for cancel.
        if (selectPage == 0) { //第一页首项是纯色，位置需要后移一位
            selectPosition++;
            preSelectPosition = selectPosition;
        }
        cutoutName = intent.getStringExtra(CUTOUT_NAME);


        // initView must run first, since initDatas reads the views it binds and getCutoutDatas
        // needs onItemClick.
        initView();
        initDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Foreground chosen from the gallery: decoded from the returned path and added as a new
        // sticker, while earlier stickers stay in place.
        if(requestCode == RESTART_REQUEST_CODE && resultCode == RESULT_CUTOUT_CODE && data != null){

            String path = data.getStringExtra("cutout_path");
            if(path != null && cutoutEditView != null){
                currentBitmap = BitmapFactory.decodeFile(path);
                cutoutEditView.addNormalSticker("cuout","cuout",currentBitmap,true);
            }

        }

        // Only the result code is checked here, so a background result from any request lands
        // here; the name "album" is what the used-background event reports after saving.
        if(resultCode == RESULT_BACKGROUND_CODE){
            selectColor = -100;
            cutoutName = "album";

            photoSourceBean = ResIntentUtil.parsePhotoResourceBean(data);
            if(photoSourceBean != null){
                // Clears the old background before the asynchronous decode, then drops the
                // confirmed colour copy so cancel will not bring a colour back.
                cutoutEditView.setImageBitmap(null);
                isShowCustom = true;
                if(confirmBitmap!=null && !confirmBitmap.isRecycled()){
                    confirmBitmap.isRecycled();
                    confirmBitmap = null;
                }
                loadBitmap(photoSourceBean);

                // Clears the highlight in both the current and previous lists, since a gallery
                // photo matches no template item.
                if(currentAdapter!=null) {
                    currentAdapter.setSelect(-1);
                }
                if(preAdapter!=null){
                    preAdapter.setSelect(-1);
                }

            }
        }
    }


    @Override
    public void onBackPressed() {
        if(backDialog == null) {
            backDialog = new BackDialog(this);
        }
        backDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that checkInitDatasState may have added, so a later resource
        // callback does not reach this destroyed activity.
        ResourceInitManager.getInstance().removeListener(ResourceType.CUTOUT_TEMPLATE,mResouceInitListener);
    }

    /**
     * 本地图册选择回调加载图片
     * @param photoSourceBean
     */
    private void loadBitmap(final PhotoSourceBean photoSourceBean) {
        if (photoSourceBean != null) {
            new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... voids) {
                    Bitmap bitmap = Decoder.sourceToBitmap(photoSourceBean);
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // A failed decode shows a toast and closes the screen, unless the activity is
                    // already finishing.
                    if (bitmap == null) {
                        if (!CutoutCompoundActivity.this.isFinishing()) {
                            Toast.makeText(CutoutCompoundActivity.this, R.string.load_image_failed,
                                    Toast.LENGTH_SHORT).show();
                            CutoutCompoundActivity.this.finish();
                        }
                        return;
                    }

                    // Order matters: the new background is set, then the view is re-initialised,
                    // the scale recomputed and stickers redrawn against it.
                    cutoutEditView.setImageBitmap(bitmap);
                    cutoutEditView.onInit();
                    cutoutEditView.countScaleAndDo();
                    cutoutEditView.refreshSticker();
                }
            }.execute();
        }
    }


    private void initView() {
        cutoutTabs = (TabLayout)findViewById(R.id.cutout_tabs);
        cutoutVP = (ViewPager)findViewById(R.id.cutout_vp);
        chooseForeground = (TextView)findViewById(R.id.choose_foreground);
        chooseBackgroung = (TextView)findViewById(R.id.choose_background);
        cutoutEditView = (CutoutEditView)findViewById(R.id.cutout_edit_view);

        mTextSettingLayout = (LinearLayout)findViewById(R.id.text_setting_layout);
        settingCancel = (ImageView)findViewById(R.id.edit_cancel);
        exit = (ImageView)findViewById(R.id.edit_exit);
        savImageViewe = (ImageView)findViewById(R.id.edit_save);
        colorListView = (ColorListView)findViewById(R.id.color_listview);
        colorConfirm = (ImageView)findViewById(R.id.edit_confirm);

        colorConfirm.setOnClickListener(this);
        chooseBackgroung.setOnClickListener(this);
        chooseForeground.setOnClickListener(this);
        settingCancel.setOnClickListener(this);
        exit.setOnClickListener(this);
        savImageViewe.setOnClickListener(this);

        // Decoded synchronously on the UI thread; bitmap is also the fallback background for
        // cancel.
        bitmap = BitmapFactory.decodeFile(photoPath);

        cutoutEditView.setImageBitmap(bitmap);


        colorList = getResources().getIntArray(R.array.font_color_list);
        colorListView.setColorList(colorList);
        // Index 1 is preselected without notifying, so no colour is applied until the user picks a
        // pure item or a colour.
        colorListView.setSelectedIndex(1, false);

        onItemClick = new OnItemClick();
        colorListView.setSelectedColorListener(new ColorListView.ISelectedColor() {
            @Override
            public void onColorSelected(int color) {
                changeBackground(color);
            }
        });

        // Sticker actions come in as integer codes: 11 copy, 2 delete, 7 mirror, 1 resize; only
        // copy acts here, the rest just log an event.
        cutoutEditView.setListener(new IStickerOperationListener() {
            @Override
            public void onFunctionClick(int function, AbstractStickerBean stickerBean) {
                super.onFunctionClick(function, stickerBean);
                // 11: 复制, 2: 删除, 7: 镜像, 1: 缩放
                if (function == 11) {
                    // Copies the bitmap the current sticker now shows, not the original file, into
                    // a new sticker.
                    AbstractStickerBean currentSticker = cutoutEditView.getCurrentSticker();
                    Bitmap currentBitmap = currentSticker.getCurrentBitmap();

                    cutoutEditView.copySutoutSticker("cuout","cuout",currentBitmap,true);

                    TcAgents.setEvent(CutoutCompoundActivity.this, "CutoutCopyCli");
                } else if (function == 2) {
                    TcAgents.setEvent(CutoutCompoundActivity.this, "CutoutDeleteCli");
                } else if (function == 7) {
                    TcAgents.setEvent(CutoutCompoundActivity.this, "CutoutMirrorCli");
                } else if (function == 1) {
                    TcAgents.setEvent(CutoutCompoundActivity.this, "CutoutSizeCli");
                }


            }
        });
    }

    /**
     * Rebuilds the background only when the colour differs from selectColor, because colorBitmap
     * writes a file and the result is decoded back from disk.
     */
    private void changeBackground(int color) {
        if(color != selectColor){
            String path = colorBitmap(color);
            colorBitmap = BitmapFactory.decodeFile(path);
            cutoutEditView.setImageBitmap(colorBitmap);
            cutoutEditView.onInit();
        }
        selectColor = color;
    }

    /**
     * Guard so the tab lists are built once even if initDatas is called from onCreate and again
     * from the resource callback.
     */
    boolean isInit = false;
    private void initDatas() {
        if(!isInit) {
            isInit = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each list is created and added synchronously, while its adapter and data
                    // come in later from getCutoutDatas.
                    for(int i = 0;i<tabs.length;i++){
                        RecyclerView recyclerView = new RecyclerView(CutoutCompoundActivity.this);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CutoutCompoundActivity.this,LinearLayoutManager.HORIZONTAL,false);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        mViewList.add(recyclerView);

                        getCutoutDatas(recyclerView,i);
                    }

                    pagerAdapter = new ViewPaperAdapter(mViewList, tabs);
                    cutoutVP.setAdapter(pagerAdapter);
                    cutoutTabs.setupWithViewPager(cutoutVP);
                    // Tab titles come from the adapter; custom text views then replace them so
                    // selected and unselected colours can be set by hand.
                    cutoutTabs.setTabsFromPagerAdapter(pagerAdapter);
                    cutoutTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            selectPage = tab.getPosition();
                            // Each tab is assumed to carry the AcromMediumTextView set in the loop
                            // below; the cast fails otherwise.
                            AcromMediumTextView tv = (AcromMediumTextView)tab.getCustomView();
                            tv.setTextColor(getResources().getColor(R.color.main_color));
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            AcromMediumTextView tv = (AcromMediumTextView)tab.getCustomView();
                            tv.setTextColor(getResources().getColor(R.color.title_text_color));
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });

                    for(int i = 0 ; i < cutoutTabs.getTabCount() ; i++){
                        TabLayout.Tab tab = cutoutTabs.getTabAt(i);
                        if (tab != null) {
                            AcromMediumTextView textView = new AcromMediumTextView(CutoutCompoundActivity.this);
                            textView.setText(tabs[i]);
                            textView.setTextSize(13);
                            tab.setCustomView(textView);
                        }
                    }


                    // Opens the launch page; the adapter read here is whatever getCutoutDatas has
                    // attached to that list so far, and both selection adapters start as that same
                    // value.
                    cutoutVP.setCurrentItem(selectPage);
                    preAdapter = (CutoutCompoundAdapter) mViewList.get(selectPage).getAdapter();
                    currentAdapter = preAdapter;

                    // Colours the starting tab by hand, since the listener is not run for the tab
                    // that is already selected.
                    TabLayout.Tab tab = cutoutTabs.getTabAt(selectPage);
                    if (tab != null) {
                        AcromMediumTextView textView = (AcromMediumTextView) tab.getCustomView();
                        textView.setTextColor(getResources().getColor(R.color.main_color));
                    }

                }
            });
        }
    }


    /**
     * 资源已初始化就直接加载，否则等待初始化完成的回调
     */
    public void checkInitDatasState() {
        if (ResourceInitManager.getInstance().getResourceInitState(ResourceType.CUTOUT_TEMPLATE)) {
            initDatas();
        } else {
            ResourceInitManager.getInstance().addListener(ResourceType.CUTOUT_TEMPLATE,mResouceInitListener);
        }
    }


    /**
     * Runs initDatas whatever the success flag, relying on the isInit guard against a second
     * build.
     */
    private ResouceInitListener mResouceInitListener = new ResouceInitListener() {
        @Override
        public void initResourceCallBack(ResourceType type, boolean Success) {
            initDatas();
        }
    };



    /**
     * 从database初始化抠图合成数据
     */
    public void getCutoutDatas(final RecyclerView recyclerView, final int position) {
        AsyncTask.DATABASE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int[] type = new int[1];
                // Store types are 1-based: tab 0 queries type 1 and tab 3 queries type 4.
                type[0]=position+1;
                final List<DbCutoutBean> cutoutLists = ResourceDatabase.getDatabase(CameraApp.getApplication()).getCutoutDao().getCutoutByStoreType(StoreTypeConverter.toType(type));

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CutoutCompoundAdapter cutoutCompoundAdapter = new CutoutCompoundAdapter(CutoutCompoundActivity.this, position, onItemClick);
                        recyclerView.setAdapter(cutoutCompoundAdapter);

                        // Only the first tab gets the synthetic "纯色" entry at index 0, which is
                        // why adapter positions on page 0 are shifted by one.
                        if(position == 0){
                            DbCutoutBean dbCutoutBean = new DbCutoutBean();
                            dbCutoutBean.setName("纯色");
                            cutoutLists.add(0,dbCutoutBean);
                        }
                        cutoutCompoundAdapter.setDatas(cutoutLists);

                        // The launch selection is applied in whichever list matches selectPage
                        // once its data arrives; positions over 5, e.g. 7, scroll so the item is
                        // visible.
                        if(selectPage == position) {
                            cutoutCompoundAdapter.setSelect(selectPosition);

                            //如果选择的位置大于5的话，就需要调整下初始位置
                            if(selectPosition > 5){
                                recyclerView.scrollToPosition(selectPosition);
                            }
                        }



                    }
                });

            }
        });
    }



    @Override
    public void onClick(View view) {
        // Repeated fast taps on the same view id are dropped before any case runs.
        if (ButtonUtils.isFastDoubleClick(view.getId())) {
            return;
        }

        switch (view.getId()){

            //回到图片
            case R.id.edit_cancel:
                dimissFontSetting();
                // Restores the background in priority order: a confirmed colour copy, then a
                // gallery photo, then the template bitmap, then a reload of photoSourceBean.
                if(confirmBitmap != null && !confirmBitmap.isRecycled()){
                    cutoutEditView.setImageBitmap(confirmBitmap);
                    cutoutEditView.onInit();
                    cutoutEditView.countScaleAndDo();
                    cutoutEditView.refreshSticker();
                }else if(isShowCustom){
                    loadBitmap(photoSourceBean);
                }else{
                    if(bitmap != null) {
                        cutoutEditView.setImageBitmap(bitmap);
                        cutoutEditView.onInit();
                        cutoutEditView.countScaleAndDo();
                        cutoutEditView.refreshSticker();
                    }else{
                        loadBitmap(photoSourceBean);
                    }
                }

                //取消纯色背景的选中，恢复之前的选中
                CutoutCompoundAdapter currentAdapter = (CutoutCompoundAdapter) mViewList.get(0).getAdapter();
                if(currentAdapter != null){
                    currentAdapter.setSelect(-1);
                }
                if(preAdapter != null){
                    preAdapter.setSelect(preSelectPosition);
                }else if (currentAdapter!=null){
                    currentAdapter.setSelect(preSelectPosition);
                }
                break;

            //选择纯色,默认选中
            case R.id.edit_confirm:
                dimissFontSetting();
                // A mutable copy is kept, so that when changeBackground later decodes a new
                // colorBitmap the confirmed colour can still be restored on cancel.
                if (colorBitmap != null && !colorBitmap.isRecycled()) {

                    confirmBitmap = colorBitmap.copy(colorBitmap.getConfig(),true);

                }
                // Index 0 of page 0 is the solid-colour item; it stays highlighted and the
                // previous list's highlight is cleared unless it is that same adapter.
                CutoutCompoundAdapter currentAdapter2 = (CutoutCompoundAdapter) mViewList.get(0).getAdapter();
                if(currentAdapter2 != null){
                    currentAdapter2.setSelect(0);
                }

                if(preAdapter != null && preAdapter != currentAdapter2){
                    preAdapter.setSelect(-1);
                }
                break;

            //保存图片
            case R.id.edit_save:
                // Flattens background and stickers into one bitmap before writing it out.
                Bitmap bitmap = cutoutEditView.getFinalBitmap();
                TcAgents.setEvent(CutoutCompoundActivity.this, "CutoutSaveCli");
                saveBitmap(bitmap);
                break;

            //退出页面
            case R.id.edit_exit:
                if(backDialog == null) {
                    backDialog = new BackDialog(this);
                }
                backDialog.show();
                break;

            //选择前景图
            case R.id.choose_foreground:
                TcAgents.setEvent(this, "CutoutPhotoCli");
                // The foreground and background pickers share RESTART_REQUEST_CODE;
                // onActivityResult tells them apart by the result code the gallery returns.
                GalleryActivity.startGalleryForResultActivity(this,37,RESTART_REQUEST_CODE);
                break;

                //选择背景图
            case R.id.choose_background:
                TcAgents.setEvent(this, "CutoutBackgroundCli");
                GalleryActivity.startGalleryForResultActivity(this,38,RESTART_REQUEST_CODE);
                break;
        }
    }

    /**
     * Writes the JPG; the callback may arrive off the UI thread, so the events and dialog are
     * posted to it, with the finishing check repeated there.
     */
    private void saveBitmap(Bitmap bitmap) {
        PhotoHelper.saveBitmapAsJPG(this, bitmap, new IEditSaveImageListner() {
            @Override
            public void callBack(boolean bSuccess, Uri saveUri) {
                if (isFinishing() || !bSuccess) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // A solid colour reports the panel's selected index; anything else reports
                        // cutoutName, which is a template name or "album".
                        if(selectColor != -100){
                            TcAgents.setEvent(CutoutCompoundActivity.this, "CutoutPureUsd",
                                    String.valueOf(colorListView.getSelectedIndex()));

                        }else{
                            TcAgents.setEvent(CutoutCompoundActivity.this, "CutoutBackgroundUsed", cutoutName);
                        }

                        CloseDialog closeDialog = new CloseDialog(CutoutCompoundActivity.this);
                        closeDialog.show();
                    }
                });
            }
        });
    }

    private void showFontSetting() {
        // Acts only on a real visibility change, so repeated calls do not restart the slide-in
        // animation.
        if (mTextSettingLayout.getVisibility() == View.GONE) {
            mTextSettingLayout.setVisibility(View.VISIBLE);
            mTextSettingLayout.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
            mTextSettingLayout.startAnimation(anim);
        }
    }

    private void dimissFontSetting() {
        // Same guard for hiding, using the slide-out animation.
        if (mTextSettingLayout.getVisibility() == View.VISIBLE) {
            mTextSettingLayout.setVisibility(View.GONE);
            mTextSettingLayout.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
            mTextSettingLayout.startAnimation(anim);
        }
    }

    /**
     * Receives clicks from every tab's adapter; isPure marks the solid-colour entry, which opens
     * the colour panel instead of loading a file.
     */
    public class OnItemClick implements OnPositionItemClickListener{

        @Override
        public void onItemClick(DbCutoutBean cutout, int position,boolean isPure,CutoutCompoundAdapter adapter) {
            String path = cutout.getOperationPhotoPath();
            // Any click first clears the solid-colour marker; changeBackground sets it again in
            // the pure branch.
            selectColor = -100;
            // Selection history shifts only when a different item name is clicked, so clicking the
            // same item again keeps the previous selection that cancel restores.
            if(!cutout.getName().equals(cutoutName)) {
                cutoutName = cutout.getName();
                preSelectPosition = selectPosition;
                selectPosition = position;

                preAdapter = currentAdapter;
                currentAdapter = adapter;

                // Clears the highlight left in another tab's list; within one list the adapter is
                // expected to move its own highlight.
                if(preAdapter != null && preAdapter != currentAdapter) {
                    preAdapter.setSelect(-1);
                }
            }

            if(!isPure){
                isShowCustom = false;
                bitmap =  BitmapFactory.decodeFile(path);
                cutoutEditView.setImageBitmap(bitmap);

                // Picking a template drops any confirmed colour copy, so cancel falls back to this
                // template.
                if(confirmBitmap!=null && !confirmBitmap.isRecycled()){
                    confirmBitmap.isRecycled();
                    confirmBitmap = null;
                }
                // Rescales and redraws stickers only when leaving the page 0 solid-colour item,
                // recognised by index 0 in the first list's adapter.
                if(preSelectPosition == 0 && preAdapter != null && preAdapter == mViewList.get(0).getAdapter()) {
                    cutoutEditView.countScaleAndDo();
                    cutoutEditView.refreshSticker();
                }

            }else{
                showFontSetting();
                // Applies the colour already selected in the panel (index 1 at start) before the
                // user picks another one.
                changeBackground(colorList[colorListView.getSelectedIndex()]);
                cutoutEditView.countScaleAndDo();
                cutoutEditView.refreshSticker();
            }
        }
    }


    /**
     * Draws a square SCREEN_WIDTH by SCREEN_WIDTH bitmap filled with the colour and saves it under
     * a fixed temp name, so each call overwrites the previous file; returns the saved path.
     */
    public String colorBitmap(int color) {
        Bitmap outBitmap = Bitmap.createBitmap(ScreenUtil.SCREEN_WIDTH, ScreenUtil.SCREEN_WIDTH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(color);
        String fileName = "AplusCamera_cutout_temp.jpg";
        String filePath = MiscUtil.saveBitmap(outBitmap,Constans.CAMERA_TEMP_PATH,fileName);
        return filePath;
    }



    /**
     * Callback the template adapters use to report a click along with their own adapter instance,
     * which the activity stores to manage highlights across tabs.
     */
    public interface OnPositionItemClickListener{
        void  onItemClick(DbCutoutBean cutout, int position,boolean isShowFont,CutoutCompoundAdapter adapter);
    }

}
