package com.eviware.soapui.model.workspace;

import java.io.File;
import java.util.List;

import com.eviware.soapui.config.DashboardTileConfig;
import com.welvitro.ready.dashboard.DashboardTile;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.SoapUIException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Workspace extends ModelItem {
    String getPath();

    int getProjectCount();

    Project getProjectAt(int index);

    Project getProjectByName(String projectName);

    List<? extends Project> getProjectList();

    List<? extends Project> getOpenProjectList();

    Project createProject(String name, File file) throws SoapUIException;

    void removeProject(Project project);

    Project importProject(String filename) throws SoapUIException;

    ProjectImportResult importProjectWithResult(String filename) throws SoapUIException;

    int getIndexOfProject(Project project);

    void addWorkspaceListener(WorkspaceListener listener);

    void removeWorkspaceListener(WorkspaceListener listener);

    void save(boolean workspaceOnly);

    String getCid();

    List<DashboardTileConfig> loadDashboardTileConfigurations();

    List<DashboardTileConfig> loadRecentDashboardTileConfigurations();

    void saveDashboardTile(DashboardTile tile);

    void saveDashboardTiles(List<DashboardTile> tiles);

    void saveRecentDashboardTile(DashboardTile tile);

    void saveRecentDashboardTiles(List<DashboardTile> tiles);

    void swapDashboardTile(DashboardTile first, DashboardTile second);

    void createOrUpdateDashboardTileConfig(DashboardTile tile);

    /** The id under which run results of this workspace are stored. */
    default String getIdentity() {
        return getId();
    }
}
