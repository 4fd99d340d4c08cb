/*
 * Shows one environment's service endpoint values for a project as a single-selection table with
 * add, edit and delete toolbar actions. When the table model has no rows, the table is replaced by
 * an empty-state panel with an add link. The constructor wires the table, renderers and actions,
 * then registers a listener on the environment if it supports service events. Every service event
 * triggers a refresh that reloads the model and re-picks the visible card. getComponent must run
 * before any refresh, because the card layout is created there. release must be called to
 * unregister the listener.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.environment.EditServiceValuesAction;
import com.eviware.soapui.impl.wsdl.panels.environment.CustomEditColumnRenderer;
import com.eviware.soapui.impl.wsdl.panels.environment.EndpointDataTableModel;
import com.eviware.soapui.impl.wsdl.panels.environment.EnvironmentTableUIUtils;
import com.eviware.soapui.impl.wsdl.panels.environment.InternalHeaderCellRenderer;
import com.eviware.soapui.impl.wsdl.panels.environment.InternalRowCellRenderer;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentEventSupport;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.environment.ServiceListener;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.EditColumnRenderer;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.core.EventBus;
import com.welvitro.soapui.ui.components.emptystatepanel.EmptyStatePanelBuilder;
import com.welvitro.soapui.ui.components.emptystatepanel.advicepanel.AdvicePanelBuilder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

public abstract class AbstractServicesEnvironmentTable {
	private static final MessageSupport messages = MessageSupport.getMessages( AbstractServicesEnvironmentTable.class );
	/**
	 * These are the card names used by cardPanel: NOT_EMPTY holds the scrollable table and EMPTY
	 * holds the advice panel.
	 */
	private static final String CARD_NOT_EMPTY = "NOT_EMPTY";
	private static final String CARD_EMPTY = "EMPTY";
	private static final String EMPTY_STATE_DESCRIPTION = "No Endpoints or Properties";
	private static final String EMPTY_STATE_ADVICE_CLICK_TEXT = "Click ";
	private static final Icon EMPTY_STATE_PLUS_ICON = SVGCollectionManager.getOrCreateImage( "/add_item.svg", SVGIconState.DEFAULT );
	private static final Icon EMPTY_STATE_PLUS_HOVERED_ICON = SVGCollectionManager.getOrCreateImage( "/add_item.svg", SVGIconState.HOVERED );
	private static final String EMPTY_STATE_ADVICE_TO_ADD_TEXT = " to start";
	/**
	 * The environment is resolved once from the project by name. A default environment is replaced
	 * by the DefaultEnvironment singleton, so the listener attaches to that shared instance.
	 */
	private final Environment environment;
	private CardLayout cardLayout;
	private JPanel cardPanel;
	private EndpointDataTableModel tableModel;
	private JXTable servicesTable;
	/**
	 * There are two separate instances built with the same arguments. Only the edit instance is
	 * bound to the table model, triggered by double-click and handed the selected service. The add
	 * instance is reached only through AddAction.
	 */
	private EditServiceValuesAction editServiceValuesAction;
	private EditServiceValuesAction addServiceValuesAction;
	private DeleteAction deleteAction;
	private EditAction editAction;
	private EditColumnRenderer editColumnRenderer;
	/**
	 * The listener stays null when the environment does not support service events; release
	 * repeats the same instanceof test, so it skips the null listener.
	 */
	private ServiceListener serviceListener;

	/**
	 * The order matters: the table must exist before the actions and the edit renderer that
	 * receive it, and the renderer must exist before tuneServicesTable installs it.
	 */
	public AbstractServicesEnvironmentTable(EndpointDataTableModel tableModel, String helpUrl, WsdlProjectPro project, String environmentName) {
		this.tableModel = tableModel;
		servicesTable = JTableFactory.getInstance().makeJXTable( tableModel );
		EnvironmentTableUIUtils.customizeTable( servicesTable );
		deleteAction = new DeleteAction();
		editAction = new EditAction();
		addServiceValuesAction = new EditServiceValuesAction(servicesTable ,helpUrl, project, environmentName, getServiceType());
		editServiceValuesAction = new EditServiceValuesAction( servicesTable, helpUrl, project, environmentName, getServiceType() );
		editColumnRenderer = new CustomEditColumnRenderer( servicesTable, tableModel.getEditColumnIndex(),
				messages.get( "AbstractServicesEnvironmentTable.EditColumn.Label" ) );
		tuneServicesTable();
		Environment environmentByName = project.getEnvironmentByName( environmentName );
		this.environment = EnvironmentUtils.isDefaultEnvironment( environmentByName ) ? DefaultEnvironment.getInstance() : environmentByName;
		if( environment instanceof EnvironmentEventSupport) {
			serviceListener = new EnvironmentTableServiceListener();
			((EnvironmentEventSupport) environment).addServiceListener( serviceListener );
		}
	}

	private void tuneServicesTable() {
		tableModel.setEditServiceAction( editServiceValuesAction );
		servicesTable.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				// Single clicks are ignored, and so is a double-click while no row is selected;
				// otherwise the edit action runs with a null event.
				if( e.getClickCount() < 2 ) {
					return;
				}
				int ix = servicesTable.getSelectedRow();
				if( ix == -1 ) {
					return;
				}
				editServiceValuesAction.actionPerformed( null );
			}
		} );

		TableCellRenderer internalHeaderCellRenderer = new InternalHeaderCellRenderer();
		TableCellRenderer internalRowCellRendered = new ServicesInternalRowCellRenderer();

		// Every column shares one header renderer. The edit column is pinned to 81 pixels with the
		// edit renderer, and every other column uses the masking renderer.
		for( int columnIndex = 0; columnIndex < servicesTable.getColumnCount(); columnIndex++ ) {
			servicesTable.getColumn( columnIndex ).setHeaderRenderer( internalHeaderCellRenderer );
			if( columnIndex == tableModel.getEditColumnIndex() ) {
				servicesTable.getColumn( columnIndex ).setMinWidth( 81 );
				servicesTable.getColumn( columnIndex ).setMaxWidth( 81 );
				servicesTable.getColumn( columnIndex ).setCellRenderer( editColumnRenderer );
			} else {
				servicesTable.getColumn( columnIndex ).setCellRenderer( internalRowCellRendered );
			}
		}

		// Single selection keeps the edit and delete actions working on exactly one row.
		servicesTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		servicesTable.setFocusable( true );
		servicesTable.setFocusTraversalKeysEnabled( true );
		servicesTable.setCellSelectionEnabled( true );
	}

	public void addListSelectionListener( ListSelectionListener tableSelectionListener ) {
		servicesTable.getSelectionModel().addListSelectionListener( tableSelectionListener );
	}

	public void removeListSelectionListener( ListSelectionListener tableSelectionListener ) {
    	servicesTable.getSelectionModel().removeListSelectionListener( tableSelectionListener );
	}

	public abstract ServiceConfig.Type.Enum getServiceType();

	/**
	 * Each call builds a fresh panel and replaces the cardLayout and cardPanel fields, so later
	 * refreshes switch only the most recently built component.
	 */
	public Component getComponent() {
		JPanel panel = new JPanel( new BorderLayout() );
		JXToolBar toolbar = UISupport.createToolbar();
		// The toolbar and the empty-state advice each hold their own AddAction instance, and both
		// forward to addServiceValuesAction.
		JButton addActionButton = UISupport.createToolbarButton( new AddAction() );
		UISupport.setFocusOnBorderLessButton( addActionButton );
		toolbar.addFixed( addActionButton );
		JButton editActionButton = UISupport.createToolbarButton( editAction );
		UISupport.setFocusOnBorderLessButton( editActionButton );
		toolbar.addFixed( editActionButton );
		JButton deleteActionButton = UISupport.createToolbarButton( deleteAction );
		UISupport.setFocusOnBorderLessButton( deleteActionButton );
		toolbar.addFixed( deleteActionButton );
		toolbar.setBorder( EnvironmentsEditorStyle.TOOLBAR_MARGIN_BORDER );
		panel.add( toolbar, BorderLayout.NORTH );
		CommonJScrollPane pane = new CommonJScrollPane( servicesTable );
		pane.setBorder( BorderFactory.createEmptyBorder() );
		cardLayout = new CardLayout();
		cardPanel = new JPanel( cardLayout );
		cardPanel.add( pane, CARD_NOT_EMPTY );
		JPanel emptyStatePanel =
				new EmptyStatePanelBuilder()
						.withDescription( EMPTY_STATE_DESCRIPTION )
						.withAdvicePanel(
								new AdvicePanelBuilder()
										.withLabel( EMPTY_STATE_ADVICE_CLICK_TEXT )
										.withActionLabel( new AddAction(), EMPTY_STATE_PLUS_ICON, EMPTY_STATE_PLUS_HOVERED_ICON )
										.withLabel( EMPTY_STATE_ADVICE_TO_ADD_TEXT )
										.build() )
						.build();
		cardPanel.add( emptyStatePanel, CARD_EMPTY );
		// This chooses the initial card and sets the initial edit and delete enablement once both
		// cards are in place.
		switchEmptyState();
		panel.add( cardPanel, BorderLayout.CENTER );

		// The whole panel, toolbar included, is wrapped in an outer scroll pane around the inner
		// table pane.
		return new CommonJScrollPane( panel );
	}

	private void switchEmptyState() {
		// For example, a model with 0 rows shows the EMPTY card, while 3 rows show the table.
		cardLayout.show( cardPanel, ( tableModel.getRowCount() == 0 ) ? CARD_EMPTY : CARD_NOT_EMPTY );
		enableActions();
	}

	private void enableActions() {
		// Enablement follows the table's selected row, not the service last passed to
		// setSelectedService.
		boolean hasSelectedItem = servicesTable.getSelectedRow() != -1;
		editAction.setEnabled( hasSelectedItem );
		deleteAction.setEnabled( hasSelectedItem );
	}

	/**
	 * This must be called when the component is discarded; otherwise the environment keeps a
	 * reference to this table through its listener.
	 */
	public void release() {
		if( editColumnRenderer != null ) {
			editColumnRenderer.release();
		}
		if( environment instanceof EnvironmentEventSupport){
			( ( EnvironmentEventSupport ) environment).removeServiceListener(serviceListener);
		}
	}

	public int getSelectedRow() {
		return servicesTable.getSelectedRow();
	}

	/**
	 * A non-null service is handed to the edit action together with the current selected row, and
	 * to the delete action; null only disables both. The add action is never affected.
	 */
	public void setSelectedService( Service service ) {
		if( service != null ) {
			editServiceValuesAction.setSelectedService( service, servicesTable.getSelectedRow() );
			deleteAction.setSelectedService( service );
			deleteAction.setEnabled( true );
			editAction.setEnabled( true );
		} else {
			deleteAction.setEnabled( false );
			editAction.setEnabled( false );
		}
	}

	/**
	 * The model is told that all data changed before the card is re-chosen, so the row count
	 * checked is the reloaded one.
	 */
	protected void refresh() {
		tableModel.fireTableDataChanged();
		switchEmptyState();
	}

	private class AddAction extends AbstractAction {
		private static final String ADD_ACTION_DESCRIPTION = "Add service values";

		public AddAction() {
			SVGIconUtils.setStateImagesToAction( this, "/add_item.svg" );
			putValue( Action.SHORT_DESCRIPTION, ADD_ACTION_DESCRIPTION );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			addServiceValuesAction.actionPerformed( e );
		}
	}

	private class EditAction extends AbstractAction {
		private static final String EDIT_ACTION_DESCRIPTION = "Edit service values";

		public EditAction() {
			putValue( Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage( "/rename.svg", SVGIconState.DEFAULT ) );
			putValue( "rolloverIcon", SVGCollectionManager.getOrCreateImage( "/rename.svg", SVGIconState.HOVERED ) );
			putValue( "disabledIcon", SVGCollectionManager.getOrCreateImage( "/rename.svg", SVGIconState.DISABLED ) );
			putValue( Action.SHORT_DESCRIPTION, EDIT_ACTION_DESCRIPTION );
			// It starts disabled and becomes enabled once a row is selected or a service is set.
			setEnabled( false );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			editServiceValuesAction.actionPerformed( e );
			// The modification message is posted after the edit action returns, unconditionally as
			// far as this code shows.
			EventBus.getEventBus().post( new EnvironmentModifiedMessage( environment.getName() ) );
		}
	}

	private static class ServicesInternalRowCellRenderer extends InternalRowCellRenderer {
		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
			Component component;
			// Every cell's editor is cast to DefaultCellEditor; an editor of another type would
			// throw a ClassCastException during painting.
			DefaultCellEditor cellEditor = ( DefaultCellEditor ) table.getCellEditor( row, column );
			// Values edited through a password field are masked
			if( cellEditor.getComponent() instanceof JPasswordField && value instanceof String ) {
				// A non-empty password value such as "secret" is drawn as eight asterisks whatever
				// its length, while an empty one is drawn as-is so an unset password stays
				// visible.
				if( ( ( String ) value ).length() > 0 ) {
					component = super.getTableCellRendererComponent( table, "********", isSelected, hasFocus, row, column );
				} else {
					component = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
				}
			} else {
				component = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
			}

			if( component instanceof JComponent ) {
				// Tooltips repeat the full cell text only for non-password cells with content, so
				// hovering never shows a masked value.
				if( value != null && StringUtils.hasContent( value.toString() ) && !( cellEditor.getComponent() instanceof JPasswordField ) ) {
					( ( JComponent ) component ).setToolTipText( value.toString() );
				} else {
					( ( JComponent ) component ).setToolTipText( null );
				}
			}
			return component;
		}
	}

	private class DeleteAction extends AbstractAction {
		private static final String DELETE_BUTTON_TOOLTIP = "Deletes the selected endpoint from the list";
		private static final String CONFIRMATION_TITLE = "Delete Endpoint";
		private static final String CONFIRMATION_QUESTION = "Delete the selected endpoint?";
		private Service service;

		public DeleteAction() {
			putValue( Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage( "/remove.svg", SVGIconState.DEFAULT ) );
			putValue( "rolloverIcon", SVGCollectionManager.getOrCreateImage( "/remove.svg", SVGIconState.HOVERED ) );
			putValue( "disabledIcon", SVGCollectionManager.getOrCreateImage( "/remove.svg", SVGIconState.DISABLED ) );
			putValue( Action.SHORT_DESCRIPTION, DELETE_BUTTON_TOOLTIP );
			setEnabled( false );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			// The guard checks the table selection, but the service removed is the one last given
			// through setSelectedService.
			int index = getSelectedRow();
			if( index == -1 ) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			if( UISupport.confirm( CONFIRMATION_QUESTION, CONFIRMATION_TITLE ) ) {
				// This local variable shadows the outer field, so the service is removed from its
				// own environment.
				Environment environment = service.getEnvironment();
				environment.removeService( service );
				// For the default environment, an extra endpoint-data event is fired on the
				// singleton, which is the instance this table's listener is registered on, so the
				// table refreshes.
				if( EnvironmentUtils.isDefaultEnvironment( environment ) ) {
					DefaultEnvironment.getInstance().fireEndpointDataChanged( service.getEndpoint() );
				}
			}
		}

		public void setSelectedService( Service service ) {
			this.service = service;
		}
	}

	/**
	 * Every callback ignores its arguments and performs the same full refresh.
	 */
	private class EnvironmentTableServiceListener implements ServiceListener {

		@Override
		public void serviceAdded() {
			refresh();
		}

		public void endpointChanged( Endpoint oldEndpoint, Endpoint newEndpoint ) {
			refresh();
		}

		@Override
		public void endpointDataChanged( Endpoint endpoint ) {
			refresh();
		}

		@Override
		public void serviceRemoved() {
			refresh();
		}
	}
}
