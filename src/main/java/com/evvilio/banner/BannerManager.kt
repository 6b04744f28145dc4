/*
 * Runs a banner ad waterfall for each placement, with one BannerSession per banner kept in a
 * shared map under a random id. loadBanner builds the container view, fills the session from the
 * resolved config and calls loadTag at index 0. loadTag asks AdMobManager for one tag at a time
 * and races it against a timeout posted on the main handler; a failure or a timeout moves to the
 * next index, and a fill is swapped into the container on the main thread. Once the ad is
 * displayed, a refresh timer runs the waterfall again with isRefresh set, but only while the
 * container passes the visibility gate. A refresh that finds no fill keeps the old ad and retries
 * until maxNoFillAttempts is reached. Attach and detach events pause and resume the timer, and a
 * detach that still holds after 2000 ms destroys the session.
 */
package com.evvilio.banner

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.BaseAdView
import com.evvilio.R
import com.evvilio.adapter.listener.TapMindAdapterError
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.admob.AdMobManager
import com.evvilio.ads.banner.TapMindAdViewAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.AdapterActivityHolder
import com.evvilio.tapmindsads.TapMindAdFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import logging.Logger

internal object BannerManager {

    /**
     * Keyed by the UUID that is also stored as the container's view tag. Only destroySession
     * removes entries, so code that finds no entry treats the session as gone and returns.
     */
    private val sessions = ConcurrentHashMap<String, BannerSession>()
    /**
     * Timeouts, delayed destroys and view swaps are posted here so they run on the UI thread.
     * removeCallbacks works only with the same Runnable instance that was posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val requestCounter = AtomicInteger(0)

    /**
     * Returns before any ad arrives, and the outcome reaches hostListener through the waterfall.
     * The tags argument is used only when the resolved load tags are empty. width and height
     * become the slot size sent with every request of this session, refreshes included.
     */
    fun loadBanner(
        params: TapMindAdapterResponseParameters,
        format: TapMindAdFormat,
        context: Context,
        hostListener: TapMindAdViewAdapterListener,
        tags: List<DataItem>,
        adData: AdData,
        adUnitId: String?,
        placementId: String?,
        adType: String?,
        partner: String?,
        width: Int,
        height: Int,
        placementName: String?,
    ) {
        AdInitializer.initialize(context)
        val resolved = BannerConfigResolver.resolveConfig(context, adData)
        // Only the first 8 characters appear in logs, via shortSessionId.
        val sessionId = java.util.UUID.randomUUID().toString()

        // This container is the view the host receives, and it stays the same for the whole
        // session; refreshes only replace its child. Its height is WRAP_CONTENT, so it follows the
        // loaded ad's height.
        val container = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            // Lets destroyFromView find the session from the view alone.
            setTag(R.id.tapmind_banner_session_id, sessionId)
        }
        // The listener looks the session up by id on every event, so it does nothing once the
        // session has been removed from the map.
        attachSessionListener(container, sessionId)

        val session = BannerSession(
            sessionId = sessionId,
            placementName = placementName,
            partner = partner,
            container = container,
            params = params,
            format = format,
            unitId = adUnitId,
            placementId = placementId,
            adType = adType,
            slotWidth = width,
            slotHeight = height,
        )
        session.setContext(context)
        // For example, if the config lists no load tags, the caller's list is used. Refresh tags
        // get no such fallback here, but onAdLoaded falls back to loadTags when refreshTags is
        // empty.
        session.loadTags = resolved.load.tags.ifEmpty { tags }
        session.refreshTags = resolved.refresh.tags
        session.adData = adData
        session.listener = hostListener
        session.loadStartedAt = System.currentTimeMillis()
        // The config's requestId wins, and adData's value is used only when the config's is null.
        session.requestId = resolved.requestId ?: adData.requestId
        // Config enableRefresh=false → never refresh (ignore timer)
        session.isRefreshEnabled = resolved.refresh.enableRefresh
        // Null when refresh is disabled, so the AD LOADED log prints 0 for the interval.
        session.refreshIntervalMs = if (resolved.refresh.enableRefresh) resolved.refresh.refreshMs else null
        // This is the delay before a retry after a refresh no-fill, used by scheduleNoFillRetry.
        // It is not a request timeout; the per-request limit is tagTimeoutMs.
        session.timeoutMs = resolved.refresh.noFillRetryMs
        session.maxNoFillAttempts = resolved.refresh.maxNoFillAttempts
        session.tagTimeoutMs = resolved.refresh.perTagTimeoutMs
        session.refreshCount = 0
        session.noFillAttempts = 0
        session.isRefreshLoad = false
        session.isPaused = false

        // The session is stored before the first request, so a failure reported synchronously from
        // inside loadTag can still find and remove it through destroySession.
        sessions[sessionId] = session

        val load = session.loadTags.joinToString(" → ") { describeTag(it) }
        Logger.d(
            "DDDDDDDDDDDDDDD",
            "LOADING session=${shortSessionId(sessionId)} placement=$placementName " +
                "requestId=${session.requestId} partner=$partner tags=${session.loadTags.size} " +
                "enableRefresh=${session.isRefreshEnabled} refresh=${session.refreshIntervalMs}ms " +
                "maxNoFill=${session.maxNoFillAttempts} tagTimeout=${session.tagTimeoutMs}ms | $load",
        )
        // This is the initial load (isRefresh=false). If no tag fills, the host gets an error and
        // the session is destroyed, unlike a refresh no-fill.
        loadTag(session, session.loadTags, 0, false)
    }

    /**
     * Calling this twice is harmless because the second call finds nothing in the map. The map
     * removal happens at once on the calling thread, while tearing down the ad is posted to the
     * main thread.
     */
    fun destroySession(sessionId: String?) {
        if (sessionId.isNullOrBlank()) return
        val session = sessions.remove(sessionId) ?: return
        Logger.d(
            "DDDDDDDDDDDDDDD",
            "DESTROYED session=${shortSessionId(sessionId)} refresh#=${session.refreshCount} " +
                "noFillAttempts=${session.noFillAttempts}",
        )
        mainHandler.post { destroyAd(session) }
    }

    fun destroyFromView(view: View?) {
        // A view without this tag yields null through the safe cast, and nothing happens.
        destroySession(view?.getTag(R.id.tapmind_banner_session_id) as? String)
    }

    private fun attachSessionListener(container: FrameLayout, sessionId: String) {
        container.addOnAttachStateChangeListener(AttachStateListener(sessionId))
    }

    /**
     * One instance exists per container. pendingDetach holds the delayed destroy check, so a
     * re-attach within 2000 ms can cancel it.
     */
    private class AttachStateListener(private val sessionId: String) : View.OnAttachStateChangeListener {

        private var pendingDetach: Runnable? = null

        override fun onViewAttachedToWindow(v: View) {
            // The cancel happens before the session lookup, so a stale destroy check is dropped
            // even if the session is already gone.
            pendingDetach?.let(mainHandler::removeCallbacks)
            pendingDetach = null
            val session = sessions[sessionId] ?: return
            // refreshOnAttach is the action handed to the session, and it routes through refreshAd
            // with all its gates.
            session.resumeRefresh("refresh", ::refreshOnAttach)
            Logger.v("DDDDDDDDDDDDDDD", "ATTACHED session=${shortSessionId(sessionId)} → resume timer")
        }

        /**
         * For example, a banner scrolled off screen and re-attached after 1.5 s keeps its session.
         * One that stays detached for 2 s is destroyed, after destroyIfDetached confirms it is
         * still detached.
         */
        override fun onViewDetachedFromWindow(v: View) {
            val session = sessions[sessionId] ?: return
            session.pauseRefresh()
            Logger.v("DDDDDDDDDDDDDDD", "DETACHED session=${shortSessionId(sessionId)} → pause timer")
            pendingDetach = Runnable { destroyIfDetached(v, sessionId) }
            mainHandler.postDelayed(pendingDetach!!, 2000L)
        }

        private fun refreshOnAttach(session: BannerSession) {
            refreshAd(session)
        }

        private fun destroyIfDetached(view: View, sessionId: String) {
            if (!view.isAttachedToWindow) destroySession(sessionId)
        }
    }

    /**
     * Each failure or timeout callback calls this again with index + 1, so the waterfall proceeds
     * one tag at a time. A destroyed or paused session returns at once and ends the chain.
     */
    private fun loadTag(
        session: BannerSession,
        tags: List<DataItem>,
        index: Int,
        isRefresh: Boolean,
    ) {
        if (session.isDestroyed || session.isPaused) return
        val listener = session.listener

        if (isRefresh) session.isRefreshLoad = true

        // For example, with 3 tags the chain ends when index reaches 3. An empty tag list ends at
        // index 0 with no request made.
        if (index >= tags.size) {
            session.isLoading = false
            // A refresh no-fill leaves the previous ad in the container. Each exhausted refresh
            // pass adds one to noFillAttempts; at the limit the timer stops, and below it a retry
            // is scheduled.
            if (isRefresh) {
                session.noFillAttempts++
                Logger.d(
                    "DDDDDDDDDDDDDDD",
                    "REFRESH NO-FILL session=${shortSessionId(session.sessionId)} " +
                        "keeping previous ad | noFill ${session.noFillAttempts}/${session.maxNoFillAttempts}",
                )
                if (session.reachedMaxNoFill()) {
                    stopRefreshTimer(session, "max no-fill attempts (${session.noFillAttempts}/${session.maxNoFillAttempts})")
                    return
                }
                scheduleNoFillRetry(session)
            } else {
                Logger.d("DDDDDDDDDDDDDDD", "LOAD FAILED session=${shortSessionId(session.sessionId)} — no fill from any tag")
                // With an empty tag list there is no last tag, so the failure is reported against
                // an empty DataItem.
                val lastTag = tags.lastOrNull() ?: DataItem()
                AdEventReporter.report(session, lastTag, "onAdFailedToLoad", "No fill from all networks", "FAILURE")
                listener?.onAdViewAdLoadFailed(TapMindAdapterError(204, "No fill from all networks"))
                destroySession(session.sessionId)
            }
            return
        }

        val tag = tags[index]
        // Falls back to the container's context when the session has no context stored.
        val ctx = session.getContext() ?: session.container.context
        // Missing ad data ends the session with the same 204 code as a no-fill, even during a
        // refresh.
        val data = session.adData ?: run {
            listener?.onAdViewAdLoadFailed(TapMindAdapterError(204, "Missing ad data"))
            destroySession(session.sessionId)
            return
        }

        session.isLoading = true
        // The tag-specific value is resolved against the session's default per-tag timeout.
        val tagTimeout = BannerConfigResolver.resolveTimeoutMs(tag, session.tagTimeoutMs)
        // requestCounter is shared by every session, and the session keeps the newest number it was
        // issued. handleTagTimeout acts only while reqId is still that number, so a later loadTag
        // call in this session makes this timeout a no-op.
        val reqId = requestCounter.incrementAndGet().also { session.tagRequestId = it }

        Logger.d(
            "DDDDDDDDDDDDDDD",
            "${if (isRefresh) "REFRESH TRY" else "LOAD TRY"} session=${shortSessionId(session.sessionId)} " +
                "refresh#=${session.refreshCount} is_refresh=${session.isRefreshLoad} " +
                "tag ${index + 1}/${tags.size} → ${tag.partner} ${tag.adUnitId} " +
                "timeout=${tagTimeout}ms (priority=${tag.priority})",
        )

        // This one-element array is shared by the timeout task and the listener. Whichever runs
        // first sets it to claim the request, and the other then finds it true and stops.
        val handled = BooleanArray(1)
        val timeoutRunnable = TagTimeoutTask(handled, reqId, tag, tagTimeout, session, tags, index, isRefresh)
        // The timeout is posted before the request, so a callback that arrives synchronously from
        // loadAdViewAd can already cancel it.
        mainHandler.postDelayed(timeoutRunnable, tagTimeout.toLong())

        val cb = AdViewListener(session, tag, isRefresh, tags, handled, timeoutRunnable, index, listener)

        AdMobManager.instance().loadAdViewAd(
            data,
            tag,
            session.params,
            session.format,
            ctx,
            cb,
            session.partner ?: "",
            session.placementId ?: "",
            session.adType ?: "",
            session.placementName ?: "",
            session.slotWidth,
            session.slotHeight,
            session.buildLoadConfig(),
        )
    }

    /**
     * A named Runnable keeps one instance that loadTag posts and removeTagTimeout can later
     * remove.
     */
    private class TagTimeoutTask(
        private val handled: BooleanArray,
        private val reqId: Int,
        private val tag: DataItem,
        private val tagTimeout: Int,
        private val session: BannerSession,
        private val tags: List<DataItem>,
        private val index: Int,
        private val isRefresh: Boolean,
    ) : Runnable {
        override fun run() = handleTagTimeout(
            handled, reqId, tag, tagTimeout, session, tags, index, isRefresh,
        )
    }

    /**
     * Created for each tag request. Load results go back into the waterfall, while display, click,
     * expand, collapse and hide events are forwarded to the host listener.
     */
    private class AdViewListener(
        private val session: BannerSession,
        private val tag: DataItem,
        private val isRefresh: Boolean,
        private val tags: List<DataItem>,
        private val handled: BooleanArray,
        private val timeoutRunnable: Runnable,
        private val index: Int,
        private val listener: TapMindAdViewAdapterListener?,
    ) : TapMindAdViewAdapterListener {

        override fun onAdViewAdLoaded(view: View) {
            // A fill that arrives after the timeout has already claimed this request is torn down
            // only if it is a BaseAdView; other view types are simply dropped.
            if (handled[0]) {
                (view as? BaseAdView)?.destroy()
                return
            }
            removeTagTimeout(handled, timeoutRunnable)
            onAdLoaded(session, tag, view, isRefresh, tags)
        }

        /**
         * The Bundle is ignored, and both load overloads take the same path.
         */
        override fun onAdViewAdLoaded(view: View, params: Bundle?) = onAdViewAdLoaded(view)

        override fun onAdViewAdLoadFailed(error: TapMindAdapterError) {
            if (handled[0]) return
            removeTagTimeout(handled, timeoutRunnable)
            Logger.d(
                "DDDDDDDDDDDDDDD",
                "TAG FAIL ${tag.partner} ${tag.adUnitId} code=${error.errorCode} msg=${error.message} → next tag",
            )
            AdEventReporter.report(session, tag, "onAdFailedToLoad", error.message, "FAILURE")
            // Stays within the same tag list and the same refresh mode.
            loadTag(session, tags, index + 1, isRefresh)
        }

        override fun onAdViewAdDisplayFailed(error: TapMindAdapterError, params: Bundle?) {
            // Display failures during a refresh are hidden from the host, which only hears about
            // the initial load.
            if (!isRefresh) listener?.onAdViewAdDisplayFailed(error, params)
        }

        override fun onAdViewAdDisplayed(params: Bundle?) {
            // The refresh cycle is armed from display callbacks, not from the load callback, so an
            // ad that never reports being displayed never refreshes.
            scheduleRefresh(session)
            listener?.onAdViewAdDisplayed(params)
        }

        override fun onAdViewAdDisplayed() {
            scheduleRefresh(session)
            listener?.onAdViewAdDisplayed()
        }

        override fun onAdViewAdDisplayFailed(error: TapMindAdapterError) {
            if (!isRefresh) listener?.onAdViewAdDisplayFailed(error)
        }

        /**
         * Returns Unit when no host listener is set.
         */
        override fun onAdViewAdClicked(params: Bundle?) = listener?.onAdViewAdClicked(params) ?: Unit
        override fun onAdViewAdClicked() = listener?.onAdViewAdClicked() ?: Unit
        override fun onAdViewAdExpanded(params: Bundle?) = listener?.onAdViewAdExpanded(params) ?: Unit
        override fun onAdViewAdExpanded() = listener?.onAdViewAdExpanded() ?: Unit
        override fun onAdViewAdCollapsed(params: Bundle?) = listener?.onAdViewAdCollapsed(params) ?: Unit
        override fun onAdViewAdCollapsed() = listener?.onAdViewAdCollapsed() ?: Unit
        override fun onAdViewAdHidden(params: Bundle?) = listener?.onAdViewAdHidden(params) ?: Unit
        override fun onAdViewAdHidden() = listener?.onAdViewAdHidden() ?: Unit
    }

    /**
     * Claims the request and cancels its timeout. A second call does nothing.
     */
    private fun removeTagTimeout(handled: BooleanArray, timeoutRunnable: Runnable) {
        if (handled[0]) return
        handled[0] = true
        mainHandler.removeCallbacks(timeoutRunnable)
    }

    private fun handleTagTimeout(
        handled: BooleanArray,
        reqId: Int,
        tag: DataItem,
        tagTimeout: Int,
        session: BannerSession,
        tags: List<DataItem>,
        index: Int,
        isRefresh: Boolean,
    ) {
        // Ignore timeouts of requests that were already answered or superseded
        if (handled[0] || reqId != session.tagRequestId) return
        // Setting the flag before moving on means a late answer for this tag returns early instead
        // of advancing the waterfall a second time; a late fill is destroyed, not shown.
        handled[0] = true
        Logger.w(
            "DDDDDDDDDDDDDDD",
            "TAG TIMEOUT ${tag.partner} ${tag.adUnitId} ${tagTimeout}ms → next tag",
        )
        Logger.d("DDDDDDDDDDDDDDD", "TAG TIMEOUT ${tag.partner} ${tag.adUnitId} → next tag")
        AdEventReporter.report(
            session,
            tag,
            "onAdFailedToLoad",
            "Tag timeout after ${tagTimeout}ms",
            "FAILURE",
        )
        // A timeout moves the waterfall on exactly as a network failure does.
        loadTag(session, tags, index + 1, isRefresh)
    }

    private fun onAdLoaded(
        session: BannerSession,
        tag: DataItem,
        view: View,
        isRefresh: Boolean,
        tags: List<DataItem>,
    ) {
        if (session.isDestroyed) {
            (view as? BaseAdView)?.destroy()
            return
        }
        session.isLoading = false
        // A successful fill resets the count, so each later no-fill streak gets the full allowance
        // again.
        session.noFillAttempts = 0
        // The pool chosen here must be the list the winner came from, so that preferredIndex
        // refers to the right positions.
        val pool = if (isRefresh) session.refreshTags.ifEmpty { session.loadTags } else session.loadTags
        // For example, a winner at refreshTags[2] gives preferredIndex 2. If no entry matches on
        // unit, priority and partner, indexOf is used, which gives -1 when the tag is not in the
        // pool.
        session.preferredIndex = pool.indexOfFirst {
            it.adUnitId == tag.adUnitId && it.priority == tag.priority && it.partner == tag.partner
        }.takeIf { it >= 0 } ?: pool.indexOf(tag)

        val showOnUi = Runnable {
            attachAdView(session, view, isRefresh, tag)
        }
        // Network callbacks may arrive off the main thread. The swap runs inline when already on
        // the main thread and is posted otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnUi.run()
        } else {
            mainHandler.post(showOnUi)
        }
    }

    private fun attachAdView(
        session: BannerSession,
        view: View,
        isRefresh: Boolean,
        tag: DataItem,
    ) {
        // Checked again because a posted swap can run after the session was destroyed.
        if (session.isDestroyed) {
            (view as? BaseAdView)?.destroy()
            return
        }
        // Swap in the new view first, then destroy the old one
        if (view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }
        // The old view is captured before removeAllViews, so it can be destroyed after the new one
        // is in place.
        val oldView = session.adView
        session.container.removeAllViews()
        session.container.addView(
            view,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT),
        )
        session.adView = view
        // The identity check stops a view that is re-added to the container from being destroyed.
        if (oldView != null && oldView !== view) {
            (oldView as? BaseAdView)?.destroy()
        }

        // The host hears of a load once per session, and it receives the container rather than the
        // ad view. Later refreshes swap the child without telling the host.
        if (!isRefresh && !session.adLoaded) {
            session.adLoaded = true
            session.listener?.onAdViewAdLoaded(session.container)
        }

        val msg = if (isRefresh) {
            "REFRESH SUCCESS session=${shortSessionId(session.sessionId)} winner=${tag.partner} ${tag.adUnitId} " +
                "| refresh#=${session.refreshCount} is_refresh=${session.isRefreshLoad}"
        } else {
            "AD LOADED session=${shortSessionId(session.sessionId)} winner=${tag.partner} ${tag.adUnitId} " +
                "| refresh every ${session.refreshIntervalMs ?: 0}ms (maxNoFill=${session.maxNoFillAttempts})"
        }
        Logger.d("DDDDDDDDDDDDDDD", msg)
    }

    /**
     * The retry delay is timeoutMs, not the refresh interval. Even if the config allows refresh, a
     * paused session skips the retry.
     */
    private fun scheduleNoFillRetry(session: BannerSession) {
        if (!session.isRefreshEnabled || session.isPaused) {
            Logger.d("DDDDDDDDDDDDDDD", "Refresh DISABLED/STOPPED — skip no-fill retry session=${shortSessionId(session.sessionId)}")
            return
        }
        if (session.reachedMaxNoFill()) {
            stopRefreshTimer(session, "max no-fill attempts (${session.noFillAttempts}/${session.maxNoFillAttempts})")
            return
        }
        val delay = session.timeoutMs
        Logger.d(
            "DDDDDDDDDDDDDDD",
            "NO-FILL WAIT ${delay}ms session=${shortSessionId(session.sessionId)} " +
                "attempts=${session.noFillAttempts}/${session.maxNoFillAttempts}",
        )
        // The retry runs through refreshAd, so it passes the same visibility and no-fill gates as
        // a normal refresh.
        session.scheduleRefresh(delay.toLong(), "no_fill_retry") { s -> refreshAd(s) }
    }

    /**
     * Arms the next refresh after the configured interval. Nothing is armed when refresh is
     * disabled, when the interval is null or not positive, or when the session is paused.
     */
    private fun scheduleRefresh(session: BannerSession) {
        if (!session.isRefreshEnabled) {
            Logger.d("DDDDDDDDDDDDDDD", "Refresh DISABLED (enableRefresh=false) session=${shortSessionId(session.sessionId)}")
            return
        }
        val interval = session.refreshIntervalMs
        if (interval == null || interval <= 0) {
            Logger.d("DDDDDDDDDDDDDDD", "No auto-refresh for session=${shortSessionId(session.sessionId)}")
            return
        }
        if (session.isPaused) return
        Logger.d(
            "DDDDDDDDDDDDDDD",
            "TIMER ${interval}ms → next refresh session=${shortSessionId(session.sessionId)} " +
                "refresh#=${session.refreshCount} noFill=${session.noFillAttempts}",
        )
        session.scheduleRefresh(interval.toLong(), "refresh") { s -> refreshAd(s) }
    }

    private fun refreshAd(session: BannerSession) {
        // The checks run in a fixed order: destroyed, paused or disabled, then the no-fill limit,
        // then visibility, then a load already in flight. Only a refresh that passes all of them
        // counts toward refreshCount.
        if (session.isDestroyed || session.isPaused || !session.isRefreshEnabled) return
        if (session.reachedMaxNoFill()) {
            stopRefreshTimer(
                session,
                "max no-fill attempts (${session.noFillAttempts}/${session.maxNoFillAttempts})",
            )
            return
        }
        // A hidden banner waits a full interval before trying again, and neither refreshCount nor
        // noFillAttempts changes. For example, with a 30000 ms interval the next check comes 30 s
        // later.
        if (!isVisibleForRefresh(session)) {
            Logger.d(
                "DDDDDDDDDDDDDDD",
                "REFRESH SKIPPED (not visible / not resumed) session=${shortSessionId(session.sessionId)} — will retry",
            )
            scheduleRefresh(session)
            return
        }
        // This avoids starting a second waterfall while one is still running for this session.
        if (session.isLoading) {
            Logger.w("DDDDDDDDDDDDDDD", "Skip refresh, already loading session=${shortSessionId(session.sessionId)}")
            scheduleRefresh(session)
            return
        }
        session.refreshCount++
        session.isRefreshLoad = true
        // The tag order for this refresh comes from the session itself.
        val pool = session.getOrderedTags()
        Logger.d(
            "DDDDDDDDDDDDDDD",
            "REFRESH CYCLE #${session.refreshCount} session=${shortSessionId(session.sessionId)} " +
                "is_refresh=true order=${pool.map { it.adUnitId }}",
        )
        // Starts at index 0 with isRefresh=true, so a full no-fill keeps the current ad instead of
        // failing to the host.
        loadTag(session, pool, 0, true)
    }

    private fun destroyAd(session: BannerSession) = session.destroy()

    /**
     * Setting isPaused also makes loadTag, refreshAd, scheduleRefresh and scheduleNoFillRetry
     * return early. The current ad stays in the container.
     */
    private fun stopRefreshTimer(session: BannerSession, reason: String) {
        if (session.isPaused) {
            session.cancelRefresh()
            return
        }
        session.isPaused = true
        session.cancelRefresh()
        Logger.d(
            "DDDDDDDDDDDDDDD",
            "STOP soft-refresh timer session=${shortSessionId(session.sessionId)} — $reason",
        )
    }

    /**
     * The container must be attached to a window and itself VISIBLE, and its host activity must be
     * neither finishing nor destroyed. It must also be at least 50% on screen.
     */
    private fun isVisibleForRefresh(session: BannerSession): Boolean {
        val view = session.container
        if (!view.isAttachedToWindow) {
            Logger.v("DDDDDDDDDDDDDDD", "gate: not attached")
            return false
        }
        if (view.visibility != View.VISIBLE) {
            Logger.v("DDDDDDDDDDDDDDD", "gate: container not VISIBLE")
            return false
        }

        // The activity from AdapterActivityHolder wins, and the container's context is used only
        // if it is an Activity.
        val host = AdapterActivityHolder.activity ?: view.context as? Activity
        if (host == null || host.isFinishing || host.isDestroyed) {
            Logger.v("DDDDDDDDDDDDDDD", "gate: no resumed activity")
            return false
        }

        val rect = android.graphics.Rect()
        if (!view.getGlobalVisibleRect(rect) || rect.width() <= 0 || rect.height() <= 0) {
            Logger.v("DDDDDDDDDDDDDDD", "gate: not on screen")
            return false
        }
        // If the view reports zero size but a positive visible rect, the check passes.
        val totalArea = view.width * view.height
        if (totalArea <= 0) return true
        // Integer division rounds down. For example, a 320x50 container with 320x20 visible gives
        // 6400*100/16000 = 40, which is refused; a true 49.9% becomes 49 and is also refused.
        val visiblePercent = (rect.width() * rect.height() * 100) / totalArea
        if (visiblePercent < 50) {
            Logger.v("DDDDDDDDDDDDDDD", "gate: visible=$visiblePercent% < 50%")
            return false
        }
        return true
    }

    private fun shortSessionId(sessionId: String) = sessionId.take(8)

    /**
     * Used only in the LOADING log, where tags appear in the form partner:unit(p priority).
     */
    private fun describeTag(tag: DataItem) = "${tag.partner}:${tag.adUnitId}(p${tag.priority})"
}
