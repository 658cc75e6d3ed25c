/*
 * Everything the texture presenter and DownloadCallback ask of the screen: the download dialog and
 * its progress, the suggestion list, and starting or broadcasting intents.
 */
package lib.textures.app.ui.screen.texture;

import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.List;

public interface TextureScreenView {
    PackageManager providePackageManager();

    void setSuggestionLoading(boolean visible);

    void refreshSuggestions();

    void setSuggestions(List<Object> items);

    void requestStoragePermission();

    void hideDownloadDialog();

    void showDownloadDialog();

    /**
     * Receives the percent value exactly as DownloadListener.onProgress reports it.
     */
    void setDownloadProgress(int progress);

    /**
     * Called by DownloadCallback once the dialog has been hidden.
     */
    void showDownloadSuccess(File file);

    void broadcastIntent(Intent intent);

    void showDownloadError();

    void startIntent(Intent intent);
}
