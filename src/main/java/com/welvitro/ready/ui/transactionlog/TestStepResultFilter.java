/*
 * Predicate that decides whether a test step result passes a transaction log filter.
 */
package com.welvitro.ready.ui.transactionlog;

import com.eviware.soapui.model.testsuite.TestStepResult;

public interface TestStepResultFilter {

    public boolean accepts(TestStepResult result);

}
