/*
 * Adds one method to the mock operation dispatcher contract that builds a Swing editor component,
 * given a StartTrialAction supplied by the caller.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.welvitro.ready.license.ui.action.StartTrialAction;

import javax.swing.JComponent;

public interface ProMockOperationDispatcher<RequestType extends GenericMockRequest, ResponseType
		extends GenericMockResponse>
		extends MockOperationDispatcher<RequestType, ResponseType> {
	JComponent getEditorComponent(StartTrialAction generateMockResponseAction);
}
