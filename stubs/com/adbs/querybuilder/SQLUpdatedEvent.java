package com.adbs.querybuilder;

import java.util.EventObject;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: tells that the query builder changed its SQL.
 */
public class SQLUpdatedEvent extends EventObject {
    public SQLUpdatedEvent(Object source) {
        super(source);
    }
}
