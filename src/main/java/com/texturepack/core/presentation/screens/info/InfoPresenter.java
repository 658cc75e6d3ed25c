/*
 * Holds the info screen's view until destroy clears the reference.
 */
package com.texturepack.core.presentation.screens.info;

public class InfoPresenter {

    public InfoView view;

    public InfoPresenter(InfoView view) {
        this.view = view;
    }

    public void destroy() {
        view = null;
    }
}
