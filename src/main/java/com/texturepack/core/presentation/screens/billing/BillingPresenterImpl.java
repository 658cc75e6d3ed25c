/*
 * Drives the billing screen from purchase results and raw text resources, talking to the screen
 * only through BillingView.
 */
package com.texturepack.core.presentation.screens.billing;

import android.widget.Toast;

import com.appkit.common.utils.AppUtils;
import com.textures.pack.mod.seus.realistic.evo.addon.R;

import lib.textures.app.Repository;
import lib.textures.app.data.billing.BillingHelper;

public class BillingPresenterImpl implements BillingPresenter {

    public BillingView view;
    public Repository repository;
    public BillingHelper billingHelper;

    public BillingPresenterImpl(BillingView view, Repository repository, BillingHelper billingHelper) {
        this.view = view;
        this.repository = repository;
        this.billingHelper = billingHelper;
    }

    /**
     * A purchase sets RESULT_OK and closes the screen, opening main first when the screen was
     * started for result; a failed one is reported and the screen stays.
     */
    public void onPurchaseResult(boolean fromResult, boolean success) {
        if (!success) {
            Toast.makeText(repository.context, R.string.purchase_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // Set before closeScreen, since a result set after the screen finishes would not reach the
        // caller.
        view.setResultOk();
        if (fromResult) {
            view.navigateToMain();
        }
        view.closeScreen();
    }

    /**
     * Shows the raw resource's text, or an empty string when it cannot be read.
     */
    public void getStringById(int rawId) {
        view.showInfo(AppUtils.readRawText(repository.context, rawId));
    }
}
