/*
 * Plays a bundled splash video and decides where to go once it ends. With an active network, it
 * has the presenter's model load textures and then open the main screen. Without one, it hands off
 * to the presenter's no-connection handling. A playback error or an absent video view skips
 * straight to opening the main screen. The SplashPresenterImpl built in onCreate holds a
 * BillingHelper that onDestroy releases, and openMain, openBilling and closeScreen are the
 * navigation hooks of SplashView.
 */
package com.cymerix.mitexthreead.ui.activity.splash;

import android.content.ContentResolver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.textures.pack.mod.seus.realistic.evo.addon.R;
import com.cymerix.mitexthreead.App;
import com.cymerix.mitexthreead.ui.activity.billing.BillingActivity;
import com.cymerix.mitexthreead.ui.activity.main.MainActivity;

import java.util.Objects;

import lib.textures.app.Repository;
import lib.textures.app.data.billing.BillingHelper;
import lib.textures.app.ui.screen.splash.SplashPresenter;
import lib.textures.app.ui.screen.splash.SplashPresenterImpl;
import lib.textures.app.ui.screen.splash.SplashView;

public class SplashActivity extends AppCompatActivity implements SplashView {

    public VideoView videoView;
    public SplashPresenter presenter;

    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        videoView = findViewById(R.id.splash_video_view);

        // The Repository comes from the application object, so this cast requires App to be the
        // running application class.
        App application = (App) getApplicationContext();
        Repository repository = application.getRepository();
        BillingHelper helper = new BillingHelper(this);
        presenter = new SplashPresenterImpl(this, repository, helper);

        playVideo();
    }

    @Override
    public void onDestroy() {
        // The cast relies on presenter being the SplashPresenterImpl built in onCreate, because
        // only that class exposes billingHelper.
        BillingHelper billingHelper = ((SplashPresenterImpl) presenter).billingHelper;
        if (billingHelper != null) {
            billingHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming with the activity keeps the video from playing while the screen is
        // hidden.
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }

    /* Implementation */

    public void playVideo() {
        Uri videoURI = Uri.parse(new StringBuilder()
                .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://")
                .append(getPackageName()).append("/")
                .append(R.raw.splash_video)
                .toString());
        // If the layout gives no video view, playback is skipped and the main screen opens at
        // once.
        if (videoView != null) {
            videoView.setVideoURI(videoURI);
            videoView.setOnCompletionListener(mp -> {
                // Connectivity is checked only when the video finishes, so the decision reflects
                // the network state at that moment.
                ConnectivityManager manager =
                        (ConnectivityManager) Objects.requireNonNull(getSystemService(CONNECTIVITY_SERVICE));
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, which counts as
                // disconnected here.
                boolean isConnected = networkInfo != null && networkInfo.isConnected();

                if (isConnected) {
                    // Load the textures first, then continue to the next screen
                    SplashPresenterImpl.LoadCallback callback =
                            () -> ((SplashPresenterImpl) presenter).openMainScreen();
                    ((SplashPresenterImpl) presenter).model.loadTextures(callback);
                } else {
                    ((SplashPresenterImpl) presenter).handleNoConnection();
                }
            });
            // An error does not stop the flow; the user is sent to the main screen without the
            // texture load.
            videoView.setOnErrorListener((mp, what, extra) -> {
                ((SplashPresenterImpl) presenter).openMainScreen();
                // Returning true keeps VideoView from also calling the completion listener.
                return true;
            });
            // Playback starts only after both listeners are set, so completion and error are
            // always handled.
            videoView.start();
        } else {
            ((SplashPresenterImpl) presenter).openMainScreen();
        }
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void openMain() {
        MainActivity.start(this);
    }

    @Override
    public void openBilling() {
        BillingActivity.startForResult(this, true);
    }
}
