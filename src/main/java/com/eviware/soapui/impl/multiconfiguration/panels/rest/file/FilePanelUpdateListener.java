/*
 * Callbacks an attachment action makes after it adds or removes a file.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

public interface FilePanelUpdateListener {
    void fileUploaded(String fileName);
    void fileRemoved();
}
