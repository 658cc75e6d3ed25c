/*
 * Routes the user out of the splash by subscription state. Subscribers go to main, everyone else
 * goes to billing, and closeScreen follows either way. handleNoConnection reuses the same route,
 * so offline and online leave the splash alike.
 */
package lib.textures.app.ui.screen.splash;

import lib.textures.app.Repository;
import lib.textures.app.data.billing.BillingHelper;

public class SplashPresenterImpl implements SplashPresenter {

    public interface LoadCallback {
        void onLoaded();
    }

    public SplashView view;
    public Repository model;
    public BillingHelper billingHelper;

    public SplashPresenterImpl(SplashView view, Repository model, BillingHelper billingHelper) {
        this.view = view;
        this.model = model;
        this.billingHelper = billingHelper;
    }

    /**
     * Subscribers go to the main screen, everyone else to the paywall; the splash closes.
     */
    public void openMainScreen() {
        if (billingHelper.isPremium()) {
            view.openMain();
        } else {
            view.openBilling();
        }
        // closeScreen runs after whichever open call was chosen, so both routes end the splash.
        view.closeScreen();
    }

    /**
     * Offline, nothing is loaded here: the next screen opens and shows its retry message.
     */
    public void handleNoConnection() {
        openMainScreen();
    }
}
