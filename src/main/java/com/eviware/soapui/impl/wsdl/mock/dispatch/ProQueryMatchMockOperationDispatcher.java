/*
 * Adds toolbar buttons to the query-match dispatcher that let the user choose the selected query's
 * expression by clicking a node in the last received request. On top of the base toolbar,
 * addQueryToolbarActions always adds an XPath picker, and adds a JSONPath picker only for REST
 * mock actions. The overridden setEnabled then shows or hides these buttons and enables them from
 * the current query state, so it relies on the buttons already being built. Each picker action
 * reads the request content, checks its format, opens NodePathSelectDialog, and writes the chosen
 * path back into the selected query. ProFactory builds instances wired to the shared route-to-live
 * pool and response builder.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveClientPoolImpl;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveHttpResponseBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.ready.virt.jms.BaseJmsMockOperation;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class ProQueryMatchMockOperationDispatcher extends QueryMatchMockOperationDispatcher {

	private static final MessageSupport messages = MessageSupport.getMessages( ProQueryMatchMockOperationDispatcher.class );
	/**
	 * Created in addQueryToolbarActions; setEnabled dereferences it, so the toolbar must be built
	 * before setEnabled runs.
	 */
	private JButton selectXPathButton;
	/**
	 * Assigned only for RestMockAction operations and stays null otherwise, which is why
	 * setEnabled touches it only inside the REST branch.
	 */
	private JButton selectJsonButton;

	public ProQueryMatchMockOperationDispatcher( MockOperation mockOperation, RouteToLiveClientPool routeToLiveClientPool, RouteToLiveHttpResponseBuilder routeToLiveHttpResponseBuilder ) {
		super( mockOperation, routeToLiveClientPool, routeToLiveHttpResponseBuilder );
	}

	@Override
	protected void addQueryToolbarActions( JXToolBar queryToolBar ) {
		super.addQueryToolbarActions( queryToolBar );

		// Separates the picker buttons from the base toolbar actions.
		queryToolBar.addRelatedGap();

		selectXPathButton = UISupport.createToolbarButton( new SelectXPathAction() );
		queryToolBar.addFixed( selectXPathButton );

		MockOperation mockOperation = getMockOperation();
		// Only REST mock actions get a JSONPath picker; other operations keep selectJsonButton
		// null.
		if( mockOperation instanceof RestMockAction ) {
			selectJsonButton = UISupport.createToolbarButton( new SelectJsonPathAction() );
			queryToolBar.addFixed( selectJsonButton );
		}
	}

	@Override
	protected void setEnabled() {
		super.setEnabled();

		MockOperation mockOperation = getMockOperation();
		// Both pickers edit the selected query, so they are disabled when no query is selected.
		boolean isSelectedQueryNotNull = getSelectedQuery() != null;

		// For REST, exactly one picker is visible at a time, depending on whether the selected
		// query is XPath; for example, an XPath query shows the XPath button and hides the
		// JSONPath one.
		if( mockOperation instanceof RestMockAction ) {
			if( isXPathQuery() ) {
				selectXPathButton.setVisible( true );
				selectJsonButton.setVisible( false );
			} else {
				selectXPathButton.setVisible( false );
				selectJsonButton.setVisible( true );
			}

			selectXPathButton.setEnabled( isSelectedQueryNotNull );
			selectJsonButton.setEnabled( isSelectedQueryNotNull );
		} else {
			// Non-REST operations have only the XPath button, so only its enabled state is set.
			selectXPathButton.setEnabled( isSelectedQueryNotNull );
		}
	}

	@Override
	protected boolean isQueryTypesSupported( MockOperation mockOperation ) {
		// JMS operations count as supporting query types; all other operations defer to the base
		// check.
		if( mockOperation instanceof BaseJmsMockOperation ) {
			return true;
		}

		return super.isQueryTypesSupported( mockOperation );
	}

	private class SelectXPathAction extends AbstractAction {

		public SelectXPathAction() {
			putValue( SMALL_ICON, UISupport.createImageIcon( messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.Icon" ) ) );
			putValue( SHORT_DESCRIPTION, messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.XPath.Description" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			MockResult<GenericMockRequest, GenericMockResponse> mockResult = getMockOperation().getLastMockResult();
			// Null if there is no last result, or if it carries no request.
			String s = mockResult == null || mockResult.getMockRequest() == null ? null : mockResult.getMockRequest().getRequestContent();

			if( StringUtils.isNullOrEmpty( s ) ) {
				MockOperation mockOperation = getMockOperation();
				// Only WSDL operations can fall back to a generated request; for any other
				// operation the user is told to send a request first.
				if( !( mockOperation instanceof WsdlMockOperation ) ) {
					UISupport.showInfoMessage( messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.IsNullOrEmpty.XPath.InfoMessage", "Virtual Service" ) );
					return;
				}
				if( !UISupport.confirm( messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.IsNullOrEmpty.ConfirmQuestion" ),
						messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.IsNullOrEmpty.ConfirmTitle" ) ) ) {
					return;
				}
				// After the user confirms, a default request is generated from the operation
				// definition and used in place of the missing one.
				s = getMockOperation().getOperation().createRequest( true );
			}

			// Non-XML content stops the action with an error before the dialog opens.
			if( !XmlUtils.seemsToBeXml( s ) ) {
				UISupport.showErrorMessage( messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.SeemsToBeXml.ErrorMessage" ) );
				return;
			}

			Analytics.trackAction( ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SERVICEV_MODULE_FROM_INSPECTOR,
					"PathLanguage", PathLanguage.XPATH.toString(), "Source", "Query Match Dispatch Style" );
			// The dialog starts from the selected query's current expression; getSelectedQuery is
			// non-null here because the button is disabled without a selection.
			String path = NodePathSelectDialog.selectNodePath( "Select XPath",
					messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.SelectXPath.Info" ),
					s, getSelectedQuery().getQuery(), PathLanguage.XPATH );
			// Null means the dialog was cancelled, so the existing query is kept.
			if( path != null ) {
				getSelectedQuery().setQuery( path );
			}
		}
	}

	private class SelectJsonPathAction extends AbstractAction {

		public SelectJsonPathAction() {
			putValue( SMALL_ICON, UISupport.createImageIcon( messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.Icon" ) ) );
			putValue( SHORT_DESCRIPTION, messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.JSONPath.Description" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			MockResult<GenericMockRequest, GenericMockResponse> mockResult = getMockOperation().getLastMockResult();
			String s = mockResult == null || mockResult.getMockRequest() == null ? null : mockResult.getMockRequest().getRequestContent();

			// Unlike the XPath picker, there is no generated-request fallback: without a received
			// request the action only shows a message.
			if( StringUtils.isNullOrEmpty( s ) ) {
				UISupport.showInfoMessage( messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.IsNullOrEmpty.JSONPath.InfoMessage", "Virtual Service" ) );
				return;
			}

			// Content that does not look like JSON stops the action with an error before the
			// dialog opens.
			if( !JsonUtil.seemsToBeJson( s ) ) {
				UISupport.showErrorMessage( messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.SeemsToBeJson.ErrorMessage" ) );
				return;
			}

			Analytics.trackAction( ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SERVICEV_MODULE_FROM_INSPECTOR,
					"PathLanguage", PathLanguage.JSONPATH.toString(), "Source", "Query Match Dispatch Style" );
			String path = NodePathSelectDialog.selectNodePath( "Select JSONPath",
					messages.get( "ProQueryMatchMockOperationDispatcher.SelectQueryAction.SelectJSONPath.Info" ),
					s, getSelectedQuery().getQuery(), PathLanguage.JSONPATH );
			if( path != null ) {
				getSelectedQuery().setQuery( path );
			}
		}
	}

	/**
	 * Builds the dispatcher with the singleton route-to-live pool and response builder.
	 */
	public static class ProFactory implements MockOperationDispatchFactory {

		public MockOperationDispatcher build( MockOperation mockOperation ) {
			return new ProQueryMatchMockOperationDispatcher( mockOperation, RouteToLiveClientPoolImpl.singleton(), RouteToLiveHttpResponseBuilder.singleton() );
		}

		public String getDisplayName() {
			return messages.get( "ProQueryMatchMockOperationDispatcher.ProFactory.DisplayName" );
		}
	}
}
