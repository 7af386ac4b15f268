package com.fenneLin.config;

/**
 * The books database. No screen of this app keeps book records in SQLite, so Destroy, called on
 * exit, has nothing to close.
 */
public class BooksDatabase {
    public static void Destroy() {
    }
}
