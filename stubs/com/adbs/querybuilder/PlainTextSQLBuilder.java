package com.adbs.querybuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: hands on the SQL text of a query builder and tells its listeners when the builder
 * changed it.
 */
public class PlainTextSQLBuilder {
    private final List<SQLUpdatedEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable builderListener = this::fireSqlUpdated;
    private QueryBuilder queryBuilder;

    public void setQueryBuilder(QueryBuilder queryBuilder) {
        if (this.queryBuilder != null) {
            this.queryBuilder.removeSqlChangeListener(builderListener);
        }
        this.queryBuilder = queryBuilder;
        if (queryBuilder != null) {
            queryBuilder.addSqlChangeListener(builderListener);
        }
    }

    public QueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    /**
     * Returns the stored text unchanged; the library's builder generates this text from the parsed
     * query.
     */
    public String getSQL() {
        return queryBuilder == null ? "" : queryBuilder.getSQL();
    }

    public void addSQLUpdatedEventListener(SQLUpdatedEventListener listener) {
        listeners.add(listener);
    }

    public void removeSQLUpdatedEventListener(SQLUpdatedEventListener listener) {
        listeners.remove(listener);
    }

    private void fireSqlUpdated() {
        SQLUpdatedEvent event = new SQLUpdatedEvent(this);
        for (SQLUpdatedEventListener listener : listeners) {
            listener.sqlUpdatedEventOccurred(event);
        }
    }
}
