package com.eviware.soapui.model.project;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.apache.xmlbeans.XmlException;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.SoapUIException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ProjectFactory<T extends Project> {
    T createNew() throws XmlException, IOException, SoapUIException;

    T createNew(String path) throws XmlException, IOException, SoapUIException;

    T createNew(String projectFile, String projectPassword);

    T createNew(Workspace workspace);

    T createNew(String path, Workspace workspace);

    T createNew(String path, Workspace workspace, boolean open, String tempName, String projectPassword);

    T createNew(String path, Workspace workspace, boolean open, String tempName, String projectPassword,
            Calendar lastOpened);

    T createNew(InputStream inputStream, WorkspaceImpl workspace);
}
