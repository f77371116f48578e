package io.dalmetia.status_saver

import android.Manifest
import android.os.Environment
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import io.dalmetia.status_saver.Activities.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** Test helpers: the app as a user opens it, with storage permission granted. */
object AppRobolectric {
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun publicDir(path: String): File = Environment.getExternalStoragePublicDirectory(path)

    /** Creates a file under public storage, [age] seconds old. */
    fun statusFile(folder: String, name: String, age: Long = 0, bytes: ByteArray = name.toByteArray()): File {
        val file = File(publicDir(folder).apply { mkdirs() }, name)
        file.writeBytes(bytes)
        file.setLastModified(System.currentTimeMillis() - age * 1000)
        return file
    }

    fun launchMain(): ActivityController<MainActivity> {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(TedPermissionProvider::class.java, "io.dalmetia.status_saver.tedpermissionprovider")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val permission = shadowOf(app).nextStartedActivity
        Robolectric.buildActivity(TedPermissionActivity::class.java, permission).setup()
        idle()
        return controller
    }
}
