package com.eviware.soapui.settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: setting keys.
 */
public interface TestHistorySettings {
    String HISTORY_DISABLED = "TestHistorySettings@history_disabled";
    String MAX_DASHBOARD_DB_SIZE = "TestHistorySettings@max_dashboard_db_size";
}
