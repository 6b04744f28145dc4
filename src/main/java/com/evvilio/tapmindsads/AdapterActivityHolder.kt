package com.evvilio.tapmindsads

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The host's current activity, set by the host. It is held weakly so that a finished activity is
 * not kept alive.
 */
object AdapterActivityHolder {
    private var ref: WeakReference<Activity>? = null

    @JvmStatic
    var activity: Activity?
        get() = ref?.get()
        set(value) {
            ref = value?.let { WeakReference(it) }
        }
}
