/*
 * Builds the Transaction Log, Compare and History tab components for a model item as lazily built
 * components, each filling its panel in an initialize method. Compare and History show a
 * placeholder view when test history is off or the database schema is incompatible. When a
 * TestRunHistoryUpdatedMessage arrives on the event bus, reload swaps any placeholder still shown
 * for the real view. The compare view is shared by the Compare panel, showTransactionLog and
 * handleTabSelection. release frees the child views that were created and unregisters from the
 * bus.
 */
package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.TestRunHistoryUpdatedMessage;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.util.ui.LazyInitialization;
import com.welvitro.ready.util.ui.LazyInitializationComponent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;

public class TestRunViews implements Releasable {

    /**
     * Tab names; handleTabSelection checks its argument against COMPARE_VIEW to decide whether the
     * compare view's transaction log is active.
     */
    public static final String TRANSACTION_LOG_VIEW = "Transaction Log";
    public static final String COMPARE_VIEW = "Compare";
    public static final String HISTORY_VIEW = "History";
    private static final MessageSupport messages = MessageSupport.getMessages(TestRunViews.class);

    /**
     * Set only when the transaction-log panel builds its content, so release skips it while it is
     * still null.
     */
    private ClientResultsView transactionLog;
    /**
     * Holds the most recent history view; createTestRunHistoryView overwrites it both when the
     * panel is built and when reload replaces the placeholder.
     */
    private TestRunHistoryView testRunHistoryView;
    private LazyInitializationComponent transactionLogPanel;
    private LazyInitializationComponent comparePanel;
    private LazyInitializationComponent historyPanel;

    /**
     * Compare view built through createSelectableTestRunView, which may return null; release sets
     * this holder itself to null, so callers test it before use.
     */
    private LazyInitialization<AbstractCompareTestRunView> selectableTestRunView = new LazyInitialization<AbstractCompareTestRunView>() {

        @Override
        protected AbstractCompareTestRunView initialize() {
            return createSelectableTestRunView();
        }
    };

    /**
     * The history and compare panels get separate placeholder instances because a Swing component
     * can sit in only one parent container at a time; keeping each instance lets reload find it
     * again inside its own panel.
     */
    private LazyInitialization<TestRunHistoryDisabledView> historyPanelDisabledView = new LazyInitialization<TestRunHistoryDisabledView>() {

        @Override
        protected TestRunHistoryDisabledView initialize() {
            return viewFactory.createTestRunHistoryDisabledView();
        }
    };

    private LazyInitialization<TestRunHistoryDisabledView> comparePanelDisabledView = new LazyInitialization<TestRunHistoryDisabledView>() {

        @Override
        protected TestRunHistoryDisabledView initialize() {
            return viewFactory.createTestRunHistoryDisabledView();
        }
    };

    private SchemaVersionChecker versionChecker;
    private ModelItem modelItem;
    private WsdlProjectPro project;
    private JLabel logHelpLink;
    private JLabel compareHelpLink;
    private JLabel historyHelpLink;
	private SoapUIProViewFactory viewFactory;

    /**
     * The model item's ancestor chain must contain a WsdlProjectPro, or getProject fails. The
     * event-bus registration happens before the panels are built, and release unregisters it.
     */
    public TestRunViews(SchemaVersionChecker versionChecker, ModelItem modelItem, SoapUIProViewFactory viewFactory) {
        this.versionChecker = versionChecker;
        this.modelItem = modelItem;
        this.project = getProject(modelItem);
        this.viewFactory = viewFactory;

        // Each help link is built once here and reused by a panel initializer, which places it in
        // the SOUTH region below the tab content.
        logHelpLink = UISupport.createLabelLink("/soapui/results/transaction.html", messages.get("TestRunViews.TransactionLog.LearnAbout"));
        compareHelpLink = UISupport.createLabelLink("/soapui/results/compare.html", messages.get("TestRunViews.Compare.LearnAbout"));
        historyHelpLink = UISupport.createLabelLink("/soapui/results/history.html", messages.get("TestRunViews.History.LearnAbout"));

        EventBus.getEventBus().register(this);
        buildTransactionLogPanel();
        buildCompareTabPanel();
        buildHistoryTabPanel();
    }

    /**
     * Walks up getParent from the given item until it reaches a WsdlProjectPro; the item itself is
     * tested first, so passing the project returns it unchanged.
     */
    private WsdlProjectPro getProject(ModelItem modelItem) {
		ModelItem item = modelItem;

        while (!(item instanceof WsdlProjectPro)) {
            item = item.getParent();
		}

		return (WsdlProjectPro) item;
	}

    private void buildTransactionLogPanel() {
        transactionLogPanel = new LazyInitializationComponent() {

            @Override
            protected Component initialize() {
                JPanel result = new JPanel(new BorderLayout());
                // Kept in the field as well as added to the panel so that release can free it
                // later.
                transactionLog = viewFactory.createClientResultsView(modelItem);
                result.add(transactionLog);
                result.add(logHelpLink, BorderLayout.SOUTH);
                return result;
            }
        };
    }

    private void buildCompareTabPanel() {
        comparePanel = new LazyInitializationComponent() {

            @Override
            protected Component initialize() {
                JPanel result = new JPanel(new BorderLayout());

                // Both checks run only when the panel builds its content; a later change reaches
                // this panel only through reload, which moves from placeholder to real view and
                // never back.
                if (TestHistory.isEnabled() && versionChecker.isCompatibleWithSchema()) {
                    result.add(getSelectableTestRunView());
                } else {
                    result.add(getComparePanelDisabledView());
                }

                result.add(compareHelpLink, BorderLayout.SOUTH);
                return result;
            }
        };
    }

    private AbstractCompareTestRunView createSelectableTestRunView() {
        if (TestHistory.isEnabled()) {
            try {
                // Tested in the order project, test suite, test case, and the item is then cast to
                // the Wsdl type the factory takes. Any other item type, disabled history, or an
                // IllegalStateException from the factory gives null.
                if (ModelSupport.isOneOf(modelItem, WsdlProject.class)) {
                    return viewFactory.createSelectableProjectRunView((WsdlProject) modelItem);
                } else if (ModelSupport.isOneOf(modelItem, TestSuite.class)) {
                    return viewFactory.createSelectableTestSuiteRunView((WsdlTestSuite) modelItem);
                } else if (ModelSupport.isOneOf(modelItem, TestCase.class)) {
                    return viewFactory.createSelectableTestCaseRunView((WsdlTestCase) modelItem);
                } else {
                    return null;
                }
            } catch (IllegalStateException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    private void buildHistoryTabPanel() {
        historyPanel = new LazyInitializationComponent() {

            @Override
            protected Component initialize() {
                JPanel result = new JPanel(new BorderLayout());
                if (TestHistory.isEnabled() && versionChecker.isCompatibleWithSchema()) {
                    result.add(createTestRunHistoryView());
                } else {
                    result.add(getHistoryPanelDisabledView());
                }

                result.add(historyHelpLink, BorderLayout.SOUTH);
                return result;
            }
        };
    }

    private TestRunHistoryView createTestRunHistoryView() {
        // Assigns and returns in one step, so both the build path and reload leave the field
        // pointing at the view now shown.
        return testRunHistoryView = viewFactory.createTestRunHistoryView(project);
    }

    /**
     * Marked for mbassy, which calls it for each TestRunHistoryUpdatedMessage published on the bus
     * this object joined in the constructor.
     */
    @Handler
    public void handleDatabaseUpgraded(TestRunHistoryUpdatedMessage message) {
        reload();
    }

    private void reload() {
        replaceDisabledTestHistoryView();
        replaceDisabledCompareView();
    }

    private void replaceDisabledTestHistoryView() {
        JPanel historyPanel = getHistoryPanel();

        // An index of -1 means the placeholder is not in the panel, so the panel is left as it is.
        // Otherwise the real view goes in at the placeholder's old index, and revalidate and
        // repaint make Swing lay out and draw the new child.
        int disabledViewIndex = UISupport.getComponentIndex(historyPanel, getHistoryPanelDisabledView());
        if (disabledViewIndex != -1) {
            historyPanel.remove(disabledViewIndex);
            historyPanel.add(createTestRunHistoryView(), disabledViewIndex);
            historyPanel.revalidate();
            historyPanel.repaint();
        }
    }

    private void replaceDisabledCompareView() {
        JPanel comparePanel = getComparePanel();

        int disabledViewIndex = UISupport.getComponentIndex(comparePanel, getComparePanelDisabledView());
        // Also needs a non-null compare view, because createSelectableTestRunView gives null for
        // unsupported model items or a factory failure; in that case the placeholder stays.
        if (disabledViewIndex != -1 && getSelectableTestRunView() != null) {
            comparePanel.remove(disabledViewIndex);
            comparePanel.add(getSelectableTestRunView(), disabledViewIndex);
            comparePanel.revalidate();
            comparePanel.repaint();
        }
    }

    public void showTransactionLog(TestRun testRun, ModelItem modelItem) {
        // Fills the log of the shared compare view, not the Transaction Log tab. The baseline is
        // cast to the same run type as testRun, so it must be of that type or null. A run of any
        // other type leaves the log cleared and empty.
        SelectableTestRunPanel testRunPanel = getSelectableTestRunView().selectableTestRunPanel;

        testRunPanel.clearTransactionLog();
        TestRun baseline = getSelectableTestRunView().getCurrentBaseline();
        testRunPanel.setTransactionLogActive(true);

        if (testRun instanceof ProjectRun) {
            testRunPanel.populateTransactionLogWith((ProjectRun) testRun, (ProjectRun) baseline, true, modelItem);
        } else if (testRun instanceof TestSuiteRun) {
            testRunPanel.populateTransactionLogWith((TestSuiteRun) testRun, (TestSuiteRun) baseline, true, modelItem);
        } else if (testRun instanceof TestCaseRun) {
            testRunPanel.populateTransactionLogWith((TestCaseRun) testRun, (TestCaseRun) baseline, true, modelItem);
        }
    }

    public void handleTabSelection(String constraint) {
        // Uses the compare view only when Compare is selected or the view already exists, so
        // selecting another tab never builds it. Example: choosing History first leaves it
        // unbuilt; choosing Compare then sets its log active, and a later switch to History sets
        // it inactive. The null test covers calls after release.
        if (selectableTestRunView != null && (constraint.equals(COMPARE_VIEW) || selectableTestRunView.isInitialized())
                && getSelectableTestRunView() != null) {
            getSelectableTestRunView().setTransactionLogActive(constraint.equals(COMPARE_VIEW));
        }
    }

    public LazyInitializationComponent getTransactionLogView() {
        return transactionLogPanel;
    }

    public LazyInitializationComponent getCompareView() {
        return comparePanel;
    }

    public LazyInitializationComponent getHistoryView() {
        return historyPanel;
    }

    @Override
    public void release() {
        // Unregistering first keeps reload from running against views that are being released.
        EventBus.getEventBus().unregister(this);
        // Each child view is released only if set and is then nulled, so a second release call
        // skips it.
        if (selectableTestRunView != null && getSelectableTestRunView() != null) {
            getSelectableTestRunView().release();
            selectableTestRunView = null;
        }

        if (testRunHistoryView != null) {
            testRunHistoryView.release();
            testRunHistoryView = null;
        }

        if (transactionLog != null) {
            transactionLog.release();
            transactionLog = null;
        }

        modelItem = null;
	    project = null;
    }

    private JPanel getComparePanel() {
        return (JPanel) comparePanel.get();
    }

    private JPanel getHistoryPanel() {
        return (JPanel) historyPanel.get();
    }

    private AbstractCompareTestRunView getSelectableTestRunView() {
        return selectableTestRunView.get();
    }

    private TestRunHistoryDisabledView getHistoryPanelDisabledView() {
        return historyPanelDisabledView.get();
    }

    private TestRunHistoryDisabledView getComparePanelDisabledView() {
        return comparePanelDisabledView.get();
    }
}
