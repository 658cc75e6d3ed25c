/*
 * Robolectric tests of the main list against the stub catalogue server. They cover paging with ad
 * slots, selecting and opening entries, billing and settings navigation, rebuilding the list after
 * a purchase, the retry toast on a failed load, and a subscriber's install with and without an app
 * able to open packs.
 */
package com.cymerix.mitexthreead;

import static com.cymerix.mitexthreead.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cymerix.mitexthreead.ui.activity.billing.BillingActivity;
import com.cymerix.mitexthreead.ui.activity.main.MainActivity;
import com.cymerix.mitexthreead.ui.activity.settings.SettingsActivity;
import com.cymerix.mitexthreead.ui.activity.texture.TextureActivity;
import com.textures.pack.mod.seus.realistic.evo.addon.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ads.AdSlot;
import lib.textures.app.data.model.Texture;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Loading is real background work, so this waits until an activity start is queued. peek
     * leaves the intent in place and get removes it, so each call returns the next start.
     */
    private static Intent next(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Scrolling and idling lay out the row first, because findViewHolderForAdapterPosition returns
     * null for positions that are not laid out.
     */
    private static void tap(MainActivity main, int position) {
        main.recyclerView.scrollToPosition(position);
        shadowOf(main.getMainLooper()).idle();
        main.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void browsesPagesSelectsEntriesAndDropsAdsAfterPurchase() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first page holds 20 textures plus one AdSlot, which sits at index 20, making 21
        // items.
        await(() -> main.items.size() == 21);
        assertEquals(View.GONE, main.progressBar.getVisibility());
        assertTrue(main.items.get(20) instanceof AdSlot);

        // A horizontal scroll past the end loads the next page. The server has 22 packs, so it
        // adds Pack 21 and Pack 22 and one more item, making 24 in all.
        main.recyclerView.scrollBy(5000, 0);
        await(() -> main.items.size() == 24);
        assertEquals("Pack 21", ((Texture) main.items.get(21)).title);

        // Tapping the ad slot selects it: the ads card replaces the install card.
        tap(main, 20);
        assertEquals(View.VISIBLE, main.adsCard.getVisibility());
        assertEquals(View.GONE, main.installCard.getVisibility());
        assertEquals("Learn more", main.adsText.getText().toString());
        // The first tap on index 19, which holds Pack 20, only selects it. A second tap on the
        // selected row opens its detail screen.
        tap(main, 19);
        assertEquals(View.VISIBLE, main.installCard.getVisibility());
        assertEquals(View.GONE, main.adsCard.getVisibility());
        tap(main, 19);
        Intent detail = next(main);
        assertEquals(TextureActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Pack 20", ((Texture) detail.getParcelableExtra("INTENT_EXTRA_TEXTURE")).title);

        // For a non-subscriber the install card opens billing with the from extra set to false.
        main.installCard.performClick();
        Intent billing = next(main);
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        assertFalse(billing.getBooleanExtra("com.jworld.ib.minecraftexture.activity.billing.startForResult.from", true));
        main.settingsButton.performClick();
        assertEquals(SettingsActivity.class.getName(), next(main).getComponent().getClassName());

        // After the premium flag is set and result 304 arrives with RESULT_OK, the list is rebuilt
        // without ads. The 24 items minus 2 ad slots leave 22 textures.
        TestSupport.subscribe();
        main.onActivityResult(304, Activity.RESULT_OK, null);
        assertTrue(main.items.stream().allMatch(Texture.class::isInstance));
        assertEquals(22, main.items.size());
        assertEquals(View.VISIBLE, main.installCard.getVisibility());
    }

    @Test
    public void failedLoadShowsRetryMessage() throws Exception {
        // Port 1 refuses connections, so loading fails. The test expects the retry toast and the
        // loading flag cleared.
        TestSupport.app().getRepository().server = "http://localhost:1/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.retry_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.loading);
    }

    @Test
    public void subscriberInstallHandsPackToGameElseShowsError() throws Exception {
        // A subscriber's first page holds 20 items with no ad slot.
        TestSupport.subscribe();
        TestSupport.grantStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        await(() -> main.items.size() == 20);

        // With no app that opens packs, the download completes but openFile fails. The second
        // shown dialog is then the error dialog, and the download dialog is hidden.
        main.installCard.performClick();
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotSame(main.downloadDialog, error);
        assertTrue(error.isShowing() && !main.downloadDialog.isShowing());

        // Once the game's filter is registered, the downloaded pack resolves to an ACTION_VIEW
        // intent of type application/octet-stream.
        TestSupport.installGame();
        main.installCard.performClick();
        Intent view = next(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/octet-stream", view.getType());
        File pack = TestSupport.app().getRepository().downloadedFile;
        assertTrue(pack.getName().equals("pack1.zip") && pack.exists());
        // Destroying the activity deletes the downloaded pack.
        controller.destroy();
        assertFalse(pack.exists());
    }
}
