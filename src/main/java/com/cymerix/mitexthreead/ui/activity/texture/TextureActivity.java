/*
 * Shows one texture passed in the intent: an image pager with a dot indicator, a title, a
 * collapsible description and a list of similar textures. Install, download and share are gated
 * twice. Non-premium users are sent to BillingActivity. Premium users need storage permissions,
 * and the chosen action is stored in pendingAction so onRequestPermissionsResult can replay it
 * after a grant. A TexturePresenterImpl built around a fresh BillingHelper and the app Repository
 * does the work and calls back through the TextureScreenView methods to update suggestions, show
 * download progress and dialogs, send broadcasts and start intents. The suggestions list is shared
 * with the adapter, so it is updated in place.
 */
package com.cymerix.mitexthreead.ui.activity.texture;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.textures.pack.mod.seus.realistic.evo.addon.R;
import com.cymerix.mitexthreead.App;
import com.cymerix.mitexthreead.ui.activity.billing.BillingActivity;
import com.cymerix.mitexthreead.util.TextViewOutline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lib.common.util.permission.PermissionHelper;
import lib.textures.app.Repository;
import lib.textures.app.animation.ExpandAnimation;
import lib.textures.app.animation.ViewAnimations;
import lib.textures.app.data.billing.BillingHelper;
import lib.textures.app.data.model.OnTextureClickListener;
import lib.textures.app.data.model.Texture;
import lib.textures.app.data.source.texture.TextureDataSource;
import lib.textures.app.ui.adapter.ImagePagerAdapter;
import lib.textures.app.ui.adapter.SuggestionAdapter;
import lib.textures.app.ui.screen.texture.DownloadCallback;
import lib.textures.app.ui.screen.texture.TextureModel;
import lib.textures.app.ui.screen.texture.TexturePageChangeListener;
import lib.textures.app.ui.screen.texture.TexturePresenter;
import lib.textures.app.ui.screen.texture.TexturePresenterImpl;
import lib.textures.app.ui.screen.texture.TextureScreenView;
import me.relex.circleindicator.CircleIndicator;

public class TextureActivity extends AppCompatActivity implements TextureScreenView, OnTextureClickListener {

    public TextViewOutline titleView;
    public TexturePresenter presenter;
    public Texture texture;
    public ImageButton infoButton;
    public NestedScrollView scrollView;
    /**
     * Tracks whether the description panel is open, and the info button flips it after each expand
     * or collapse.
     */
    public boolean descriptionExpanded = false;

    /**
     * This is the same list instance the SuggestionAdapter holds, so setSuggestions must change it
     * in place and refreshSuggestions then notifies the adapter.
     */
    public List<Object> suggestions;
    public SuggestionAdapter suggestionAdapter;
    public RecyclerView suggestionRecycler;
    public ProgressBar suggestionProgress;

    /**
     * A new dialog is created in each showDownloadDialog call, and hideDownloadDialog dismisses
     * the latest one.
     */
    public Dialog downloadDialog;
    /**
     * The progress view inside the download dialog stays null until showDownloadDialog has run, so
     * setDownloadProgress needs the dialog shown first.
     */
    public ArcProgress progressView;
    public ViewPager viewPager;
    public CircleIndicator indicator;

    /**
     * The action waiting for permissions: 0 none, 1 install, 2 download, 3 share, matching the
     * switch in onRequestPermissionsResult.
     */
    public int pendingAction = 0;

    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texture);

        Toolbar mToolbar = findViewById(R.id.activity_texture_toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_white);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        viewPager = findViewById(R.id.activity_texture_view_pager);
        indicator = findViewById(R.id.activity_texture_indicator);
        scrollView = findViewById(R.id.activity_texture_nested_scroll_view);
        infoButton = findViewById(R.id.activity_texture_btn_info);
        TextViewOutline installButton = findViewById(R.id.activity_texture_btn_install);
        TextViewOutline downloadButton = findViewById(R.id.activity_texture_btn_download);
        TextViewOutline shareButton = findViewById(R.id.activity_texture_btn_share);
        TextView descriptionView = findViewById(R.id.activity_texture_description);
        suggestionRecycler = findViewById(R.id.activity_texture_suggestion_recycler_view);
        titleView = findViewById(R.id.activity_texture_title);
        suggestionProgress = findViewById(R.id.texture_suggestion_progress);

        final BillingHelper helper = new BillingHelper(this);

        App application = (App) getApplicationContext();
        Repository repository = application.getRepository();
        presenter = new TexturePresenterImpl(this, repository, helper);

        // The texture arrives as a parcelable under this key, the same key reopenWithTexture
        // writes, and requireNonNull below throws if the extra is absent.
        texture = getIntent().getParcelableExtra("INTENT_EXTRA_TEXTURE");
        descriptionView.setText(Objects.requireNonNull(texture).description);

        /*
            set title
         */
        String title = texture.title;
        // The title is shown with a leading space.
        titleView.setText(" " + title);

        suggestions = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false
        );
        mLayoutManager.scrollToPosition(0);
        suggestionRecycler.setLayoutManager(mLayoutManager);
        // The adapter gets the shared list and this activity as its texture click listener.
        suggestionAdapter = new SuggestionAdapter(suggestions, this);
        suggestionRecycler.setAdapter(suggestionAdapter);

        TexturePresenterImpl texturePresenter = (TexturePresenterImpl) presenter;
        TextureModel model = texturePresenter.model;
        // Similar textures are requested right away, and the results are routed to the presenter's
        // onSuggestionsLoaded.
        TextureDataSource.Callback callback = items -> texturePresenter.onSuggestionsLoaded(items);
        ((Repository) model).loadSimilarTextures(callback);

        ImagePagerAdapter pageAdapter = new ImagePagerAdapter(this, texture.images);
        indicator.setViewPager(viewPager);
        // Creates one dot per image with the first one selected; three images give three dots with
        // index 0 active.
        indicator.createIndicators(texture.images.size(), 0);
        viewPager.addOnPageChangeListener(new TexturePageChangeListener(this));
        viewPager.setAdapter(pageAdapter);
        // The description starts collapsed, which matches descriptionExpanded starting as false.
        ViewAnimations.collapse(scrollView);

        infoButton.setOnClickListener(view -> {
            if (!descriptionExpanded) {
                // Expand the description from 1px up to its measured height
                View target = scrollView;
                // Measuring with a wrap-content height gives the full content height before the
                // view is shrunk to 1 pixel for the animation to grow from.
                target.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int measuredHeight = target.getMeasuredHeight();
                target.getLayoutParams().height = 1;
                target.setVisibility(View.VISIBLE);
                Animation animation = new ExpandAnimation(target, measuredHeight);
                // Duration is the pixel height divided by density, about one millisecond per dp; a
                // 600 px panel at density 2.0 animates for 300 ms.
                animation.setDuration((int) (measuredHeight / target.getContext().getResources().getDisplayMetrics().density));
                target.startAnimation(animation);
                // The info button flips on its X axis to mark the open state and flips back on
                // collapse.
                infoButton.animate().rotationX(180).setDuration(150).start();
                descriptionExpanded = true;
            } else {
                ViewAnimations.collapse(scrollView);
                infoButton.animate().rotationX(0).setDuration(150).start();
                descriptionExpanded = false;
            }
        });

        installButton.setOnClickListener(view -> {
            // Non-premium taps go to billing and return before pendingAction is set, so no action
            // is queued for them.
            if (!helper.isPremium()) {
                BillingActivity.startForResult(this, false);
                return;
            }
            // Recorded before the permission check so that a later grant can replay the install.
            pendingAction = 1;
            // When checkPermissions returns false, the install waits for
            // onRequestPermissionsResult.
            if (PermissionHelper.checkPermissions(this)) {
                ((TexturePresenterImpl) presenter).install(texture.url);
            }
        });

        downloadButton.setOnClickListener(view -> {
            if (!helper.isPremium()) {
                BillingActivity.startForResult(this, false);
                return;
            }
            pendingAction = 2;
            if (PermissionHelper.checkPermissions(this)) {
                TexturePresenterImpl downloadPresenter = (TexturePresenterImpl) presenter;
                // The dialog is shown before the download starts because showDownloadDialog
                // creates progressView, which setDownloadProgress needs.
                downloadPresenter.view.showDownloadDialog();
                downloadPresenter.model.downloadTexture(texture.url, new DownloadCallback(downloadPresenter));
            }
        });

        shareButton.setOnClickListener(v -> {
            if (!helper.isPremium()) {
                BillingActivity.startForResult(this, false);
                return;
            }
            pendingAction = 3;
            if (PermissionHelper.checkPermissions(this)) {
                ((TexturePresenterImpl) presenter).share(texture);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the helper created in onCreate, reached through the presenter that holds it.
        BillingHelper billingHelper = ((TexturePresenterImpl) presenter).billingHelper;
        if (billingHelper != null) {
            billingHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 304 refreshes the suggestion list, passes RESULT_OK to
        // this screen's caller and sends a broadcast with a fixed action.
        if (requestCode == 304 && resultCode == RESULT_OK) {
            refreshSuggestions();
            setResult(RESULT_OK);
            sendBroadcast(new Intent("com.ib.minecrafttexture.ui.activity.main.billing.broadcast"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The action is replayed only when the first two results are both granted; otherwise
        // nothing runs and pendingAction keeps its value.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // Resume the action that was waiting for the permissions
            switch (pendingAction) {
                case 1:
                    ((TexturePresenterImpl) presenter).install(texture.url);
                    break;
                case 2:
                    TexturePresenterImpl downloadPresenter = (TexturePresenterImpl) presenter;
                    downloadPresenter.view.showDownloadDialog();
                    downloadPresenter.model.downloadTexture(texture.url, new DownloadCallback(downloadPresenter));
                    break;
                case 3:
                    ((TexturePresenterImpl) presenter).share(texture);
                    break;
                default:
                    break;
            }
        }
    }

    /* Implementation */

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        ((TexturePresenterImpl) presenter).onBackPressed();
        // The presenter is notified before super handles the back press.
        super.onBackPressed();
    }

    @Override
    public PackageManager providePackageManager() {
        return getPackageManager();
    }

    @Override
    public void setSuggestionLoading(boolean visible) {
        if (visible) {
            suggestionProgress.setVisibility(View.VISIBLE);
        } else {
            suggestionProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuggestions() {
        // This only notifies the adapter; setSuggestions changes the data without notifying, so
        // the two are called as a pair.
        suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSuggestions(List<Object> items) {
        // Clears and refills the adapter's list instead of replacing it, since the adapter keeps
        // the original reference.
        suggestions.clear();
        suggestions.addAll(items);
    }

    @Override
    public void requestStoragePermission() {
        // The return value is ignored here.
        PermissionHelper.checkPermissions(this);
    }

    @Override
    public void hideDownloadDialog() {
        // showDownloadDialog must have run first, otherwise downloadDialog is still null.
        downloadDialog.dismiss();
    }

    @Override
    public void showDownloadDialog() {
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.dialog_download);
        progressView = downloadDialog.findViewById(R.id.circle_progress);
        // The dialog is not cancelable, so it stays open until hideDownloadDialog dismisses it.
        downloadDialog.setCancelable(false);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        Objects.requireNonNull(downloadDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.show();
    }

    @Override
    public void setDownloadProgress(int progress) {
        progressView.setProgress(progress);
    }

    @Override
    public void showDownloadSuccess(File file) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_success_download);

        Button open = dialog.findViewById(R.id.dialog_success_downloaded_btn_view_file);
        TextView textView = dialog.findViewById(R.id.dialog_success_downloaded_tv_path_file);
        // Shows the saved file's absolute path so the user can locate it.
        String path = file.getAbsolutePath();
        textView.setText(path);

        // The success dialog is dismissed before the presenter opens the file.
        open.setOnClickListener(view -> {
            dialog.dismiss();
            ((TexturePresenterImpl) presenter).openFile(file);
        });

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)
        );
        dialog.show();
    }

    @Override
    public void broadcastIntent(Intent intent) {
        sendBroadcast(intent);
    }

    @Override
    public void showDownloadError() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_error_download);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)
        );
        dialog.show();
    }

    @Override
    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void reopenWithTexture(Texture texture) {
        Intent intent = new Intent(this, TextureActivity.class);
        intent.putExtra("INTENT_EXTRA_TEXTURE", texture);
        // The replacement screen starts with request code 304, and this instance finishes right
        // after, so the new texture takes the current screen's place.
        startActivityForResult(intent, 304);
        finish();
    }
}
