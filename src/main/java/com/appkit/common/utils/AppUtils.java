/*
 * Small static helpers shared by the screens: a long toast asking the user to retry, reading a raw
 * resource as text, and building the intent that hands a downloaded pack to another app.
 */
package com.appkit.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.textures.pack.mod.seus.realistic.evo.addon.R;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AppUtils {

    private AppUtils() {
    }

    public static void showRetryMessage(Activity activity) {
        Toast.makeText(activity, R.string.retry_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Decodes the whole resource as UTF-8; try-with-resources closes the stream, and a read
     * failure yields an empty string instead of an exception.
     */
    public static String readRawText(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * An ACTION_VIEW intent that hands the file to the app that opens it (the game), or null when
     * no installed app takes it.
     */
    public static Intent viewIntent(Uri uri, PackageManager packageManager) {
        // The generic binary type leaves it to the receiving app to recognise the file, and the
        // read grant lets that app open the content uri; checking resolution below lets callers
        // show an error instead of startActivity throwing ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/octet-stream")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent.resolveActivity(packageManager) != null ? intent : null;
    }
}
