package com.welvitro.ready.dashboard;

import com.eviware.soapui.config.DashboardTileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the kinds of tiles
 * registered with it. The host's tiles and their statistics repositories can't be had, so none is
 * registered by default and no tile is made from a configuration.
 */
public class DashboardTileRegistry {
    private final List<TemplateTile> availableTiles = new ArrayList<>();
    private final List<DashboardTile> staticTiles = new ArrayList<>();

    public void registerTemplateTile(TemplateTile tile) {
        availableTiles.add(tile);
    }

    public void registerStaticTile(DashboardTile tile) {
        staticTiles.add(tile);
    }

    public List<TemplateTile> getAvailableTiles() {
        return new ArrayList<>(availableTiles);
    }

    public List<TemplateTile> getAvailableTilesForGroup(TemplateTile.DashboardTileGroup group) {
        return availableTiles.stream().filter(t -> t.getGroup() == group).collect(Collectors.toList());
    }

    public List<TemplateTile> getDefaultDynamicTiles() {
        return new ArrayList<>();
    }

    public List<DashboardTile> getStaticTiles() {
        return new ArrayList<>(staticTiles);
    }

    public DashboardTile createNewTile(DashboardTileConfig config) {
        return null;
    }

    public DashboardTile createNewTile(TemplateTile.DynamicTileType type) {
        return null;
    }

    public boolean isTestSuiteStatRepositoryEmpty() {
        return true;
    }

    public boolean isTestCaseStatRepositoryEmpty() {
        return true;
    }

    public boolean isSecurityScanRepositoryEmpty() {
        return true;
    }

    public boolean isLoadUIRepositoryEmpty() {
        return true;
    }
}
