package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResult;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Picks the response a mock operation answers a request with.
 */
public interface MockOperationDispatcher<RequestType extends GenericMockRequest, ResponseType extends GenericMockResponse> {
    GenericMockResponse selectMockResponse(GenericMockRequest request, MockResult result) throws DispatchException;

    JComponent getEditorComponent();

    void releaseEditorComponent();

    void release();

    boolean hasDefaultResponse();
}
