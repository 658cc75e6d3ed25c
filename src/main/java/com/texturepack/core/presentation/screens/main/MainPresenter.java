/*
 * Declares nothing; MainPresenterImpl implements it and holds the main screen's logic.
 */
package com.texturepack.core.presentation.screens.main;

public interface MainPresenter {
}
