/*
 * Shared helpers for the Robolectric tests. They start the stub catalogue server once, poll
 * conditions while draining the main looper, set the premium flag, reset FileProvider and grant
 * storage permissions, and register an app that opens pack files.
 */
package com.cymerix.mitexthreead;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import catalogue.CatalogueServer;

final class TestSupport {

    /**
     * Static guard so that each test class's BeforeClass call starts the server at most once per
     * JVM.
     */
    private static boolean serverStarted;

    /** The stub catalogue server on the port the catalogue_server setting names. */
    static void startServer() throws IOException {
        if (!serverStarted) {
            try {
                CatalogueServer.start(8090, Paths.get("stubs"));
            } catch (BindException alreadyRunning) {
                // started by an earlier test class
            }
            // The guard is set after a BindException too, because the port is then already served.
            serverStarted = true;
        }
    }

    /** Background work is real: runs the main looper until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline. Every 10 ms the main looper is drained, so callbacks posted by
        // background threads run before the next check.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static void subscribe() {
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the next read of the
        // flag sees true.
        app().getSharedPreferences("billing", 0).edit().putBoolean("premium", true).commit();
    }

    static void grantStorage() throws Exception {
        // FileProvider keeps its folders for the process; each Robolectric test has new ones.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Both storage permissions are granted on the shadow application so the download is
        // allowed.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Installs an app that opens downloaded packs, as the game does. */
    static void installGame() throws Exception {
        // The activity must exist in the package manager before an intent filter can be attached
        // to it.
        ComponentName game = new ComponentName("game", "game.Import");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // The type, content scheme and default category match the ACTION_VIEW intent that
        // MainActivityTest and TextureActivityTest expect for the pack.
        filter.addDataType("application/octet-stream");
        filter.addDataScheme("content");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(game, filter);
    }
}
