/*
 * Listens to test runs and keeps a project's editable property values from changing permanently
 * while they run. When the first run of this project starts, it snapshots every writable property
 * in the project tree and every environment property. When the last run finishes, it writes those
 * values back. Nothing happens on the command line, for other projects, or when the project saves
 * property values. Mock service events are ignored.
 */
package com.eviware.soapui.support.propertybackup;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.Property;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.monitor.TestMonitorListener;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.tools.ValueHolder;
import com.welvitro.ready.core.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

public class PropertyRestorer implements TestMonitorListener {

    /**
     * Snapshots taken at the first run start; emptied after the last run ends.
     */
    private final Set<PropertyBackup> propertyBackups = new HashSet<>();
    /**
     * Runnables of this project that are currently running. The first add triggers the snapshot,
     * and becoming empty triggers the restore.
     */
    private final Set<ModelItem> runningModelItems = new HashSet<>();
    private final WsdlProjectPro project;

    public PropertyRestorer(WsdlProjectPro project) {
        this.project = project;
    }

    @Override
    public void loadTestStarted(LoadTestRunner runner) {
        backupProperties(runner.getTestRunnable());
    }

    @Override
    public void loadTestFinished(LoadTestRunner runner) {
        restoreProperties(runner.getTestRunnable());
    }

    @Override
    public void securityTestStarted(SecurityTestRunner runner) {
        backupProperties(runner.getTestRunnable());
    }

    @Override
    public void securityTestFinished(SecurityTestRunner runner) {
        restoreProperties(runner.getTestRunnable());
    }

    @Override
    public void testCaseStarted(TestCaseRunner runner) {
        backupProperties(runner.getTestRunnable());
    }

    @Override
    public void testCaseFinished(TestCaseRunner runner) {
        restoreProperties(runner.getTestRunnable());
    }

    /**
     * Mock services are not tracked, so they neither take nor restore snapshots.
     */
    @Override
    public void mockServiceStarted(MockRunner runner) {

    }

    @Override
    public void mockServiceStopped(MockRunner runner) {

    }

    @Override
    public void projectStarted(ProjectRunner projectRunner) {
        backupProperties(projectRunner.getTestRunnable());
    }

    @Override
    public void projectFinished(ProjectRunner projectRunner) {
        restoreProperties(projectRunner.getTestRunnable());
    }

    @Override
    public void testSuiteStarted(TestSuiteRunner testRunner) {
        backupProperties(testRunner.getTestRunnable());
    }

    @Override
    public void testSuiteFinished(TestSuiteRunner testRunner) {
        restoreProperties(testRunner.getTestRunnable());
    }

    private void backupProperties(ModelItem testRunnable) {
        // Runs whose runnable belongs to another project are ignored, as is everything on the
        // command line.
        if (!RuntimeEnvironment.isCommandLine() && ModelSupport.getModelItemProject(testRunnable) == project) {
            backupIfNeed(testRunnable);
        }
    }

    private void backupModelItemProperties(TestPropertyHolder testPropertyHolder) {
        for (TestProperty testProperty : testPropertyHolder.getPropertyList()) {
            // Read-only properties are skipped. Environment properties below get no such filter.
            if (testProperty.isReadOnly()) {
                continue;
            }

            backupProperty(testProperty);
        }
    }

    private void backupModelItemTreeProperties() {
        backupModelItemProperties(project);

        // The project's own properties are backed up first, then those of every TestPropertyHolder
        // found in its item tree.
        ModelSupport.walkModelItemTree(project,
                modelItem -> backupModelItemProperties((TestPropertyHolder) modelItem), TestPropertyHolder.class);
    }

    private void backupEnvironmentProperties() {
        // Each environment is cast to EnvironmentImpl, and each of its properties to ValueHolder,
        // so that they can be backed up.
        project.getEnvironmentList().stream()
                .map(environment -> (EnvironmentImpl) environment)
                .forEach(env -> {
                    for (int i = 0; i < env.getPropertiesCount(); i++) {
                        Property propertyAt = env.getPropertyAt(i);
                        backupProperty((ValueHolder) propertyAt);
                    }
                });
    }
    
    private void restoreProperties(ModelItem testRunnable) {
        if (!RuntimeEnvironment.isCommandLine() && ModelSupport.getModelItemProject(testRunnable) == project) {
            restoreIfNeed(testRunnable);
        }
    }

    private void backupProperty(ValueHolder testProperty) {
        PropertyBackup propertyBackup = new PropertyBackup(testProperty);
        propertyBackup.makeBackup();
        propertyBackups.add(propertyBackup);
    }

    /**
     * Both sets are changed only inside these two synchronized methods, so start and finish events
     * are handled one at a time.
     */
    private synchronized void backupIfNeed(ModelItem testRunnable) {
        runningModelItems.add(testRunnable);

        // Only the first concurrent run takes the snapshot. For example, a suite starts (size 1,
        // backup), then its test case starts (size 2, skipped). The set ignores a duplicate
        // runnable.
        if (runningModelItems.size() != 1) {
            return;
        }

        if (isBackupEnabled()) {
            backupModelItemTreeProperties();
            backupEnvironmentProperties();
        }
    }

    private synchronized void restoreIfNeed(ModelItem testRunnable) {
        runningModelItems.remove(testRunnable);

        // The restore waits for the last run to finish. Continuing the example: the case finishes
        // (size 1, skip), then the suite finishes (empty, restore).
        if (!runningModelItems.isEmpty()) {
            return;
        }

        if (isBackupEnabled()) {
            for (PropertyBackup propertyBackup : propertyBackups) {
                propertyBackup.restoreIfBackedUp();
            }
        }

        // Cleared even when backup is disabled, so snapshots from earlier runs are never carried
        // over into the next one.
        propertyBackups.clear();
    }

    /**
     * Backup is on only when the project does not save property values.
     */
    private boolean isBackupEnabled() {
        return !project.getSavePropertyValues();
    }
}
