package com.evvilio.banner

import android.content.Context
import android.os.Handler
import com.evvilio.admob.AdMobManager

/**
 * Holds the banner events until a batch is full or the flush timeout has passed since the first
 * event of the batch, then hands the batch to the upload.
 */
internal object BannerSdk {

    const val SDK_VERSION = "1.0.0"

    private val queue = ArrayList<BannerQueuedEvent>()
    private var handler: Handler? = null
    private var flushTimeoutMs = 10_000
    private var batchSize = 10
    private val flushTask = Runnable { flush() }

    fun initialize(context: Context) {
        if (handler == null) handler = Handler(context.mainLooper)
    }

    fun configureEventFlush(flushTimeoutMs: Int, batchSize: Int) {
        this.flushTimeoutMs = flushTimeoutMs
        this.batchSize = batchSize
    }

    fun enqueue(event: BannerQueuedEvent) {
        val size = synchronized(queue) {
            queue.add(event)
            queue.size
        }
        if (size >= batchSize) {
            flush()
        } else if (size == 1) {
            handler?.postDelayed(flushTask, flushTimeoutMs.toLong())
        }
    }

    private fun flush() {
        handler?.removeCallbacks(flushTask)
        val batch = synchronized(queue) {
            val copy = ArrayList(queue)
            queue.clear()
            copy
        }
        if (batch.isNotEmpty()) AdMobManager.instance().apiUtils.postEvents(batch)
    }
}
