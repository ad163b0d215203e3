// Stand-in for Firebase's GenericTypeIndicator: subclass anonymously to read a generic type.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
