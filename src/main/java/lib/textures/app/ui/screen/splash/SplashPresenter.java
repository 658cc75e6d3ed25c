/*
 * Marker type for the splash presenter; it declares no methods.
 */
package lib.textures.app.ui.screen.splash;

public interface SplashPresenter {
}
