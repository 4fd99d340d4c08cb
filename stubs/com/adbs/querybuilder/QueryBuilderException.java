package com.adbs.querybuilder;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: a failure of the query builder, such as SQL it cannot read or metadata it cannot load.
 */
public class QueryBuilderException extends RuntimeException {
    public QueryBuilderException(String message) {
        super(message);
    }

    public QueryBuilderException(String message, Throwable cause) {
        super(message, cause);
    }
}
