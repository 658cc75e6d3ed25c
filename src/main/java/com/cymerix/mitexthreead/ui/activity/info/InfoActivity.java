/*
 * Shows one of three bundled documents (help, terms of use or privacy policy) with its title,
 * under a toolbar that has a back arrow. The model id from the launch intent indexes the parallel
 * resIds and titleIds arrays. The title and text are set through the InfoPresenter's view, and the
 * presenter is destroyed in onDestroy.
 */
package com.cymerix.mitexthreead.ui.activity.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appkit.common.utils.AppUtils;
import com.texturepack.core.presentation.screens.info.InfoPresenter;
import com.texturepack.core.presentation.screens.info.InfoView;
import com.textures.pack.mod.seus.realistic.evo.addon.R;
import com.cymerix.mitexthreead.util.TextViewOutline;

import java.util.Objects;

public class InfoActivity extends AppCompatActivity implements InfoView {

    public TextViewOutline titleText;
    public TextView contentText;
    public InfoPresenter presenter;
    /**
     * resIds and titleIds are parallel arrays: index 0 is help, 1 is terms of use and 2 is privacy
     * policy, so a model id must be between 0 and 2.
     */
    public int[] resIds = {R.raw.help, R.raw.terms_of_use, R.raw.privacy_policy};
    public int[] titleIds = {R.string.name_help, R.string.name_terms_of_use, R.string.name_privacy_policy};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        final Toolbar toolbar = findViewById(R.id.info_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        this.setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar is installed; the next line relies on the action
        // bar being present.
        Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        titleText = findViewById(R.id.info_toolbar_title);
        contentText = findViewById(R.id.activity_info_text);
        // Getting extras
        presenter = new InfoPresenter(this);
        // Without the extra, the id defaults to 1, which shows the terms of use.
        final int modelId = getIntent().getIntExtra("minecraftexture.intent.key.model.activity", 1);
        final InfoView view = presenter.view;
        view.setTitleText(view.getHostContext().getString(titleIds[modelId]));
        presenter.view.setContentResource(resIds[modelId]);
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setTitleText(String title) {
        // The title is shown with a leading space.
        titleText.setText(" " + title);
    }

    @Override
    public void setContentResource(int resId) {
        // Reads the whole raw resource as text through AppUtils and shows it.
        contentText.setText(AppUtils.readRawText(this, resId));
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    public static void start(Context context, int modelId) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra("minecraftexture.intent.key.model.activity", modelId);
        context.startActivity(intent);
    }
}
