/*
 * A settings "about" screen that shows the app name and version. Taps on its rows go to the app
 * market, external privacy and user-agreement documents, a Facebook page, a test counter or the
 * subscription page, and the back button closes the screen. A single click handler dispatches all
 * of them by view id.
 */
package com.miritix.camera.android.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.test.TestManager;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.MarketUtil;
import com.miritix.camera.android.version.VersionControl;

/**
 * 关于页面
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    public static final String FACEBOOK_URL = "https://www.facebook.com/example.page";

    private TextView mVersionNameTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.about_activity);
        // 评价我们
        findViewById(R.id.setting_rate_us).setOnClickListener(this);
        // 隐私政策
        findViewById(R.id.setting_policy).setOnClickListener(this);
        // 用户协议
        findViewById(R.id.setting_user_protocol).setOnClickListener(this);
        // Facebook
        findViewById(R.id.setting_fb).setOnClickListener(this);
        // 返回按钮
        findViewById(R.id.iv_gall_back).setOnClickListener(this);
        // 内测计数
        findViewById(R.id.tv_count).setOnClickListener(this);
        // 升级到VIP
        findViewById(R.id.about_sub_entrance).setOnClickListener(this);
        // 版本号
        mVersionNameTv = findViewById(R.id.version_name);
        // Shows the app name and the version name joined by an underscore.
        mVersionNameTv.setText(getString(R.string.app_name) + "_"
                + VersionControl.getVersionName());
    }

    /**
     * 打开隐私协议
     */
    private void startPrivacyPollicy() {
        // Opens the document in whichever app handles ACTION_VIEW for the URL. Catching Throwable
        // keeps the screen open when startActivity throws, for example ActivityNotFoundException
        // when no app can handle the URL.
        try {            String url = "https://docs.qq.com/doc/EXAMPLE_PRIVACY_DOC";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开用户协议
     */
    private void startUserProtocol() {
        // Same pattern as the privacy page, but for the user agreement document.
        try {            String url = "https://docs.qq.com/doc/EXAMPLE_PROTOCOL_DOC";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 评分
     */
    private void rateUs() {
        MarketUtil.gotoMarket(this);
    }

    @Override
    public void onClick(View v) {
        // Every id checked here is registered in onCreate. A click from any other view falls
        // through all branches and does nothing.
        int id = v.getId();
        if (id == R.id.setting_rate_us) rateUs();
        else if (id == R.id.setting_policy) startPrivacyPollicy();
        else if (id == R.id.setting_user_protocol) startUserProtocol();
        else if (id == R.id.setting_fb) {
            CameraUtil.gotoFacebookPage(this);
        } else if (id == R.id.iv_gall_back) finish();
        else if (id == R.id.tv_count) {
            // Each tap on the counter text is passed to TestManager, with this activity as the
            // context.
            TestManager.getInstance().click(this);
        } else if (id == R.id.about_sub_entrance) {
            // 打开订阅页面
            SubscribeActivity.startActivity(AboutActivity.this, 18);
            // 统计
            TcAgents.setEvent(AboutActivity.this, "SettingUpgradeCli");
        }
    }

}
