/*
 * Robolectric tests of the texture screen. They cover the title, description and image pager with
 * its dot indicator, the info panel toggle, and loading and tapping a suggestion. They also check
 * a subscriber's download with its success dialog and file view, and the billing and error paths
 * for a missing pack.
 */
package com.cymerix.mitexthreead;

import static com.cymerix.mitexthreead.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cymerix.mitexthreead.ui.activity.billing.BillingActivity;
import com.cymerix.mitexthreead.ui.activity.texture.TextureActivity;
import com.textures.pack.mod.seus.realistic.evo.addon.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import lib.textures.app.data.model.Texture;

@RunWith(RobolectricTestRunner.class)
public class TextureActivityTest {

    /**
     * Address of the stub catalogue server, the same port that TestSupport.startServer binds.
     */
    private static final String SERVER = "http://localhost:8090/";

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * The texture has three image URLs, the last two identical, so the pager gets three pages
     * whatever their content.
     */
    private static TextureActivity open(String packUrl) {
        Texture texture = new Texture("Pack 2", "Soft blocks.", packUrl,
                Arrays.asList(SERVER + "blue.png", SERVER + "red.png", SERVER + "red.png"));
        Intent intent = new Intent(TestSupport.app(), TextureActivity.class).putExtra("INTENT_EXTRA_TEXTURE", texture);
        return Robolectric.buildActivity(TextureActivity.class, intent).setup().get();
    }

    @Test
    public void showsTextureImagesDescriptionAndSuggestions() throws Exception {
        TextureActivity screen = open(SERVER + "pack2.zip");
        // The title view shows the texture title with a leading space.
        assertEquals(" Pack 2", screen.titleView.getText().toString());
        assertEquals("Soft blocks.", ((TextView) screen.findViewById(R.id.activity_texture_description)).getText().toString());
        // One indicator dot per pager page: three of each.
        assertEquals(3, screen.viewPager.getAdapter().getCount());
        assertEquals(3, screen.indicator.getChildCount());
        screen.viewPager.setCurrentItem(2);
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After selecting page 2 and letting the animation run, dot 2 is more opaque than dot 0.
        // This shows the page change listener reached the indicator.
        assertTrue(screen.indicator.getChildAt(2).getAlpha() > screen.indicator.getChildAt(0).getAlpha());

        assertEquals(View.GONE, screen.scrollView.getVisibility());
        // The first click shows the description panel straight away. Hiding it is animated, so the
        // second click needs a second of looper time before the panel is GONE.
        screen.infoButton.performClick();
        assertEquals(View.VISIBLE, screen.scrollView.getVisibility());
        screen.infoButton.performClick();
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, screen.scrollView.getVisibility());

        // Suggestions load in the background. Ten arrive, then the progress bar is hidden.
        await(() -> screen.suggestions.size() == 10);
        assertEquals(View.GONE, screen.suggestionProgress.getVisibility());
        shadowOf(screen.getMainLooper()).idle();
        // Tapping the first suggestion starts the texture screen again with Pack 1 and finishes
        // this one.
        screen.suggestionRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        assertEquals("Pack 1", ((Texture) reopened.getParcelableExtra("INTENT_EXTRA_TEXTURE")).title);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void subscriberDownloadShowsPathAndOpensFile() throws Exception {
        // The premium flag, storage permissions and the game are set up before the screen opens,
        // so the download runs to the success dialog. The two shown dialogs are the download
        // dialog and that success dialog.
        TestSupport.subscribe();
        TestSupport.grantStorage();
        TestSupport.installGame();
        TextureActivity screen = open(SERVER + "pack2.zip");
        screen.findViewById(R.id.activity_texture_btn_download).performClick();
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        Dialog success = ShadowDialog.getLatestDialog();
        File pack = TestSupport.app().getRepository().downloadedFile;
        assertTrue(pack.exists());
        assertEquals(pack.getAbsolutePath(), ((TextView) success.findViewById(R.id.dialog_success_downloaded_tv_path_file)).getText().toString());
        // The dialog's view button starts ACTION_VIEW on a Uri ending in the pack's file name.
        success.findViewById(R.id.dialog_success_downloaded_btn_view_file).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("/pack2.zip"));
    }

    @Test
    public void failedDownloadShowsErrorAndNonSubscriberGoesToBilling() throws Exception {
        // A pack URL the server does not have; used only once the user is a subscriber.
        TextureActivity screen = open(SERVER + "missing.zip");
        screen.findViewById(R.id.activity_texture_btn_download).performClick();
        // A non-subscriber's download tap opens billing straight away, with the from extra false,
        // and starts no download.
        Intent billing = shadowOf(screen).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        assertFalse(billing.getBooleanExtra("com.jworld.ib.minecraftexture.activity.billing.startForResult.from", true));

        // On the same screen, now as a subscriber, the download fails. The latest dialog lacks the
        // success path view, so it is the error dialog and not the success one.
        TestSupport.subscribe();
        TestSupport.grantStorage();
        screen.findViewById(R.id.activity_texture_btn_download).performClick();
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertFalse(screen.downloadDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_success_downloaded_tv_path_file));
    }
}
