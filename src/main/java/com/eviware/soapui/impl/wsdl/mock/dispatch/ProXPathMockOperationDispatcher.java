/*
 * Extends the XPath dispatcher's script toolbar with a button that fills the dispatch XPath editor
 * by picking a node from the last received request. addToolbarActions keeps the base buttons and
 * appends this picker after a gap. The action takes the last request's content, or, for WSDL
 * operations, a generated default request once the user confirms. It checks that the content looks
 * like XML, opens NodePathSelectDialog starting from the operation's current script, and puts the
 * chosen path into the XPath editor's text. ProFactory builds instances wired to the shared
 * route-to-live pool and response builder.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveClientPoolImpl;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveHttpResponseBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ProXPathMockOperationDispatcher extends XPathMockOperationDispatcher {

	public ProXPathMockOperationDispatcher( MockOperation mockOperation, RouteToLiveClientPool routeToLiveClientPool, RouteToLiveHttpResponseBuilder routeToLiveHttpResponseBuilder ) {
		super( mockOperation, routeToLiveClientPool, routeToLiveHttpResponseBuilder );
	}

	@Override
	protected void addToolbarActions( DispatchXPathGroovyEditorModel editorModel, JXToolBar bar ) {
		super.addToolbarActions( editorModel, bar );

		// Separates the picker from the base toolbar buttons.
		bar.addRelatedGap();
		bar.addFixed( UISupport.createToolbarButton( new SelectDispatchXPathAction() ) );
	}

	private class SelectDispatchXPathAction extends AbstractAction {
		public SelectDispatchXPathAction() {
			putValue( SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( SHORT_DESCRIPTION, "Selects the dispatch xpath from the last request" );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			MockResult<GenericMockRequest, GenericMockResponse> mockResult = getMockOperation().getLastMockResult();
			// Null if there is no last result, or if it carries no request.
			String s = mockResult == null || mockResult.getMockRequest() == null ? null : mockResult.getMockRequest().getRequestContent();

			if( StringUtils.isNullOrEmpty( s ) ) {
				MockOperation operation = getMockOperation();
				// Only WSDL operations can generate a default request; for any other operation the
				// user is asked to send XML to the virtual service first.
				if( !( operation instanceof WsdlMockOperation ) ) {
					UISupport.showInfoMessage( "Missing Request to select XPath from\nSend a request with XML content to a virtual service to use this feature" );
					return;
				}

				if( !UISupport.confirm( "Missing request to select from\nWould you like to use the default Request instead?", "Missing Request to select from" ) ) {
					return;
				}

				// Used only after confirmation; declining leaves the editor untouched.
				s = getMockOperation().getOperation().createRequest( true );
			}

			// Non-XML content stops the action before the dialog opens.
			if( !XmlUtils.seemsToBeXml( s ) ) {
				UISupport.showErrorMessage( "Last incoming request does not seem to contain valid XML" );
				return;
			}

			Analytics.trackAction( ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SERVICEV_MODULE_FROM_INSPECTOR,
					"PathLanguage", PathLanguage.XPATH.toString(), "Source", "XPath Dispatch Style" );
			String path = NodePathSelectDialog.selectNodePath( "Select XPath",
					"Select XPath do be used for dispatching requests", s, getMockOperation().getScript(), PathLanguage.XPATH );
			// A null path means the dialog was cancelled; the chosen path goes into the editor
			// text rather than straight into the script.
			if( path != null ) {
				getXPathEditor().setText( path );
			}
		}
	}

	/**
	 * Builds the dispatcher with the singleton route-to-live pool and response builder.
	 */
	public static class ProFactory implements MockOperationDispatchFactory {

		public MockOperationDispatcher build( MockOperation mockOperation ) {
			return new ProXPathMockOperationDispatcher( mockOperation, RouteToLiveClientPoolImpl.singleton(), RouteToLiveHttpResponseBuilder.singleton() );
		}

		public String getDisplayName() {
			return "XPath";
		}
	}
}
