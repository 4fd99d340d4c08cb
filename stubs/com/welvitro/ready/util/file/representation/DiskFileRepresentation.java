package com.welvitro.ready.util.file.representation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a file or directory
 * of the local disk.
 */
public class DiskFileRepresentation implements FileRepresentation {
    private final File file;

    public DiskFileRepresentation(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String[] list() {
        return file.list();
    }

    @Override
    public FileRepresentation[] listFiles(FileRepresentationFilter filter) {
        File[] children = file.listFiles();
        if (children == null) {
            return null;
        }
        List<FileRepresentation> result = new ArrayList<>();
        for (File child : children) {
            FileRepresentation representation = new DiskFileRepresentation(child);
            if (filter == null || filter.accept(representation)) {
                result.add(representation);
            }
        }
        return result.toArray(new FileRepresentation[0]);
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public boolean isFile() {
        return file.isFile();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public FileRepresentation getAbsoluteFile() {
        return new DiskFileRepresentation(file.getAbsoluteFile());
    }

    @Override
    public PathRepresentation toPath() {
        return new DiskPathRepresentation(file.toPath());
    }

    @Override
    public InputStream inputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    @Override
    public OutputStream outputStream() throws FileNotFoundException {
        return new FileOutputStream(file);
    }

    @Override
    public Reader reader() throws FileNotFoundException {
        return new InputStreamReader(inputStream(), StandardCharsets.UTF_8);
    }

    @Override
    public boolean mkdir() {
        return file.mkdir();
    }

    @Override
    public boolean createNewFile() throws IOException {
        return file.createNewFile();
    }

    @Override
    public boolean delete() {
        return file.delete();
    }

    @Override
    public FilePathRepresentationFactory factory() {
        return DiskFilePathRepresentationFactory.instance();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DiskFileRepresentation other && other.file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return file.toString();
    }
}
