/*
 * Keeps a pinnable combo box in step with a project's environments. The constructor registers with
 * the global test monitor and adds a project listener. Environment add, remove and rename events
 * rebuild the list through updateComboBox, and test start and finish events disable or re-enable
 * the box. The list starts with a pinned configure-environments entry followed by the project's
 * environment names. release must be called to detach both listeners.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.monitor.TestMonitorListener;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.combobox.PinnableComboBox;
import com.welvitro.soapui.ui.components.combobox.PinnableItem;

import java.util.Vector;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class EnvironmentComboBoxHolder implements TestMonitorListener {
    private static final MessageSupport messages = MessageSupport.getMessages(EnvironmentComboBoxHolder.class);
    /**
     * Both fields are nullable; the two updateComboBox methods return early when either one is
     * null.
     */
    @CheckForNull
    private WsdlProjectPro project;
    @CheckForNull
    private PinnableComboBox pinnableComboBox;
    private EnvironmentListUpdater environmentListUpdater;

    public EnvironmentComboBoxHolder(WsdlProjectPro project, PinnableComboBox pinnableComboBox) {
        this.project = project;
        this.pinnableComboBox = pinnableComboBox;
        // From here until release, this holder receives test events from the application-wide
        // monitor.
        ApplicationEnvironment.getTestMonitor().addTestMonitorListener(this);

        environmentListUpdater = new EnvironmentListUpdater();
        project.addProjectListener(environmentListUpdater);
    }

    public PinnableComboBox getComboBox() {
        return pinnableComboBox;
    }

    /**
     * Synchronized so that a rebuild triggered by the project listener and a direct call cannot
     * interleave their setModel and setSelectedItem steps.
     */
    public synchronized void updateComboBox() {
        if (pinnableComboBox == null || project == null)
            return;

        Vector<PinnableItem> environmentNames = new Vector();

        // If reading the names throws, the stack trace is printed and the model is built from
        // whatever was added so far, for example only the pinned entry.
        try {
            PinnableItem configureEnvironment = new PinnableItem(ComboBoxFactory.CONFIGURE_ENVIRONMENTS_ITEM);
            configureEnvironment.setPinned(true);
            environmentNames.add(configureEnvironment);

            for (String envName : project.getEnvironmentNames()) {
                environmentNames.add(new PinnableItem(envName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each call replaces the model, which drops the previous selection, so the selection is
        // set again below.
        ComboBoxModel model = new DefaultComboBoxModel(environmentNames);

        pinnableComboBox.setModel(model);

        Environment activeEnv = getActiveEnvironment();
        final String activeEnvironmentName;
        // Both "no active environment" and an environment whose id is "Default" map to "No
        // Environment". An environment with id "Default" shows that label whatever its name is.
        if (activeEnv != null && !"Default".equals(activeEnv.getId())) {
            activeEnvironmentName = activeEnv.getName();
        } else {
            activeEnvironmentName = "No Environment";
        }
        pinnableComboBox.setSelectedItem(activeEnvironmentName);

    }

    /**
     * Returns null when the project has no environment controller.
     */
    private Environment getActiveEnvironment() {
        EnvironmentSpecController envController = project.getEnvironmentSpecController();
        return envController != null ? envController.getActiveEnvironment() : null;
    }

    /**
     * Changes only the selection and does not rebuild the list. A null or empty name, or "Default
     * environment", becomes "No Environment".
     */
    public void updateComboBox(String newEnvironmentName) {
        if (project == null || pinnableComboBox == null)
            return;

        if (StringUtils.isNullOrEmpty(newEnvironmentName) || "Default environment".equals(newEnvironmentName)) {
            newEnvironmentName = "No Environment";
            pinnableComboBox.setSelectedItem(newEnvironmentName);
        } else {
            selectEnvironmentName( newEnvironmentName);
        }
    }

    /**
     * Selects the name only if it matches one of the project's environments exactly, so an unknown
     * name leaves the current selection unchanged. The asserts hold because the only caller checks
     * both fields first.
     */
    private void selectEnvironmentName(@Nonnull String newEnvironmentName) {
        assert project != null;
        assert pinnableComboBox != null;

        for( String projectEnvironmentName : project.getEnvironmentNames()) {
            if( newEnvironmentName.equals(projectEnvironmentName)) {
                pinnableComboBox.setSelectedItem(newEnvironmentName);
                break;
            }
        }
    }

    /**
     * Unlike the update methods, this does not check project for null, so it needs the project
     * passed to the constructor.
     */
    public void release() {
        project.removeProjectListener(environmentListUpdater);
        ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(this);
    }

    /**
     * Starting a load, security or test-case run disables the box.
     */
    public void loadTestStarted(LoadTestRunner runner) {
        pinnableComboBox.setEnabled(false);
    }

    public void loadTestFinished(LoadTestRunner runner) {
        // Re-enabled only when the monitor reports no running tests. With two test cases running,
        // the first to finish leaves the box disabled, and the second enables it.
        pinnableComboBox.setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTests());
    }

    public void securityTestStarted(SecurityTestRunner runner) {
        pinnableComboBox.setEnabled(false);
    }

    public void securityTestFinished(SecurityTestRunner runner) {
        pinnableComboBox.setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTests());
    }

    public void testCaseStarted(TestCaseRunner runner) {
        pinnableComboBox.setEnabled(false);
    }

    public void testCaseFinished(TestCaseRunner runner) {
        pinnableComboBox.setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTests());
    }

    /**
     * Mock service, project and test suite events do not change the box.
     */
    public void mockServiceStarted(MockRunner runner) {
    }

    public void mockServiceStopped(MockRunner runner) {
    }

    public void projectStarted(ProjectRunner projectRunner) {
    }

    public void projectFinished(ProjectRunner projectRunner) {
    }

    public void testSuiteStarted(TestSuiteRunner testRunner) {
    }

    public void testSuiteFinished(TestSuiteRunner testRunner) {
    }

    /**
     * Runs a full rebuild on each environment add, remove or rename; the event arguments,
     * including the removal tag, are not used.
     */
    private class EnvironmentListUpdater extends ProjectListenerAdapter {
        public void environmentRemoved(Environment env, int tag) {
            updateComboBox();
        }

        public void environmentAdded(Environment env) {
            updateComboBox();
        }

        public void environmentRenamed(Environment environment, String oldName, String newName) {
            updateComboBox();
        }
    }
}
