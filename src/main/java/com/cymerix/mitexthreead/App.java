/*
 * Creates the app's single Repository when the process starts and hands it to anything holding the
 * application context; it is null before onCreate.
 */
package com.cymerix.mitexthreead;

import android.app.Application;

import lib.textures.app.Repository;

public class App extends Application {

    private Repository repository;

    @Override
    public void onCreate() {
        super.onCreate();
        repository = new Repository(this);
    }

    public Repository getRepository() {
        return repository;
    }
}
