package com.adbs.querybuilder;

import java.util.EventListener;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: hears that the query builder changed its SQL.
 */
public interface SQLUpdatedEventListener extends EventListener {
    void sqlUpdatedEventOccurred(SQLUpdatedEvent event);
}
