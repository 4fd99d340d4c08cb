/*
 * Single-method contract for showing the transaction log of a test run for a model item.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;

public interface TransactionLogPanel {
    void showTransactionLog(TestRun execution, ModelItem item);
}
