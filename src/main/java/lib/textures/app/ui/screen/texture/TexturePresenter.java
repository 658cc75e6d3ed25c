/*
 * Marker type for the texture presenter; it declares no methods.
 */
package lib.textures.app.ui.screen.texture;

public interface TexturePresenter {
}
