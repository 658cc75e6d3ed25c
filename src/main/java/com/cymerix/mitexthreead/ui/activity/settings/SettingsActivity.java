/*
 * Shows a settings screen with help, privacy and terms buttons plus an animated premium block, and
 * forwards lifecycle events to a SettingsPresenter that owns the BillingHelper created in
 * onCreate. The presenter controls whether the premium block shows by calling setPremiumVisible.
 * Tapping premium opens BillingActivity for a result. A successful result with request code 304
 * hides the block and reports RESULT_OK to whoever opened this screen through startForResult.
 */
package com.cymerix.mitexthreead.ui.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.textures.pack.mod.seus.realistic.evo.addon.R;
import com.cymerix.mitexthreead.ui.activity.billing.BillingActivity;
import com.cymerix.mitexthreead.ui.activity.info.InfoActivity;
import com.cymerix.mitexthreead.util.TextViewOutline;

import lib.textures.app.data.billing.BillingHelper;
import lib.textures.app.ui.screen.settings.SettingsPresenter;
import lib.textures.app.ui.screen.settings.SettingsView;

public class SettingsActivity extends AppCompatActivity implements SettingsView {

    /**
     * Hidden or shown through setPremiumVisible, and it also carries the button animation attached
     * in onCreate.
     */
    public FrameLayout premiumLayout;
    public TextViewOutline premiumButton;
    public SettingsPresenter presenter;

    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar mToolbar = findViewById(R.id.activity_settings_toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);

        setTitle("");
        setSupportActionBar(mToolbar);

        TextView settingsHelp = findViewById(R.id.settings_btn_help);
        TextView settingsPrivacy = findViewById(R.id.settings_btn_privacy_policy);
        TextView settingsTerms = findViewById(R.id.settings_btn_terms_of_use);
        premiumButton = findViewById(R.id.settings_btn_premium);
        premiumLayout = findViewById(R.id.settings_layout_btn_premium);

        // The helper is created here and handed to the presenter, and onDestroy reads it back from
        // presenter.billingHelper to release it.
        BillingHelper billingHelper = new BillingHelper(this);
        presenter = new SettingsPresenter(this, billingHelper);

        // Each info button opens InfoActivity with its own integer argument.
        settingsHelp.setOnClickListener(v -> InfoActivity.start(this, 0));
        settingsPrivacy.setOnClickListener(v -> InfoActivity.start(this, 2));
        settingsTerms.setOnClickListener(v -> InfoActivity.start(this, 1));
        // This screen passes false as the BillingActivity flag, whereas the splash screen passes
        // true.
        premiumButton.setOnClickListener(v -> BillingActivity.startForResult(this, false));

        // Attaches the button animation to the premium block and starts a 3000 ms view animator on
        // it.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.button);
        premiumLayout.setAnimation(animation);
        premiumLayout.animate().setDuration(3000).start();
    }

    @Override
    public void onDestroy() {
        // Releases the billing helper before the activity is torn down, and skips the release if
        // the presenter holds no helper.
        BillingHelper billingHelper = presenter.billingHelper;
        if (billingHelper != null) {
            billingHelper.release();
        }
        premiumButton.clearAnimation();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Presenter start runs before super.onStart, and pause runs before super.onPause.
        presenter.start();
        super.onStart();
    }

    @Override
    public void onPause() {
        presenter.pause();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 304 with RESULT_OK counts; the premium block is hidden and the success
        // is passed on to this screen's caller.
        if (requestCode == 304 && resultCode == RESULT_OK) {
            setPremiumVisible(false);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void setPremiumVisible(boolean visible) {
        if (visible) {
            premiumLayout.setVisibility(View.VISIBLE);
        } else {
            premiumLayout.setVisibility(View.GONE);
        }
    }

    /* Implementation */

    public static void startForResult(Activity activity) {
        // 304 is the same request code that onActivityResult here and in TextureActivity tests
        // for.
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivityForResult(intent, 304);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar back arrow behaves like the system back button, and returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }
}
