/*
 * Lets the presenter toggle the premium entry without touching widgets.
 */
package lib.textures.app.ui.screen.settings;

public interface SettingsView {
    void setPremiumVisible(boolean visible);
}
