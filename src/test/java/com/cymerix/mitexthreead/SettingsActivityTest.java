/*
 * Robolectric tests of the settings screen. Each info entry opens InfoActivity with its title and
 * text. A non-subscriber's premium entry opens billing and is hidden after an OK result, and a
 * subscriber never sees it.
 */
package com.cymerix.mitexthreead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.cymerix.mitexthreead.ui.activity.billing.BillingActivity;
import com.cymerix.mitexthreead.ui.activity.info.InfoActivity;
import com.cymerix.mitexthreead.ui.activity.settings.SettingsActivity;
import com.textures.pack.mod.seus.realistic.evo.addon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void entriesOpenTheirInfoPagesAndPremiumOpensBilling() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The three arrays are indexed together; titles carry the leading space the info page
        // displays.
        int[] buttons = {R.id.settings_btn_help, R.id.settings_btn_privacy_policy, R.id.settings_btn_terms_of_use};
        String[] titles = {" Help", " Privacy policy", " Terms of use"};
        String[] texts = {"Browse the packs", "The app stores", "The texture packs are offered"};
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass builds the page
            // from its own click.
            InfoActivity page = Robolectric.buildActivity(InfoActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            assertEquals(titles[i], page.titleText.getText().toString());
            assertTrue(page.contentText.getText().toString().startsWith(texts[i]));
        }

        assertEquals(View.VISIBLE, settings.premiumLayout.getVisibility());
        settings.premiumButton.performClick();
        assertEquals(BillingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // This test never sets the premium flag, so the premium entry is hidden because of the OK
        // result itself. The screen also passes RESULT_OK on to its caller.
        settings.onActivityResult(304, Activity.RESULT_OK, null);
        assertEquals(View.GONE, settings.premiumLayout.getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void premiumEntryIsHiddenForSubscriber() {
        // The flag is set before the activity is built, so start already hides the entry.
        TestSupport.subscribe();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.premiumLayout.getVisibility());
    }
}
