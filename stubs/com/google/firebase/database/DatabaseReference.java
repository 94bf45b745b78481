/*
 * Stand-in for Firebase Realtime Database: a reference to one node of the tree, by its path.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, -1);
    }

    /**
     * The node at the given path ("a" or "a/b") under this one.
     */
    public DatabaseReference child(String path) {
        // No path check, unlike Firebase.
        return new DatabaseReference(this.path.isEmpty() ? path : this.path + "/" + path);
    }
}
