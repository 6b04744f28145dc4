/*
 * Tests BannerManager's banner loading under Robolectric with the main looper's clock advanced by
 * hand. The cases cover the waterfall over tags in priority order, per-tag timeouts, the no-fill
 * error, soft refresh with its limit on no-fills, and refresh pausing while the banner is
 * detached. Each test loads through load and advances time with idle. It then checks the host
 * listener calls gathered in calls and the log messages captured by ShadowLog, picked out by
 * prefix.
 */
package com.evvilio.banner

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.example.ListenerLog
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.AdapterActivityHolder
import com.evvilio.tapmindsads.TapMindAdFormat
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerManagerTest {

    private val calls = ArrayList<String>()
    private lateinit var root: FrameLayout
    private var banner: FrameLayout? = null

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        root = FrameLayout(activity)
        activity.setContentView(root)
        // The static holder is set again before each test, so no test is left with an earlier
        // test's activity.
        AdapterActivityHolder.activity = activity
    }

    @Test
    fun waterfallTriesTheTagsInOrderAndShowsTheFirstFill() {
        // The first tag has an empty unit id and gets no fill, the second fills, so the third is
        // never tried and only two LOAD TRY lines appear.
        load(AdData(adapters = listOf(tag("", 1), tag("unit-b", 2), tag("unit-c", 3))))
        idle(5_000)

        val tries = log("LOAD TRY")
        assertEquals(2, tries.size)
        assertTrue(tries[0], tries[0].contains("tag 1/3"))
        assertTrue(tries[1], tries[1].contains("tag 2/3 → admob unit-b"))
        assertTrue(log("AD LOADED").single().contains("winner=admob unit-b"))
        assertEquals(listOf("onAdViewAdLoaded(FrameLayout)", "onAdViewAdDisplayed"), calls)
    }

    @Test
    @Config(shadows = [SlowAdNetwork::class], instrumentedPackages = ["standin"])
    fun aTagThatTimesOutPassesTheTurnAndItsLateAnswerIsIgnored() {
        // Every answer comes 500 ms after its request here; by 150 ms the first tag's 100 ms
        // timeout has fired and the second tag has been requested.
        load(AdData(adapters = listOf(tag("", 1, timeoutMs = 100), tag("unit-b", 2, timeoutMs = 1_000))))
        idle(150)
        assertTrue(log("TAG TIMEOUT").first().contains("100ms → next tag"))
        assertEquals(2, log("LOAD TRY").size)

        // The first tag's no-fill arrives at 500 ms, after its timeout: the waterfall does not move
        // on a second time, and the second tag's fill at 600 ms is shown.
        idle(1_000)
        assertTrue(log("AD LOADED").single().contains("winner=admob unit-b"))
        assertEquals("onAdViewAdLoaded(FrameLayout)", calls.first())
    }

    @Test
    @Config(shadows = [SlowAdNetwork::class], instrumentedPackages = ["standin"])
    fun aTagThatFillsAfterItsTimeoutIsDroppedForTheNextTag() {
        // unit-a would fill, but its answer comes at 500 ms, after its 100 ms timeout; unit-b,
        // requested at about 100 ms, fills at about 600 ms and is the single winner.
        load(AdData(adapters = listOf(tag("unit-a", 1, timeoutMs = 100), tag("unit-b", 2, timeoutMs = 1_000))))
        idle(1_200)
        assertTrue(log("AD LOADED").single().contains("winner=admob unit-b"))
        assertEquals(listOf("onAdViewAdLoaded(FrameLayout)", "onAdViewAdDisplayed"), calls)
    }

    @Test
    @Config(shadows = [SlowAdNetwork::class], instrumentedPackages = ["standin"])
    fun aTagTimesOutWhileAnotherBannerLoads() {
        // The second load starts before the first one's timeout; the first tag's timeout must
        // still fire and be logged.
        load(AdData(adapters = listOf(tag("", 1, timeoutMs = 100), tag("unit-b", 2))))
        load(AdData(adapters = listOf(tag("unit-b", 1))))
        idle(150)
        assertTrue(log("TAG TIMEOUT").first().contains("100ms → next tag"))
    }

    @Test
    fun noTagsAtAllEndInANoFillError() {
        // An AdData with its defaults has no tags at all, so the only listener call is the load
        // failure.
        load(AdData())
        idle(1_000)
        assertEquals(listOf("onAdViewAdLoadFailed(TapMindAdapterError(code=204, message=No fill from all networks))"), calls)
    }

    @Test
    fun refreshStopsAfterTheMaximumOfNoFillsAndKeepsTheAd() {
        // The first load fills with unit-b, and each refresh then tries only the empty-unit tag,
        // which gets no fill. With retryAttempts 2, refresh stops after two no-fills across 20 s,
        // and the first ad view stays as the banner's only child.
        load(
            AdData(
                adapters = listOf(tag("unit-b", 1)), refreshAdapters = listOf(tag("", 1)),
                enableRefresh = true, refreshDuration = 1_000, retryDuration = 500, retryAttempts = 2,
            ),
        )
        idle(20_000)

        assertEquals(2, log("REFRESH CYCLE").size)
        assertTrue(log("STOP soft-refresh timer").single().contains("max no-fill attempts (2/2)"))
        assertEquals(1, banner!!.childCount)
        assertEquals(listOf("onAdViewAdLoaded(FrameLayout)", "onAdViewAdDisplayed"), calls)
    }

    @Test
    @Config(instrumentedPackages = ["com.evvilio"])
    fun refreshWaitsWhileTheBannerIsDetached() {
        // Detached at 400 ms, no cycle runs by 1900 ms though the 1000 ms deadline has passed;
        // after reattach, 500 ms is short of the time left and 200 ms more crosses it.
        load(AdData(adapters = listOf(tag("unit-b", 1)), enableRefresh = true, refreshDuration = 1_000))
        idle(400)
        root.removeView(banner)
        // Past the refresh deadline, within the 2 s after which a detached banner is destroyed.
        idle(1_500)
        assertEquals(0, log("REFRESH CYCLE").size)

        // Reattached, the timer goes on with the 600 ms it had left.
        root.addView(banner)
        idle(500)
        assertEquals(0, log("REFRESH CYCLE").size)
        idle(200)
        assertEquals(1, log("REFRESH CYCLE").size)
    }

    /**
     * The listener records each call name into calls, and its load callback keeps the view in
     * banner and attaches it to root; the other arguments are the same in every test.
     */
    private fun load(data: AdData) {
        BannerManager.loadBanner(
            object : TapMindAdapterResponseParameters {}, TapMindAdFormat.BANNER, root.context,
            ListenerLog(calls::add) { view ->
                banner = view as FrameLayout
                root.addView(view)
            },
            emptyList(), data, "tapmind-unit", "placement-1", "Banner", "admob", 320, 50, "home",
        )
    }

    private fun tag(unit: String, priority: Int, timeoutMs: Int? = null) =
        DataItem(adapterId = "$priority", partner = "admob", adUnitId = unit, priority = priority, timeoutMs = timeoutMs)

    /**
     * Only messages under this log tag are kept, then filtered by their leading text, so counts
     * ignore every other log line.
     */
    private fun log(prefix: String) =
        ShadowLog.getLogsForTag("DDDDDDDDDDDDDDD").map { it.msg }.filter { it.startsWith(prefix) }

    /**
     * idleFor advances the paused looper clock and runs whatever falls due, so postDelayed timers
     * fire at exact simulated times.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
