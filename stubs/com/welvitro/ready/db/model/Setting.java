package com.welvitro.ready.db.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class Setting {
    public static final String MAX_DASHBOARD_SIZE = "MAX_DASHBOARD_SIZE";
}
