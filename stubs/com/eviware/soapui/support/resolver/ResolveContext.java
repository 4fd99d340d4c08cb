package com.eviware.soapui.support.resolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. What resolving a
 * project found: the files and folders its items name that can't be found, each with the way to
 * point the item at a new place.
 */
public class ResolveContext<T> {
    private final List<PathToResolve> pathsToResolve = new ArrayList<>();

    public PathToResolve addPathToResolve(ModelItem owner, String description, String path, Consumer<String> update) {
        PathToResolve pathToResolve = new PathToResolve(owner, description, path, update);
        pathsToResolve.add(pathToResolve);
        return pathToResolve;
    }

    public List<PathToResolve> getPathsToResolve() {
        return pathsToResolve;
    }

    /** The file a path names: a relative path lies in the folder of the item's saved project. */
    public static File fileOf(ModelItem modelItem, String path) {
        File file = new File(path);
        Project project = modelItem == null ? null : ModelSupport.getModelItemProject(modelItem);
        if (!file.isAbsolute() && project != null && project.getPath() != null) {
            file = new File(new File(project.getPath()).getAbsoluteFile().getParentFile(), path);
        }
        return file;
    }

    /** A file or folder an item names that can't be found. */
    public static class PathToResolve {
        private final ModelItem owner;
        private final String description;
        private final String path;
        private final Consumer<String> update;
        private String resolvedPath;

        PathToResolve(ModelItem owner, String description, String path, Consumer<String> update) {
            this.owner = owner;
            this.description = description;
            this.path = path;
            this.update = update;
        }

        public ModelItem getOwner() {
            return owner;
        }

        public String getDescription() {
            return description;
        }

        public String getPath() {
            return path;
        }

        public boolean isResolved() {
            return resolvedPath != null;
        }

        /** Points the item at the new place. */
        public void resolve(String newPath) {
            update.accept(newPath);
            resolvedPath = newPath;
        }
    }
}
