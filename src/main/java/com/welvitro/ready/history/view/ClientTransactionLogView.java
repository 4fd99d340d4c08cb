/*
 * A Swing panel that a TransactionLogController drives as its view. The controller is created at
 * the end of the constructor and switched on at once. It then calls the display methods, and each
 * one turns its input into a six-cell row. Every row addition and clear is posted with
 * invokeLater, so callers on any thread change the table model only through the event thread, in
 * the order they posted. One baseline action delegate serves both the toolbar button and the
 * table's popup menu.
 */
package com.welvitro.ready.history.view;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.welvitro.ready.actions.transactionlog.SetAsBaseLineAction;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.history.TestRunSecurityResultMessage;
import com.welvitro.ready.ui.transactionlog.TransactionLogController;
import com.welvitro.ready.ui.transactionlog.TransactionLogView;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The transaction log of the runs under a model item: one row per test step result or log line
 * that its controller takes from the event bus, in the order they arrive. Its toolbar and
 * right-click menu set the run as the baseline.
 */
public class ClientTransactionLogView extends JPanel implements Releasable, TransactionLogView {
    private final ModelItem rootModelItem;
    private final boolean shouldCompareToBaseLine;
    private final ReadyApiEventBus eventBus;
    private final SetAsBaseLineAction setAsBaseLineAction;
    private final SoapUIProViewFactory viewFactory;
    private final TransactionLogController controller;
    /**
     * Six columns; every cell is read-only, and a row with no value for a column holds "" there.
     */
    private final DefaultTableModel rows = new DefaultTableModel(new Object[]{"Time", "Step", "Test Step", "Status", "Time Taken", "Messages"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public ClientTransactionLogView(ModelItem rootModelItem, boolean shouldCompareToBaseLine, ReadyApiEventBus eventBus,
                                    SetAsBaseLineAction setAsBaseLineAction, SoapUIProViewFactory viewFactory) {
        super(new BorderLayout());
        this.rootModelItem = rootModelItem;
        this.shouldCompareToBaseLine = shouldCompareToBaseLine;
        this.eventBus = eventBus;
        this.setAsBaseLineAction = setAsBaseLineAction;
        this.viewFactory = viewFactory;
        // A single delegate is bound to the root model item and added to both the toolbar and the
        // popup, so both run the same baseline action.
        SwingActionDelegate<ModelItem> baseline = SwingActionDelegate.createDelegate(setAsBaseLineAction, rootModelItem);
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.add(UISupport.createToolbarButton(baseline));
        add(toolbar, BorderLayout.NORTH);
        JTable table = new JTable(rows);
        JPopupMenu popup = new JPopupMenu();
        popup.add(baseline);
        table.setComponentPopupMenu(popup);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // The controller receives this view, the root item, the bus and the compare flag;
        // setDisplayed(true) makes it start sending rows immediately.
        controller = new TransactionLogController(this, rootModelItem, eventBus, shouldCompareToBaseLine);
        controller.setDisplayed(true);
    }

    public ModelItem getRootModelItem() {
        return rootModelItem;
    }

    public boolean isShouldCompareToBaseLine() {
        return shouldCompareToBaseLine;
    }

    public void addRow(Object time, String testStepName, String status, long timeTaken) {
        // Leaves the step number and messages empty; a timeTaken of 250 gives "250 ms".
        addRow(new Object[]{time, "", testStepName, status, timeTaken + " ms", ""});
    }

    private void addRow(Object[] row) {
        // Queued on the event thread, so rows posted from any thread keep their posting order and
        // the model is changed only there.
        SwingUtilities.invokeLater(() -> rows.addRow(row));
    }

    private static String time(long timeStamp) {
        // A new formatter is made on each call because SimpleDateFormat is not thread safe and
        // this runs on the caller's thread; it uses the default time zone, for example
        // "14:03:07.052".
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(timeStamp));
    }

    public void clear() {
        // setRowCount(0) drops every row; because it is queued like addRow, it also removes rows
        // that were posted before it.
        SwingUtilities.invokeLater(() -> rows.setRowCount(0));
    }

    @Override
    public void displayTestStepResult(TestStepResult testStepResult, int stepCount, ImageIcon icon) {
        String[] messages = testStepResult.getMessages();
        // Shows the result's own timestamp rather than its arrival time; null messages give an
        // empty cell, and ["a", "b"] gives "a; b".
        addRow(new Object[]{time(testStepResult.getTimeStamp()), stepCount, testStepResult.getTestStep().getName(),
                testStepResult.getStatus(), testStepResult.getTimeTaken() + " ms",
                messages == null ? "" : String.join("; ", messages)});
    }

    @Override
    public void displayText(String text, boolean comparison, Object modelItem) {
        // Only the text reaches the table, stamped with the current time; the comparison flag and
        // the model item are ignored.
        addRow(new Object[]{time(System.currentTimeMillis()), "", "", "", "", text});
    }

    @Override
    public void clearLayout() {
        clear();
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public void displayModelItemNode(ModelItem modelItem, boolean diff) {
        // A model item node becomes a row that holds only its name, in the Test Step column.
        addRow(new Object[]{"", "", modelItem.getName(), "", "", ""});
    }

    @Override
    public void testStepsUpdated(TestCase testCase) {
    }

    @Override
    public void addSecurityLogItem(TestRunSecurityResultMessage message) {
        // The item is turned into text with String.valueOf, so a null item appears as "null".
        displayText(String.valueOf(message.getItem()), message.isComparison(), null);
    }

    @Override
    public void stop() {
    }

    @Override
    public void markRunAsFailed() {
    }

    @Override
    public void markRunAsStopped() {
    }

    @Override
    public void handleAfterTestRun(boolean hasBaseline, Collection<ComparedTestStepResult> diffs, boolean comparison) {
        // Writes a summary row only when there is a baseline and a diff collection; 4 diffs give
        // "4 step results compared with the baseline".
        if (hasBaseline && diffs != null) {
            displayText(diffs.size() + " step results compared with the baseline", comparison, null);
        }
    }

    @Override
    public void handleRemainingItems(int lastVisibleIndex, int size) {
        // With size 120 and lastVisibleIndex 99, items 100 to 119 are hidden, so the row reads "20
        // more log items not shown".
        displayText((size - lastVisibleIndex - 1) + " more log items not shown", false, null);
    }

    @Override
    public void release() {
        // The controller is released before the clear is queued, so any rows it has already posted
        // are queued ahead of the clear and are removed by it.
        controller.release();
        clear();
    }
}
