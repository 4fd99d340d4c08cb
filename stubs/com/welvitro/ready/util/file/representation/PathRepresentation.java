package com.welvitro.ready.util.file.representation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a path of some
 * storage (the disk, a Git tree), seen the way java.nio.file.Path sees one.
 */
public interface PathRepresentation {
    PathRepresentation getParent();

    PathRepresentation toAbsolutePath();

    PathRepresentation resolve(String other);

    FileRepresentation toFile();

    FilePathRepresentationFactory factory();
}
