package io.dalmetia.status_saver

import androidx.recyclerview.widget.RecyclerView
import io.dalmetia.status_saver.AppRobolectric.launchMain
import io.dalmetia.status_saver.AppRobolectric.statusFile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsStatuses() {
        statusFile("WhatsApp/Media/.Statuses", "a.jpg")
        val activity = launchMain().get()
        val grid = activity.findViewById<RecyclerView>(ViewIds.status_rv)
        assertEquals(1, grid.adapter!!.itemCount)
    }
}
