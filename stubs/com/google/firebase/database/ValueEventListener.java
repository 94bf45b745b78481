/*
 * Stand-in for Firebase Realtime Database: receives the answer to a query.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
