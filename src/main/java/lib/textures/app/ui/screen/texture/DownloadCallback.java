/*
 * Forwards the repository's download events to the presenter's view. Progress updates the dialog,
 * and success or failure first hides the dialog and then shows the matching result.
 */
package lib.textures.app.ui.screen.texture;

import java.io.File;

import lib.textures.app.Repository;

/**
 * Shows a texture download on the screen: progress, then the saved file's path or the error.
 */
public class DownloadCallback implements Repository.DownloadListener {

    /**
     * The presenter's view is read at each event rather than stored, so a view reassigned on the
     * presenter is the one that gets updated.
     */
    private final TexturePresenterImpl presenter;

    public DownloadCallback(TexturePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProgress(int percent) {
        presenter.view.setDownloadProgress(percent);
    }

    @Override
    public void onDownloaded(File file) {
        // TexturePresenterImpl.install overrides this method to open the file instead; onProgress
        // and onFailed are used unchanged there.
        presenter.view.hideDownloadDialog();
        presenter.view.showDownloadSuccess(file);
    }

    @Override
    public void onFailed() {
        presenter.view.hideDownloadDialog();
        presenter.view.showDownloadError();
    }
}
