// Stand-in for the app framework's ORM com.nd.up91.component.db (not available): a database
// operation failed.
package com.nd.up91.component.db;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
