package com.eviware.soapui.security.panels;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.SecurityTestListener;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.security.ui.SecurityConfigurationDialog;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.core.Registries;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The panel of a
 * security test: its test case's steps with the scans on each, buttons to add a scan of a
 * registered type to the selected step, to configure the selected scan in the registered
 * configuration dialog, to remove it and to run the test, and the log of the latest run. A step's
 * right-click menu clones its scans to other steps.
 */
public class SecurityTestDesktopPanel extends ModelItemDesktopPanel<SecurityTest>
        implements SecurityTestListener, SecurityTestRunListener {
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
    private final JTree tree = new JTree(treeModel);
    private final JTextArea log = new JTextArea();
    private final Map<SecurityScan, SecurityScanResult> lastResults = new LinkedHashMap<>();
    private final JButton runButton = new JButton("Run");

    public SecurityTestDesktopPanel(SecurityTest securityTest) {
        super(securityTest);
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        runButton.addActionListener(e -> runSecurityTest());
        JButton addButton = new JButton("Add Scan");
        addButton.addActionListener(e -> addScan());
        JButton configureButton = new JButton("Configure Scan");
        configureButton.addActionListener(e -> configureScan(getSelected(SecurityScan.class)));
        JButton removeButton = new JButton("Remove Scan");
        removeButton.addActionListener(e -> removeScan());
        toolbar.add(runButton);
        toolbar.add(addButton);
        toolbar.add(configureButton);
        toolbar.add(removeButton);
        add(toolbar, BorderLayout.NORTH);

        tree.setRootVisible(true);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && getSelected(SecurityScan.class) != null) {
                    configureScan(getSelected(SecurityScan.class));
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                showStepPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showStepPopup(e);
            }
        });
        log.setEditable(false);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), new JScrollPane(log));
        split.setResizeWeight(0.6);
        add(split, BorderLayout.CENTER);

        securityTest.addSecurityTestListener(this);
        securityTest.addSecurityTestRunListener(this);
        refreshTree();
    }

    /** The user object of the selected node when it is of the type. */
    private <T> T getSelected(Class<T> type) {
        Object node = tree.getLastSelectedPathComponent();
        Object value = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
        value = value instanceof Label ? ((Label) value).item : value;
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** A step's right-click menu: the registered Clone SecurityScans, which clones the step's scans. */
    private void showStepPopup(MouseEvent e) {
        TreePath path = e.isPopupTrigger() ? tree.getPathForLocation(e.getX(), e.getY()) : null;
        if (path == null) {
            return;
        }
        tree.setSelectionPath(path);
        TestStep testStep = getSelected(TestStep.class);
        SoapUIAction<SecurityTest> action = Registries.getActionRegistry().getAction("ProCloneSecurityScansAction");
        if (testStep != null && action != null) {
            JPopupMenu popup = new JPopupMenu();
            popup.add(action.getName()).addActionListener(a -> action.perform(getModelItem(), testStep));
            popup.show(tree, e.getX(), e.getY());
        }
    }

    public void refreshTree() {
        SecurityTest securityTest = getModelItem();
        root.removeAllChildren();
        root.setUserObject(securityTest.getName());
        for (TestStep testStep : securityTest.getTestCase().getTestStepList()) {
            DefaultMutableTreeNode stepNode = new DefaultMutableTreeNode(new Label(testStep, testStep.getName()));
            for (SecurityScan scan : securityTest.getTestStepSecurityScans(testStep.getId())) {
                SecurityScanResult result = lastResults.get(scan);
                stepNode.add(new DefaultMutableTreeNode(new Label(scan, scan.getName()
                        + (result == null ? "" : " - " + result.getStatus()))));
            }
            root.add(stepNode);
        }
        treeModel.reload();
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /** Adds a scan of a registered type to the selected step and opens its configuration. */
    public void addScan() {
        TestStep testStep = getSelected(TestStep.class);
        if (testStep == null || !AbstractSecurityScan.isSecurable(testStep)) {
            UISupport.showErrorMessage("Select a request step to add a scan to");
            return;
        }
        List<String> types = SecurityTest.getSecurityScanRegistry().getAvailableSecurityScansNames();
        Object type = UISupport.prompt("Select the type of scan to add", "Add Security Scan", types.toArray());
        if (type == null) {
            return;
        }
        SecurityScan scan = getModelItem().addSecurityScan(testStep, type.toString());
        if (scan == null) {
            UISupport.showErrorMessage("Step [" + testStep.getName() + "] already has a scan [" + type + "]");
            return;
        }
        configureScan(scan);
    }

    /** Opens the scan in the configuration dialog of the registered builder. */
    public void configureScan(SecurityScan scan) {
        if (scan == null) {
            return;
        }
        SecurityConfigurationDialog dialog = SecurityTest.getSecurityScanRegistry().getConfigurationDialogBuilder()
                .buildSecurityScanConfigurationDialog(scan);
        dialog.setVisible(true);
        dialog.dispose();
        refreshTree();
    }

    private void removeScan() {
        SecurityScan scan = getSelected(SecurityScan.class);
        if (scan != null && UISupport.confirm("Remove scan [" + scan.getName() + "]?", "Remove Security Scan")) {
            getModelItem().removeSecurityScan(scan.getTestStep(), scan);
        }
    }

    public void runSecurityTest() {
        lastResults.clear();
        log.setText("");
        runButton.setEnabled(false);
        getModelItem().run(new StringToObjectMap(), true);
    }

    public String getLog() {
        return log.getText();
    }

    /** A renamed security test shows its new name at the top of the tree. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (SecurityTest.NAME_PROPERTY.equals(evt.getPropertyName())) {
            refreshTree();
        }
    }

    @Override
    public void securityScanAdded(SecurityScan securityScan) {
        refreshTree();
    }

    @Override
    public void securityScanRemoved(SecurityScan securityScan) {
        refreshTree();
    }

    @Override
    public void afterSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext,
                                  SecurityScanResult securityScanResult) {
        String text = securityScanResult.getSecurityTestLog().toString() + "  => " + securityScanResult.getStatus() + "\n";
        SwingUtilities.invokeLater(() -> {
            lastResults.put(securityScanResult.getSecurityScan(), securityScanResult);
            log.append(text);
            refreshTree();
        });
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
        String text = "Security test [" + getModelItem().getName() + "] " + testRunner.getStatus()
                + (testRunner.getReason() == null ? "" : ": " + testRunner.getReason()) + "\n";
        SwingUtilities.invokeLater(() -> {
            log.append(text);
            runButton.setEnabled(true);
        });
    }

    @Override
    protected boolean release() {
        getModelItem().removeSecurityTestListener(this);
        getModelItem().removeSecurityTestRunListener(this);
        return super.release();
    }

    /** A tree node's item with the text it shows. */
    private static class Label {
        private final Object item;
        private final String text;

        Label(Object item, String text) {
            this.item = item;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
