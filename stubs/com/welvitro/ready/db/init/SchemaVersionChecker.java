package com.welvitro.ready.db.init;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: checks that the
 * history database has the schema this version writes. The repositories here are made by this
 * version in memory, so their schema is always the current one.
 */
public class SchemaVersionChecker {
    public boolean isCompatibleWithSchema() {
        return true;
    }
}
