package com.welvitro.ready.util.file.representation;

import java.io.File;
import java.nio.file.Paths;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the files and paths
 * of the local disk.
 */
public class DiskFilePathRepresentationFactory implements FilePathRepresentationFactory {
    private static final DiskFilePathRepresentationFactory INSTANCE = new DiskFilePathRepresentationFactory();

    public static DiskFilePathRepresentationFactory instance() {
        return INSTANCE;
    }

    public FileRepresentation createFileRepresentation(File file) {
        return new DiskFileRepresentation(file);
    }

    public FileRepresentation createRootDirectoryFileRepresentation(File rootDirectory) {
        return new DiskFileRepresentation(rootDirectory);
    }

    @Override
    public FileRepresentation createFileRepresentation(FileRepresentation parent, String child) {
        return new DiskFileRepresentation(new File(parent.getAbsolutePath(), child));
    }

    @Override
    public FileRepresentation createFileRepresentation(String path) {
        return new DiskFileRepresentation(new File(path));
    }

    @Override
    public PathRepresentation createPathRepresentation(String first, String... more) {
        return new DiskPathRepresentation(Paths.get(first, more));
    }

    @Override
    public String normalizeSeparators(String path) {
        return path == null ? null : path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }
}
