package com.eviware.x.impl.swing;

import java.awt.Component;
import java.io.File;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.eviware.soapui.support.types.StringList;
import com.eviware.x.dialogs.XFileDialogs;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Real file choosers; the last directory used is remembered.
 */
public class SwingFileDialogs implements XFileDialogs {
    private static File defaultDirectory = new File(System.getProperty("user.home", "."));
    private final Component parent;

    public SwingFileDialogs(Component parent) {
        this.parent = parent;
    }

    public static File getDefaultDirectory() {
        return defaultDirectory;
    }

    public static void setDefaultDirectory(File directory) {
        defaultDirectory = directory;
    }

    private JFileChooser chooser(String title, File current) {
        JFileChooser chooser = new JFileChooser(current != null ? current : defaultDirectory);
        chooser.setDialogTitle(title);
        return chooser;
    }

    private static void addFilter(JFileChooser chooser, String extension, String fileType) {
        if (extension != null && !extension.isEmpty()) {
            String ext = extension.startsWith(".") ? extension.substring(1) : extension;
            chooser.setFileFilter(new FileNameExtensionFilter(fileType == null ? ext : fileType, ext));
        }
    }

    private static File remember(JFileChooser chooser, int result) {
        if (result != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (file != null && file.getParentFile() != null) {
            defaultDirectory = file.isDirectory() ? file : file.getParentFile();
        }
        return file;
    }

    @Override
    public File saveAs(Object action, String title, String extension, String fileType, File defaultFile) {
        JFileChooser chooser = chooser(title, defaultFile == null ? null : defaultFile.getParentFile());
        addFilter(chooser, extension, fileType);
        if (defaultFile != null) {
            chooser.setSelectedFile(defaultFile);
        }
        return remember(chooser, chooser.showSaveDialog(parent));
    }

    @Override
    public File saveAs(Object action, String title) {
        return saveAs(action, title, null, null, null);
    }

    @Override
    public File saveAsDirectory(Object action, String title, File defaultDirectory) {
        JFileChooser chooser = chooser(title, defaultDirectory);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return remember(chooser, chooser.showSaveDialog(parent));
    }

    @Override
    public File open(Object action, String title, String extension, String fileType, String current) {
        JFileChooser chooser = chooser(title, current == null ? null : new File(current));
        addFilter(chooser, extension, fileType);
        return remember(chooser, chooser.showOpenDialog(parent));
    }

    @Override
    public File openFile(Object action, String title, Map<String, StringList> extensions, String fileType,
                         String current) {
        JFileChooser chooser = chooser(title, current == null || current.isEmpty() ? null : new File(current));
        addFilters(chooser, extensions, fileType);
        return remember(chooser, chooser.showOpenDialog(parent));
    }

    @Override
    public File openFile(Object action, String title, Map<String, StringList> extensions, File defaultDirectory,
                         String selectedFilter) {
        JFileChooser chooser = chooser(title, defaultDirectory);
        addFilters(chooser, extensions, selectedFilter);
        return remember(chooser, chooser.showOpenDialog(parent));
    }

    private static void addFilters(JFileChooser chooser, Map<String, StringList> extensions, String selected) {
        if (extensions == null) {
            return;
        }
        for (Map.Entry<String, StringList> entry : extensions.entrySet()) {
            String[] exts = entry.getValue().stream().map(e -> e.startsWith(".") ? e.substring(1) : e)
                    .toArray(String[]::new);
            if (exts.length > 0) {
                FileNameExtensionFilter filter = new FileNameExtensionFilter(entry.getKey(), exts);
                chooser.addChoosableFileFilter(filter);
                if (entry.getKey().equals(selected)) {
                    chooser.setFileFilter(filter);
                }
            }
        }
    }

    @Override
    public File openDirectory(Object action, String title, File defaultDirectory) {
        JFileChooser chooser = chooser(title, defaultDirectory);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return remember(chooser, chooser.showOpenDialog(parent));
    }
}
