package org.elnono.gobang;

import android.app.Application;
import android.content.Context;

/**
 * The application: gives the utilities a Context and holds the config server's address.
 */
public class App extends Application {
    /**
     * Base64 of the config server's host:port (127.0.0.1:8090, this machine).
     */
    public static String baseApiUrl = "MTI3LjAuMC4xOjgwOTA=";

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
