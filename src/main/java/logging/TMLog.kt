package logging

import android.util.Log

/**
 * The SDK's config log, written to android.util.Log under the tag given.
 */
object TMLog {
    @JvmStatic
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }
}
