package io.dalmetia.status_saver

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import android.os.Environment
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import io.dalmetia.status_saver.Activities.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.util.concurrent.ThreadPoolExecutor

/** Test helpers: the app as a user opens it, with storage permission granted. */
object AppRobolectric {
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /** The pool that the status loaders load on; each posts its result to the main thread. */
    private val loaderPool = Class.forName("androidx.loader.content.ModernAsyncTask")
        .getField("THREAD_POOL_EXECUTOR").apply { isAccessible = true }.get(null) as ThreadPoolExecutor

    /** Runs the main thread's queue, and again once the loaders it started have loaded. */
    fun idle() {
        // A result posted back from the pool can queue more main-thread work, which may start more
        // loads. The loop ends when the main queue is still empty after the pool has caught up.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            // taskCount covers every task ever submitted, so the wait ends only when all submitted
            // loads have finished.
            while (loaderPool.completedTaskCount < loaderPool.taskCount) Thread.sleep(5)
        } while (!shadowOf(Looper.getMainLooper()).isIdle)
    }

    fun publicDir(path: String): File = Environment.getExternalStoragePublicDirectory(path)

    /** Creates a file under public storage, [age] seconds old. */
    fun statusFile(folder: String, name: String, age: Long = 0, bytes: ByteArray = name.toByteArray()): File {
        // Creates the folder if needed. By default the contents are the name's bytes, so files
        // with different names have different contents.
        val file = File(publicDir(folder).apply { mkdirs() }, name)
        file.writeBytes(bytes)
        // lastModified is in milliseconds, so an age of 60 sets it to one minute before now.
        file.setLastModified(System.currentTimeMillis() - age * 1000)
        return file
    }

    /** What a started activity or chooser was asked to open, the next one each call. */
    fun nextStarted(): Intent? {
        idle()
        // Each call removes one recorded start; null means none is left.
        return shadowOf(app).nextStartedActivity
    }

    /** The next start of service [service] that the app asked for, other services passed over. */
    fun nextServiceStart(service: Class<*>): Intent? = generateSequence { shadowOf(app).nextStartedService }
        .firstOrNull { it.component!!.className == service.name }

    /** Lets an app that takes [action] with any type be installed. */
    fun installTaker(action: String) {
        // A made-up component gets a filter for the action, the DEFAULT category and any MIME
        // type, so implicit intents with that action resolve to it.
        val component = ComponentName("taker.app", "taker.app.Taker")
        val packageManager = shadowOf(app.packageManager)
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component, IntentFilter(action).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("*/*")
        })
    }

    fun grid(activity: Activity): RecyclerView = activity.findViewById(ViewIds.status_rv)

    /** The view [id] of the grid's cell at [position]. */
    fun <T : View> cellView(activity: Activity, position: Int, id: Int): T {
        idle()
        // The !! fails the test when no view holder exists at that position, for example because
        // the cell is not laid out.
        return grid(activity).findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    fun snackbarText(activity: Activity): String? {
        idle()
        // Null when no snackbar is showing.
        return activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }

    /** Picks the drawer item [id] of the main screen and opens the screen it asks for. */
    fun <T : Activity> openFromDrawer(main: MainActivity, id: Int, screen: Class<T>): T {
        // performIdentifierAction goes through the NavigationView's listener, so
        // onNavigationItemSelected handles the item as it would a tap.
        main.findViewById<NavigationView>(ViewIds.nav_view).menu.performIdentifierAction(id, 0)
        val intent = nextStarted()!!
        assertEquals(screen.name, intent.component!!.className)
        // The screen is built from the same intent MainActivity started, so any extras it set
        // reach the new activity.
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
    }

    fun launchMain(): ActivityController<MainActivity> {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The library's provider is registered by hand under this authority before MainActivity
        // asks for permissions.
        Robolectric.setupContentProvider(TedPermissionProvider::class.java, "io.dalmetia.status_saver.tedpermissionprovider")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val permission = shadowOf(app).nextStartedActivity
        // The permission request shows up as a started activity. Running it, with both permissions
        // already granted, completes the check that MainActivity's onCreate began.
        Robolectric.buildActivity(TedPermissionActivity::class.java, permission).setup()
        idle()
        return controller
    }
}
