/*
 * Stand-in for com.google.firebase.database.ValueEventListener of the Firebase Realtime Database
 * SDK, which cannot be had here. Both methods are called on the main thread.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
