package com.nd.up91.industry.data.provider.util;

/**
 * Builds selection strings with "?" placeholders; the values go in selectionArgs.
 */
public class SelectionUtil {

    /**
     * @return "col1=? AND col2=? ..." for the given columns
     */
    public static String getSelectionByColumns(String... columns) {
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(column).append("=?");
        }
        // No columns gives an empty string.
        return sb.toString();
    }

    /**
     * @return "column IN (?,?,...)" with count placeholders
     */
    public static String getSelectionInArray(String column, int count) {
        // getSelectionInArray("id", 3) gives "id IN (?,?,?)"; exactly count selectionArgs must go
        // with it.
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        // A count of 0 gives "column IN ()".
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.append(')').toString();
    }
}
