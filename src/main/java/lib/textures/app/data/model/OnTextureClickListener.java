/*
 * Callback that receives a texture through reopenWithTexture.
 */
package lib.textures.app.data.model;

public interface OnTextureClickListener {
    void reopenWithTexture(Texture texture);
}
