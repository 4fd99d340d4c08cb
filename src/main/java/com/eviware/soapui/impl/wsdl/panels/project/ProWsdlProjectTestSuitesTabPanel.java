/*
 * Lists the names of the project's test suites and opens a suite on a double-click. The list model
 * holds the names, and listedTestSuites holds the suites in the same order, so a row index picks
 * the suite. refresh rebuilds both from the project when the panel is constructed and again each
 * time it is added to a displayed hierarchy. getProject and getRunsProvider hand back two of the
 * constructor's arguments.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.reporting.ModelItemReportProvider;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.db.repository.CoverageResultRepository;

import com.eviware.soapui.support.UISupport;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The Test Suites tab of a project: the project's test suites, with the services it was given.
 */
public class ProWsdlProjectTestSuitesTabPanel extends JPanel {
    private final WsdlProjectPro project;
    private final ReadyApiEventBus eventBus;
    private final TestRunDiffTool diffTool;
    private final LatestRunsProvider runsProvider;
    private final SchemaVersionChecker versionChecker;
    private final SoapUIProViewFactory viewFactory;
    private final CoverageResultRepository coverageResultRepository;
    private final ModelItemReportProvider reportProvider;
    /**
     * Row i of this model shows the name of the suite at index i of listedTestSuites, and refresh
     * keeps the two lists in step.
     */
    private final DefaultListModel<String> testSuites = new DefaultListModel<>();
    private final List<WsdlTestSuite> listedTestSuites = new ArrayList<>();

    public ProWsdlProjectTestSuitesTabPanel(WsdlProjectPro project, ReadyApiEventBus eventBus, TestRunDiffTool diffTool,
                                            LatestRunsProvider runsProvider, SchemaVersionChecker versionChecker,
                                            SoapUIProViewFactory viewFactory,
                                            CoverageResultRepository coverageResultRepository,
                                            ModelItemReportProvider reportProvider) {
        super(new BorderLayout());
        this.project = project;
        this.eventBus = eventBus;
        this.diffTool = diffTool;
        this.runsProvider = runsProvider;
        this.versionChecker = versionChecker;
        this.viewFactory = viewFactory;
        this.coverageResultRepository = coverageResultRepository;
        this.reportProvider = reportProvider;
        JList<String> list = new JList<>(testSuites);
        // a double-click opens the test suite's panel
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                // locationToIndex gives -1 for an empty list and otherwise the nearest row, even
                // for a click below the last one, so the index is checked against the suites
                // actually listed.
                if (e.getClickCount() == 2 && index >= 0 && index < listedTestSuites.size()) {
                    WsdlTestSuite testSuite = listedTestSuites.get(index);
                    // A suite removed from the project since the last refresh can still be listed,
                    // so it is opened only while the project still contains it.
                    if (project.getTestSuiteList().contains(testSuite)) {
                        UISupport.selectAndShow(testSuite);
                    }
                }
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
        // The list is filled during construction, and addNotify fills it again whenever the panel
        // becomes displayable.
        refresh();
    }

    /** Each time the tab is shown it lists the project's current test suites. */
    @Override
    public void addNotify() {
        super.addNotify();
        refresh();
    }

    public void refresh() {
        // Both lists are cleared and refilled together; if only one were rebuilt, a row index
        // could point at a different suite than the name shown.
        testSuites.clear();
        listedTestSuites.clear();
        for (WsdlTestSuite testSuite : project.getTestSuiteList()) {
            listedTestSuites.add(testSuite);
            testSuites.addElement(testSuite.getName());
        }
    }

    public WsdlProjectPro getProject() {
        return project;
    }

    public LatestRunsProvider getRunsProvider() {
        return runsProvider;
    }

    public void release() {
    }
}
