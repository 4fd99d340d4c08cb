package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.ModelItemRunHistory;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.action.swing.ActionSupport;
import com.welvitro.ready.actions.transactionlog.TestRunSelectionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.utils.ReadyMetaDataProvider;
import com.welvitro.ready.db.model.TestRunHistoryEntry;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.history.TestRunUpdateMessage;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import net.engio.mbassy.listener.Handler;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the test history of
 * a project, one row per run of the project, its suites and test cases stored in the history
 * repository, newest first. Selecting a run posts it on the event bus; right-click shows the
 * actions of the recent (or, for a saved run, archived) test run group. Changed runs show again.
 */
public class TestRunHistoryView extends JPanel implements Releasable {
    private final TestRunHistoryEntryRepository repository;
    private final ReadyApiEventBus eventBus;
    private final ReadyMetaDataProvider metaData;
    private final LatestRunsProvider runsProvider;
    private final SoapUIActionRegistry actionRegistry;
    private WsdlProjectPro project;
    private final List<TestRunHistoryEntry> shown = new ArrayList<>();
    private final JTable table;
    private final DefaultTableModel rows = new DefaultTableModel(
            new Object[]{"Name", "Type", "Started", "Duration", "Status", "Baseline", "Saved"}, 0) {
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
        table = new JTable(rows);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) {
                postSelection(shown.get(table.getSelectedRow()));
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
        if (eventBus != null) {
            eventBus.register(this);
        }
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
        shown.clear();
        if (repository == null || project == null) {
            return;
        }
        for (TestRunHistoryEntry entry : repository.findAll()) {
            if (project.getId().equals(entry.getProjectId())) {
                shown.add(entry);
            }
        }
        shown.sort(Comparator.comparing(TestRunHistoryEntry::getStarted, Comparator.nullsLast(Comparator.reverseOrder())));
        for (TestRunHistoryEntry entry : shown) {
            rows.addRow(new Object[]{entry.getName(), entry.getType(), entry.getStarted(), entry.getDuration(),
                    entry.getStopReason(), entry.isBaseline(), entry.isArchived()});
        }
    }

    /** A run renamed, saved, set as baseline or deleted. */
    @Handler
    public void handleTestRunUpdate(TestRunUpdateMessage message) {
        SwingUtilities.invokeLater(this::reload);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        int row = table.rowAtPoint(e.getPoint());
        if (row < 0) {
            return;
        }
        table.setRowSelectionInterval(row, row);
        TestRunHistoryEntry entry = shown.get(row);
        ModelItem owner = ModelSupport.findModelItemById(entry.getModelItemId(), project);
        String group = entry.isArchived() ? "ArchivedTestRunActionGroup" : "RecentTestRunActionGroup";
        ActionSupport.buildPopup(ActionListBuilder.buildActions(group, owner, true)).show(table, e.getX(), e.getY());
    }

    private void postSelection(TestRunHistoryEntry entry) {
        if (eventBus == null) {
            return;
        }
        ModelItem owner = ModelSupport.findModelItemById(entry.getModelItemId(), project);
        eventBus.post(new TestRunSelectionMessage(owner, owner == null ? null : runOf(entry, owner), null));
    }

    /** The run with its step runs where they are kept, else the run as its entry tells it. */
    private TestRun runOf(TestRunHistoryEntry entry, ModelItem owner) {
        try {
            ModelItemRunHistory<?> runs = null;
            if (owner instanceof WsdlTestCase) {
                runs = runsProvider.getRuns((WsdlTestCase) owner, entry.isArchived(), true);
            } else if (owner instanceof WsdlTestSuite) {
                runs = runsProvider.getRuns((WsdlTestSuite) owner, entry.isArchived(), true);
            } else if (owner instanceof WsdlProject) {
                runs = runsProvider.getRuns((WsdlProject) owner, entry.isArchived(), true);
            }
            TestRun run = runs == null ? null : runs.getTestRun(entry.getExecutionId());
            if (run != null) {
                return run;
            }
        } catch (RuntimeException e) {
            // history disabled, or runs whose metadata is gone: the entry alone tells the run
        }
        TestRunMetadata metadata = new TestRunMetadata();
        metadata.setModelItemId(entry.getModelItemId());
        metadata.setModelItemName(owner.getName());
        metadata.setExecutionId(entry.getExecutionId());
        metadata.setStarted(entry.getStarted());
        metadata.setDuration(entry.getDuration());
        metadata.setStatus(entry.getStopReason());
        return new TestCaseRun(metadata, entry.getName(), entry.isBaseline());
    }

    @Override
    public void release() {
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        rows.setRowCount(0);
        shown.clear();
        project = null;
    }
}
