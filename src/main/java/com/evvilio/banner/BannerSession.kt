/*
 * Keeps the state of one banner slot: its tag lists, counters, loaded view and at most one pending
 * refresh timer posted to the main looper. scheduleRefresh always clears any earlier timer before
 * it posts a new one, and it only posts when the session is live, unpaused and has refresh on with
 * a positive interval. pauseRefresh records how much time the timer had left, and resumeRefresh
 * reposts the timer for that remainder. destroy cancels the timer, marks the session destroyed,
 * and clears the view and data, so later scheduling calls return early.
 */
package com.evvilio.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.BaseAdView
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.ads.banner.TapMindAdViewAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.TapMindAdFormat
import java.lang.ref.WeakReference

internal class BannerSession(
    val sessionId: String,
    private val unitId: String?,
    val placementName: String?,
    val container: FrameLayout,
    val params: TapMindAdapterResponseParameters,
    val format: TapMindAdFormat,
    val partner: String?,
    val placementId: String?,
    val adType: String?,
    val slotWidth: Int,
    val slotHeight: Int,
) {
    /**
     * Refresh runnables are posted to this handler, so onFire always runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pendingFire: Runnable? = null
    /**
     * Wall-clock time at which the pending refresh is due; pauseRefresh subtracts the current time
     * from it to get remainingMs.
     */
    private var refreshDeadlineMs: Long = 0L
    private var remainingMs: Long = 0L
    private var refreshPaused: Boolean = false
    private var state: String = "idle"

    /**
     * Held weakly so the session does not keep the Context alive; getContext returns null once it
     * is collected.
     */
    private var contextRef: WeakReference<Context>? = null

    @Volatile
    var isDestroyed: Boolean = false
    var adData: AdData? = null
    var adUnitId: String? = null
    var refreshIntervalMs: Int? = null
    var loadTags: List<DataItem> = emptyList()
    var refreshTags: List<DataItem> = emptyList()

    var timeoutMs: Int = BannerConfigResolver.DEFAULT_RETRY_DURATION_MS
    /**
     * -1 turns the cap off, because scheduleRefresh only checks it when it is positive.
     */
    var maxRefreshes: Int = -1
    /**
     * A negative value makes reachedMaxNoFill always return false.
     */
    var maxNoFillAttempts: Int = 3
    var tagTimeoutMs: Int = BannerConfigResolver.DEFAULT_TAG_TIMEOUT_MS
    var noFillCount: Int = 0
    var noFillAttempts: Int = 0

    var showing: Boolean = false
    var filled: Boolean = false
    var preferredIndex: Int = -1
    var adLoaded: Boolean = false
    var loadStartedAt: Long = 0L
    var listener: TapMindAdViewAdapterListener? = null
    var adView: View? = null
    var isPaused: Boolean = false
    var isRefreshEnabled: Boolean = false
    var requestId: String? = null
    var refreshCount: Int = 0
    var isRefreshLoad: Boolean = false
    var isLoading: Boolean = false
    var tagRequestId: Int = 0

    fun setContext(context: Context) {
        contextRef = WeakReference(context)
    }

    fun getContext(): Context? = contextRef?.get()

    /**
     * Uses refreshTags when non-empty, else loadTags, and moves the tag at preferredIndex to the
     * end. For example, [A, B, C] with preferredIndex 0 gives [B, C, A]. An index out of range,
     * including the default -1, returns the list unchanged.
     */
    fun getOrderedTags(): List<DataItem> {
        val tags = if (refreshTags.isEmpty()) loadTags else refreshTags
        if (tags.isEmpty()) return emptyList()
        if (tags.size == 1) return tags
        val preferred = preferredIndex.takeIf { it in tags.indices } ?: return tags
        val result = ArrayList<DataItem>(tags.size)
        for (i in tags.indices) {
            if (i != preferred) result.add(tags[i])
        }
        result.add(tags[preferred])
        return result
    }

    fun scheduleRefresh(delayMs: Long, mode: String, onFire: (BannerSession) -> Unit) {
        // Cancels first, so a rejected call still leaves no timer pending.
        cancelRefresh()
        if (isDestroyed || isPaused || !isRefreshEnabled) return
        val interval = refreshIntervalMs ?: return
        if (interval <= 0) return
        // For example, with maxRefreshes 3 and noFillCount 3, no refresh is scheduled.
        if (maxRefreshes > 0 && noFillCount >= maxRefreshes) return
        state = mode
        // Checks again when it fires, because the session may be destroyed or paused during the
        // delay.
        val runnable = Runnable {
            pendingFire = null
            if (!isDestroyed && !isPaused) {
                onFire(this)
            }
        }
        pendingFire = runnable
        refreshDeadlineMs = System.currentTimeMillis() + delayMs
        mainHandler.postDelayed(runnable, delayMs)
    }

    fun cancelRefresh() {
        pendingFire?.let(mainHandler::removeCallbacks)
        pendingFire = null
        refreshDeadlineMs = 0L
        remainingMs = 0L
        refreshPaused = false
        state = "idle"
    }

    /**
     * Does nothing if already paused or if no timer is pending; a deadline that has passed gives a
     * remainder of 0.
     */
    fun pauseRefresh() {
        if (refreshPaused || pendingFire == null) return
        remainingMs = (refreshDeadlineMs - System.currentTimeMillis()).coerceAtLeast(0L)
        pendingFire?.let(mainHandler::removeCallbacks)
        pendingFire = null
        refreshPaused = true
    }

    fun resumeRefresh(mode: String, onFire: (BannerSession) -> Unit) {
        if (!refreshPaused || isDestroyed || isPaused || !isRefreshEnabled) return
        refreshPaused = false
        // For example, pausing 12 s into a 30000 ms timer leaves 18000 ms. A remainder of 0 falls
        // back to the full interval.
        val delay = remainingMs.takeIf { it > 0 } ?: (refreshIntervalMs ?: return).toLong()
        remainingMs = 0L
        scheduleRefresh(delay, mode, onFire)
    }

    fun destroy() {
        cancelRefresh()
        isDestroyed = true
        showing = false
        (adView as? BaseAdView)?.destroy()
        adView = null
        container.removeAllViews()
        loadTags = emptyList()
        refreshTags = emptyList()
        adData = null
        adLoaded = false
        preferredIndex = -1
        listener = null
        adUnitId = null
    }

    fun buildLoadConfig(): BannerAdState =
        BannerAdState(
            sessionId = sessionId,
            adUnitId = adUnitId,
            unitName = unitId,
            noFillCount = noFillCount,
            canRefresh = filled || noFillCount > 0,
        )

    /**
     * For example, with a limit of 3, this becomes true on the third no-fill attempt.
     */
    fun reachedMaxNoFill(): Boolean {
        val limit = maxNoFillAttempts
        if (limit < 0) return false
        return noFillAttempts >= limit
    }
}
