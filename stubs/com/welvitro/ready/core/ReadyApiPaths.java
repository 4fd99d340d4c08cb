package com.welvitro.ready.core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the program's home
 * folder (the working folder, or the "readyapi.home" property) and its data folder in the user's
 * home.
 */
public final class ReadyApiPaths {
    private ReadyApiPaths() {
    }

    public static Path readyApiHomeDir() {
        return Paths.get(System.getProperty("readyapi.home", "."));
    }

    public static Path readyApiDataDir() {
        return Paths.get(System.getProperty("user.home"), ".api-tester");
    }

    public static String absolutePath(Path path) {
        return path.toAbsolutePath().normalize().toString();
    }

    public static Path relativeToReadyApiHomeDir(String first, String... more) {
        return readyApiHomeDir().resolve(Paths.get(first, more));
    }

    public static Path relativeToReadyApiDataDir(String first, String... more) {
        return readyApiDataDir().resolve(Paths.get(first, more));
    }

    /** Makes the directory if it is missing; fails with an unchecked error when it can't be written. */
    public static Path ensureExistsAndCanWrite(Path path) {
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!Files.isWritable(path)) {
            throw new UncheckedIOException(new IOException("Can't write to " + path));
        }
        return path;
    }
}
