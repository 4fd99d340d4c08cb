package com.welvitro.soapui.ui.components;

import javax.swing.JFileChooser;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class FolderTextField extends FileTextField {
    public FolderTextField(String title, String hintText) {
        super(title, null, hintText, null);
    }

    @Override
    protected int getFileSelectionMode() {
        return JFileChooser.DIRECTORIES_ONLY;
    }
}
