/*
 * Asynchronous source of a texture list delivered as Object items through Callback; Repository
 * implements it with its first ten textures.
 */
package lib.textures.app.data.source.texture;

import java.util.List;

public interface TextureDataSource {

    interface Callback {
        /** Gets null when the textures could not be loaded. */
        void onLoaded(List<Object> items);
    }

    void loadSimilarTextures(Callback callback);
}
