/*
 * Declares nothing; BillingPresenterImpl implements it and holds the billing screen's logic.
 */
package com.texturepack.core.presentation.screens.billing;

public interface BillingPresenter {
}
