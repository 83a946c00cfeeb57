package com.nd.up91.industry.data.provider.util;

/**
 * Describes one column of a provider table (implemented by each table's Columns enum).
 */
public interface ColumnMetadata {

    /**
     * Index of the column in the table's PROJECTION, so cursors opened with it can be read by index.
     */
    int getIndex();

    /**
     * Column name.
     */
    String getName();

    /**
     * SQLite type of the column.
     */
    String getType();
}
