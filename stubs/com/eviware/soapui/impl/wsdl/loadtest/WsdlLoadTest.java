package com.eviware.soapui.impl.wsdl.loadtest;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.loadtest.data.LoadTestStatistics;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLog;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlLoadTest extends AbstractWsdlModelItem<LoadTestConfig> implements LoadTest {
    private final WsdlTestCase testCase;
    private final List<LoadTestRunListener> runListeners = new ArrayList<>();
    private final LoadTestLog loadTestLog = new LoadTestLog();
    private final LoadTestStatistics statisticsModel = new LoadTestStatistics();

    public WsdlLoadTest(WsdlTestCase testCase, LoadTestConfig config) {
        super(config, testCase, "/load_test.png");
        this.testCase = testCase;
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    public LoadTestLog getLoadTestLog() {
        return loadTestLog;
    }

    public LoadTestStatistics getStatisticsModel() {
        return statisticsModel;
    }

    /**
     * Listeners are only stored, since no load test runs in this stub; SoapUI notifies them during
     * a run.
     */
    public void addLoadTestRunListener(LoadTestRunListener listener) {
        runListeners.add(listener);
    }

    public void removeLoadTestRunListener(LoadTestRunListener listener) {
        runListeners.remove(listener);
    }

    /**
     * Always false here; SoapUI reports whether the load test's runner is running.
     */
    public boolean isRunning() {
        return false;
    }
}
