/*
 * Stand-in for com.google.firebase.database.DatabaseReference of the Firebase Realtime Database
 * SDK, which cannot be had here. Adding a value listener (either kind) reads the value of the
 * key once, over HTTP on a background thread (GET <database url>/<key>.json), and then calls
 * onDataChange on the main thread, or onCancelled when the value cannot be read. The stand-in
 * does not stream later changes of the value.
 */
package com.google.firebase.database;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {

    private static final String TAG = "DatabaseReference";
    private static final int TIMEOUT_MS = 15000;

    private final FirebaseDatabase database;
    /** A single key of the database's root (the app reads "securitykey"). */
    private final String key;

    DatabaseReference(FirebaseDatabase database, String key) {
        this.database = database;
        this.key = key;
    }

    /** Reads the value once (later changes are not streamed by the stand-in). */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        readInBackground(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        readInBackground(listener);
    }

    private void readInBackground(final ValueEventListener listener) {
        database.reader.execute(new Runnable() {
            @Override
            public void run() {
                read(listener);
            }
        });
    }

    private void read(final ValueEventListener listener) {
        final DataSnapshot snapshot;
        String failure;
        try {
            String base = database.databaseUrl();
            if (base == null) {
                throw new IOException("no database URL (string resource firebase_database_url)");
            }
            snapshot = new DataSnapshot(fetch(base + "/" + key + ".json"));
            database.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
            return;
        } catch (Exception e) {
            failure = e.toString();
        }
        Log.w(TAG, "cannot read " + key + ": " + failure);
        final DatabaseError error = new DatabaseError("cannot read " + key + ": " + failure);
        database.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancelled(error);
            }
        });
    }

    /** The JSON text at the URL; an IOException for anything but HTTP 200. */
    private static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + address);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
