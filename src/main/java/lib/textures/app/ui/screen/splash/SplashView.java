/*
 * Navigation actions the splash presenter calls, in the order open then close.
 */
package lib.textures.app.ui.screen.splash;

public interface SplashView {
    void closeScreen();

    void openMain();

    void openBilling();
}
