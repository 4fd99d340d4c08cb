/*
 * Builds Git-side file and path views over one shared map from slash-separated repository paths to
 * FileVersionRecord entries. The GitFileRepresentation and GitPathRepresentation objects it
 * creates keep a reference to this factory and read and change its content map and content
 * provider directly, so every view made by one factory sees the same tree. The factory also
 * supplies comparison and hashing for those views, and the ignoreCase flag decides whether letter
 * case matters in paths.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.files;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.util.file.representation.FilePathRepresentationFactory;
import com.welvitro.ready.util.file.representation.FileRepresentation;
import com.welvitro.ready.util.file.representation.PathRepresentation;
import com.welvitro.readyapi.integrations.vcs.git.merge.strategy.FileContentProvider;
import com.welvitro.readyapi.integrations.vcs.git.merge.strategy.FileVersionRecord;

import java.util.Map;

public class GitFilePathRepresentationFactory implements FilePathRepresentationFactory {

    /**
     * Git paths always use forward slashes, whatever the host system's separator is.
     */
    public final static String GIT_FILE_SEPARATOR = "/";
    final FileContentProvider fileContentProvider;
    /**
     * Shared and mutable: file views add, replace and remove entries here. The empty path stands
     * for the root and needs no entry.
     */
    final Map<String, FileVersionRecord> content;
    private final boolean ignoreCase;


    public GitFilePathRepresentationFactory(Map<String, FileVersionRecord> content, FileContentProvider fileContentProvider, boolean ignoreCase) {
        this.fileContentProvider = fileContentProvider;
        this.content = content;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public FileRepresentation createFileRepresentation(FileRepresentation parent, String child) {
        // The parent must be a GitFileRepresentation, otherwise the cast throws
        // ClassCastException.
        GitFileRepresentation parentFile = (GitFileRepresentation) parent;

        if (StringUtils.isNullOrEmpty(parentFile.path)) {
            return new GitFileRepresentation(this, child);
        } else {
            // For example, parent "src/main" and child "a.xml" give "src/main/a.xml".
            return new GitFileRepresentation(this, parentFile.path + GIT_FILE_SEPARATOR + child);
        }
    }

    public FileRepresentation createFileRepresentation(String path) {
        return new GitFileRepresentation(this, path);
    }

    public PathRepresentation createRootDirectoryPathRepresentation() {
        return createPathRepresentation("");
    }

    @Override
    public PathRepresentation createPathRepresentation(String first, String... more) {
        // No separator is added while the builder is still empty, so ("", "a", "b") gives "a/b",
        // and ("x", "y") gives "x/y".
        StringBuilder result = new StringBuilder(first);
        for (String next : more) {
            if (result.length() > 0) result.append(GIT_FILE_SEPARATOR);
            result.append(next);
        }
        return new GitPathRepresentation(this, result.toString());
    }

    @Override
    public String normalizeSeparators(String path) {
        return GitUtils.normalizePath(path);
    }

    public FileRepresentation createRootDirectoryFileRepresentation() {
        return createFileRepresentation("");
    }

    int compare(GitFileRepresentation o1, GitFileRepresentation o2) {
        return comparePath(o1.path, o2.path);
    }

    int compare(GitPathRepresentation o1, GitPathRepresentation o2) {
        return comparePath(o1.path, o2.path);
    }

    private int comparePath(String path1, String path2) {
        // With ignoreCase on, "A/b" and "a/B" compare as equal.
        if (ignoreCase) {
            return path1.compareToIgnoreCase(path2);
        } else {
            return path1.compareTo(path2);
        }
    }

    int hash(GitFileRepresentation gitFileRepresentation) {
        return hash(gitFileRepresentation.factory, gitFileRepresentation.path);
    }

    int hash(GitPathRepresentation gitPathRepresentation) {
        return hash(gitPathRepresentation.factory, gitPathRepresentation.path);
    }

    private int hash(GitFilePathRepresentationFactory factory, String path) {
        // Combines the factory's identity hash with the path hash, so views made by different
        // factories usually hash apart.
        return factory.hashCode() * 31 + hashPath(path);
    }

    private int hashPath(String path) {
        if (ignoreCase) {
            // Lower-casing here keeps the hash consistent with comparePath when case is ignored.
            return path.toLowerCase().hashCode();
        } else {
            return path.hashCode();
        }
    }
}
