package com.welvitro.ready.history.view;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.welvitro.ready.actions.transactionlog.SetAsBaseLineAction;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the transaction log
 * of the runs under a model item, one row per test step result it is handed.
 */
public class ClientTransactionLogView extends JPanel implements Releasable {
    private final ModelItem rootModelItem;
    private final boolean shouldCompareToBaseLine;
    private final ReadyApiEventBus eventBus;
    private final SetAsBaseLineAction setAsBaseLineAction;
    private final SoapUIProViewFactory viewFactory;
    private final DefaultTableModel rows = new DefaultTableModel(new Object[]{"Time", "Test Step", "Status", "Time Taken"}, 0) {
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
        add(new JScrollPane(new JTable(rows)), BorderLayout.CENTER);
    }

    public ModelItem getRootModelItem() {
        return rootModelItem;
    }

    public boolean isShouldCompareToBaseLine() {
        return shouldCompareToBaseLine;
    }

    public void addRow(Object time, String testStepName, String status, long timeTaken) {
        rows.addRow(new Object[]{time, testStepName, status, timeTaken});
    }

    public void clear() {
        rows.setRowCount(0);
    }

    @Override
    public void release() {
        clear();
    }
}
