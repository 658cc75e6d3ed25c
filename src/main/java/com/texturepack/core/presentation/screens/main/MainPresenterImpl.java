/*
 * Turns loaded pages and pack downloads into calls on MainView. Pages arrive through
 * onTexturesLoaded. downloadPack runs a download through MainModel and, on success, passes the
 * file's content uri to another app via AppUtils.viewIntent.
 */
package com.texturepack.core.presentation.screens.main;

import android.content.Intent;

import com.appkit.common.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.AdSlot;
import lib.textures.app.Repository;
import lib.textures.app.data.billing.BillingHelper;
import lib.textures.app.data.model.Texture;

public class MainPresenterImpl implements MainPresenter {

    public MainView view;
    public MainModel repository;
    public BillingHelper billingHelper;

    public MainPresenterImpl(MainView view, MainModel repository, BillingHelper billingHelper) {
        this.view = view;
        this.repository = repository;
        this.billingHelper = billingHelper;
    }

    /**
     * Adds a loaded page, followed by an ad slot for users without a subscription; null means the
     * page failed to load.
     */
    public void onTexturesLoaded(List<Texture> result) {
        // The progress indicator is hidden first, whatever the outcome.
        view.setProgressVisible(false);
        if (result == null) {
            view.showRetry();
        } else {
            // Copied into an Object list so an AdSlot can sit beside the textures.
            List<Object> page = new ArrayList<>(result);
            // A page of 20 textures becomes 21 items with the slot last; an empty page gets no
            // slot.
            if (!result.isEmpty() && !billingHelper.isPremium()) {
                page.add(new AdSlot());
            }
            view.addItems(page);
        }
        // Runs on both branches, after any items are added.
        view.resetLoading();
    }

    /**
     * Downloads the pack and hands it to the game; a failed download or no game shows the error.
     */
    public void downloadPack(String url) {
        view.showDownloadDialog();
        repository.downloadTexture(url, new Repository.DownloadListener() {
            @Override
            public void onProgress(int percent) {
                // Gets whole percents from the model, not bytes.
                view.setDownloadProgress(percent);
            }

            @Override
            public void onDownloaded(File file) {
                view.dismissDownloadDialog();
                // Repository posts these callbacks to the main thread, so the view is only touched
                // from there.
                Intent intent = AppUtils.viewIntent(repository.uriFor(file), view.getPackageManagerCompat());
                if (intent != null) {
                    view.startIntent(intent);
                } else {
                    // A null intent means no installed app handles the file.
                    view.showErrorDialog();
                }
            }

            @Override
            public void onFailed() {
                view.dismissDownloadDialog();
                view.showErrorDialog();
            }
        });
    }
}
