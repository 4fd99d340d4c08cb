package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the workspaces of the dashboard, one row per name, id and path.
 */
@Singleton
public class WorkspaceRepository {

    private static final class Workspace {
        private final Long id;
        private final String cid;
        private final String path;
        private String name;

        private Workspace(Long id, String name, String cid, String path) {
            this.id = id;
            this.name = name;
            this.cid = cid;
            this.path = path;
        }
    }

    private final List<Workspace> workspaces = new ArrayList<>();

    public synchronized Long addDistinct(String name, String cid, String path) {
        Workspace workspace = find(name, cid, path);
        if (workspace == null) {
            workspace = new Workspace((long) workspaces.size() + 1, name, cid, path);
            workspaces.add(workspace);
        }
        return workspace.id;
    }

    public synchronized boolean hasWorkspace(String name, String cid, String path) {
        return find(name, cid, path) != null;
    }

    public synchronized void renameWorkspace(String cid, String path, String oldName, String newName) {
        Workspace workspace = find(oldName, cid, path);
        if (workspace != null) {
            workspace.name = newName;
        }
    }

    private Workspace find(String name, String cid, String path) {
        for (Workspace workspace : workspaces) {
            if (Objects.equals(workspace.name, name) && Objects.equals(workspace.cid, cid) && Objects.equals(workspace.path, path)) {
                return workspace;
            }
        }
        return null;
    }
}
