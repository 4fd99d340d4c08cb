package com.welvitro.ready.util.file.representation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: makes the files and
 * paths of one storage.
 */
public interface FilePathRepresentationFactory {
    FileRepresentation createFileRepresentation(FileRepresentation parent, String child);

    FileRepresentation createFileRepresentation(String path);

    PathRepresentation createPathRepresentation(String first, String... more);

    /** The path with the separators of this storage. */
    String normalizeSeparators(String path);
}
