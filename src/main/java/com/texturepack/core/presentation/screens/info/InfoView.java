/*
 * What the info screen offers: a title, content from a resource and its context.
 */
package com.texturepack.core.presentation.screens.info;

import android.content.Context;

public interface InfoView {
    void setTitleText(String title);

    void setContentResource(int resId);

    Context getHostContext();
}
