package com.welvitro.ready.dashboard;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a kind of tile the
 * user can add to the dashboard.
 */
public class TemplateTile {
    public enum DynamicTileType {
        TEST_SUITE_STATISTICS, TEST_CASE_STATISTICS, SECURITY_SCAN_STATISTICS, LOAD_TEST_STATISTICS,
        PROJECTS, VIRTUAL_SERVICES
    }

    public enum DashboardTileGroup {
        FUNCTIONAL, SECURITY, PERFORMANCE, VIRTUALIZATION, GENERAL
    }

    private final DynamicTileType type;
    private final DashboardTileGroup group;
    private final String name;
    private final boolean useDashboardDb;

    public TemplateTile(DynamicTileType type, DashboardTileGroup group, String name, boolean useDashboardDb) {
        this.type = type;
        this.group = group;
        this.name = name;
        this.useDashboardDb = useDashboardDb;
    }

    public DynamicTileType getType() {
        return type;
    }

    public DashboardTileGroup getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public boolean isUseDashboardDb() {
        return useDashboardDb;
    }
}
