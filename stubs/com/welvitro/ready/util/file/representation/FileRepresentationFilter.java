package com.welvitro.ready.util.file.representation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: picks files when a
 * directory is listed.
 */
public interface FileRepresentationFilter {
    boolean accept(FileRepresentation file);
}
