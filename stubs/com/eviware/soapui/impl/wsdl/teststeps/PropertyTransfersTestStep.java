package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Holds a list of property transfers, kept in the step's config; a run makes each transfer in
 * order and fails at the first that cannot be made.
 */
public class PropertyTransfersTestStep extends WsdlTestStepWithProperties {
    private static final String[] FIELDS = {"name", "sourceStep", "sourceProperty", "sourcePath", "sourceLanguage",
            "targetStep", "targetProperty", "targetPath", "targetLanguage"};

    private final List<PropertyTransfer> transfers = new ArrayList<>();
    private final PropertyChangeListener saver = event -> saveConfig();
    private boolean loading;

    public PropertyTransfersTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
        if (config != null && config.getConfig() != null) {
            XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(config.getConfig());
            String[][] values = new String[FIELDS.length][];
            for (int i = 0; i < FIELDS.length; i++) {
                values[i] = reader.readStrings(FIELDS[i]);
            }
            loading = true;
            for (int i = 0; i < values[0].length; i++) {
                PropertyTransfer transfer = addTransfer(values[0][i]);
                transfer.setSourceStepName(emptyToNull(values[1][i]));
                transfer.setSourcePropertyName(emptyToNull(values[2][i]));
                transfer.setSourcePath(emptyToNull(values[3][i]));
                transfer.setSourcePathLanguage(PathLanguage.valueOf(values[4][i]));
                transfer.setTargetStepName(emptyToNull(values[5][i]));
                transfer.setTargetPropertyName(emptyToNull(values[6][i]));
                transfer.setTargetPath(emptyToNull(values[7][i]));
                transfer.setTargetPathLanguage(PathLanguage.valueOf(values[8][i]));
            }
            loading = false;
        }
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    private void saveConfig() {
        if (loading || getConfig() == null) {
            return;
        }
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        for (PropertyTransfer transfer : transfers) {
            builder.add(FIELDS[0], transfer.getName()).add(FIELDS[1], transfer.getSourceStepName())
                    .add(FIELDS[2], transfer.getSourcePropertyName()).add(FIELDS[3], transfer.getSourcePath())
                    .add(FIELDS[4], transfer.getSourcePathLanguage().name()).add(FIELDS[5], transfer.getTargetStepName())
                    .add(FIELDS[6], transfer.getTargetPropertyName()).add(FIELDS[7], transfer.getTargetPath())
                    .add(FIELDS[8], transfer.getTargetPathLanguage().name());
        }
        getConfig().setConfig(builder.finish());
    }

    public PropertyTransfer addTransfer(String name) {
        PropertyTransfer transfer = new PropertyTransfer(this, name);
        transfers.add(transfer);
        transfer.addPropertyChangeListener(saver);
        saveConfig();
        return transfer;
    }

    public void removeTransferAt(int index) {
        transfers.remove(index).removePropertyChangeListener(saver);
        saveConfig();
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
