/*
 * Robolectric tests of the paywall screen. Texts stored in the repository's preferences appear on
 * the buttons, and the privacy link swaps the info text. A purchase tap that gets no billing
 * update ends as a failure. A purchase reported to the presenter's BillingHelper is stored, sets
 * RESULT_OK and opens the main screen.
 */
package com.cymerix.mitexthreead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cymerix.mitexthreead.ui.activity.billing.BillingActivity;
import com.cymerix.mitexthreead.ui.activity.main.MainActivity;
import com.texturepack.core.presentation.screens.billing.BillingPresenterImpl;
import com.textures.pack.mod.seus.realistic.evo.addon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import lib.textures.app.data.billing.BillingHelper;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    /**
     * The extra is set to true here, as the splash does. MainActivityTest and TextureActivityTest
     * expect false when billing is opened from their screens.
     */
    private static BillingActivity open() {
        Intent intent = new Intent(TestSupport.app(), BillingActivity.class)
                .putExtra("com.jworld.ib.minecraftexture.activity.billing.startForResult.from", true);
        // setup() takes the activity through create, start and resume, so the views are filled by
        // the time it returns.
        return Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    @Test
    public void showsTabsAndStoredTextsAndEndsUnpaidPurchaseAsFailure() {
        // commit writes synchronously, so both texts are in the preferences before the activity is
        // built and reads them.
        TestSupport.app().getRepository().preferences.edit()
                .putString("com.ib.minecrafttexture.repository.text_premium", "Go premium")
                .putString("com.ib.minecrafttexture.repository.text_sub_button_premium", "Free trial").commit();
        BillingActivity screen = open();
        assertTrue(screen.infoText.getText().toString().startsWith("A subscription unlocks"));
        // Clicking the privacy link replaces the subscription text in the same view with the
        // privacy text.
        screen.findViewById(R.id.billing_text_privacy_polity).performClick();
        assertTrue(screen.infoText.getText().toString().startsWith("The app stores your settings"));
        assertEquals("Go premium", screen.premiumButtonText.getText().toString());
        assertEquals("Free trial", screen.subButtonText.getText().toString());
        // The sub premium label comes from a string resource, not from the preferences written
        // above.
        assertEquals(screen.getString(R.string.sub_premium), screen.subPremiumText.getText().toString());

        // No purchase update arrives after this click. Once the looper is idle, the screen shows
        // the purchase_failed toast, sets no OK result, stays open, and the premium flag stays
        // false.
        screen.premiumButton.performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(screen.isFinishing() || BillingHelper.isPremium(screen));
    }

    @Test
    public void completedPurchaseIsStoredSetsResultOkAndOpensMain() throws Exception {
        BillingActivity screen = open();
        screen.premiumButton.performClick();
        // Response code 0 is the billing library's OK code.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
        // Builds a purchase from its JSON form, with acknowledged set to true and a purchase
        // token.
        Purchase purchase = new Purchase("{\"purchaseState\":0,\"acknowledged\":true,\"purchaseToken\":\"t\"}", "");
        ((BillingPresenterImpl) screen.presenter).billingHelper.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        // Idling runs the work posted by the purchase handling before anything is checked.
        shadowOf(screen.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Finishing while the premium flag reads true shows the purchase was stored, not only
        // reported.
        assertTrue(screen.isFinishing() && BillingHelper.isPremium(screen));
    }
}
