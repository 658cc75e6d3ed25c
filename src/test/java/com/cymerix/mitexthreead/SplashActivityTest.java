/*
 * Robolectric tests of the splash. When the video ends, the catalogue is loaded and its premium
 * text is stored. Then the splash finishes, opening billing for non-subscribers and main for
 * subscribers.
 */
package com.cymerix.mitexthreead;

import static com.cymerix.mitexthreead.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cymerix.mitexthreead.ui.activity.billing.BillingActivity;
import com.cymerix.mitexthreead.ui.activity.main.MainActivity;
import com.cymerix.mitexthreead.ui.activity.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** Plays the video to its end and returns the screen the splash opened. */
    private static Intent launch() throws Exception {
        // The test calls the video view's completion listener directly, as if the video had
        // finished.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash.videoView).getOnCompletionListener().onCompletion(null);
        // Navigation waits on the background catalogue load, so the test polls until an activity
        // start is queued.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void videoEndLoadsTexturesThenOpensPaywallOrMain() throws Exception {
        Intent next = launch();
        assertEquals(BillingActivity.class.getName(), next.getComponent().getClassName());
        // Billing opened from the splash carries the from extra set to true.
        assertTrue(next.getBooleanExtra("com.jworld.ib.minecraftexture.activity.billing.startForResult.from", false));
        // The catalogue load wrote the premium text into the repository's preferences.
        String loaded = TestSupport.app().getRepository().preferences.getString("com.ib.minecrafttexture.repository.text_premium", null);
        assertEquals("Unlock every pack", loaded);
        System.out.println("Splash opened " + next.getComponent().getClassName().replaceAll(".*\\.", "") + "; loaded from the catalogue: \"" + loaded + "\"");

        // The second launch builds a new splash activity, which now reads the premium flag and
        // opens main.
        TestSupport.subscribe();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
