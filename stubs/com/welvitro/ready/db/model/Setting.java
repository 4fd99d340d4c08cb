package com.welvitro.ready.db.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the keys of the
 * settings the database layer reads.
 */
public enum Setting {
    MAX_DASHBOARD_SIZE
}
