/*
 * Chooses the mock response for each REST request by checking an ordered list of parameter rules
 * against the incoming HTTP request. If no rule matches, it falls back to the operation's default
 * response. Failing that, it returns a route-to-live response, either built from a real call made
 * through a leased client or taken as the service's selected one. The same object also provides a
 * Swing editor: a card panel that shows either the rule list with its add, delete, edit and move
 * toolbar, or a trial link when the ServiceV license check fails. The rule engine is the shared
 * state: the list model reads it by index, and each toolbar action changes it, then fires model
 * events and refreshes. The edit popup is modal and is listened to only while it is open; the
 * listener registered on the mock operation in the constructor stays until release is called.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.impl.support.AbstractMockRequest;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.RouteToLiveDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveClient;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveClientPoolImpl;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveRestResponseBuilder;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.util.ModelItemNames;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.StartTrialAction;
import com.welvitro.ready.ui.style.links.ActivateTrialLink;
import com.welvitro.servicev.view.virt.dispatch.ParameterDispatchRulesCreatorPopupView;

import jakarta.servlet.http.HttpServletRequest;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

public class RestParameterDispatcher
	extends AbstractMockOperationDispatcher<RestMockRequest, RestMockResponse>
	implements PropertyChangeListener, ProMockOperationDispatcher, DynamicMockOperationDispatcher, RouteToLiveDispatcher<RestMockRequest>
{
	/**
	 * Base name handed to ModelItemNamer when a rule is added; the names of all existing rules are
	 * passed with it so the new name differs from them.
	 */
	private static final String DEFAULT_RULE_NAME = "Rule";
	/**
	 * Card names used by getEditorComponent to choose which panel the CardLayout shows.
	 */
	private static final String VIEW_LICENSED = "VIEW_LICENSED";
	private static final String VIEW_UNLICENSED = "VIEW_UNLICENSED";

	/**
	 * Clients are leased from this pool per request, keyed by the request's routing configuration.
	 */
	private final RouteToLiveClientPool clientPool;
	/**
	 * Turns a raw live HTTP response into a RestMockResponse, using a blank response from
	 * getEmptyResponse as its base.
	 */
	private final RouteToLiveRestResponseBuilder builder;
	/**
	 * Holds the ordered rule list; order is priority, because getRuleEngineResponse returns the
	 * first rule that matches.
	 */
	private final ParameterRuleEngine ruleEngine;
	/**
	 * This and the other Swing fields below stay null until buildRulesListComponent runs, which is
	 * why the refresh and delete paths check them.
	 */
	private RuleListModel ruleListModel;
	private JList itemList;
	private JButton deleteButton;
	private JButton editButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	private ParameterDispatcherContext dispatcherContext;
	private JPanel ruleEditorPanel;
	private CardLayout cardLayout;
	private JPanel container;

	/**
	 * The cast to RestMockAction is unconditional, so any other operation type fails here with a
	 * ClassCastException. The listener added on the last line must be removed through release.
	 */
	protected RestParameterDispatcher( MockOperation mockOperation, RouteToLiveClientPool clientPool, RouteToLiveRestResponseBuilder builder )
	{
		super( mockOperation );
		this.dispatcherContext = new RestParameterDispatcherContext( ( RestMockAction )mockOperation );
		this.ruleEngine = mockOperation.getParameterRuleEngine( dispatcherContext );
		this.clientPool = clientPool;
		this.builder = builder;
		mockOperation.addPropertyChangeListener( RestMockAction.RESOURCE_PATH_PROPERTY, this );
	}

	/**
	 * Acts only on "ruleDeleted" events whose old value is the Integer index of the removed rule.
	 * The removal is fired for that index before the full refresh. Events with any other name,
	 * including the resource path property, do nothing.
	 */
	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( evt.getPropertyName().equals( "ruleDeleted" ) && evt.getOldValue() instanceof Integer ) {
			int ix = ( Integer )evt.getOldValue();
			if( ruleListModel != null ) {
				ruleListModel.fireRemoved( ix );
			}

			refreshList();
		}
	}

	@Override
	public void release()
	{
		getMockOperation().removePropertyChangeListener( RestMockAction.RESOURCE_PATH_PROPERTY, this );

		super.release();
	}

	/**
	 * Dropping the cached panel makes the next buildRulesListComponent call build a fresh one.
	 */
	@Override
	public void releaseEditorComponent()
	{
		ruleEditorPanel = null;
		super.releaseEditorComponent();
	}

	/**
	 * Returns null when route-to-live is off. Otherwise an empty routing configuration or a failed
	 * lease gives the service's selected response. The argument to orElse is computed before the
	 * Optional is checked, so getServiceResponse and its type check run on every call past the
	 * first check.
	 */
	@Override
	@Nullable
	public GenericMockResponse getRoutedResponse( RestMockRequest request )
	{
		if( !isRouteToLiveEnabled() ) {
			return null;
		}

		Optional<RouteToLiveClient> client = request.getRoutingConfiguration()
																								.flatMap( clientPool::lease );

		Optional<HttpResponse<byte[]>> routedResponse = client.map( c -> c.send( request ) );

		return routedResponse
			.map( response -> builder.build( response, getEmptyResponse() ) )
			.orElse( getServiceResponse() );
	}

	/**
	 * Gives a blank response with a new config for the builder to fill; it throws if the operation
	 * is not a RestMockAction.
	 */
	private RestMockResponse getEmptyResponse()
	{
		MockOperation mockOperation = getMockOperation();
		if( !( mockOperation instanceof RestMockAction ) ) {
			throw new IllegalStateException( "Mock operation is not an instance of RestMockAction" );
		}
		RestMockAction restMockAction = ( RestMockAction )mockOperation;
		return new RestMockResponse( restMockAction, RESTMockResponseConfig.Factory.newInstance() );
	}

	/**
	 * Throws unless the mock service is a RestMockService.
	 */
	private RestMockResponse getServiceResponse()
	{
		GenericMockService mockService = getMockOperation().getMockService();
		if( !( mockService instanceof RestMockService ) ) {
			throw new IllegalStateException( "Mock service is not an instance of RestMockService" );
		}
		RestMockService restService = ( RestMockService )mockService;
		return restService.getSelectedRouteToLiveResponse();
	}

	/**
	 * Reads the engine's list on each call rather than a copy, so the list model always shows the
	 * engine's current order.
	 */
	private Object getRuleAt( int index )
	{
		return ruleEngine.getRuleList().get( index );
	}

	private int getRuleCount()
	{
		return ruleEngine.getRuleList().size();
	}

	/**
	 * Builds the panel once and caches it until releaseEditorComponent clears it. The toolbar is
	 * built first because it creates the buttons that refreshButtons enables.
	 */
	protected JComponent buildRulesListComponent()
	{
		if( ruleEditorPanel != null ) {
			return ruleEditorPanel;
		}

		ruleEditorPanel = new JPanel( new BorderLayout() );

		ruleEditorPanel.add( buildItemsToolbar(), BorderLayout.NORTH );

		ruleListModel = new RuleListModel();
		itemList = new JList( ruleListModel );
		itemList.setCellRenderer( new RuleItemListCellRenderer() );
		itemList.addListSelectionListener( new ListSelectionListener()
		{
			@Override
			public void valueChanged( ListSelectionEvent e )
			{
				refreshButtons();
			}
		} );

		itemList.addMouseListener( new MouseAdapter()
		{
			public void mouseClicked( MouseEvent e )
			{
				// A double click with the left button opens the editor for the row that is now
				// selected.
				if( e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 ) {
					openEditPopup( ( ParameterRule )itemList.getSelectedValue() );
				}
			}
		} );

		ruleEditorPanel.add( new CommonJScrollPane( itemList ), BorderLayout.CENTER );

		return ruleEditorPanel;
	}

	/**
	 * Asks the model to announce a change over its whole range, then repaints the list.
	 */
	private void refreshList()
	{
		if( ruleListModel != null ) {
			ruleListModel.refresh();
		}

		if( itemList != null ) {
			itemList.invalidate();
			itemList.repaint();
		}
	}

	/**
	 * Move up is off at index 0 and move down at the last index. For example, with three rules and
	 * index 2 selected, 2 < 3 - 1 is false, so move down is disabled.
	 */
	private void refreshButtons()
	{
		ParameterDispatcherRule selectedRule = ( ParameterDispatcherRule )itemList.getSelectedValue();
		int selectedIndex = itemList.getSelectedIndex();

		deleteButton.setEnabled( selectedRule != null );
		editButton.setEnabled( selectedRule != null );
		moveUpButton.setEnabled( selectedRule != null && selectedIndex > 0 );
		moveDownButton.setEnabled( selectedRule != null && selectedIndex < itemList.getModel().getSize() - 1 );
	}

	private JXToolBar buildItemsToolbar()
	{
		JXToolBar toolbar = UISupport.createSmallToolbar();

		toolbar.addFixed( UISupport.createToolbarButton( new AddAction() ) );

		deleteButton = UISupport.createToolbarButton( new DeleteAction() );
		deleteButton.setEnabled( false );
		toolbar.addFixed( deleteButton );

		editButton = UISupport.createToolbarButton( new EditAction() );
		editButton.setEnabled( false );
		toolbar.addFixed( editButton );

		moveUpButton = UISupport.createToolbarButton( new MoveUp() );
		moveUpButton.setEnabled( false );
		toolbar.addFixed( moveUpButton );

		moveDownButton = UISupport.createToolbarButton( new MoveDown() );
		moveDownButton.setEnabled( false );
		toolbar.addFixed( moveDownButton );

		return toolbar;
	}

	/**
	 * Callers must use the overload, which receives the action that starts a trial.
	 */
	@Override
	public JComponent getEditorComponent()
	{
		throw new UnsupportedOperationException( "getEditorComponent(StartTrialAction) should be used instead" );
	}

	/**
	 * Each call creates a new CardLayout and container, while the rules panel comes from the
	 * cache. The license is checked only here, so the card shown does not change until the editor
	 * is built again.
	 */
	@Override
	public JComponent getEditorComponent( StartTrialAction startTrialAction )
	{
		this.cardLayout = new CardLayout();
		this.container = new JPanel( cardLayout );

		container.add( buildRulesListComponent(), VIEW_LICENSED );
		container.add( buildUnlicensedComponent( startTrialAction ), VIEW_UNLICENSED );

		cardLayout.show( container, LicenseCheckUtils.userHasAccessToServiceV() ? VIEW_LICENSED : VIEW_UNLICENSED );

		return container;
	}

	/**
	 * Puts a trial link for the ServiceV module beside a label, centred in a panel that fills the
	 * width.
	 */
	private JComponent buildUnlicensedComponent( StartTrialAction startTrialAction )
	{
		JPanel panel = new JPanel( new MigLayout("", "[]0[]"));

		StartTrialAction.Parameters params = new StartTrialAction.Parameters( Collections.singletonList( LicensedModule.ServiceV ) );
		panel.add( new ActivateTrialLink( ( AbstractSoapUIAction )startTrialAction, ApplicationEnvironment.getWorkspace(), params ) );
		panel.add( new JLabel( " to access Parameter Dispatching" ) );

		JPanel outerPanel = new JPanel( new MigLayout( "fillx" ) );
		outerPanel.add( panel, "center" );
		return outerPanel;
	}

	/**
	 * The chain tries, in order: the response name of the first matching rule, the default
	 * response name (only when route-to-live is off), a lookup of that name, and finally
	 * getRoutedResponse. For example, with no rule matching, route-to-live off and default "OK",
	 * it looks up "OK". If that lookup returns null, getRoutedResponse also returns null, so the
	 * result is null.
	 */
	@Override
	public GenericMockResponse selectMockResponse( GenericMockRequest request, MockResult result ) throws DispatchException
	{
		if( !( request instanceof AbstractMockRequest ) ) {
			throw new DispatchException( "Parameter dispatcher not supported." );
		}

		HttpServletRequest httpRequest = ( ( AbstractMockRequest )request ).getHttpRequest();

		return getRuleEngineResponse( httpRequest )
			.or( () -> getDefaultResponse( ( AbstractMockRequest )request ) )
			.map( responseName -> ( RestMockResponse )getMockOperation().getMockResponseByName( responseName ) )
			.or( () -> Optional.ofNullable( ( RestMockResponse )getRoutedResponse( ( RestMockRequest )request ) ) )
			.orElse( null );
	}

	@Override
	public boolean hasDefaultResponse()
	{
		return true;
	}

	/**
	 * Without ServiceV access no rule is evaluated. findFirst stops the stream at the first rule
	 * whose evaluateRule returns true.
	 */
	private Optional<String> getRuleEngineResponse( HttpServletRequest httpRequest )
	{
		if( !LicenseCheckUtils.userHasAccessToServiceV() ) {
			return Optional.empty();
		}
		return ruleEngine.getRuleList().stream()
												.filter( rule -> rule.evaluateRule( httpRequest ) )
												.map( ParameterRule::getReturnResponseName )
												.findFirst();
	}

	/**
	 * With route-to-live on, the default name is withheld, so requests that match no rule go to
	 * the live route instead.
	 */
	private Optional<String> getDefaultResponse( AbstractMockRequest request )
	{
		return isRouteToLiveEnabled() ? Optional.empty() : Optional.ofNullable( getMockOperation().getDefaultResponse() );
	}

	private void openEditPopup( ParameterRule rule )
	{
		openEditPopup( rule, false );
	}

	/**
	 * The popup gets the names of all current responses to choose from. Because it is
	 * application-modal, setVisible blocks until it closes, so the "ruleDeleted" listener is
	 * attached only for the dialog's lifetime.
	 */
	private void openEditPopup( ParameterRule rule, boolean newlyCreatedRule )
	{
		ModelItemNames<RestMockResponse> names = new ModelItemNames( getMockOperation().getMockResponses() );
		ParameterDispatchRulesCreatorPopupView view =
			new ParameterDispatchRulesCreatorPopupView( this.ruleEngine, rule, newlyCreatedRule, Arrays.asList( names.getNames() ) );
		view.setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
		view.addPropertyChangeListener( "ruleDeleted", this );
		view.setVisible( true );
		view.removePropertyChangeListener( "ruleDeleted", this );
	}

	/**
	 * Services that are not AbstractHttpMockService never route to live.
	 */
	private boolean isRouteToLiveEnabled()
	{
		GenericMockService mockService = getMockOperation().getMockService();
		if( !( mockService instanceof AbstractHttpMockService ) ) {
			return false;
		}
		AbstractHttpMockService httpService = ( AbstractHttpMockService )mockService;
		return httpService.isRouteToLiveOperation();
	}

	/**
	 * The index is read before the removal, while indexOf can still find the rule. After the
	 * delete, the row above is selected, or the same index if the first row was deleted. For
	 * example, with rules A, B, C, deleting B (index 1) selects A, and deleting A (index 0)
	 * selects index 0, which is now B.
	 */
	public void deleteRule( ParameterDispatcherRule rule )
	{
		int ix = ruleEngine.getRuleList().indexOf( rule );
		ruleEngine.removeRule( rule );

		if( ruleListModel != null ) {
			ruleListModel.fireRemoved( ix );
		}

		if( getRuleCount() > 0 && itemList != null ) {
			itemList.setSelectedValue( itemList.getModel().getElementAt( ix > 0 ? ix - 1 : ix ), true );
		}

		refreshList();
	}

	/**
	 * Synchronized so concurrent requests do not update the engine at the same time. The engine
	 * changes on the calling thread, while the list refresh is queued on the Swing event thread.
	 */
	public synchronized void updateWith( RestMockRequest mockRequest, RestMockResponse mockResponse )
	{
		ruleEngine.createRuleFor( mockRequest, mockResponse );

		SwingUtilities.invokeLater( this::refreshList );
	}

	/**
	 * No rule is added for a request with no parameters, or when the engine already has a rule for
	 * this parameter map.
	 */
	public boolean shouldAddRuleFor( RestMockRequest restMockRequest )
	{
		HttpServletRequest httpRequest = restMockRequest.getRequest();
		Map parameterMap = httpRequest.getParameterMap();
		if( parameterMap.isEmpty() || ruleEngine.hasRuleFor( parameterMap ) ) {
			return false;
		}
		return true;
	}

	public ParameterRule addRule( String name )
	{
		return ruleEngine.addRule( name );
	}

	/**
	 * Every dispatcher it builds shares the same client pool and response builder singletons.
	 */
	public static class Factory implements MockOperationDispatchFactory
	{
		@Override
		public MockOperationDispatcher build( MockOperation mockOperation )
		{
			return new RestParameterDispatcher( mockOperation, RouteToLiveClientPoolImpl.singleton(),
			                                    RouteToLiveRestResponseBuilder.singleton() );
		}

		@Override
		public String getDisplayName()
		{
			return "Parameter";
		}
	}

	/**
	 * Has no storage of its own; size and elements are read from the rule engine on each call.
	 */
	private class RuleListModel extends AbstractListModel
	{
		@Override
		public int getSize()
		{
			return getRuleCount();
		}

		@Override
		public Object getElementAt( int index )
		{
			return RestParameterDispatcher.this.getRuleAt( index );
		}

		public void refresh()
		{
			fireContentsChanged( this, 0, getRuleCount() );
		}

		public void fireAdded()
		{
			fireIntervalAdded( this, getRuleCount(), getRuleCount() );
		}

		public void fireRemoved( int index )
		{
			fireIntervalRemoved( this, index, index );
		}
	}

	/**
	 * Picks a unique name, adds the rule, notifies the model and selects the new row, then opens
	 * the popup marked as a new rule.
	 */
	private final class AddAction extends AbstractAction
	{
		public AddAction()
		{
			putValue( Action.SHORT_DESCRIPTION, "Add a new Rule" );
			SVGIconUtils.setStateImagesToAction( this, "/add.svg" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			StringList names = new StringList();
			for (ParameterRule rule : ruleEngine.getRuleList()) {
				names.add(rule.getRuleName());
			}
			String name = ModelItemNamer.createName(DEFAULT_RULE_NAME, names);
			ParameterRule newRule = addRule( name );

			if( ruleListModel != null ) {
				ruleListModel.fireAdded();
			}

			if( itemList != null ) {
				itemList.setSelectedValue( newRule, true );
			}

			openEditPopup( newRule, true );
		}
	}

	/**
	 * Deletes only after the user confirms; with no selection it does nothing.
	 */
	private final class DeleteAction extends AbstractAction
	{
		public DeleteAction()
		{
			SVGIconUtils.setStateImagesToAction( this, "/delete.svg" );
			putValue( Action.SHORT_DESCRIPTION, "Delete selected Rule" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			ParameterDispatcherRule selectedRule = ( ParameterDispatcherRule )itemList.getSelectedValue();
			if( selectedRule == null ) {
				return;
			}
			if( UISupport.confirm( "Delete selected Rule", "Delete Rule" ) ) {
				deleteRule( selectedRule );
			}
		}
	}

	/**
	 * Only a missing selection is guarded here; the top row is excluded because refreshButtons
	 * disables this action at index 0. The selection moves with the rule before the list is
	 * refreshed.
	 */
	private final class MoveUp extends AbstractAction
	{
		public MoveUp()
		{
			putValue( AbstractAction.SMALL_ICON, SVGCollectionManager.getOrCreateImage( "/move_up.svg", SVGIconState.DEFAULT ) );
			putValue( "rolloverIcon", SVGCollectionManager.getOrCreateImage( "/move_up.svg", SVGIconState.HOVERED ) );
			putValue( "disabledIcon", SVGCollectionManager.getOrCreateImage( "/move_up.svg", SVGIconState.DISABLED ) );
			putValue( Action.SHORT_DESCRIPTION, "Moves selected rule up one row" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			int selectedIndex = itemList.getSelectedIndex();
			if( selectedIndex < 0 ) {
				return;
			}
			ruleEngine.reorderRulePosition( selectedIndex, selectedIndex - 1 );
			itemList.setSelectedIndex( selectedIndex - 1 );
			refreshList();
		}
	}

	/**
	 * Mirrors MoveUp; the last row is excluded because refreshButtons disables this action there.
	 */
	private final class MoveDown extends AbstractAction
	{
		public MoveDown()
		{
			putValue( Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage( "/move_down.svg", SVGIconState.DEFAULT ) );
			putValue( "rolloverIcon", SVGCollectionManager.getOrCreateImage( "/move_down.svg", SVGIconState.HOVERED ) );
			putValue( "disabledIcon", SVGCollectionManager.getOrCreateImage( "/move_down.svg", SVGIconState.DISABLED ) );
			putValue( Action.SHORT_DESCRIPTION, "Moves selected rule down one row" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			int selectedIndex = itemList.getSelectedIndex();
			if( selectedIndex < 0 ) {
				return;
			}
			ruleEngine.reorderRulePosition( selectedIndex, selectedIndex + 1 );
			itemList.setSelectedIndex( selectedIndex + 1 );
			refreshList();
		}
	}

	/**
	 * The button is enabled only when a row is selected, so the cast value passed on is normally
	 * not null.
	 */
	private final class EditAction extends AbstractAction
	{
		public EditAction()
		{
			putValue( Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage( "/edit.svg", SVGIconState.DEFAULT ) );
			putValue( "rolloverIcon", SVGCollectionManager.getOrCreateImage( "/edit.svg", SVGIconState.HOVERED ) );
			putValue( "disabledIcon", SVGCollectionManager.getOrCreateImage( "/edit.svg", SVGIconState.DISABLED ) );
			putValue( Action.SHORT_DESCRIPTION, "Edit selected Rule" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			ParameterDispatcherRule rule = ( ParameterDispatcherRule )itemList.getSelectedValue();
			openEditPopup( rule );
		}
	}

	/**
	 * Shows each rule by its name and resets the text colour to the one captured when the renderer
	 * was created, so selected rows keep the unselected text colour.
	 */
	private class RuleItemListCellRenderer extends DefaultListCellRenderer
	{
		private Color defaultForeground = getForeground();

		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
																									 boolean cellHasFocus )
		{
			JLabel component = ( JLabel )super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

			ParameterDispatcherRule rule = (ParameterDispatcherRule)value;
			component.setText( rule.getRuleName() );

			component.setForeground( defaultForeground );
			return component;
		}
	}
}
