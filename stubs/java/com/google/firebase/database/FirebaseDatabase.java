/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase of the Firebase Realtime Database SDK,
 * which cannot be had here. It reads values over the database's REST shape,
 * GET <database url>/<key>.json, where the database URL is the app's string resource
 * "firebase_database_url" (looked up by name through the running Application, so this file does
 * not depend on the app's R class).
 */
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FirebaseDatabase {

    private static final String URL_RESOURCE_NAME = "firebase_database_url";

    private static FirebaseDatabase instance;

    /** Requests are read off the main thread, one after the other. */
    final ExecutorService reader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "firebase-database-reader");
            thread.setDaemon(true);
            return thread;
        }
    });
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String key) {
        return new DatabaseReference(this, key);
    }

    /**
     * The database URL from the running application's resources, without a trailing slash, or
     * null when there is no application or no such resource.
     */
    String databaseUrl() {
        Context context = currentApplication();
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(URL_RESOURCE_NAME, "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        String url = context.getString(id).trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url.isEmpty() ? null : url;
    }

    private static Context currentApplication() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            return (Context) application;
        } catch (Exception e) {
            return null;
        }
    }
}
