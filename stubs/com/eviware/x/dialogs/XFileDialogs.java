package com.eviware.x.dialogs;

import java.io.File;
import java.util.Map;

import com.eviware.soapui.support.types.StringList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * File choosers; each answers null when the user cancels.
 */
public interface XFileDialogs {
    File saveAs(Object action, String title, String extension, String fileType, File defaultFile);

    File saveAs(Object action, String title);

    File saveAsDirectory(Object action, String title, File defaultDirectory);

    File open(Object action, String title, String extension, String fileType, String current);

    File openFile(Object action, String title, Map<String, StringList> extensions, String fileType, String current);

    /** Opens a file from the given folder; selectedFilter names the filter chosen first. */
    File openFile(Object action, String title, Map<String, StringList> extensions, File defaultDirectory,
                  String selectedFilter);

    File openDirectory(Object action, String title, File defaultDirectory);

    /** The same, with the folder given by its path (null for the default one). */
    default File openDirectory(Object action, String title, String defaultDirectory) {
        return openDirectory(action, title, defaultDirectory == null ? null : new File(defaultDirectory));
    }
}
