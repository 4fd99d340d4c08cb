package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Base of the dispatchers: keeps the mock operation they dispatch for.
 */
public abstract class AbstractMockOperationDispatcher<RequestType extends GenericMockRequest, ResponseType extends GenericMockResponse>
        implements MockOperationDispatcher {
    private final MockOperation mockOperation;

    protected AbstractMockOperationDispatcher(MockOperation mockOperation) {
        this.mockOperation = mockOperation;
    }

    public MockOperation getMockOperation() {
        return mockOperation;
    }

    @Override
    public JComponent getEditorComponent() {
        return null;
    }

    @Override
    public void releaseEditorComponent() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean hasDefaultResponse() {
        return false;
    }
}
