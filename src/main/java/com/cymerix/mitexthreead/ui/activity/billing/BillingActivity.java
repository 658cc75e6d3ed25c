/*
 * Shows the premium purchase screen. It slides its card and background layers into place, shows a
 * gif and three tabbed texts, and starts a subscription purchase through BillingHelper. onCreate
 * builds a BillingPresenterImpl around this activity, the app Repository and a new BillingHelper.
 * Most of the work then goes through the presenter's view, repository and billingHelper fields, so
 * its constructor must set those fields. The startedForResult flag comes from the launch intent
 * and decides whether closing also opens MainActivity and whether showInfo hides the close button.
 * The helper is released in onDestroy.
 */
package com.cymerix.mitexthreead.ui.activity.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.texturepack.core.presentation.screens.billing.BillingPresenter;
import com.texturepack.core.presentation.screens.billing.BillingPresenterImpl;
import com.texturepack.core.presentation.screens.billing.BillingView;
import com.textures.pack.mod.seus.realistic.evo.addon.R;
import com.cymerix.mitexthreead.App;
import com.cymerix.mitexthreead.ui.activity.main.MainActivity;
import com.cymerix.mitexthreead.util.TextViewOutline;

import lib.textures.app.Repository;
import lib.textures.app.data.billing.BillingHelper;
import pl.droidsonroids.gif.GifImageView;

/**
 * Deprecation is suppressed for the single-argument Resources.getColor calls in the tab listeners.
 */
@SuppressWarnings("deprecation")
public class BillingActivity extends AppCompatActivity implements BillingView {

    /**
     * Intent extra key for the startedForResult flag; both static start methods write it and
     * onCreate reads it.
     */
    private static final String INTENT_EXTRA_BILLING_ACTIVITY_START_FOR_RESULT = "com.jworld.ib.minecraftexture.activity.billing.startForResult.from";

    public BillingPresenter presenter;
    /**
     * onCreate reads the flag with a default of true, so it is true when the extra is absent;
     * MainActivity's install card launches this screen with false.
     */
    public boolean startedForResult;
    // views
    public ImageButton closeButton;
    public LinearLayout premiumButton;
    public CardView cardView;
    public GifImageView gifView;
    public FrameLayout background1;
    public FrameLayout background2;
    public FrameLayout background3;
    public TextView infoText;
    public TextViewOutline premiumButtonText;
    public TextViewOutline subPremiumText;
    public TextView subButtonText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        closeButton = findViewById(R.id.billing_btn_close);
        premiumButton = findViewById(R.id.billing_btn_premium);
        cardView = findViewById(R.id.card_billing);
        gifView = findViewById(R.id.billing_gif);
        background1 = findViewById(R.id.bg_billing_1);
        background2 = findViewById(R.id.bg_billing_2);
        background3 = findViewById(R.id.bg_billing_3);
        infoText = findViewById(R.id.tv_billing_info);
        premiumButtonText = findViewById(R.id.text_btn_premium);
        subPremiumText = findViewById(R.id.text_sub_premium);
        subButtonText = findViewById(R.id.tv_sub_billing_button);
        this.startedForResult = getIntent().getBooleanExtra(INTENT_EXTRA_BILLING_ACTIVITY_START_FOR_RESULT, true);
        // Presenter
        Repository repository = ((App) getApplicationContext()).getRepository();
        BillingHelper billingHelper = new BillingHelper(this);
        presenter = new BillingPresenterImpl(this, repository, billingHelper);

        // Show the bundled gif first
        ((BillingPresenterImpl) presenter).view.loadDefaultGif();

        final BillingPresenterImpl presenterImpl = ((BillingPresenterImpl) presenter);
        // Load the saved gif, if any
        final String localFilePath = presenterImpl.repository.preferences.getString("com.ib.minecrafttexture.repository.gif.url", null);
        if (localFilePath != null)
            presenterImpl.view.loadGif(localFilePath);

        closeButton.setOnClickListener(v -> {
            final BillingPresenterImpl billingPresenter = (BillingPresenterImpl) presenter;
            // When started for result, closing first opens MainActivity and then finishes, so the
            // user lands on the main screen; otherwise finish alone returns to the caller.
            if (startedForResult) {
                billingPresenter.view.navigateToMain();
            }
            billingPresenter.view.closeScreen();
        });

        premiumButton.setOnClickListener(v -> {
            final boolean fromResult = startedForResult;
            final BillingPresenterImpl billingPresenter = (BillingPresenterImpl) presenter;
            final BillingHelper helper = billingPresenter.billingHelper;
            // fromResult is captured when the button is clicked, so the purchase result is
            // reported with the flag this screen was started with.
            final BillingHelper.PurchaseCallback callback = result -> billingPresenter.onPurchaseResult(fromResult, result);
            // The SKU and the callback are set on the helper before the service request runs, so
            // the purchase flow and the result handler both find them in place.
            helper.sku = "com.threesubsthtext";
            helper.purchaseCallback = callback;
            // Start the purchase once the billing service is ready
            helper.executeServiceRequest(() -> helper.launchPurchaseFlow("com.threesubsthtext"));
        });

        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.button);
        premiumButton.setAnimation(animation);
        premiumButton.animate()
                .setDuration(3000)
                .start();

        // Each layer starts offset by a dimension resource and then animates back to 0, so
        // everything slides into place. The different durations stagger the layers: the card
        // arrives after 1300 ms, while the third background takes 2700 ms.
        background1.setTranslationY(getResources().getDimension(R.dimen.billing_bg_1_translate_y));
        background2.setTranslationY(getResources().getDimension(R.dimen.billing_bg_2_translate_y));
        background3.setTranslationX(getResources().getDimension(R.dimen.billing_bg_3_translate_x));
        cardView.setTranslationY(getResources().getDimension(R.dimen.billing_card_view_translation_y));

        cardView.animate()
                .translationY(0)
                .setDuration(1300)
                .start();

        background1.animate()
                .translationY(0)
                .setDuration(1200)
                .start();

        background2.animate()
                .translationY(0)
                .setDuration(2200)
                .start();

        background3.animate()
                .translationX(0)
                .setDuration(2700)
                .start();
        // Getting raw content
        final TextView privacyPolicyText = findViewById(R.id.billing_text_privacy_polity);
        final TextView subscriptionInfoText = findViewById(R.id.billing_text_subscription_info);
        final TextView termsOfUseText = findViewById(R.id.billing_text_terms_of_use);
        // The three links act as tabs. Clicking one turns it to the accent colour, turns the other
        // two white and asks the presenter to load the matching raw text resource.
        privacyPolicyText.setOnClickListener(v -> {
            privacyPolicyText.setTextColor(getResources().getColor(R.color.colorAccent));
            subscriptionInfoText.setTextColor(getResources().getColor(android.R.color.white));
            termsOfUseText.setTextColor(getResources().getColor(android.R.color.white));
            ((BillingPresenterImpl) presenter).getStringById(R.raw.privacy_policy);
        });
        subscriptionInfoText.setOnClickListener(v -> {
            privacyPolicyText.setTextColor(getResources().getColor(android.R.color.white));
            subscriptionInfoText.setTextColor(getResources().getColor(R.color.colorAccent));
            termsOfUseText.setTextColor(getResources().getColor(android.R.color.white));
            ((BillingPresenterImpl) presenter).getStringById(R.raw.subscription_info);
        });
        // Selects the subscription info tab when the screen opens. This runs before the
        // terms-of-use listener is attached, which this click does not need.
        subscriptionInfoText.callOnClick();
        termsOfUseText.setOnClickListener(v -> {
            subscriptionInfoText.setTextColor(getResources().getColor(android.R.color.white));
            privacyPolicyText.setTextColor(getResources().getColor(android.R.color.white));
            termsOfUseText.setTextColor(getResources().getColor(R.color.colorAccent));
            ((BillingPresenterImpl) presenter).getStringById(R.raw.terms_of_use);
        });

        // Button texts stored in preferences override the layout text. A missing key returns null,
        // and setButtonTexts then keeps the layout's default.
        final String buttonText = presenterImpl.repository.preferences.getString("com.ib.minecrafttexture.repository.text_premium", null);
        final String subText = presenterImpl.repository.preferences.getString("com.ib.minecrafttexture.repository.text_sub_premium", null);
        final String buttonSubText = presenterImpl.repository.preferences.getString("com.ib.minecrafttexture.repository.text_sub_button_premium", null);
        presenterImpl.view.setButtonTexts(buttonText, subText, buttonSubText);
    }

    @Override
    public void onDestroy() {
        // The billing helper is released before the view animations are cleared and before
        // super.onDestroy runs.
        final BillingHelper billingHelper = ((BillingPresenterImpl) presenter).billingHelper;
        if (billingHelper != null) {
            billingHelper.release();
        }
        premiumButton.clearAnimation();
        background3.clearAnimation();
        background2.clearAnimation();
        background1.clearAnimation();
        cardView.clearAnimation();
        super.onDestroy();
    }

    @Override
    public void navigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void setResultOk() {
        // Marks the result as OK. MainActivity responds to RESULT_OK on request code 304 by
        // showing its install card.
        setResult(RESULT_OK);
    }

    @Override
    public void loadDefaultGif() {
        // The bundled gif goes to Glide as a resource id and is decoded as an animated gif into
        // gifView.
        Integer resourceId = R.raw.giphy;
        Glide
                .with(this)
                .asGif()
                .load(resourceId)
                .into(gifView);
    }

    /**
     * Starts this screen with request code 304, the code that MainActivity's onActivityResult
     * checks.
     */
    public static void startForResult(Activity from, boolean startForResult) {
        Intent intent = new Intent(from, BillingActivity.class);
        intent.putExtra(INTENT_EXTRA_BILLING_ACTIVITY_START_FOR_RESULT, startForResult);
        from.startActivityForResult(intent, 304);
    }

    /**
     * Starts without expecting a result, but still passes the flag, so the close button and
     * showInfo follow the caller's choice.
     */
    public static void start(Context from, boolean startForResult) {
        Intent intent = new Intent(from, BillingActivity.class);
        intent.putExtra(INTENT_EXTRA_BILLING_ACTIVITY_START_FOR_RESULT, startForResult);
        from.startActivity(intent);
    }

    @Override
    public void showInfo(String infoMessage) {
        // Sets the close button's visibility from startedForResult on every call, so the button
        // stays hidden while the screen was started for result.
        infoText.setText(infoMessage);
        // Hide the close button when started for result
        if (startedForResult)
            closeButton.setVisibility(View.INVISIBLE);
        else
            closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadGif(String localPath) {
        Glide
                .with(this)
                .asGif()
                .load(localPath)
                .into(gifView);
    }

    @Override
    public void setButtonTexts(String buttonText, String subText, String buttonSubText) {
        // Each text is applied only when it is non-null, so a missing preference leaves that view
        // with its layout text.
        if (buttonText != null) {
            premiumButtonText.setText(buttonText);
        }
        if (subText != null) {
            subPremiumText.setText(subText);
        }
        if (buttonSubText != null) {
            subButtonText.setText(buttonSubText);
        }
    }
}
