package com.welvitro.ready.dashboard;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: told when a tile's
 * configuration changes.
 */
public class DashboardTileListenerImpl {
    public void updateTileConfig(DashboardTile tile) {
    }
}
