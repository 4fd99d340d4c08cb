package com.eviware.soapui.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;

import com.eviware.soapui.config.DashboardTileConfig;
import com.eviware.soapui.impl.settings.SettingsImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.workspace.ProjectImportResult;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.eviware.soapui.support.SoapUIException;
import com.welvitro.ready.dashboard.DashboardTile;
import org.apache.logging.log4j.LogManager;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The workspace file
 * names the files of its projects; they open again at the next start.
 */
public class WorkspaceImpl extends AbstractModelItem implements Workspace {
    private final List<WsdlProject> projects = new ArrayList<>();
    private final List<WorkspaceListener> listeners = new ArrayList<>();
    private final List<DashboardTileConfig> dashboardTiles = new ArrayList<>();
    private final List<DashboardTileConfig> recentDashboardTiles = new ArrayList<>();
    private final Settings settings = new SettingsImpl();
    private String path;
    private String name = "Projects";
    private String projectRoot;
    private Long dashboardDbId;
    private final String cid = java.util.UUID.randomUUID().toString();

    public WorkspaceImpl() {
    }

    /** Opens the projects the workspace file lists, leaving out those whose file is gone or can't be read. */
    public WorkspaceImpl(String path) {
        this.path = path;
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            saved.loadFromXML(in);
        } catch (IOException e) {
            LogManager.getLogger(WorkspaceImpl.class).error("Failed to read the workspace file " + path, e);
            return;
        }
        for (int i = 0; saved.containsKey("project." + i); i++) {
            String projectPath = saved.getProperty("project." + i);
            if (new File(projectPath).exists()) {
                try {
                    projects.add(newProject(projectPath, true, null));
                } catch (RuntimeException e) {
                    LogManager.getLogger(WorkspaceImpl.class).error("Failed to open the project " + projectPath, e);
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String old = this.name;
        this.name = name;
        notifyPropertyChanged(NAME_PROPERTY, old, name);
    }

    public String getId() {
        return cid;
    }

    public String getCid() {
        return cid;
    }

    public ImageIcon getIcon() {
        return null;
    }

    public String getDescription() {
        return name;
    }

    public Settings getSettings() {
        return settings;
    }

    public String getPath() {
        return path;
    }

    public String getProjectRoot() {
        return projectRoot;
    }

    public void setProjectRoot(String projectRoot) {
        this.projectRoot = projectRoot;
    }

    public Long getDashboardDbId() {
        return dashboardDbId;
    }

    public void setDashboardDbId(Long dashboardDbId) {
        this.dashboardDbId = dashboardDbId;
    }

    public List<? extends ModelItem> getChildren() {
        return getProjectList();
    }

    public int getProjectCount() {
        return projects.size();
    }

    public WsdlProject getProjectAt(int index) {
        return projects.get(index);
    }

    public WsdlProject getProjectByName(String projectName) {
        for (WsdlProject project : projects) {
            if (project.getName() != null && project.getName().equals(projectName)) {
                return project;
            }
        }
        return null;
    }

    public List<WsdlProject> getProjectList() {
        return new ArrayList<>(projects);
    }

    public List<WsdlProject> getOpenProjectList() {
        List<WsdlProject> result = new ArrayList<>();
        for (WsdlProject project : projects) {
            if (project.isOpen()) {
                result.add(project);
            }
        }
        return result;
    }

    public int getIndexOfProject(Project project) {
        return projects.indexOf(project);
    }

    /** Reloads a closed project from its file, in its place in the workspace. */
    public WsdlProject openProject(WsdlProject project) throws SoapUIException {
        WsdlProject opened = newProject(project.getPath(), true, project.getName());
        projects.set(projects.indexOf(project), opened);
        for (WorkspaceListener listener : new ArrayList<>(listeners)) {
            listener.projectOpened(opened);
        }
        return opened;
    }

    /**
     * A project of the program's registered "wsdl" project type, or a plain one when none is registered.
     * An open project is made with its last-opened date, the form that sets the program's own parts up.
     */
    private WsdlProject newProject(String path, boolean open, String tempName) {
        ProjectFactory<?> factory = ProjectFactoryRegistry.getProjectFactory("wsdl");
        return factory == null ? new WsdlProject(path, this, open, tempName, null)
                : (WsdlProject) (open ? factory.createNew(path, this, true, tempName, null, null)
                        : factory.createNew(path, this, false, tempName, null));
    }

    public WsdlProject createProject(String name) throws SoapUIException {
        return createProject(name, null);
    }

    /**
     * Creates an empty open project, saved to the file when one is given, and adds it.
     */
    public WsdlProject createProject(String name, File file) throws SoapUIException {
        WsdlProject project = newProject(null, true, name);
        project.setName(name);
        project.setPath(file == null ? null : file.getAbsolutePath());
        addProject(project);
        return project;
    }

    public void addProject(WsdlProject project) {
        projects.add(project);
        for (WorkspaceListener listener : new ArrayList<>(listeners)) {
            listener.projectAdded(project);
        }
    }

    public WsdlProject importProject(String filename) throws SoapUIException {
        return importProjectWithResult(filename).getProject() instanceof WsdlProject
                ? (WsdlProject) importProjectWithResult(filename).getProject() : null;
    }

    public ProjectImportResult importProjectWithResult(String filename) throws SoapUIException {
        File file = new File(filename);
        for (WsdlProject project : projects) {
            if (project.getPath() != null && new File(project.getPath()).getAbsoluteFile().equals(file.getAbsoluteFile())) {
                return new ProjectImportResult(project, true, true);
            }
        }
        WsdlProject project = newProject(file.getAbsolutePath(), true, null);
        addProject(project);
        return new ProjectImportResult(project, false, false);
    }

    /** Puts a closed project of the same file in the project's place. */
    public void closeProject(WsdlProject project) {
        int ix = projects.indexOf(project);
        if (ix >= 0) {
            projects.set(ix, newProject(project.getPath(), false, project.getName()));
            for (WorkspaceListener listener : new ArrayList<>(listeners)) {
                listener.projectClosed(project);
            }
            project.release();
        }
    }

    public void removeProject(Project project) {
        int ix = projects.indexOf(project);
        if (ix < 0) {
            return;
        }
        for (WorkspaceListener listener : new ArrayList<>(listeners)) {
            listener.projectRemoved(project);
        }
        projects.remove(ix);
        project.release();
    }

    public Project reloadProject(WsdlProject project, String path) throws SoapUIException {
        int ix = projects.indexOf(project);
        WsdlProject reloaded = newProject(path, true, null);
        if (ix >= 0) {
            // the replaced project leaves the workspace: its open panels close with it
            for (WorkspaceListener listener : new ArrayList<>(listeners)) {
                listener.projectRemoved(project);
            }
            projects.set(ix, reloaded);
            project.release();
        } else {
            projects.add(reloaded);
        }
        for (WorkspaceListener listener : new ArrayList<>(listeners)) {
            listener.projectChanged(reloaded);
        }
        return reloaded;
    }

    public void addWorkspaceListener(WorkspaceListener listener) {
        listeners.add(listener);
    }

    public void removeWorkspaceListener(WorkspaceListener listener) {
        listeners.remove(listener);
    }

    /** Writes the workspace file: the files of its projects, in their order. */
    public void save(boolean workspaceOnly) {
        // This stub ignores workspaceOnly and writes only the list of project files. The host
        // platform's workspace also saves its modified open projects when workspaceOnly is false.
        if (path == null) {
            return;
        }
        Properties saved = new Properties();
        for (WsdlProject project : projects) {
            if (project.getPath() != null) {
                saved.setProperty("project." + saved.size(), new File(project.getPath()).getAbsolutePath());
            }
        }
        try (OutputStream out = new FileOutputStream(path)) {
            saved.storeToXML(out, "projects of the workspace");
        } catch (IOException e) {
            LogManager.getLogger(WorkspaceImpl.class).error("Failed to write the workspace file " + path, e);
        }
    }

    public List<DashboardTileConfig> loadDashboardTileConfigurations() {
        return new ArrayList<>(dashboardTiles);
    }

    public List<DashboardTileConfig> loadRecentDashboardTileConfigurations() {
        return new ArrayList<>(recentDashboardTiles);
    }

    public void saveDashboardTile(DashboardTile tile) {
        store(dashboardTiles, tile);
    }

    public void saveDashboardTiles(List<DashboardTile> tiles) {
        dashboardTiles.clear();
        tiles.forEach(tile -> store(dashboardTiles, tile));
    }

    public void saveRecentDashboardTile(DashboardTile tile) {
        store(recentDashboardTiles, tile);
    }

    public void saveRecentDashboardTiles(List<DashboardTile> tiles) {
        recentDashboardTiles.clear();
        tiles.forEach(tile -> store(recentDashboardTiles, tile));
    }

    public void swapDashboardTile(DashboardTile first, DashboardTile second) {
        int a = indexOf(dashboardTiles, first);
        int b = indexOf(dashboardTiles, second);
        if (a >= 0 && b >= 0) {
            dashboardTiles.set(a, dashboardTiles.set(b, dashboardTiles.get(a)));
        }
    }

    public void createOrUpdateDashboardTileConfig(DashboardTile tile) {
        saveDashboardTile(tile);
    }

    /** Keeps the tile's config (its id) in the list once. */
    private static void store(List<DashboardTileConfig> configs, DashboardTile tile) {
        if (indexOf(configs, tile) < 0) {
            DashboardTileConfig config = DashboardTileConfig.Factory.newInstance();
            config.setTileId(tile.getId());
            configs.add(config);
        }
    }

    private static int indexOf(List<DashboardTileConfig> configs, DashboardTile tile) {
        for (int i = 0; i < configs.size(); i++) {
            if (tile.getId().equals(configs.get(i).getTileId())) {
                return i;
            }
        }
        return -1;
    }
}
