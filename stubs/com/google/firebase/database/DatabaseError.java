// Stand-in for Firebase's DatabaseError: the in-memory tree cancels no listener, so it holds nothing.
package com.google.firebase.database;

public class DatabaseError {
}
