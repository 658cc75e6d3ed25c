/*
 * Everything the main presenter drives on screen: the carousel's items and loading state, the
 * retry prompt, the download dialog with its progress, and starting the app that opens a pack.
 */
package com.texturepack.core.presentation.screens.main;

import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public interface MainView {
    void resetLoading();

    void dismissDownloadDialog();

    void setInstallCardVisible(boolean visible);

    void showRetry();

    void addItems(List<Object> newItems);

    void showErrorDialog();

    PackageManager getPackageManagerCompat();

    void showDownloadDialog();

    void setProgressVisible(boolean visible);

    void setDownloadProgress(int bytesRead);

    void startIntent(Intent intent);
}
