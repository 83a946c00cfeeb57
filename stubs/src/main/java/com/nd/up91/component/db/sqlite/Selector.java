// Stand-in for the app framework's ORM com.nd.up91.component.db (not available): a query on the
// table of an entity class with a WhereBuilder condition.
package com.nd.up91.component.db.sqlite;

public class Selector {

    private final Class<?> mEntityType;
    private WhereBuilder mWhere;

    private Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder where) {
        mWhere = where;
        return this;
    }

    public Selector where(String column, String op, Object value) {
        mWhere = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        if (mWhere == null) {
            mWhere = WhereBuilder.b(column, op, value);
        } else {
            mWhere.append(column, op, value);
        }
        return this;
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    public WhereBuilder getWhere() {
        return mWhere;
    }
}
