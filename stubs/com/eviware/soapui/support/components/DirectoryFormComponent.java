package com.eviware.soapui.support.components;

import com.eviware.soapui.support.UISupport;

import java.io.File;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DirectoryFormComponent extends FileFormComponent {
    private final String title;
    private String initialFolder;

    public DirectoryFormComponent(String title) {
        super(title);
        this.title = title;
    }

    public void setInitialFolder(String initialFolder) {
        this.initialFolder = initialFolder;
    }

    public String getInitialFolder() {
        return initialFolder;
    }

    @Override
    protected File chooseFile() {
        return UISupport.getFileDialogs().openDirectory(this, title,
                initialFolder == null ? null : new File(initialFolder));
    }
}
