package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.utils.ReadyMetaDataProvider;
import com.welvitro.ready.db.model.TestRunHistoryEntry;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;

import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the test history of
 * a project, one row per run of the project, its suites and test cases stored in the history
 * repository, newest first.
 */
public class TestRunHistoryView extends JPanel implements Releasable {
    private final TestRunHistoryEntryRepository repository;
    private final ReadyApiEventBus eventBus;
    private final ReadyMetaDataProvider metaData;
    private final LatestRunsProvider runsProvider;
    private final SoapUIActionRegistry actionRegistry;
    private WsdlProjectPro project;
    private final DefaultTableModel rows = new DefaultTableModel(
            new Object[]{"Name", "Type", "Started", "Duration", "Status", "Baseline"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public TestRunHistoryView(TestRunHistoryEntryRepository repository, ReadyApiEventBus eventBus,
                              ReadyMetaDataProvider metaData, LatestRunsProvider runsProvider,
                              SoapUIActionRegistry actionRegistry, WsdlProjectPro project) {
        super(new BorderLayout());
        this.repository = repository;
        this.eventBus = eventBus;
        this.metaData = metaData;
        this.runsProvider = runsProvider;
        this.actionRegistry = actionRegistry;
        this.project = project;
        add(new JScrollPane(new JTable(rows)), BorderLayout.CENTER);
        reload();
        // Runs finished since the last look show when the tab is opened again.
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                reload();
            }
        });
    }

    /** Reads the project's runs from the repository again. */
    public void reload() {
        rows.setRowCount(0);
        if (repository == null || project == null) {
            return;
        }
        List<TestRunHistoryEntry> entries = new ArrayList<>();
        for (TestRunHistoryEntry entry : repository.findAll()) {
            if (!entry.isArchived() && project.getId().equals(entry.getProjectId())) {
                entries.add(entry);
            }
        }
        entries.sort(Comparator.comparing(TestRunHistoryEntry::getStarted, Comparator.nullsLast(Comparator.reverseOrder())));
        for (TestRunHistoryEntry entry : entries) {
            rows.addRow(new Object[]{entry.getName(), entry.getType(), entry.getStarted(), entry.getDuration(),
                    entry.getStopReason(), entry.isBaseline()});
        }
    }

    @Override
    public void release() {
        rows.setRowCount(0);
        project = null;
    }
}
