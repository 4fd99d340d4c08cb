/*
 * Holds one version of a path in a merge: its object id, the raw git mode bits, the parsed
 * FileMode and a settable flag that marks the version as read. The is* predicates classify the
 * entry by comparing the raw mode with JGit's FileMode constants, and toString appends a tag for
 * each one that matches. Equality and hashing use the object id and both mode forms but not the
 * path or the read flag. As a result, records for different paths with the same content and mode
 * compare equal.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.strategy;

import java.util.Objects;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;

public class FileVersionRecord {

    public final String path;
    public final ObjectId objectId;
    public final int rawMode;
    public final FileMode mode;

    /**
     * The only field that can change after construction, and it has no effect on equals or
     * hashCode.
     */
    private boolean hasBeenRead = false;

    public FileVersionRecord(String path, ObjectId objectId, int rawMode, FileMode mode) {
        this.path = path;
        this.objectId = objectId;
        this.rawMode = rawMode;
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "FileVersionRecord{" +
                "objectId=" + objectId +
                ", rawMode=" + rawMode +
                ", mode=" + mode +
                (isTree() ? ",TREE" : "") +
                (isSymlink() ? ",SYMLINK" : "") +
                (isRegularFile() ? ",REGULAR_FILE" : "") +
                (isExecutableFile() ? ",EXECUTABLE_FILE" : "") +
                (isGitLink() ? ",GITLINK" : "") +
                (isMissing() ? ",MISSING" : "") +
                '}';
    }

    public boolean isTree() {
        // FileMode.equals(int) checks the raw mode bits, so these predicates depend on rawMode
        // alone and never read the mode field.
        return FileMode.TREE.equals(rawMode);
    }

    public boolean isSymlink() {
        return FileMode.SYMLINK.equals(rawMode);
    }

    public boolean isRegularFile() {
        return FileMode.REGULAR_FILE.equals(rawMode);
    }

    public boolean isExecutableFile() {
        return FileMode.EXECUTABLE_FILE.equals(rawMode);
    }

    public boolean isGitLink() {
        return FileMode.GITLINK.equals(rawMode);
    }

    public boolean isMissing() {
        return FileMode.MISSING.equals(rawMode);
    }

    public boolean isHasBeenRead() {
        return hasBeenRead;
    }

    public void setHasBeenRead(boolean hasBeenRead) {
        this.hasBeenRead = hasBeenRead;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileVersionRecord that = (FileVersionRecord) o;
        return rawMode == that.rawMode &&
                Objects.equals(objectId, that.objectId) &&
                Objects.equals(mode, that.mode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectId, rawMode, mode);
    }
}
