// Stand-in for the app framework's ORM com.nd.up91.component.db (not available): builds a WHERE
// clause "col op ?" joined by AND/OR; the values are kept apart as bind arguments.
package com.nd.up91.component.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder mSql = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String column, String op, Object value) {
        WhereBuilder w = new WhereBuilder();
        w.add(null, column, op, value);
        return w;
    }

    /** Adds "AND column op value". */
    public WhereBuilder append(String column, String op, Object value) {
        add(mSql.length() == 0 ? null : "AND", column, op, value);
        return this;
    }

    /** Adds "OR column op value". */
    public WhereBuilder appendOR(String column, String op, Object value) {
        add(mSql.length() == 0 ? null : "OR", column, op, value);
        return this;
    }

    /** The clause with '?' placeholders (empty when there are no conditions). */
    public String getSql() {
        return mSql.toString();
    }

    public String[] getArgs() {
        return mArgs.toArray(new String[mArgs.size()]);
    }

    private void add(String join, String column, String op, Object value) {
        if (join != null) {
            mSql.append(' ').append(join).append(' ');
        }
        mSql.append('"').append(column).append('"');
        String o = op == null ? "=" : op.trim();
        if (value == null) {
            if ("=".equals(o) || "==".equals(o)) {
                mSql.append(" IS NULL");
            } else if ("!=".equals(o) || "<>".equals(o)) {
                mSql.append(" IS NOT NULL");
            } else {
                mSql.append(' ').append(o).append(" NULL");
            }
            return;
        }
        mSql.append(' ').append(o).append(" ?");
        mArgs.add(toArg(value));
    }

    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        return getSql() + " " + mArgs;
    }
}
