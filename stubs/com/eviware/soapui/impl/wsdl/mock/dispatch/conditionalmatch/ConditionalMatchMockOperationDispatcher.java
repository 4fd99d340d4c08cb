package com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch;

import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.mock.dispatch.AbstractMockOperationDispatcher;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The conditional match dispatcher of REST virtual services. Matching requests against the
 * recorded conditions is the host's work: no response is selected here.
 */
public class ConditionalMatchMockOperationDispatcher extends AbstractMockOperationDispatcher<RestMockRequest, RestMockResponse> {
    private int modelRevision;

    public ConditionalMatchMockOperationDispatcher(MockOperation mockOperation) {
        super(mockOperation);
    }

    /** Re-reads the conditions from the operation's config after they were changed. */
    public void refreshConditionalMatchModel() {
        modelRevision++;
    }

    public int getModelRevision() {
        return modelRevision;
    }

    @Override
    public GenericMockResponse selectMockResponse(GenericMockRequest request, MockResult result) throws DispatchException {
        return null;
    }
}
