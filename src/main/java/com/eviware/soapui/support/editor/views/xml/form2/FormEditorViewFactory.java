/*
 * Provides the "Form" view for WSDL and REST requests, and for mock responses of operations that
 * are not one-way. The type check runs before the license check, so unsupported items get null
 * rather than a placeholder. The form model class depends on the item's type: WSDL request, REST
 * request, mock response step of a test mock service, or plain mock response. Each response branch
 * has its own license condition, and failing it yields an UnlicensedEditorView.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.rest.RestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlMockResponseFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlMockResponseStepFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlRequestFormEditorModel;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class FormEditorViewFactory implements RequestEditorViewFactory, ResponseEditorViewFactory

{
	public static final String VIEW_ID = "Form";

	@Override
	public String getViewId()
	{
		return VIEW_ID;
	}

	@Override
	public EditorView<?> createRequestEditorView( Editor<?> editor, ModelItem modelItem )
	{
		// Any item other than a WsdlRequest or RestRequestInterface gets no form view.
		if( !ModelSupport.isOneOf( modelItem, WsdlRequest.class, RestRequestInterface.class ) )
		{
			return null;
		}
		if( !LicenseCheckUtils.userHasAccessToSoapUING() )
		{
			return new UnlicensedEditorView( VIEW_ID, ( XmlEditor )editor );
		}
		else
		{
			// The earlier type check leaves only these two kinds, so anything that is not a
			// WsdlRequest is treated as REST.
			if( modelItem instanceof WsdlRequest )
			{
				return new FormEditorView( new WsdlRequestFormEditorModel( ( WsdlRequest )modelItem ), ( XmlEditor )editor );
			}
			else
			{
				return new FormEditorView( new RestFormEditorModel( ( RestRequestInterface )modelItem ), ( XmlEditor )editor );
			}
		}
	}

	@Override
	public EditorView<?> createResponseEditorView( Editor<?> editor, ModelItem modelItem )
	{
		// One-way mock operations get no response form view.
		if( modelItem instanceof WsdlMockResponse && !( ( WsdlMockResponse )modelItem ).getMockOperation().isOneWay() )
		{
			WsdlMockResponse mockResponse = ( WsdlMockResponse )modelItem;
			// For a test mock service, the model is built from the service's mock response step
			// rather than from the mock response itself.
			if( mockResponse.getMockOperation().getMockService() instanceof WsdlTestMockService )
			{
				if( LicenseCheckUtils.userHasAccessToSoapUING() )
				{
					return new FormEditorView(
							new WsdlMockResponseStepFormEditorModel( ( ( WsdlTestMockService )mockResponse.getMockOperation()
									.getMockService() ).getMockResponseStep() ), ( XmlEditor )editor );
				}
				else
				{
					return new UnlicensedEditorView( VIEW_ID, ( XmlEditor )editor );
				}
			}
			else
			{
				// Standalone mock responses are gated by a different license check than requests
				// and test-step responses.
				if( LicenseCheckUtils.userHasAccessToServiceV() )
				{
					return new FormEditorView( new WsdlMockResponseFormEditorModel( ( WsdlMockResponse )modelItem ),
							( XmlEditor )editor );
				}
				else
				{
					return new UnlicensedEditorView( VIEW_ID, ( XmlEditor )editor );
				}
			}
		}

		return null;
	}
}
