/*
 * Shows the cutout template screen: a header with back and guide buttons, and a tab strip over a
 * pager with one template fragment per tab title. On create it binds the views, shows the demo
 * dialog only on the first entry ever, then builds the tabs. The tabs are built at once if the
 * CUTOUT_TEMPLATE resources are already initialized; otherwise a listener registered with
 * ResourceInitManager builds them later. The isInit flag keeps the tab setup to a single run, and
 * onDestroy unregisters the listener.
 */
package com.miritix.camera.android.cutout.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.cutout.adapter.CutoutTabsPagerAdapter;
import com.miritix.camera.android.cutout.dialog.CutoutDemoDialog;
import com.miritix.camera.android.database.ResouceInitListener;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.ui.AcromMediumTextView;
import com.miritix.camera.android.util.ButtonUtils;

import java.util.ArrayList;
import java.util.List;

public class CutoutTemplateActivity extends BaseActivity{


    //头部
    private ImageView backBtn;
    private ImageView guideBtn;

    //Tabs
    private TabLayout cutoutTabs;
    private ViewPager cutoutVP;
    /**
     * Tab titles; the array length sets how many fragments are built, and index i is both the
     * fragment's data position and the title written into tab i's custom view, so order matters.
     */
    private String[] tabs = {"实景", "卡通", "趣味", "艺术"};
    private List<Fragment> fragments = new ArrayList<>();
    private CutoutTabsPagerAdapter pagerAdapter;


    /**
     * Created on first entry or lazily by the guide button, then reused for every later show.
     */
    private CutoutDemoDialog cutoutDemoDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout_template_layout);

        initView();

        // The preference flag is cleared right after the first show, so the demo opens by itself
        // only once per install of the preference.
        boolean firstEnterCutout = PreferenceConfig.getFirstEnterCutout();
        if (firstEnterCutout) {
            cutoutDemoDialog = new CutoutDemoDialog(this);
            cutoutDemoDialog.show();
            PreferenceConfig.setFirstEnterCutout(false);

        }

        // Must run after initView, because initDatas uses cutoutVP and cutoutTabs.
        checkInitDatasState();

        TcAgents.setEvent(this,"CutoutEnt");
    }

    private void initView() {
        cutoutTabs = (TabLayout) findViewById(R.id.cutout_tabs);
        cutoutVP = (ViewPager) findViewById(R.id.cutout_vp);
        guideBtn = (ImageView) findViewById(R.id.guide_btn);
        backBtn = (ImageView) findViewById(R.id.back_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CutoutTemplateActivity.this.finish();
            }
        });

        guideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps so the dialog is not shown twice.
                if (ButtonUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                if (cutoutDemoDialog == null) {
                    cutoutDemoDialog = new CutoutDemoDialog(CutoutTemplateActivity.this);
                }
                // Rewinds the reused dialog to its first page before showing it again.
                cutoutDemoDialog.setCurrentItem(0);
                cutoutDemoDialog.show();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds the fragments, the adapter and the tab views exactly once; a second call, from the
     * callback or from checkInitDatasState, returns at the isInit guard. If called on the UI
     * thread, runOnUiThread runs the block at once, so the tabs exist before the first-tab
     * highlight below.
     */
    private void initDatas() {

        if(isInit){
            return;
        }
        isInit=true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tabs.length; i++) {
                    CutoutTemplateFragment cutoutResourceFragment = new CutoutTemplateFragment();
                    cutoutResourceFragment.setActivity(CutoutTemplateActivity.this);
                    // Fragment i loads templates of store type i + 1, e.g. the third tab (i = 2)
                    // loads type 3.
                    cutoutResourceFragment.setDatas(i);
                    fragments.add(cutoutResourceFragment);
                }
                pagerAdapter = new CutoutTabsPagerAdapter(getSupportFragmentManager(), fragments, tabs);
                cutoutVP.setAdapter(pagerAdapter);
                // setupWithViewPager creates one tab per adapter page, which the loop below then
                // gives custom views.
                cutoutTabs.setupWithViewPager(cutoutVP);
                cutoutTabs.setTabsFromPagerAdapter(pagerAdapter);
                // The casts to AcromMediumTextView rely on every tab having had its custom view
                // set in the loop below.
                cutoutTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        AcromMediumTextView acromTextView = (AcromMediumTextView) tab.getCustomView();
                        acromTextView.setTextColor(getResources().getColor(R.color.main_color));
                        TcAgents.setEvent(CutoutTemplateActivity.this,"CutoutTabCli",String.valueOf(acromTextView.getText()));
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        AcromMediumTextView acromTextView = (AcromMediumTextView) tab.getCustomView();
                        acromTextView.setTextColor(getResources().getColor(R.color.title_text_color));
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                for (int i = 0; i < cutoutTabs.getTabCount(); i++) {

                    TabLayout.Tab tabAt = cutoutTabs.getTabAt(i);
                    if(tabAt!=null){
                        AcromMediumTextView acromTextView = new AcromMediumTextView(CutoutTemplateActivity.this);
                        acromTextView.setText(tabs[i]);
                        acromTextView.setTextSize(15);
                        tabAt.setCustomView(acromTextView);
                        // The cast assumes the tab gives its custom view LinearLayout params;
                        // gravity CENTER centers the title in the tab.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) acromTextView.getLayoutParams();
                        layoutParams.gravity= Gravity.CENTER;
                        acromTextView.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        // The selection listener was added after the first tab was already selected, so its
        // highlight color is applied here by hand.
        cutoutVP.setCurrentItem(0);
        TabLayout.Tab tabAt = cutoutTabs.getTabAt(0);
        if(tabAt!=null){
            AcromMediumTextView acromTextView = (AcromMediumTextView) tabAt.getCustomView();
            acromTextView.setTextColor(getResources().getColor(R.color.main_color));
        }


    }

    /**
     * True once initDatas has started; guards against building the tabs twice.
     */
    boolean isInit=false;
    private  ResouceInitListener mResouceInitListener= new ResouceInitListener() {
        @Override
        public void initResourceCallBack(ResourceType type, boolean Success) {
            initDatas();
            Loger.i("TAG","----mResouceInitListener------");
        }
    };


    /**
     * Builds the tabs now if the cutout template resources are ready, else waits for the manager's
     * callback.
     */
    public void checkInitDatasState() {

        boolean initState = ResourceInitManager.getInstance().getResourceInitState(ResourceType.CUTOUT_TEMPLATE);
        if(initState){
            initDatas();
        }else{
            ResourceInitManager.getInstance().addListener(ResourceType.CUTOUT_TEMPLATE,mResouceInitListener);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so a late init callback does not touch this destroyed activity.
        ResourceInitManager.getInstance().removeListener(ResourceType.CUTOUT_TEMPLATE,mResouceInitListener);
    }
}
