package com.welvitro.ready.util.file.representation;

import java.nio.file.Path;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a path of the local
 * disk.
 */
public class DiskPathRepresentation implements PathRepresentation {
    private final Path path;

    public DiskPathRepresentation(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public PathRepresentation getParent() {
        Path parent = path.getParent();
        return parent == null ? null : new DiskPathRepresentation(parent);
    }

    @Override
    public PathRepresentation toAbsolutePath() {
        return new DiskPathRepresentation(path.toAbsolutePath());
    }

    @Override
    public PathRepresentation resolve(String other) {
        return new DiskPathRepresentation(path.resolve(other));
    }

    @Override
    public FileRepresentation toFile() {
        return new DiskFileRepresentation(path.toFile());
    }

    @Override
    public FilePathRepresentationFactory factory() {
        return DiskFilePathRepresentationFactory.instance();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DiskPathRepresentation other && other.path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
