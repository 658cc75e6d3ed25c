/*
 * Checks the storage read and write permissions and starts the system request when either is
 * missing.
 */
package lib.common.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * True when both storage permissions are granted; otherwise asks for them, and the activity's
     * onRequestPermissionsResult gets the answer in the same order.
     */
    public static boolean checkPermissions(Activity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for both, even when one is already granted, under request code 1 for the
                // activity to match in its result handler.
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return false;
            }
        }
        return true;
    }
}
