/*
 * Shows a labelled environment combo box in the toolbar and keeps it bound to the project of the
 * selected model item. The constructor registers the instance on the event bus, so both handlers
 * get every ModelItemSelectionMessage. One handler hides the panel while a workspace is selected.
 * The other finds the selected item's project and then releases the bindings, rebuilds them for a
 * different project, or keeps them. Because rebuild calls release before buildListeners, only one
 * set of holder and listeners is attached at a time, and currentProject records which project that
 * set belongs to.
 */
package com.welvitro.ready.functional.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.environment.EnvironmentChangeListener;
import com.eviware.soapui.model.environment.EnvironmentComboBoxListener;
import com.eviware.soapui.model.support.EnvironmentComboBoxHolder;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.utils.TargetProviderUtil;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.toolbar.ToolbarItem;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.combobox.EnvironmentsComboBoxItemListener;
import com.welvitro.soapui.ui.components.combobox.PinnableComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;

public class EnvironmentsToolbarComboBox implements ToolbarItem
{
	private static final Color TRANSPARENT_COLOR = GlobalStyles.getTransparent();
	/**
	 * Toolbar position that getToolbarIndex reports.
	 */
	public static final int ENVIRONMENTS_INDEX = 4;

	private static final String ENVIRONMENT = "Environment";

	private PinnableComboBox envComboBox;
	private EnvironmentComboBoxHolder comboBoxHolder;
	private EnvironmentComboBoxListener environmentListener;
	private EnvironmentChangeListener projectListener;
	private EnvironmentsComboBoxItemListener environmentsComboBoxItemListener;
	/**
	 * Project whose holder and listeners are attached; it is null after release, and
	 * isSameProjectAsPreviousOne compares new selections against it.
	 */
	private WsdlProjectPro currentProject;
	private JPanel wrapperPanel;

	public EnvironmentsToolbarComboBox()
	{
		// Registration is what routes selection messages to the two @Handler methods below.
		EventBus.getEventBus().register( this );
		prepareComponent();
	}

	private void prepareComponent()
	{
		wrapperPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 5, 4 ) );

		JLabel label = new JLabel( ENVIRONMENT );
		wrapperPanel.setBackground( TRANSPARENT_COLOR );
		wrapperPanel.setOpaque( false );

		envComboBox = ComboBoxFactory.createEnvironmentsComboBox();
		envComboBox.setToolTipText( "Selects an Environment" );

		// The box is 190 by 32 on Mac and 175 by 32 elsewhere. Setting the preferred, minimum and
		// maximum sizes to the same value keeps the layout from stretching or shrinking it.
		Dimension preferredSize = UISupport.isMac() ? new Dimension( 190, 32 ) : new Dimension( 175, 32 );
		envComboBox.setPreferredSize( preferredSize );
		envComboBox.setMinimumSize( preferredSize );
		envComboBox.setMaximumSize( preferredSize );

		wrapperPanel.add( label );
		wrapperPanel.add( envComboBox );

	}

	@Handler
	public void handleSelectNavigatorNodeMessage( ModelItemSelectionMessage message )
	{
		// A null selected item is not an instance of Workspace, so the panel stays visible for it.
		wrapperPanel.setVisible( !( message.getItemSelected() instanceof Workspace ) );
	}

	@Handler
	public void updateComboBox( ModelItemSelectionMessage selectionMessage )
	{
		// When no project is found for the selection, the bindings are released and the box is
		// left empty and disabled.
		WsdlProjectPro project = ( WsdlProjectPro )TargetProviderUtil.getModelItemForType( selectionMessage.getItemSelected(), WsdlProjectPro.class );

		if( project == null )
		{
			release();
			return;
		}

		// The existing bindings are kept unless the project differs or the message forces a
		// reselect.
		if( !isSameProjectAsPreviousOne( project ) || selectionMessage.shouldForceSelect() )
		{
			rebuild( project );
		}
		// This runs after every rebuild, so a closed project ends up disabled even though rebuild
		// enabled the box.
		envComboBox.setEnabled( project.isOpen() );
	}

	/**
	 * Both sides map a null id or path to an empty string. For example, with no current project, a
	 * project whose id and path are both null compares equal, so no rebuild happens.
	 */
	private boolean isSameProjectAsPreviousOne( WsdlProjectPro project )
	{
		String currentId = project.getId() == null ? "" : project.getId();
		String previousId = getPreviousProjectId() == null ? "" : getPreviousProjectId();
		if( !currentId.equals( previousId ) )
		{
			return false;
		}

		String projectPath = project.getPath();
		String previousProjectPath = getPreviousProjectPath();

		boolean isProjectByHttp = PathUtils.isHttpPath( projectPath );
		boolean isPreviousProjectPathByHttp = PathUtils.isHttpPath( previousProjectPath );

		if( isProjectByHttp && isPreviousProjectPathByHttp )
		{
			try
			{
				// URI.equals compares the parsed components. A syntax error is logged and counts
				// as a different project, which triggers a rebuild.
				URI currentUri = projectPath == null ? new URI( "" ) : new URI( projectPath );
				URI previousUri = previousProjectPath == null ? new URI( "" ) : new URI( previousProjectPath );

				return currentUri.equals( previousUri );
			}
			catch( URISyntaxException e )
			{
				Logging.getErrorLog().error( e );
				return false;
			}
		}
		else if( !isProjectByHttp && !isPreviousProjectPathByHttp )
		{
			// Path.compareTo compares the path strings lexically without touching the file system,
			// so "a/./b" and "a/b" count as different.
			Path currentPath = Paths.get( projectPath == null ? "" : projectPath );
			Path previousPath = Paths.get( previousProjectPath == null ? "" : previousProjectPath );

			if( currentPath.compareTo( previousPath ) == 0 )
				return true;
			else
				return false;
		}
		else
		{
			// An http path compared against a file path always counts as a different project.
			return false;
		}
	}

	private String getPreviousProjectPath()
	{
		if( currentProject == null )
			return null;

		return currentProject.getPath();
	}

	private String getPreviousProjectId()
	{
		if( currentProject == null )
			return null;

		return currentProject.getId();
	}

	private void rebuild( WsdlProjectPro selectedProject )
	{
		// Old listeners are detached and the items cleared before the new project is recorded and
		// its listeners are built.
		release();
		envComboBox.setEnabled( true );
		currentProject = selectedProject;
		buildListeners( selectedProject );
	}

	private void buildListeners( WsdlProjectPro selectedProject )
	{
		// The holder is created and asked to fill the box before the action and item listeners are
		// added, so any events raised while filling happen before those listeners are attached.
		// The project listener shares this same holder.
		comboBoxHolder = new EnvironmentComboBoxHolder( selectedProject, envComboBox );
		comboBoxHolder.updateComboBox();
		environmentListener = new EnvironmentComboBoxListener( selectedProject );
		envComboBox.addActionListener( environmentListener );
		environmentsComboBoxItemListener = new EnvironmentsComboBoxItemListener( envComboBox );
		envComboBox.addItemListener( environmentsComboBoxItemListener );
		projectListener = new EnvironmentChangeListener( selectedProject, comboBoxHolder );
		selectedProject.addProjectListener( projectListener );
	}

	/**
	 * Each part is released only if it is present and its field is then nulled, so calling this
	 * again, or before any rebuild, does nothing extra. At the end the box is empty and disabled.
	 */
	private void release()
	{
		if( comboBoxHolder != null )
		{
			comboBoxHolder.release();
			comboBoxHolder = null;
		}

		if( environmentsComboBoxItemListener != null )
		{
			envComboBox.removeItemListener( environmentsComboBoxItemListener );
			environmentsComboBoxItemListener = null;
		}

		if( environmentListener != null )
		{
			envComboBox.removeActionListener( environmentListener );
			environmentListener.release();
			environmentListener = null;
		}

		// This has to run while currentProject is still set, because the reference to that project
		// is dropped two statements later.
		if( currentProject != null && projectListener != null )
		{
			currentProject.removeProjectListener( projectListener );
			projectListener = null;
		}

		currentProject = null;
		envComboBox.removeAllItems();
		envComboBox.setEnabled( false );
	}

	@Override
	public JComponent getComponent()
	{
		return wrapperPanel;
	}

	@Override
	public int getToolbarIndex()
	{
		return ENVIRONMENTS_INDEX;
	}

	@Override
	public boolean needsMargin()
	{
		return true;
	}
}
