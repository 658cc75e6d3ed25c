/*
 * Drives the texture screen through TextureScreenView. install downloads through the model and
 * then hands the file to an external app via openFile. share builds a chooser, onSuggestionsLoaded
 * fills the suggestion list, and onBackPressed broadcasts for subscribers. Download progress and
 * failure go through DownloadCallback, which also reads this presenter's view.
 */
package lib.textures.app.ui.screen.texture;

import android.content.Intent;

import com.appkit.common.utils.AppUtils;

import java.io.File;
import java.util.List;

import lib.textures.app.data.billing.BillingHelper;
import lib.textures.app.data.model.Texture;

public class TexturePresenterImpl implements TexturePresenter {

    public TextureScreenView view;
    public TextureModel model;
    public BillingHelper billingHelper;

    public TexturePresenterImpl(TextureScreenView view, TextureModel model, BillingHelper billingHelper) {
        this.view = view;
        this.model = model;
        this.billingHelper = billingHelper;
    }

    /**
     * Downloads the pack and hands it to the game.
     */
    public void install(String url) {
        view.showDownloadDialog();
        // This anonymous subclass keeps DownloadCallback's progress and failure handling. Only
        // success differs: it hides the dialog and opens the file, where DownloadCallback would
        // show the success dialog.
        model.downloadTexture(url, new DownloadCallback(this) {
            @Override
            public void onDownloaded(File file) {
                view.hideDownloadDialog();
                openFile(file);
            }
        });
    }

    public void share(Texture texture) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, texture.title)
                .putExtra(Intent.EXTRA_TEXT, texture.title + "\n" + texture.url);
        view.startIntent(Intent.createChooser(intent, texture.title));
    }

    public void onSuggestionsLoaded(List<Object> items) {
        // The loading indicator is hidden even on a null result; null leaves the current
        // suggestions as they were.
        view.setSuggestionLoading(false);
        if (items != null) {
            view.setSuggestions(items);
            view.refreshSuggestions();
        }
    }

    /**
     * A subscriber leaving the screen tells the main screen, which then drops its ads.
     */
    public void onBackPressed() {
        if (billingHelper.isPremium()) {
            view.broadcastIntent(new Intent("com.ib.minecrafttexture.ui.activity.main.billing.broadcast"));
        }
    }

    public void openFile(File file) {
        // A null intent is handled as having no way to open the file, and is reported with the
        // same error message as a failed download.
        Intent intent = AppUtils.viewIntent(model.uriFor(file), view.providePackageManager());
        if (intent != null) {
            view.startIntent(intent);
        } else {
            view.showDownloadError();
        }
    }
}
