package com.eviware.soapui.tools;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. File copying used
 * when a war file is put together.
 */
public final class JarPackager {
    private JarPackager() {
    }

    /** Copies the files under a folder (or one file) into a folder, keeping the layout. */
    public static void copyAllFromTo(File from, File to, FileFilter filter) {
        if (from == null || !from.exists()) {
            return;
        }
        if (from.isDirectory()) {
            File[] children = filter == null ? from.listFiles() : from.listFiles(filter);
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    File target = new File(to, child.getName());
                    target.mkdirs();
                    copyAllFromTo(child, target, filter);
                } else {
                    copyFileToDir(child, to);
                }
            }
        } else {
            copyFileToDir(from, to);
        }
    }

    /** Copies a file into a folder and returns the copy. */
    public static File copyFileToDir(File file, File dir) {
        try {
            dir.mkdirs();
            File target = new File(dir, file.getName());
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return target;
        } catch (IOException e) {
            throw new IllegalStateException("Could not copy " + file + " to " + dir, e);
        }
    }
}
