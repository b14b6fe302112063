/*
 * Builds a wallpaper prompt page that can be closed through a local broadcast. At construction it
 * picks a root layout from WallPaperUtils flags, places the tips view inside it using
 * applyTipsLayout, and registers a receiver for "close_wall_paper_page". sendCloseBroadcast sends
 * that action, and the receiver passes it to pageListener. The owner sets pageListener and calls
 * onDestroy to unregister.
 */
package com.miritix.camera.android.wallpaper.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.miritix.camera.android.log.AppLog
import com.miritix.camera.android.util.DisplayUtil
import com.miritix.camera.android.wallpaper.OpenWallPaperTipsActivity
import com.miritix.camera.android.wallpaper.utils.PageCloseListener
import com.miritix.camera.android.wallpaper.utils.WallPaperUtils
import com.funshoot.camera.R

@SuppressLint("InflateParams", "ViewConstructor")
class SystemWallPaperPage(context: Activity) : FrameLayout(context) {

    companion object{
        /**
         * The action string must match the IntentFilter in registerCloseListener, or the page
         * never gets the close.
         */
        fun sendCloseBroadcast(ctx:Context) {
            AppLog.info("sendCloseBroadcast onReceive")
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent("close_wall_paper_page"))
        }

        fun startTipsActivity(ctx: Context) {
            // The same check decides which root layout init inflates, so the tips activity starts
            // only when this page shows a wallpaper layout.
            if (WallPaperUtils.isWallPaperSupported() || WallPaperUtils.isTipsWallPaper()) {
                val intent = Intent(ctx, OpenWallPaperTipsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            }
        }
    }


    /**
     * 管理页面销毁界面
     */
    var pageListener:PageCloseListener? = null
    init {
        // isWallPaperSupported is checked first, so it wins when both flags are true; when neither
        // is true, the same root as the first branch is used.
        val mainView = if (WallPaperUtils.isWallPaperSupported()) {
            LayoutInflater.from(context).inflate(R.layout.view_open_wall_paper_root, null)
        } else if (WallPaperUtils.isTipsWallPaper()) {
            LayoutInflater.from(context).inflate(R.layout.view_open_wall_paper_one_tips_root, null)
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_open_wall_paper_root, null)
        }
        val luckyTipsLayout = mainView.findViewById<RelativeLayout>(R.id.clean_view_open_wall_paper_tips_root)
        val luckyTips = LayoutInflater.from(context).inflate(R.layout.view_open_wall_paper_tips, null)
        val layoutParams = RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // This must run before addView, because the rules and margins are read when the tips view
        // is added.
        applyTipsLayout(layoutParams)
        luckyTipsLayout.addView(luckyTips, layoutParams)
        // Runs during construction, so closeReceiver is always set before onDestroy can be called;
        // it stays set because its lateinit declaration has no initializer.
        registerCloseListener()
        addView(mainView)
    }

    /**
     * 关闭消息广播，用于销毁整个页面
     */
    private lateinit var closeReceiver : BroadcastReceiver
    /**
     * 注册广播
     */
    fun registerCloseListener() {
        val intentFilter = IntentFilter("close_wall_paper_page")
        closeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                AppLog.info("registerCloseListener onReceive")
                pageListener?.onClose()
            }

        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(closeReceiver, intentFilter)
    }

    /**
     * Unregisters the receiver from the local broadcast manager so it stops getting broadcasts and
     * calling pageListener.
     */
    fun onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(closeReceiver)
    }

    fun applyTipsLayout(layoutParams: RelativeLayout.LayoutParams) {
        // isTipsWallPaperRoot is checked first and takes priority; if neither flag is true the
        // parameters get no rules or margins, so the tips view sits at the parent's top left.
        if (WallPaperUtils.isTipsWallPaperRoot()) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // Margins are in pixels, so on a 1080-pixel-wide screen the right margin is 216.
            layoutParams.rightMargin = DisplayUtil.screenWidth() / 5
            layoutParams.bottomMargin = 120
        } else if (WallPaperUtils.isTipsWallPaper()) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.rightMargin = DisplayUtil.screenWidth() / 5
            layoutParams.bottomMargin = 35
        }
    }
}
