/*
 * Runs the main screen: a horizontal carousel of textures mixed with other items, paged in 20
 * textures at a time. Its install card downloads the centred texture for premium users and opens
 * BillingActivity for everyone else. MainPresenterImpl receives this activity, the app Repository
 * and a BillingHelper; the activity uses the presenter's repository to load pages and its
 * downloadPack method to fetch files. The loading flag prevents overlapping page requests and is
 * cleared by resetLoading. A billing broadcast or an OK result on request code 304 switches the
 * screen to the install card. onDestroy deletes the downloaded file and releases billing.
 */
package com.cymerix.mitexthreead.ui.activity.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.appkit.common.utils.AppUtils;
import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.texturepack.core.data.model.TextureListener;
import com.texturepack.core.data.remote.request.TexturesRequest;
import com.texturepack.core.presentation.adapter.TextureAdapter;
import com.texturepack.core.presentation.screens.main.MainModel;
import com.texturepack.core.presentation.screens.main.MainPresenter;
import com.texturepack.core.presentation.screens.main.MainPresenterImpl;
import com.texturepack.core.presentation.screens.main.MainView;
import com.texturepack.core.util.PaginationScrollListener;
import com.textures.pack.mod.seus.realistic.evo.addon.R;
import com.cymerix.mitexthreead.App;
import com.cymerix.mitexthreead.ui.activity.billing.BillingActivity;
import com.cymerix.mitexthreead.ui.activity.settings.SettingsActivity;
import com.cymerix.mitexthreead.ui.activity.texture.TextureActivity;
import com.cymerix.mitexthreead.util.TextViewOutline;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lib.common.util.permission.PermissionHelper;
import lib.textures.app.Repository;
import lib.textures.app.data.billing.BillingHelper;
import lib.textures.app.data.model.Texture;
import org.apache.commons.io.FileUtils;

public class MainActivity extends AppCompatActivity implements MainView, TextureListener, PaginationScrollListener.Callback {

    // Presenter
    public MainPresenter presenter;
    /**
     * Created in onCreate and handed to the presenter. The install card checks isPremium on it,
     * while onDestroy releases the presenter's billingHelper field.
     */
    public BillingHelper billingClient;
    // View
    public RecyclerView recyclerView;
    public BroadcastReceiver billingReceiver;
    public ImageButton settingsButton;
    // Loading state
    public boolean loading = false;
    // Adapter
    public TextureAdapter adapter;
    /**
     * List of textures and non-texture items. addItems appends to it and getItemCount reports its
     * size.
     */
    public List<Object> items;
    /**
     * URL of the texture the user asked to install, kept so the download can start once
     * permissions are granted.
     */
    public String pendingUrl;
    // Layout manager
    public CarouselLayoutManager layoutManager;
    public ProgressBar progressBar;

    public ArcProgress progressView;
    public Dialog downloadDialog;

    public CardView installCard;
    public CardView adsCard;

    public TextViewOutline adsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.main_progress_bar);
        settingsButton = findViewById(R.id.main_btn_settings);
        installCard = findViewById(R.id.main_card_button_install);
        adsCard = findViewById(R.id.main_card_button_ads);
        final TextViewOutline installText = findViewById(R.id.main_button_text_install);
        adsText = findViewById(R.id.main_button_ads_text);

        // Both cards start hidden until an item is selected or a billing event arrives.
        setInstallCardVisible(false);
        setAdsCardVisible(false);

        billingClient = new BillingHelper(this);
        // Presenter
        Repository repository = ((App) getApplicationContext()).getRepository();
        presenter = new MainPresenterImpl(this, repository, billingClient);
        // Recycler View setup
        items = new ArrayList<>();
        adapter = new TextureAdapter(items, this, adsCard, adsText);
        layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, false);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        recyclerView = findViewById(R.id.main_recycler_view);
        // The pagination listener reports to this activity as its Callback, and
        // CenterScrollListener settles the carousel on a centre item.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager, this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new CenterScrollListener());

        installCard.setOnClickListener(v -> {
            // Scrolling stops first so that selectItem and the URL lookup both read the same
            // centre position.
            recyclerView.stopScroll();
            adapter.selectItem(layoutManager.getCenterItemPosition());
            // Select item at selected position and download it
            if (billingClient.isPremium()) {
                // The cast expects a Texture at the centre, and onItemSelected hides this card
                // when the selected item is not one. If the permission check fails, pendingUrl
                // stays set for onRequestPermissionsResult.
                pendingUrl = ((Texture) adapter.getItems().get(layoutManager.getCenterItemPosition())).url;
                if (PermissionHelper.checkPermissions(this))
                    ((MainPresenterImpl) presenter).downloadPack(pendingUrl);
            } else
                BillingActivity.startForResult(this, false);

        });

        settingsButton.setOnClickListener(v -> SettingsActivity.startForResult(this));
        // Load data
        loadNextPage();
        // A billing broadcast refreshes the list and swaps the ads card for the install card, the
        // same as an OK billing result in onActivityResult.
        billingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resetLoading();
                setAdsCardVisible(false);
                setInstallCardVisible(true);
            }
        };
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, billingReceiver, new IntentFilter("com.ib.minecrafttexture.ui.activity.main.billing.broadcast"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        // Remove the downloaded file
        final MainPresenterImpl mainPresenter = (MainPresenterImpl) presenter;
        final Repository repository = (Repository) mainPresenter.repository;
        final File downloadedFile = repository.downloadedFile;
        // File.delete is tried first. If it fails, FileUtils.forceDelete is used, which also
        // removes a directory with its contents. An IOException is only printed, so teardown
        // continues.
        if (downloadedFile != null && (downloadedFile.exists() || downloadedFile.isDirectory()) && !downloadedFile.delete()) {
            try {
                FileUtils.forceDelete(downloadedFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // BillingHelper destroying
        final BillingHelper billingHelper = mainPresenter.billingHelper;
        if (billingHelper != null)
            billingHelper.release();
        super.onDestroy();
        // Unregisters the receiver that onCreate registered.
        if (billingReceiver != null)
            unregisterReceiver(billingReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download resumes only when the first two permissions were both granted and a URL is
        // waiting.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (pendingUrl != null)
                ((MainPresenterImpl) presenter).downloadPack(pendingUrl);
        }
    }

    @Override
    public void resetLoading() {
        // Notifies the adapter about items appended through addItems, then clears the flag so the
        // next page can be requested.
        adapter.notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void loadNextPage() {
        if (!loading) {
            loading = true;
            // The offset is the count of textures shown (ad slots aside): with 40 shown, the next
            // call asks for 20 starting at 40.
            final int offset = (int) adapter.getItems().stream().filter(Texture.class::isInstance).count();
            final MainPresenterImpl mainPresenter = (MainPresenterImpl) presenter;
            final MainModel model = mainPresenter.repository;
            final TexturesRequest.Callback callback = result -> mainPresenter.onTexturesLoaded(result);
            // Pages of 20 items, starting after the items already shown
            ((Repository) model).loadTextures(20, offset, callback);
        }
    }

    @Override
    public void dismissDownloadDialog() {
        // Expects showDownloadDialog to have run first, since downloadDialog is only created
        // there.
        downloadDialog.dismiss();
    }

    @Override
    public void setInstallCardVisible(boolean visible) {
        if (visible) {
            installCard.setVisibility(View.VISIBLE);
        } else {
            installCard.setVisibility(View.GONE);
        }
    }

    public void setAdsCardVisible(boolean visible) {
        if (visible) {
            adsCard.setVisibility(View.VISIBLE);
        } else {
            adsCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRetry() {
        AppUtils.showRetryMessage(this);
    }

    @Override
    public void addItems(List<Object> newItems) {
        items.addAll(newItems);
    }

    @Override
    public void showErrorDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_error_download);
        // A transparent window background lets only the layout's own shape show. This dialog can
        // be cancelled by the user, unlike the download dialog.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public PackageManager getPackageManagerCompat() {
        return getPackageManager();
    }

    @Override
    public void showDownloadDialog() {
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.dialog_download);

        progressView = downloadDialog.findViewById(R.id.circle_progress);

        // Not cancellable, so the user cannot dismiss it during a download. progressView is looked
        // up in this dialog.
        downloadDialog.setCancelable(false);
        Objects.requireNonNull(downloadDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BillingActivity and TextureActivity both use request code 304, so an OK result from
        // either one shows the install card.
        if (requestCode == 304 && resultCode == RESULT_OK) {
            resetLoading();
            setAdsCardVisible(false);
            setInstallCardVisible(true);
        }
    }

    @Override
    public void onItemSelected(int selected) {
        // Texture items show the install card; any other item shows the ads card instead.
        if (items.get(selected) instanceof Texture) {
            setInstallCardVisible(true);
            setAdsCardVisible(false);
        } else {
            setInstallCardVisible(false);
            setAdsCardVisible(true);
        }
    }

    @Override
    public void openTexture(Texture texture) {
        Intent intent = new Intent(this, TextureActivity.class);
        intent.putExtra("INTENT_EXTRA_TEXTURE", texture);
        // Uses request code 304, so an OK result from the texture screen is handled the same way
        // as a completed purchase.
        startActivityForResult(intent, 304);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDownloadProgress(int progress) {
        // Needs showDownloadDialog to have run first, since progressView is only set there.
        progressView.setProgress(progress);
    }

    @Override
    public void startIntent(Intent intent) {
        startActivity(intent);
    }
}
