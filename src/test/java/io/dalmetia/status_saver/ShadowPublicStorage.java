/*
 * Replaces Environment.getExternalStoragePublicDirectory in tests, so a named public folder
 * resolves to a path under the storage root without being created.
 */
package io.dalmetia.status_saver;

import android.os.Environment;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric's public directories are created as soon as they are asked for; on a device they
 * exist only once made. The app tells installed messengers apart by which folder exists, and
 * asks for file paths this way too, so here only the storage root is made.
 */
@Implements(Environment.class)
public class ShadowPublicStorage extends ShadowEnvironment {
    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        File root = ShadowEnvironment.getExternalStoragePublicDirectory(null);
        // A null type gives the root; WhatsApp/Media/.Statuses gives
        // root/WhatsApp/Media/.Statuses, which exists only once made.
        return type == null ? root : new File(root, type);
    }
}
