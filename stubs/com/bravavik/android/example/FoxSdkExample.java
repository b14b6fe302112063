// Example host for the Fox ad SDK (com.bravavik.android), doing what an app would: init the SDK with
// its app key and secret (intent extras "appKey", "appSecret") and show each kind of ad: banner,
// icon wall, interstitial, splash, native info, template feed, text link and floating web. The ads
// come from the server at AutoConfig's address (the stand-in com.bravavik.android.server.FoxServer).
package com.bravavik.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bravavik.android.view.FoxStreamerView;
import com.bravavik.android.view.FoxTbScreen;
import com.bravavik.android.view.FoxWallView;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.base.FoxSize;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.holder.FoxFloatingWebHolder;
import com.bravavik.android.view.holder.FoxInfoAd;
import com.bravavik.android.view.holder.FoxNativeAdHelper;
import com.bravavik.android.view.holder.FoxNativeInfoHolder;
import com.bravavik.android.view.holder.FoxNativeSplashHolder;
import com.bravavik.android.view.holder.FoxSplashAd;
import com.bravavik.android.view.holder.FoxTempletInfoFeedHolder;
import com.bravavik.android.view.holder.FoxTextLintAd;
import com.bravavik.android.view.interfaces.FoxListener;
import com.bravavik.android.view.interfaces.FoxTextLinkHolder;
import com.bravavik.android.view.interfaces.IFoxTempletInfoFeedAd;

import java.util.List;

public class FoxSdkExample extends Activity {
    public static final int SLOT_BANNER = 101;
    public static final int SLOT_WALL = 102;
    public static final int SLOT_SCREEN = 103;
    public static final int SLOT_SPLASH = 104;
    public static final int SLOT_INFO = 105;
    public static final int SLOT_FEED = 106;
    public static final int SLOT_TEXT_LINK = 107;
    public static final int SLOT_FLOATING = 108;
    public static final int[] SLOTS = {SLOT_BANNER, SLOT_WALL, SLOT_SCREEN, SLOT_SPLASH, SLOT_INFO, SLOT_FEED, SLOT_TEXT_LINK, SLOT_FLOATING};
    private static final String TAG = "FoxSdkExample";

    LinearLayout adList;
    FoxStreamerView bannerView;
    FoxWallView wallView;
    FoxTbScreen screen;
    private FoxNativeSplashHolder splashHolder;
    private FoxNativeInfoHolder infoHolder;
    private FoxTempletInfoFeedHolder feedHolder;
    private FoxTextLinkHolder textLinkHolder;
    private FoxFloatingWebHolder floatingHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FoxSDK.init(getApplication(), getIntent().getStringExtra("appKey"), getIntent().getStringExtra("appSecret"));
        adList = new LinearLayout(this);
        adList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(adList);
        setContentView(scrollView);

        bannerView = new FoxStreamerView(this, FoxSize.LANDER_TMBr);
        bannerView.setAdListener(new Listener("banner"));
        adList.addView(bannerView);
        bannerView.loadAd(SLOT_BANNER);

        wallView = new FoxWallView(this, 0);
        wallView.setAdListener(new Listener("wall"));
        adList.addView(wallView);
        wallView.loadAd(SLOT_WALL);

        screen = new FoxTbScreen(this);
        screen.setAdListener(new Listener("interstitial"));
        screen.loadAd(SLOT_SCREEN);

        splashHolder = FoxNativeAdHelper.getNativeSplashHolder();
        splashHolder.loadSplashAd(SLOT_SPLASH, new SplashListener());

        infoHolder = FoxNativeAdHelper.getNativeInfoHolder();
        infoHolder.loadInfoAd(this, SLOT_INFO, new InfoListener());

        feedHolder = FoxNativeAdHelper.getFoxTempletInfoFeedHolder();
        feedHolder.loadInfoAd(this, SLOT_FEED, new FeedListener());

        textLinkHolder = FoxNativeAdHelper.getFoxTextLinkHolder();
        textLinkHolder.loadAd(SLOT_TEXT_LINK, "", new TextLinkListener());

        floatingHolder = FoxNativeAdHelper.getFoxFloatingWebHolder();
        floatingHolder.setFloatingHost(this);
        floatingHolder.loadFloatingWebAd(SLOT_FLOATING, "", "", "", "16", "16", new FloatingListener());
    }

    @Override
    protected void onDestroy() {
        bannerView.destroy();
        wallView.destroy();
        screen.destroy();
        splashHolder.destroy();
        infoHolder.destroy();
        feedHolder.destroy();
        textLinkHolder.destroy();
        floatingHolder.destroy();
        super.onDestroy();
    }

    private void show(String kind, View view) {
        Log.i(TAG, kind + " ad shown");
        adList.addView(view);
    }

    private class Listener implements FoxListener {
        final String kind;

        Listener(String kind) {
            this.kind = kind;
        }

        @Override
        public void onReceiveAd() {
            Log.i(TAG, kind + " ad received");
        }

        @Override
        public void onFailedToReceiveAd(int code, String msg) {
            Log.i(TAG, kind + " ad failed: " + code + " " + msg);
        }

        @Override
        public void onLoadFailed() {
            Log.i(TAG, kind + " image failed");
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, kind + " ad clicked");
        }

        @Override
        public void onAdExposure() {
            Log.i(TAG, kind + " ad exposed");
        }

        @Override
        public void onCloseClick() {
            Log.i(TAG, kind + " ad closed");
        }

        @Override
        public void onAdActivityClose(String data) {
            Log.i(TAG, kind + " landing page closed: " + data);
        }

        @Override
        public void onAdMessage(MessageData data) {
            Log.i(TAG, kind + " message " + data.getCode());
        }

        // the load listeners' error callback, shared by the kinds that declare it
        public void onError(String message) {
            Log.i(TAG, kind + " error: " + message);
        }
    }

    private class SplashListener extends Listener implements FoxNativeSplashHolder.LoadSplashAdListener {
        SplashListener() {
            super("splash");
        }

        @Override
        public void splashAdSuccess(FoxSplashAd ad) {
            show(kind, ad.getView());
        }

        @Override
        public void onCloseClick() {
            super.onCloseClick();
            splashHolder.destroy();
        }
    }

    private class InfoListener extends Listener implements FoxNativeInfoHolder.LoadInfoAdListener {
        InfoListener() {
            super("info");
        }

        @Override
        public void infoAdSuccess(FoxInfoAd ad) {
            show(kind, ad.getView());
        }
    }

    private class FeedListener extends Listener implements FoxTempletInfoFeedHolder.LoadInfoAdListener {
        FeedListener() {
            super("feed");
        }

        @Override
        public void infoAdSuccess(List<IFoxTempletInfoFeedAd> ads) {
            for (IFoxTempletInfoFeedAd ad : ads) {
                show(kind, ad.getView());
            }
        }
    }

    private class TextLinkListener extends Listener implements FoxTextLinkHolder.LoadTextLinkAdListener {
        TextLinkListener() {
            super("text link");
        }

        @Override
        public void textLinkAdSuccess(FoxTextLintAd ad) {
            show(kind, ad.getView());
        }
    }

    private class FloatingListener extends Listener implements FoxFloatingWebHolder.FloatingWebAdLoadListener {
        FloatingListener() {
            super("floating web");
        }

        @Override
        public void onLoadSuccess() {
            Log.i(TAG, kind + " ad shown");
        }

        @Override
        public void onLoadFailed(int code, String message) {
            Log.i(TAG, kind + " failed: " + code + " " + message);
        }
    }
}
