package com.evvilio.example

import android.app.Application
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Runs the TapMind example under Robolectric: `mvn -q test -Dtest=BannerExampleRun`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerExampleRun {
    @Test
    fun run() = BannerExample.run()
}
