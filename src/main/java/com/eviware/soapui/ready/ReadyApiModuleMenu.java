/*
 * Builds top-level Swing menus from named action groups and keeps every action delegate it wires
 * in, in actionSet. It re-evaluates each delegate's enabled state, tooltip and icon when a menu
 * opens, when the selected model item changes, and on refresh or license messages. Configure it
 * with addMenu and setEnabledProjectActionGroup before the first buildMenus call, because the
 * result is cached in menuList. When a project action group is set, four alternative "Project"
 * menus are built; setEnabledProjectMenu then shows the ones that match the selected project's
 * state. The constructor registers the instance on the event bus so the Handler methods receive
 * messages.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.vcs.actions.AbstractVcsAction;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.action.swing.ActionSupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.event.RefreshMenuMessage;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.ui.swinginvoke.SwingInvoke;
import com.welvitro.soapui.ui.components.menu.Menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.collections.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadyApiModuleMenu
{
	public static final Logger logger = LoggerFactory.getLogger( ReadyApiModuleMenu.class );

	public static final String DESKTOP_MENU_NAME = "Window";

	public static final String PROJECT_MENU_TEXT = "Project";

	private final SoapUIDesktop desktop;
	/**
	 * Menu definitions in the order they were added; buildMenus turns them into menus in the same
	 * order.
	 */
	private List<MenuTuple> menus = new ArrayList<>();
	/**
	 * Stays null until buildMenus runs; being non-null is what stops the menus from being built a
	 * second time.
	 */
	private ArrayList<JMenu> menuList;
	/**
	 * Holds the project menus, and only when a project action group was set before building;
	 * otherwise it stays empty.
	 */
	private ArrayList<JMenu> commonMenuList;
	private ModelItem currentModelItem;
	/**
	 * Every delegate wired into a built menu, including delegates nested in submenus; each refresh
	 * walks the whole set.
	 */
	private Set<SwingActionDelegate> actionSet = new HashSet<>();
	private JMenu desktopMenu;
	private String enabledProjectActionGroup;
	private JMenu enabledProjectMenu;

	private JMenu closedProjectMenu;
	private JMenu encryptedProjectMenu;
	private JMenu disabledProjectMenu;


	public ReadyApiModuleMenu( SoapUIDesktop desktop )
	{
		this.desktop = desktop;
		EventBus.getEventBus().register( this );
	}

	/**
	 * @deprecated use {@link ReadyApiModuleMenu( SoapUIDesktop desktop )} instead.
	 */
	@Deprecated
	public ReadyApiModuleMenu( ClassicModulePanel modulePanel )
	{
		this( modulePanel.getDesktop() );
	}

	public ReadyApiModuleMenu addMenu( String name, String actionGroupName )
	{
		menus.add( new MenuTuple( name, actionGroupName ) );
		return this;
	}

	public ModelItem getCurrentModelItem()
	{
		return currentModelItem;
	}

	public List<JMenu> buildMenus()
	{
		// Lazy one-time build. addMenu calls made after this point never produce a menu.
		if( menuList == null )
		{
			menuList = new ArrayList<>();
			commonMenuList = new ArrayList<>();

			// Project menus go into commonMenuList, which getMenus places ahead of the custom
			// menus.
			if( enabledProjectActionGroup != null ){
				initProjectMenus();
			}

			for( MenuTuple menuTuple : menus )
			{
				JMenu menu = new Menu( menuTuple.name );

				menu.addMenuListener( new MenuListener()
				{
					@Override
					public void menuSelected( MenuEvent e )
					{
						// Refreshing when the menu opens means item states reflect the current
						// selection at the moment it is shown.
						refreshMenuItems();
					}

					@Override
					public void menuDeselected( MenuEvent e )
					{
					}

					@Override
					public void menuCanceled( MenuEvent e )
					{
					}
				} );

				menuList.add( buildMenu( menu, menuTuple.actionGroup ) );
			}

			// The desktop's own actions form a trailing "Window" menu, which is left out if the
			// builder returns null.
			desktopMenu = ActionSupport.buildMenu( desktop.getActions() );
			if( desktopMenu != null )
			{
				desktopMenu.setText( DESKTOP_MENU_NAME );
				menuList.add( desktopMenu );
			}
		}
		return getMenus();
	}

	protected void initProjectMenus()
	{
		// All four menus share the text "Project" and only the enabled one starts visible;
		// setEnabledProjectMenu later decides which are shown.
		enabledProjectMenu = new Menu( PROJECT_MENU_TEXT );
		enabledProjectMenu.addMenuListener( new MenuListener()
			{
				@Override
				public void menuSelected( MenuEvent e )
				{
					refreshMenuItems();
				}

				@Override
				public void menuDeselected( MenuEvent e )
				{
				}

				@Override
				public void menuCanceled( MenuEvent e )
				{
				}
			} );
		commonMenuList.add( buildMenu( enabledProjectMenu, enabledProjectActionGroup ) );

		disabledProjectMenu = new Menu( PROJECT_MENU_TEXT );
		disabledProjectMenu.setVisible( false );
		commonMenuList.add( buildMenu( disabledProjectMenu, "DefaultTopLevelDisabledProjectActions" ) );

		closedProjectMenu = new Menu( PROJECT_MENU_TEXT );
		closedProjectMenu.setVisible( false );
		commonMenuList.add( buildMenu( closedProjectMenu, "DefaultTopLevelClosedProjectActions" ) );

		encryptedProjectMenu = new Menu( PROJECT_MENU_TEXT );
		encryptedProjectMenu.setVisible( false );

		commonMenuList.add( buildMenu( encryptedProjectMenu, "DefaultTopLevelEncryptedProjectActions" ) );
	}

	@Nullable
	public JMenu getMenu( String name )
	{

		// Only menuList is searched, so the project menus in commonMenuList are never returned;
		// the first menu whose text matches wins.
		if( menuList != null && !menuList.isEmpty() )
		{
			for( JMenu menu : menuList )
			{
				if( menu.getText().equals( name ) )
				{
					return menu;
				}
			}
		}

		return null;
	}

	protected JMenu buildMenu( JMenu menu, String actionGroup )
	{
		// Actions are resolved against whatever model item is current at build time.
		ActionList actions = buildActionsForActionGroup( actionGroup );

		for( int c = 0; c < actions.getActionCount(); c++ )
		{
			Action action = actions.getActionAt( c );
			// Top-level delegates get an enabled state immediately. Delegates inside submenus are
			// only collected here and get their state on the next refresh.
			if( action instanceof SwingActionDelegate )
			{
				SwingActionDelegate delegate = ( SwingActionDelegate )action;
				updateActionEnabledState( delegate );
				actionSet.add( delegate );
			}
			else if( action instanceof ActionSupport.ActionListAction )
			{
				ActionSupport.ActionListAction actionListAction = ( ActionSupport.ActionListAction )action;
				for( Action submenuAction : actionListAction.getActionList() )
				{
					if( submenuAction instanceof SwingActionDelegate )
					{
						SwingActionDelegate actionDelegate = ( SwingActionDelegate )submenuAction;
						// The add-test-step action is tagged with the main-menu source when it
						// appears in these menus.
						if( StringUtils.sameString( actionDelegate.getMapping().getActionId(), "AddWsdlTestStepAction" ) )
						{
							//noinspection unchecked
							actionDelegate.getMapping().setSource( WsdlTestStepFactory.Source.MAIN_MENU );
						}

						actionSet.add( actionDelegate );
					}
				}
			}
		}

		ActionSupport.addActions( actions, menu );

		return menu;
	}

	protected ActionList buildActionsForActionGroup( String actionGroup )
	{
		return ActionListBuilder.buildActions( actionGroup, currentModelItem, false );
	}

	public JMenu get( int i )
	{
		// Indexes menuList only, so the project menus are not counted; an index outside the list
		// throws.
		return menuList == null ? null : menuList.get( i );
	}

	public List<JMenu> getMenus()
	{
		// Returns commonMenuList followed by menuList as a new read-only list on each call.
		return Collections.unmodifiableList( ListUtils.union( commonMenuList, menuList ) );
	}

	@SuppressWarnings("unused")
	@Handler( priority = 60 )
	@SwingInvoke
	public void handleModelItemSelectionMessage( ModelItemSelectionMessage message )
	{
		// The selection check compares references, so re-selecting the same item triggers no
		// refresh unless the message forces one.
		if( currentModelItem != message.getItemSelected() || message.shouldForceSelect() )
		{
			currentModelItem = message.getItemSelected();
			refreshMenuItems();
		}
	}

	@SuppressWarnings("unused")
	@Handler
	public void handleRefreshMenuMessage( RefreshMenuMessage message )
	{
		refreshMenuItems();
	}

	private void refreshMenuItems()
	{
		try
		{
			// On the event dispatch thread the update runs directly. From any other thread the
			// caller blocks until it finishes there. Any exception, including an interruption, is
			// logged rather than thrown.
			if( SwingUtilities.isEventDispatchThread() )
			{
				enableMenuItemsForCurrentModelItem();
			}
			else
			{
				SwingUtilities.invokeAndWait( this::enableMenuItemsForCurrentModelItem );
			}
		}
		catch( Exception e )
		{
			logger.error( "Failed to enable menu items.", e );
		}
	}

	@SuppressWarnings("unused")
	@Handler
	@SwingInvoke
	void handleLicense( LicenseUpdatedMessage licenseUpdatedMessage )
	{
		refreshMenuItems();
	}

	@SuppressWarnings("unused")
	@Handler
	@SwingInvoke
	void handleLicenseExpired( LicenseLostMessage licenseLostMessage )
	{
		refreshMenuItems();
	}

	protected void setEnabledProjectMenu()
	{
		// The project of the current item is cast to WsdlProjectPro; with no project, the menu
		// visibility is left as it was.
		WsdlProjectPro project = ( WsdlProjectPro )ModelSupport.getModelItemProject( currentModelItem );

		if( project == null )
		{
			return;
		}

		// Example: a closed, encrypted project hides the enabled and closed menus and shows the
		// encrypted one. An open project shows only the enabled menu, plus the disabled menu if
		// the project reports itself disabled.
		boolean isEncrypted = project.getEncryptionStatus() != WsdlProject.ProjectEncryptionStatus.NOT_ENCRYPTED;

		enabledProjectMenu.setVisible( project.isOpen() );
		disabledProjectMenu.setVisible( project.isDisabled() );
		closedProjectMenu.setVisible( !isEncrypted && !project.isOpen() );
		encryptedProjectMenu.setVisible( isEncrypted && !project.isOpen() );
	}

	protected void enableMenuItemsForCurrentModelItem()
	{
		for( SwingActionDelegate action : actionSet )
		{
			// Only AbstractSoapUIAction delegates get a tooltip and icon refresh. Without a valid
			// license they get the disabled icon instead of their mapped SVG icon.
			if( action.getAction() instanceof AbstractSoapUIAction )
			{
				action.putValue( Action.SHORT_DESCRIPTION, action.getMapping().getDescription() );
				if( ( ( AbstractSoapUIAction )action.getAction() ).isLicenseValid() )
				{
					action.putValue( Action.SMALL_ICON, UISupport.createSVGIconWithManagerOrDefault( action
							.getMapping().getIconPath() ) );
				}
				else
				{
					action.putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/pro-disabled.png" ) );
				}
			}
			updateActionEnabledState( action );
		}

		// commonMenuList is null until buildMenus runs, so project menu visibility is not touched
		// before the menus exist.
		if( commonMenuList != null )
		{
			setEnabledProjectMenu();
		}

	}

	private void updateActionEnabledState( SwingActionDelegate action )
	{
		// There are three cases. A plain action is enabled when it has a target. A licensed SoapUI
		// action goes through the async path. An unlicensed one is always disabled.
		if( !( action.getAction() instanceof AbstractSoapUIAction ) )
		{
			action.setEnabled( action.getTarget() != null );
		}
		else if( ( ( AbstractSoapUIAction )action.getAction() ).isLicenseValid() )
		{
			updateActionEnabledStateAsync( action );
		}
		else
		{
			action.setEnabled( false );
		}
	}

	private void updateActionEnabledStateAsync( SwingActionDelegate action )
	{
		// Only VCS actions have their target resolved on a SwingWorker background thread. All
		// others are evaluated synchronously, just as plain actions are.
		if( !( action.getAction() instanceof AbstractVcsAction ) )
		{
			action.setEnabled( action.getTarget() != null );
		}
		else
		{
			new SwingWorker<ModelItem, Void>()
			{
				@Override
				protected ModelItem doInBackground()
				{
					return action.getTarget();
				}

				@Override
				protected void done()
				{
					try
					{
						// get() returns the target found in doInBackground, and done() runs on the
						// event dispatch thread. If resolving the target failed, the error is
						// logged and the enabled state stays as it was.
						action.setEnabled( get() != null );
					}
					catch( Exception e )
					{
						logger.error( "Error determining if action should be enabled", e );
					}
				}
			}.execute();
		}
	}

	/**
	 * Takes effect only if called before the first buildMenus, since that is when the project
	 * menus are created.
	 */
	public void setEnabledProjectActionGroup( String enabledProjectActionGroup )
	{
		this.enabledProjectActionGroup = enabledProjectActionGroup;
	}

	public String getEnabledProjectActionGroup()
	{
		return enabledProjectActionGroup;
	}

	/**
	 * Pairs a menu's display text with the action group that fills it.
	 */
	private static class MenuTuple
	{
		String name;
		String actionGroup;

		private MenuTuple( String name, String actionGroup )
		{
			this.name = name;
			this.actionGroup = actionGroup;
		}
	}

}
