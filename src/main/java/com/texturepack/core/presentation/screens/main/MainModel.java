/*
 * Data operations the main screen needs: downloading a pack with progress, and a uri other apps
 * can read a file through; Repository implements it.
 */
package com.texturepack.core.presentation.screens.main;

import android.net.Uri;

import java.io.File;

import lib.textures.app.Repository;

public interface MainModel {
    void downloadTexture(String url, Repository.DownloadListener listener);

    Uri uriFor(File file);
}
