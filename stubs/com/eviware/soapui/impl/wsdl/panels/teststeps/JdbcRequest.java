/*
 * Presents a JDBC step as a request. Its name, id, icon, settings, query and connection string
 * come from the step. submit builds a JdbcSubmit and calls its run() before returning, and
 * setResponse fires a property change for the response. Assertions live in the request's own list,
 * and assertResponse runs each enabled one on an exchange built from the step and the last
 * response.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TestAssertionList;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStep;

import javax.swing.ImageIcon;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The request of a JDBC step: its SQL, its submit listeners, its last response and the
 * assertions on it.
 */
public class JdbcRequest extends AbstractModelItem implements TestRequest {
    private final JdbcRequestTestStep testStep;
    private final boolean forLoadTest;
    private final List<SubmitListener> submitListeners = new CopyOnWriteArrayList<>();
    private final TestAssertionList assertions = new TestAssertionList(this);
    private JdbcResponse response;

    public JdbcRequest(JdbcRequestTestStep testStep, boolean forLoadTest) {
        this.testStep = testStep;
        this.forLoadTest = forLoadTest;
    }

    public JdbcRequestTestStep getJdbcRequestTestStep() {
        return testStep;
    }

    public boolean isForLoadTest() {
        return forLoadTest;
    }

    @Override
    public JdbcSubmit submit(SubmitContext context, boolean async) throws SubmitException {
        JdbcSubmit submit = new JdbcSubmit(this, context, async);
        submit.run();
        return submit;
    }

    public List<SubmitListener> getSubmitListeners() {
        return submitListeners;
    }

    @Override
    public void addSubmitListener(SubmitListener listener) {
        submitListeners.add(listener);
    }

    @Override
    public void removeSubmitListener(SubmitListener listener) {
        submitListeners.remove(listener);
    }

    @Override
    public JdbcResponse getResponse() {
        return response;
    }

    public void setResponse(JdbcResponse response) {
        JdbcResponse old = this.response;
        this.response = response;
        notifyPropertyChanged(RESPONSE_PROPERTY, old, response);
    }

    @Override
    public String getName() {
        return testStep.getName();
    }

    @Override
    public String getId() {
        return testStep.getId();
    }

    @Override
    public ImageIcon getIcon() {
        return testStep.getIcon();
    }

    @Override
    public String getDescription() {
        return testStep.getDescription();
    }

    @Override
    public Settings getSettings() {
        return testStep.getSettings();
    }

    @Override
    public ModelItem getParent() {
        return testStep;
    }

    @Override
    public String getRequestContent() {
        return testStep.getQuery();
    }

    @Override
    public void setEndpoint(String endpoint) {
    }

    @Override
    public String getEndpoint() {
        return testStep.getConnectionString();
    }

    @Override
    public String getEncoding() {
        return null;
    }

    @Override
    public void setEncoding(String encoding) {
    }

    @Override
    public Operation getOperation() {
        return null;
    }

    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public String getPassword() {
        return testStep.getPassword();
    }

    @Override
    public Attachment[] getAttachments() {
        return new Attachment[0];
    }

    @Override
    public String getTimeout() {
        return null;
    }

    @Override
    public TestStep getTestStep() {
        return testStep;
    }

    /**
     * In this stub, importing, cloning and moving an assertion do nothing and return null, while
     * the public class carries out each of these operations.
     */
    @Override
    public WsdlMessageAssertion importAssertion(WsdlMessageAssertion source, boolean overwrite, boolean createCopy,
                                                String newName) {
        return null;
    }

    @Override
    public TestAssertion cloneAssertion(TestAssertion source, String name) {
        return null;
    }

    @Override
    public TestAssertion moveAssertion(int ix, int offset) {
        return null;
    }

    @Override
    public TestAssertion addAssertion(String selection) {
        return assertions.add(selection);
    }

    @Override
    public void removeAssertion(TestAssertion assertion) {
        assertions.remove(assertion);
    }

    @Override
    public int getAssertionCount() {
        return assertions.size();
    }

    @Override
    public TestAssertion getAssertionAt(int index) {
        return assertions.get(index);
    }

    @Override
    public List<TestAssertion> getAssertionList() {
        return assertions.list();
    }

    @Override
    public AssertionStatus getAssertionStatus() {
        return assertions.status();
    }

    @Override
    public void addAssertionsListener(AssertionsListener listener) {
        assertions.addListener(listener);
    }

    @Override
    public void removeAssertionsListener(AssertionsListener listener) {
        assertions.removeListener(listener);
    }

    /** Runs the enabled assertions on the last response. */
    public void assertResponse(SubmitContext context) {
        JdbcMessageExchange exchange = new JdbcMessageExchange(testStep, response);
        for (TestAssertion assertion : assertions.list()) {
            if (!assertion.isDisabled()) {
                ((WsdlMessageAssertion) assertion).assertResponse(exchange, context);
            }
        }
    }

    @Override
    public String getAssertableContent() {
        return response == null ? null : response.getContentAsString();
    }

    @Override
    public String getAssertableContentAsXml() {
        return getAssertableContent();
    }

    @Override
    public String getDefaultAssertableContent() {
        return "";
    }

    @Override
    public Interface getInterface() {
        return null;
    }

    @Override
    public ModelItem getModelItem() {
        return testStep;
    }
}
