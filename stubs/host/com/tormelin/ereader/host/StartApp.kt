// The host's part of a start, as Android would do it, under Robolectric: starts the backend
// stand-in on 127.0.0.1, points the app at it (system property ereader.baseUrl), creates
// ReaderApplication, launches MainActivity and prints the visible text of its screen, top to bottom.
// Run: mvn -q test -Dtest=StartApp [-Dereader.backendData=FILE]
package com.tormelin.ereader.host

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tormelin.ereader.ui.activity.MainActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println(screenText(activity, withinScreen = true).joinToString("\n"))
    }

    companion object {
        lateinit var backend: Backend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = Backend()
            System.setProperty("ereader.baseUrl", backend.start())
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.shutdown()

        /** Lets the app's background work and main-thread messages finish, a few rounds. */
        fun settle() = repeat(20) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }

        /** Lets the app work until the condition holds, ten seconds at most. */
        fun settleUntil(condition: () -> Boolean): Boolean {
            repeat(10) {
                if (condition()) return true
                settle()
            }
            return condition()
        }

        /** The text of every shown TextView (only those within the screen if asked), ordered by place. */
        fun screenText(activity: Activity, withinScreen: Boolean = false): List<String> {
            settle()
            val found = ArrayList<Pair<IntArray, String>>()
            fun walk(view: View) {
                if (!view.isShown) return
                if (view is TextView && view.text.isNotBlank() && (!withinScreen || view.getGlobalVisibleRect(Rect()))) {
                    val at = IntArray(2).also { view.getLocationOnScreen(it) }
                    found.add(at to view.text.toString())
                }
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(activity.window.decorView)
            return found.sortedWith(compareBy({ it.first[1] }, { it.first[0] })).map { it.second }
        }
    }
}
