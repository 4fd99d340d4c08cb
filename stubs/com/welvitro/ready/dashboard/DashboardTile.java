package com.welvitro.ready.dashboard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one tile of the
 * dashboard. It keeps its id, name and listeners; subclasses draw it.
 */
public abstract class DashboardTile {
    private final String id;
    private final String name;
    private final List<DashboardTileListenerImpl> listeners = new CopyOnWriteArrayList<>();

    protected DashboardTile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void initialize() {
    }

    public void onUnload() {
    }

    /** Whether the tile shows data collected in the dashboard database. */
    public boolean canHandleHistoricData() {
        return false;
    }

    public void addDashboardTileListener(DashboardTileListenerImpl listener) {
        listeners.add(listener);
    }

    public void removeDashboardTileListener(DashboardTileListenerImpl listener) {
        listeners.remove(listener);
    }

    protected void fireTileConfigUpdated() {
        listeners.forEach(l -> l.updateTileConfig(this));
    }
}
