/*
 * Keeps a Reloadable in step with a project's contents and run results by calling reload()
 * whenever something is added, removed or renamed, or when a relevant run finishes. The
 * constructor registers this object as a listener on the project, its test suites, the security
 * tests present at that time, each interface and the application-wide test monitor. It records
 * each object it registered on in lists, and the add and remove callbacks keep those lists
 * current. release() walks the same lists to undo every registration. Run-finish callbacks first
 * check that the run belongs to this exact project, and then check run-context marker properties,
 * so that a nested run is not reported as well as its enclosing run.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.monitor.TestMonitorListener;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.SecurityTestListener;
import com.eviware.soapui.security.SecurityTestRunner;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class StatisticsReloader extends ProjectListenerAdapter
        implements TestSuiteListener, SecurityTestListener, PropertyChangeListener, TestMonitorListener {
    /**
     * Suites this object listens to; release() iterates it to unregister from each one.
     */
    private List<TestSuite> testSuites;
    /**
     * Security tests from every test case of the suites present at construction, plus any later
     * ones reported by securityTestAdded; this object listens to each one.
     */
    private List<SecurityTest> securityTests;
    /**
     * Interfaces whose property changes this object listens to, so that renames reach
     * propertyChange.
     */
    private List<Interface> interfaces;
    private WsdlProject project;
    /**
     * Target of every reaction in this class; each handled change ends in a reload() call.
     */
    private Reloadable reloadable;

    public StatisticsReloader(WsdlProject project, Reloadable reloadable) {
        this.project = project;
        this.reloadable = reloadable;

        // The monitor reports runs from any project, which is why the finish callbacks check
        // project ownership before reloading.
        ApplicationEnvironment.getTestMonitor().addTestMonitorListener(this);

        // Sized to the current suite count because each suite is copied in one-for-one.
        testSuites = new ArrayList<>(project.getTestSuiteList().size());
        securityTests = new ArrayList<>();
        for (TestSuite testSuite : project.getTestSuiteList()) {
            testSuites.add(testSuite);
            testSuite.addTestSuiteListener(this);
            for (TestCase testCase : testSuite.getTestCaseList()) {
                // Only gathered here; listeners are attached in the following loop, once every
                // suite has been scanned.
                securityTests.addAll(testCase.getSecurityTestList());
            }
        }
        for (SecurityTest securityTest : securityTests) {
            securityTest.addSecurityTestListener(this);
        }

        interfaces = new ArrayList<>();
        for (Interface iface : project.getInterfaceList()) {
            iface.addPropertyChangeListener(this);
            interfaces.add(iface);
        }

        // Registered last, so suite and interface add or remove callbacks only arrive once the
        // tracking lists exist.
        project.addProjectListener(this);
    }

    @Override
    public void interfaceAdded(Interface iface) {
        // Listening before storing keeps the list in step with registrations, so release() can
        // later detach from this interface.
        iface.addPropertyChangeListener(this);
        interfaces.add(iface);
        reloadable.reload();
    }

    @Override
    public void interfaceRemoved(Interface iface) {
        // Detaches and stops tracking, so release() does not touch an interface the project no
        // longer holds.
        iface.removePropertyChangeListener(this);
        interfaces.remove(iface);
        reloadable.reload();
    }

    public void interfaceUpdated(Interface iface) {
        reloadable.reload();
    }

    /**
     * Tracking the new suite lets its test case and step events reach this object, and lets
     * release() unregister it.
     */
    public void testSuiteAdded(TestSuite testSuite) {
        testSuites.add(testSuite);
        testSuite.addTestSuiteListener(this);
        reloadable.reload();
    }

    @Override
    public void testSuiteRemoved(TestSuite testSuite) {
        testSuite.removeTestSuiteListener(this);
        testSuites.remove(testSuite);
        reloadable.reload();
    }

    public void testStepAdded(TestStep testStep, int index) {
        reloadable.reload();
    }

    public void testCaseAdded(TestCase testCase) {
        reloadable.reload();
    }

    public void testCaseRemoved(TestCase testCase) {
        reloadable.reload();
    }

    /**
     * Reordering a case does not change counts, so no reload happens; testStepMoved is likewise
     * empty.
     */
    public void testCaseMoved(TestCase testCase, int index, int offset) {
    }

    public void loadTestAdded(LoadTest loadTest) {
        reloadable.reload();
    }

    public void loadTestRemoved(LoadTest loadTest) {
        reloadable.reload();
    }

    public void loadUITestAdded(LoadTestModelItem loadUITest) {
        reloadable.reload();
    }

    public void loadUITestRemoved(LoadTestModelItem loadUITest) {
        reloadable.reload();
    }

    public void testStepRemoved(TestStep testStep, int index) {
        reloadable.reload();
    }

    public void testStepMoved(TestStep testStep, int fromIndex, int offset) {
    }

    /**
     * Security tests added after construction are tracked here, so release() unregisters them too.
     */
    public void securityTestAdded(SecurityTest securityTest) {
        securityTests.add(securityTest);
        securityTest.addSecurityTestListener(this);
        reloadable.reload();
    }

    public void securityTestRemoved(SecurityTest securityTest) {
        securityTest.removeSecurityTestListener(this);
        securityTests.remove(securityTest);
        reloadable.reload();
    }

    /**
     * Undoes every registration and drops every reference. Each list and the project are
     * null-checked, so a second call only repeats the monitor removal.
     */
    public void release() {
        reloadable = null;

        ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(this);

        if (project != null) {
            project.removeProjectListener(this);
            project = null;
        }

        if (testSuites != null) {
            for (TestSuite testSuite : testSuites) {
                testSuite.removeTestSuiteListener(this);
            }

            testSuites = null;
        }

        if (securityTests != null) {
            for (SecurityTest securityTest : securityTests) {
                securityTest.removeSecurityTestListener(this);
            }

            securityTests = null;
        }

        if (interfaces != null) {
            for (Interface iface : interfaces) {
                iface.removePropertyChangeListener(this);
            }

            interfaces = null;
        }
    }

    public void securityScanAdded(SecurityScan securityScan) {
        reloadable.reload();
    }

    public void securityScanRemoved(SecurityScan securityScan) {
        reloadable.reload();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only a name change triggers a reload; any other interface property change is ignored.
        if (evt.getPropertyName().equals(ModelItem.NAME_PROPERTY)) {
            reloadable.reload();
        }
    }

    public void loadTestStarted(LoadTestRunner runner) {
    }

    public void loadTestFinished(LoadTestRunner runner) {
        // isRunningProject limits reloads to load tests of this project.
        if (runner.isRunningProject(project)) {
            reloadable.reload();
        }
    }

    public void securityTestStarted(SecurityTestRunner runner) {
    }

    public void securityTestFinished(SecurityTestRunner runner) {
        // Ownership is checked through the security test's case and then that case's suite.
        if (belongsToProject(runner.getSecurityTest().getTestCase())) {
            reloadable.reload();
        }
    }

    public void testCaseStarted(TestCaseRunner runner) {
    }

    public void testCaseFinished(TestCaseRunner runner) {
        // Reloads only for a case of this project whose run context lacks the suite-runner marker;
        // a run carrying that marker is left to testSuiteFinished or projectFinished.
        if (belongsToProject(runner.getTestCase()) && isStandaloneTestCaseRun(runner.getRunContext())) {
            reloadable.reload();
        }
    }

    public void mockServiceStarted(MockRunner runner) {
    }

    public void mockServiceStopped(MockRunner runner) {
    }

    public void projectStarted(ProjectRunner projectRunner) {
    }

    public void projectFinished(ProjectRunner projectRunner) {
        // Reference comparison: a run of any other project instance is ignored.
        if (projectRunner.getProject() == project) {
            reloadable.reload();
        }
    }

    public void testSuiteStarted(TestSuiteRunner testRunner) {
    }

    public void testSuiteFinished(TestSuiteRunner testRunner) {
        // As with test cases, a suite run whose context carries the project-runner marker is left
        // to projectFinished.
        if (belongsToProject(testRunner.getTestSuite()) && isStandaloneTestSuiteRun(testRunner.getRunContext())) {
            reloadable.reload();
        }
    }

    /**
     * Returns false for a null case, and for a case whose suite is null or belongs to another
     * project.
     */
    private boolean belongsToProject(TestCase testCase) {
        if (testCase != null && belongsToProject(testCase.getTestSuite())) {
            return true;
        }
        return false;
    }

    private boolean belongsToProject(TestSuite testSuite) {
        // Reference equality: the suite counts only if its project is this exact instance.
        if (testSuite != null && testSuite.getProject() == project) {
            return true;
        }
        return false;
    }

    private boolean isStandaloneTestCaseRun(TestRunContext testRunContext) {
        // A context holding this property counts as part of a suite run, not as a standalone case
        // run.
        return !testRunContext.hasProperty("#TestSuiteRunner#");
    }

    private boolean isStandaloneTestSuiteRun(TestRunContext testRunContext) {
        // A context holding this property counts as part of a project run, not as a standalone
        // suite run.
        return !testRunContext.hasProperty("#ProjectRunner#");
    }
}
