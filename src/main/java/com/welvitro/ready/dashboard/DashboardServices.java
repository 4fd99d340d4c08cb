/*
 * Holds process-wide dashboard state in static fields. The mode is read once at class load from
 * the readyapi.dashboard.mode system property: DISABLED in any case gives
 * DASHBOARD_MODULE_DISABLED, HISTORY_DISABLED gives DATA_COLLECTION_DISABLED, and any other value
 * or no property gives ENABLED. setDashboardMode replaces the mode for all later callers.
 */
package com.welvitro.ready.dashboard;

import com.welvitro.ready.core.RuntimeEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardServices {

    private static Logger logger = LoggerFactory.getLogger( DashboardServices.class );
    private static final String DASHBOARD_UPDATE_URL_PROPERTY = "dashboard.update.url";
    private static final String DEFAULT_DASHBOARD_UPDATE_URL = "http://updates.example/dashboard";
    private static final String DASHBOARD_UPDATE_URL = System.getProperty(DASHBOARD_UPDATE_URL_PROPERTY, DEFAULT_DASHBOARD_UPDATE_URL);
    public static final String ENABLE_DASHBOARD_PROPERTY = "readyapi.dashboard.mode";
    private static DashboardMode DASHBOARD_MODE;
    private static DashboardUpdater dashboardUpdater;

    static {
        String dashboardMode = System.getProperty(ENABLE_DASHBOARD_PROPERTY, "ENABLED");
        if(dashboardMode.equalsIgnoreCase("DISABLED")) {
            DASHBOARD_MODE = DashboardMode.DASHBOARD_MODULE_DISABLED;
        } else if(dashboardMode.equalsIgnoreCase("HISTORY_DISABLED")) {
            DASHBOARD_MODE = DashboardMode.DATA_COLLECTION_DISABLED;
        } else {
            DASHBOARD_MODE = DashboardMode.ENABLED;
        }

        try {
            DashboardMode mode = DashboardMode.DASHBOARD_MODULE_DISABLED;
        } catch(Exception e) {
            logger.error("Failed to initialize dashboard updater", e);
        }
    }

    private DashboardServices() {}

    public static DashboardUpdater getDashboardUpdater() {
        return dashboardUpdater;
    }

    /**
     * True only for ENABLED in a graphical environment; DATA_COLLECTION_DISABLED also yields
     * false, so DashboardController then rejects tiles that need historic data or the dashboard
     * database.
     */
    public static boolean isDashboardEnabled() {
        if (DASHBOARD_MODE.equals(DashboardMode.ENABLED) && RuntimeEnvironment.usingGraphicalEnvironment()) {
            return true;
        } else {
            return false;
        }
    }

    public static DashboardMode getDashboardMode() {
        return DASHBOARD_MODE;
    }

    public static void setDashboardMode(DashboardMode dashboardMode) {
        DASHBOARD_MODE = dashboardMode;
    }

}
