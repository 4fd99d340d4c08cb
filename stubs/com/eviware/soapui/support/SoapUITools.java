package com.eviware.soapui.support;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.workspace.Workspace;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SoapUITools {
    public static String askUserForNewObjectName(String question, String title, String defaultName) {
        return UISupport.prompt(question, title, defaultName);
    }

    public static String askUserForNewProjectName(String title, Workspace workspace) {
        String name = UISupport.prompt("Enter a name for the new project", title,
                ModelItemNamer.createName("Project", workspace == null ? null : workspace.getProjectList()));
        while (name != null && workspace != null && !ModelItemNamer.isUnique(name, workspace.getProjectList())) {
            name = UISupport.prompt("A project with that name exists, enter another name", title, name);
        }
        return name;
    }

    /** A new project of the workspace, not yet saved to a file, under a name not used yet. */
    public static WsdlProject createFilelessProject(Workspace workspace) {
        if (!(workspace instanceof com.eviware.soapui.impl.WorkspaceImpl)) {
            return null;
        }
        try {
            return ((com.eviware.soapui.impl.WorkspaceImpl) workspace)
                    .createProject(ModelItemNamer.createName("Project", workspace.getProjectList()));
        } catch (com.eviware.soapui.support.SoapUIException e) {
            UISupport.showErrorMessage(e);
            return null;
        }
    }

    public static void openURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            }
        } catch (Exception e) {
            UISupport.showErrorMessage("Cannot open " + url + ": " + e.getMessage());
        }
    }

    /** Reads the stream to its end (or {@code maxSize} bytes when it is above 0). */
    public static ByteArrayOutputStream readAll(InputStream in, long maxSize) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            int count = maxSize > 0 ? (int) Math.min(read, maxSize - total) : read;
            out.write(buffer, 0, count);
            total += count;
            if (maxSize > 0 && total >= maxSize) {
                break;
            }
        }
        return out;
    }
}
