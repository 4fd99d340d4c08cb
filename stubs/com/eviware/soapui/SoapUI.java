package com.eviware.soapui;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import java.awt.Dimension;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the main window, a
 * navigator tree of the workspace's projects beside the desktop.
 */
public class SoapUI {
    private static JFrame mainFrame;

    public static JFrame getMainFrame() {
        if (mainFrame == null) {
            mainFrame = new JFrame(com.welvitro.ready.core.ReadyApiCoreModule.READY_API_NAME);
            mainFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            mainFrame.setSize(new Dimension(1200, 800));
        }
        return mainFrame;
    }

    public static JFrame showMainWindow(Workspace workspace, SoapUIDesktop desktop) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(workspace == null ? "Projects" : workspace.getName());
        if (workspace != null) {
            for (Project project : workspace.getProjectList()) {
                root.add(new DefaultMutableTreeNode(project.getName()));
            }
        }
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(new JTree(root)),
                desktop == null ? new javax.swing.JPanel() : desktop.getDesktopComponent());
        split.setDividerLocation(280);
        JFrame frame = getMainFrame();
        frame.getContentPane().add(split);
        frame.setVisible(true);
        return frame;
    }
}
