/*
 * Serves all the screens' data from one place. Requests run on a cached thread pool, and each
 * result is posted back through a main-looper handler, so listeners and callbacks run on the main
 * thread. Catalogue pages come from TexturesRequest against the server address; the splash load
 * also saves server-sent texts in shared preferences under prefixed keys. Downloads land in the
 * app's external download folder and are shared through a FileProvider uri.
 */
package lib.textures.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.texturepack.core.data.remote.request.TexturesRequest;
import com.texturepack.core.presentation.screens.main.MainModel;
import com.textures.pack.mod.seus.realistic.evo.addon.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.textures.app.data.model.Texture;
import lib.textures.app.data.source.texture.TextureDataSource;
import lib.textures.app.ui.screen.splash.SplashPresenterImpl;
import lib.textures.app.ui.screen.texture.TextureModel;

/**
 * The one data source of the app: textures from the catalogue server, pack downloads and the
 * stored texts of the billing screen. Network and file work runs off the main thread; callbacks
 * run on it.
 */
public class Repository implements MainModel, TextureModel, TextureDataSource {

    public interface DownloadListener {
        void onProgress(int percent);

        void onDownloaded(File file);

        void onFailed();
    }

    private static final String PREFERENCE_PREFIX = "com.ib.minecrafttexture.repository.";
    /**
     * Keys read from the catalogue answer and stored under PREFERENCE_PREFIX plus the key; only
     * gif.url is resolved to an absolute url.
     */
    private static final String[] SERVER_TEXTS = {"gif.url", "text_premium", "text_sub_premium", "text_sub_button_premium"};

    public final Context context;
    public final SharedPreferences preferences;
    /** The catalogue server's address, from the catalogue_server setting. */
    public String server;
    /**
     * Last completed download, set on the main thread just before onDownloaded; null until then.
     */
    public File downloadedFile;
    /**
     * Starts new threads when none are idle, so a long download does not hold up a page load.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Repository(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("repository", Context.MODE_PRIVATE);
        server = context.getString(R.string.catalogue_server);
    }

    /**
     * Loads the first page and stores the billing screen's texts and gif url that the server sends.
     * The callback runs when done, whether the server answered or not.
     */
    public void loadTextures(SplashPresenterImpl.LoadCallback callback) {
        executor.execute(() -> {
            try {
                TexturesRequest request = new TexturesRequest(server, 20, 0);
                request.execute();
                SharedPreferences.Editor editor = preferences.edit();
                for (String key : SERVER_TEXTS) {
                    // A missing key gives null and is skipped, so a value stored by an earlier
                    // load stays.
                    String value = request.response.optString(key, null);
                    if (value != null) {
                        editor.putString(PREFERENCE_PREFIX + key, key.equals("gif.url") ? new URL(request.url, value).toString() : value);
                    }
                }
                editor.apply();
            } catch (Exception e) {
                // Any failure, network or JSON, is only logged; the callback below still runs.
                e.printStackTrace();
            }
            mainHandler.post(callback::onLoaded);
        });
    }

    /**
     * Loads limit textures from offset; the callback gets null when the request fails.
     */
    public void loadTextures(int limit, int offset, TexturesRequest.Callback callback) {
        executor.execute(() -> {
            List<Texture> result = null;
            try {
                result = new TexturesRequest(server, limit, offset).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The lambda needs an effectively final variable, and result is reassigned above.
            List<Texture> textures = result;
            mainHandler.post(() -> callback.onResult(textures));
        });
    }

    @Override
    public void loadSimilarTextures(TextureDataSource.Callback callback) {
        // Copies into an ArrayList<Object> to match the callback's type; null from a failed
        // request passes through.
        loadTextures(10, 0, result -> callback.onLoaded(result == null ? null : new ArrayList<>(result)));
    }

    /**
     * Saves the file at url in the app's download folder, reporting progress in percent, and
     * remembers it in downloadedFile.
     */
    @Override
    public void downloadTexture(String url, DownloadListener listener) {
        executor.execute(() -> {
            try {
                URL address = new URL(url);
                URLConnection connection = address.openConnection();
                // Named after the last segment of the url's path, so a path ending in /packs/a.zip
                // saves a.zip, replacing any earlier file of that name.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), new File(address.getPath()).getName());
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    // -1 when the server sends no length; then no progress is reported.
                    long length = connection.getContentLengthLong();
                    long total = 0;
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        total += read;
                        if (length > 0) {
                            // Long arithmetic before the cast: 4096 of 8192 bytes gives 50.
                            int percent = (int) (total * 100 / length);
                            // percent is a fresh local on each pass, so every posted runnable
                            // keeps its own value.
                            mainHandler.post(() -> listener.onProgress(percent));
                        }
                    }
                }
                mainHandler.post(() -> {
                    downloadedFile = file;
                    listener.onDownloaded(file);
                });
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOException is caught, which covers a malformed url, the connection and the
                // file write.
                mainHandler.post(listener::onFailed);
            }
        });
    }

    /**
     * A content uri that other apps can read the downloaded file through.
     */
    @Override
    public Uri uriFor(File file) {
        // The authority must match a FileProvider declared for this package, and the file must lie
        // in one of that provider's configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
