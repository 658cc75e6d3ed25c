/*
 * What the billing screen offers its presenter: the result and navigation, the info text, the gif
 * and the button labels.
 */
package com.texturepack.core.presentation.screens.billing;

public interface BillingView {
    void navigateToMain();

    void closeScreen();

    void setResultOk();

    void loadDefaultGif();

    void showInfo(String infoMessage);

    void loadGif(String localPath);

    void setButtonTexts(String buttonText, String subText, String buttonSubText);
}
