package com.nd.up91.industry.data.provider.util;

/**
 * Builds the sort order clause passed to a provider query.
 */
public class ProviderCriteria {

    private final StringBuilder mOrderClause = new StringBuilder();

    /**
     * Appends a sort column; earlier columns take precedence.
     */
    public void addSortOrder(ColumnMetadata column, boolean isAscending) {
        // The separator goes only between entries, so the first column has no leading comma.
        if (mOrderClause.length() > 0) {
            mOrderClause.append(", ");
        }
        mOrderClause.append(column.getName()).append(isAscending ? " ASC" : " DESC");
    }

    /**
     * @return the clause, e.g. "a DESC, b ASC", or null when no sort column was added
     */
    public String getOrderClause() {
        // Null rather than an empty string signals that no ordering was requested.
        return mOrderClause.length() == 0 ? null : mOrderClause.toString();
    }
}
