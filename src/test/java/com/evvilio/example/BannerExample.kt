/*
 * Runs one banner session end to end on Robolectric's main looper and prints each step and each
 * listener call. run drives time itself with idle, so the waterfall, the refresh and the destroy
 * all happen within one call. ListenerLog turns the host listener interface into two plain
 * functions: one gets each call's name, the other gets the loaded view. Each overload taking a
 * Bundle either forwards to its plain twin or records the same name.
 */
package com.evvilio.example

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.evvilio.adapter.listener.TapMindAdapterError
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.ads.banner.TapMindAdViewAdapterListener
import com.evvilio.banner.BannerManager
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.AdapterActivityHolder
import com.evvilio.tapmindsads.TapMindAdFormat
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A TapMind banner on the Google Mobile Ads stand-in: a two-tag waterfall (the first tag, with an
 * empty unit id, gets no fill; the second fills), one refresh 30 s after the ad is shown, then the
 * session is destroyed. Each call of the host's listener is printed. BannerExampleRun runs it
 * under Robolectric.
 */
object BannerExample {

    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        activity.setContentView(root)
        // The holder gets this activity before loadBanner is called.
        AdapterActivityHolder.activity = activity
        // refreshDuration 30 000 ms is the wait that the 30 s idle below covers.
        val data = AdData(
            appId = "example-app",
            placementId = "example-placement",
            requestId = "example-request",
            adapters = listOf(
                DataItem(adapterId = "1", partner = "admob", adUnitId = "", priority = 1),
                DataItem(adapterId = "2", partner = "admob", adUnitId = "example-unit", priority = 2),
            ),
            enableRefresh = true,
            refreshDuration = 30_000,
        )
        // Set by the load callback, and stays null if no tag fills.
        var banner: View? = null
        val listener = ListenerLog({ println("listener: $it") }) { view ->
            banner = view
            root.addView(view)
        }
        println("load: tag 1 (empty unit id), tag 2 (example-unit)")
        BannerManager.loadBanner(
            object : TapMindAdapterResponseParameters {}, TapMindAdFormat.BANNER, activity, listener,
            emptyList(), data, "example-unit", "example-placement", "Banner", "admob", 320, 50, "example",
        )
        // Runs what the load posted during the first second, before the refresh wait begins.
        idle(1_000)
        println("wait 30 s: the banner refreshes")
        // 30 000 ms matches refreshDuration, so one refresh falls due within this step.
        idle(30_000)
        println("destroy the session")
        BannerManager.destroyFromView(banner)
        // Lets anything the destroy posted run before the children are counted.
        idle(100)
        // The child count shows how many ad views the destroy left in the banner.
        println("ad views left in the banner: ${(banner as ViewGroup).childCount}")
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/**
 * A host's banner listener that hands the name of each call to [sink] and the loaded banner to
 * [onLoaded].
 */
class ListenerLog(
    private val sink: (String) -> Unit,
    private val onLoaded: (View) -> Unit = {},
) : TapMindAdViewAdapterListener {
    // The name is recorded before onLoaded runs, so the log shows the load before anything the
    // callback triggers.
    override fun onAdViewAdLoaded(view: View) {
        sink("onAdViewAdLoaded(${view.javaClass.simpleName})")
        onLoaded(view)
    }
    // The Bundle overload delegates, so both forms record the same name and hand over the view.
    override fun onAdViewAdLoaded(view: View, params: Bundle?) = onAdViewAdLoaded(view)
    override fun onAdViewAdLoadFailed(error: TapMindAdapterError) = sink("onAdViewAdLoadFailed($error)")
    override fun onAdViewAdDisplayed() = sink("onAdViewAdDisplayed")
    override fun onAdViewAdDisplayed(params: Bundle?) = sink("onAdViewAdDisplayed")
    override fun onAdViewAdDisplayFailed(error: TapMindAdapterError) = sink("onAdViewAdDisplayFailed($error)")
    override fun onAdViewAdDisplayFailed(error: TapMindAdapterError, params: Bundle?) = onAdViewAdDisplayFailed(error)
    override fun onAdViewAdClicked() = sink("onAdViewAdClicked")
    override fun onAdViewAdClicked(params: Bundle?) = sink("onAdViewAdClicked")
    override fun onAdViewAdExpanded() = sink("onAdViewAdExpanded")
    override fun onAdViewAdExpanded(params: Bundle?) = sink("onAdViewAdExpanded")
    override fun onAdViewAdCollapsed() = sink("onAdViewAdCollapsed")
    override fun onAdViewAdCollapsed(params: Bundle?) = sink("onAdViewAdCollapsed")
    override fun onAdViewAdHidden() = sink("onAdViewAdHidden")
    override fun onAdViewAdHidden(params: Bundle?) = sink("onAdViewAdHidden")
}
