/*
 * Decides whether the settings screen shows its premium entry. Each call to start reads the
 * subscription state from BillingHelper again.
 */
package lib.textures.app.ui.screen.settings;

import lib.textures.app.data.billing.BillingHelper;

public class SettingsPresenter {

    /**
     * Both collaborators are public and mutable, so they can be reassigned after construction.
     */
    public SettingsView view;
    public BillingHelper billingHelper;

    public SettingsPresenter(SettingsView view, BillingHelper billingHelper) {
        this.view = view;
        this.billingHelper = billingHelper;
    }

    /**
     * The premium entry shows only to users without a subscription.
     */
    public void start() {
        view.setPremiumVisible(!billingHelper.isPremium());
    }

    /**
     * Nothing runs while the screen is shown, so there is nothing to stop.
     */
    public void pause() {
    }
}
