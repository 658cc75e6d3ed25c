/*
 * Callbacks from the carousel adapter: a new selection by position, and a tap on the texture that
 * is already selected.
 */
package com.texturepack.core.data.model;

import lib.textures.app.data.model.Texture;

public interface TextureListener {
    void onItemSelected(int selected);

    void openTexture(Texture texture);
}
