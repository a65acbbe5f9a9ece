// Stand-in for the Firebase Realtime Database reference: a query on one path of the JSON tree.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path, null);
    }
}
