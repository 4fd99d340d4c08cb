package com.welvitro.ready.history.view;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.ui.SoapUIProViewFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the results of the
 * runs of a model item, shown in the transaction log the view factory makes.
 */
public class ClientResultsView extends JPanel implements Releasable {
    private final ModelItem modelItem;
    private ClientTransactionLogView transactionLog;

    public ClientResultsView(ModelItem modelItem, SoapUIProViewFactory viewFactory) {
        super(new BorderLayout());
        this.modelItem = modelItem;
        transactionLog = viewFactory.createClientTransactionLog(modelItem, false);
        add(transactionLog, BorderLayout.CENTER);
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public ClientTransactionLogView getTransactionLog() {
        return transactionLog;
    }

    @Override
    public void release() {
        if (transactionLog != null) {
            transactionLog.release();
            transactionLog = null;
        }
    }
}
