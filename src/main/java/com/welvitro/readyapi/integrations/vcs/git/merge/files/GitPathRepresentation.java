/*
 * Path view over the same slash-separated Git tree as GitFileRepresentation, created only through
 * GitFilePathRepresentationFactory. Parent lookup, resolve and toFile all go back through that
 * factory, so the results share its content map and its case rule. Paths are already absolute, so
 * toAbsolutePath returns the object itself.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.files;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.util.file.representation.FilePathRepresentationFactory;
import com.welvitro.ready.util.file.representation.FileRepresentation;
import com.welvitro.ready.util.file.representation.PathRepresentation;

public class GitPathRepresentation implements PathRepresentation, Comparable<GitPathRepresentation> {

    final String path;
    final GitFilePathRepresentationFactory factory;

    GitPathRepresentation(GitFilePathRepresentationFactory factory, String path) {
        this.factory = factory;
        this.path = path;
    }

    @Override
    public PathRepresentation getParent() {
        // The root (null or empty path) has no parent, so asking for one throws
        // IllegalStateException.
        if (StringUtils.isNullOrEmpty(path)) {
            throw new IllegalStateException();
        }
        int endParent = path.lastIndexOf(GitFilePathRepresentationFactory.GIT_FILE_SEPARATOR);
        // A single-segment path such as "a" has the root as its parent; "a/b/c" gives "a/b".
        if (endParent < 0) {
            return factory.createRootDirectoryPathRepresentation();
        } else {
            return factory.createPathRepresentation(path.substring(0, endParent));
        }
    }

    @Override
    public PathRepresentation toAbsolutePath() {
        return this;
    }

    @Override
    public PathRepresentation resolve(String other) {
        // Joins through the factory: "a" resolved with "b" gives "a/b", and the root resolved with
        // "b" gives "b".
        return factory.createPathRepresentation(path, other);
    }

    @Override
    public FileRepresentation toFile() {
        return factory.createFileRepresentation(path);
    }

    @Override
    public FilePathRepresentationFactory factory() {
        return factory;
    }

    @Override
    public int compareTo(GitPathRepresentation o) {
        return factory.compare(this, o);
    }

    @Override
    public String toString() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GitPathRepresentation) {
            GitPathRepresentation other = (GitPathRepresentation) o;
            if (other.factory == factory && other.path.compareTo(path) == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        return factory.hash(this);
    }
}
