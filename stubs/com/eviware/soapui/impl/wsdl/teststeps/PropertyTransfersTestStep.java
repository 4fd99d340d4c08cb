package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Holds a list of property transfers; a run makes each transfer in order and fails at the first
 * that cannot be made.
 */
public class PropertyTransfersTestStep extends WsdlTestStepWithProperties {
    private final List<PropertyTransfer> transfers = new ArrayList<>();

    public PropertyTransfersTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
    }

    public PropertyTransfer addTransfer(String name) {
        PropertyTransfer transfer = new PropertyTransfer(this, name);
        transfers.add(transfer);
        return transfer;
    }

    public void removeTransferAt(int index) {
        transfers.remove(index);
    }

    public int getTransferCount() {
        return transfers.size();
    }

    public PropertyTransfer getTransferAt(int index) {
        return transfers.get(index);
    }

    public PropertyTransfer getTransferByName(String name) {
        for (PropertyTransfer transfer : transfers) {
            if (transfer.getName() != null && transfer.getName().equals(name)) {
                return transfer;
            }
        }
        return null;
    }

    public List<PropertyTransfer> getTransferList() {
        return new ArrayList<>(transfers);
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        result.setStatus(TestStepResult.TestStepStatus.OK);
        for (PropertyTransfer transfer : transfers) {
            try {
                String value = transfer.transferProperties(testRunContext);
                result.addMessage("[" + transfer.getName() + "] transferred [" + value + "]");
            } catch (Exception e) {
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.setError(e);
                result.addMessage("[" + transfer.getName() + "] " + e.getMessage());
                break;
            }
        }
        result.stopTimer();
        return result;
    }
}
