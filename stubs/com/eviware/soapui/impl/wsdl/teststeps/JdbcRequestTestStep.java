package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.JdbcRequestTestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.JdbcRequest;
import com.eviware.soapui.impl.wsdl.panels.teststeps.JdbcSubmit;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A JDBC request step: keeps its connection settings in its config; a run submits its request,
 * which queries the database.
 */
public class JdbcRequestTestStep extends WsdlTestStepWithProperties implements MutableTestPropertyHolder, Assertable {
    private final JdbcRequestTestStepConfig jdbcConfig;
    private JdbcRequest jdbcRequest;
    private boolean storedProcedure;

    public JdbcRequestTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
        if (config.getConfig() != null) {
            jdbcConfig = (JdbcRequestTestStepConfig) config.getConfig().changeType(JdbcRequestTestStepConfig.type);
        } else {
            jdbcConfig = (JdbcRequestTestStepConfig) config.addNewConfig().changeType(JdbcRequestTestStepConfig.type);
        }
        jdbcRequest = createJdbcRequest(forLoadTest);
    }

    /**
     * Returns null in this stub, while SoapUI builds a JdbcRequest for the step, so jdbcRequest
     * here is null after construction.
     */
    public JdbcRequest createJdbcRequest(boolean forLoadTest) {
        return null;
    }

    public JdbcRequestTestStepConfig getJdbcRequestTestStepConfig() {
        return jdbcConfig;
    }

    public JdbcRequest getJdbcRequest() {
        return jdbcRequest;
    }

    public String getDbConnectionName() {
        return jdbcConfig.getDbConnectionName();
    }

    public String getDriver() {
        return jdbcConfig.getDriver();
    }

    public void setDriver(String driver) {
        jdbcConfig.setDriver(driver);
    }

    public String getConnectionString() {
        return jdbcConfig.getConnectionString();
    }

    public void setConnectionString(String connectionString) {
        jdbcConfig.setConnectionString(connectionString);
    }

    public String getPassword() {
        return jdbcConfig.getPassword();
    }

    public void setPassword(String password) {
        jdbcConfig.setPassword(password);
    }

    public String getQuery() {
        return jdbcConfig.getQuery();
    }

    public void setQuery(String query) {
        jdbcConfig.setQuery(query);
    }

    /** Kept in the step only: the config type has no storedProcedure attribute yet. */
    public boolean isStoredProcedure() {
        return storedProcedure;
    }

    /**
     * SoapUI writes this flag to the step's config, but here it lives only in the field, so a
     * reloaded step starts with false.
     */
    public void setStoredProcedure(boolean storedProcedure) {
        boolean old = this.storedProcedure;
        this.storedProcedure = storedProcedure;
        notifyPropertyChanged("storedProcedure", old, storedProcedure);
    }

    /** The query's parameters: plain properties of the step, held in memory. */
    public TestProperty addProperty(String name) {
        // In SoapUI these parameters are saved in the step's config, but here they are lost when
        // the step is reloaded.
        if (hasProperty(name)) {
            return getProperty(name);
        }
        return addProperty(new DefaultTestStepProperty(name, this), true);
    }

    public TestProperty removeProperty(String propertyName) {
        return deleteProperty(propertyName, true);
    }

    public boolean renameProperty(String name, String newName) {
        if (!renamePropertyInMap(name, newName)) {
            return false;
        }
        TestProperty property = getProperty(newName);
        if (property instanceof DefaultTestStepProperty) {
            ((DefaultTestStepProperty) property).setName(newName);
        }
        firePropertyRenamed(name, newName);
        return true;
    }

    public void removeAllProperties() {
        for (String name : getPropertyNames()) {
            deleteProperty(name, true);
        }
    }

    // assertions are those of the request, on its rows

    public TestAssertion addAssertion(String selection) {
        return jdbcRequest.addAssertion(selection);
    }

    public void removeAssertion(TestAssertion assertion) {
        jdbcRequest.removeAssertion(assertion);
    }

    public int getAssertionCount() {
        return jdbcRequest.getAssertionCount();
    }

    public TestAssertion getAssertionAt(int index) {
        return jdbcRequest.getAssertionAt(index);
    }

    public List<TestAssertion> getAssertionList() {
        return jdbcRequest.getAssertionList();
    }

    public AssertionStatus getAssertionStatus() {
        return jdbcRequest.getAssertionStatus();
    }

    public void addAssertionsListener(AssertionsListener listener) {
        jdbcRequest.addAssertionsListener(listener);
    }

    public void removeAssertionsListener(AssertionsListener listener) {
        jdbcRequest.removeAssertionsListener(listener);
    }

    public String getAssertableContent() {
        return jdbcRequest.getAssertableContent();
    }

    public String getAssertableContentAsXml() {
        return jdbcRequest.getAssertableContentAsXml();
    }

    public String getDefaultAssertableContent() {
        return jdbcRequest.getDefaultAssertableContent();
    }

    public TestStep getTestStep() {
        return this;
    }

    public Interface getInterface() {
        return null;
    }

    public static boolean isNeededPassword(String connectionString) {
        return connectionString != null && connectionString.contains("PASS_VALUE");
    }

    /** Runs the step's SQL through its request; the rows are the request's response, which its assertions check. */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        try {
            JdbcSubmit submit = jdbcRequest.submit(testRunContext, false);
            submit.waitUntilFinished();
            result.stopTimer();
            if (submit.getStatus() == Submit.Status.ERROR) {
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.setError(submit.getError());
                result.addMessage(submit.getError().getMessage());
            } else if (submit.getStatus() == Submit.Status.CANCELED) {
                result.setStatus(TestStepResult.TestStepStatus.CANCELED);
            } else {
                result.setSize(submit.getResponse().getContentLength());
                jdbcRequest.assertResponse(testRunContext);
                result.setStatus(getAssertionStatus() == AssertionStatus.FAILED ? TestStepResult.TestStepStatus.FAILED
                        : TestStepResult.TestStepStatus.OK);
                for (TestAssertion assertion : getAssertionList()) {
                    if (assertion.getErrors() != null) {
                        for (com.eviware.soapui.model.testsuite.AssertionError error : assertion.getErrors()) {
                            result.addMessage("[" + assertion.getName() + "] " + error.getMessage());
                        }
                    }
                }
            }
        } catch (Request.SubmitException e) {
            result.stopTimer();
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.setError(e);
            result.addMessage(e.getMessage());
        }
        return result;
    }
}
