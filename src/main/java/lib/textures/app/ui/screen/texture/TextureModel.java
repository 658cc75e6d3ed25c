/*
 * Downloads a pack and turns the saved file into a Uri that another app can be asked to open.
 */
package lib.textures.app.ui.screen.texture;

import android.net.Uri;

import java.io.File;

import lib.textures.app.Repository;

public interface TextureModel {
    void downloadTexture(String url, Repository.DownloadListener listener);

    Uri uriFor(File file);
}
