/*
 * Drives the app under Robolectric to its first screen and saves that screen as a PNG. Native
 * graphics mode makes Canvas draw real pixels, which the picture needs. settle advances the main
 * looper in steps, while draw ends view animations and renders the window's decor view into a
 * bitmap.
 */
package io.dalmetia.status_saver

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import io.dalmetia.status_saver.AppRobolectric.launchMain
import io.dalmetia.status_saver.AppRobolectric.publicDir
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command, not a test: copies the statuses of the folder named by
 * -Dstatuses into WhatsApp/Media/.Statuses, opens the app and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // A missing -Dstatuses property throws with this message before anything is copied.
        val source = File(System.getProperty("statuses") ?: error("give -Dstatuses=<folder>"))
        // Made even when the source is empty, so that the app still finds an existing, empty
        // folder.
        val statuses = publicDir("WhatsApp/Media/.Statuses").apply { mkdirs() }
        // listFiles gives null for a path that is not a folder, so nothing is copied; subfolders
        // are skipped and existing copies overwritten.
        source.listFiles()?.filter { it.isFile }?.forEach { it.copyTo(File(statuses, it.name), true) }
        val activity = launchMain().get()
        settle(activity)
        // The drawer opens by itself on the first start; the user closes it.
        activity.onBackPressed()
        settle(activity)
        val png = File("target/start-screen.png").absoluteFile
        png.outputStream().use { draw(activity).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $png")
    }

    private fun draw(activity: Activity): Bitmap {
        val decor = activity.window.decorView
        endAnimations(decor)
        // createBitmap throws when the decor view has no size yet, so draw needs the window laid
        // out first.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * A drawing outside the host's frame loop keeps the clock of view animations still, so the
     * grid's fade-in would never end: they are ended before each picture.
     */
    private fun endAnimations(view: View) {
        view.clearAnimation()
        if (view is ViewGroup) (0 until view.childCount).forEach { endAnimations(view.getChildAt(it)) }
    }

    /** Lets background image loads arrive and animations run; drawing drives the drawer's. */
    private fun settle(activity: Activity) = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        draw(activity)
    }
}
