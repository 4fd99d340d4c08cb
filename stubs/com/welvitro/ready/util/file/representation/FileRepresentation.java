package com.welvitro.ready.util.file.representation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a file or directory
 * of some storage (the disk, a Git tree), seen the way java.io.File sees one.
 */
public interface FileRepresentation {
    String[] list();

    FileRepresentation[] listFiles(FileRepresentationFilter filter);

    boolean exists();

    boolean isFile();

    boolean isDirectory();

    String getName();

    String getAbsolutePath();

    FileRepresentation getAbsoluteFile();

    PathRepresentation toPath();

    InputStream inputStream() throws FileNotFoundException;

    OutputStream outputStream() throws FileNotFoundException;

    Reader reader() throws FileNotFoundException;

    boolean mkdir();

    boolean createNewFile() throws IOException;

    boolean delete();

    FilePathRepresentationFactory factory();
}
