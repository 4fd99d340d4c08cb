/*
 * Dialog that shows a project's remote repository updates in a table. getDialogSections takes the
 * sections built by the base dialog and adds a table panel. That panel fetches the updates from
 * the integration using the project's file path. The OK button is relabelled Close, and handleOk
 * does nothing but return true. The nested table model finds the project item for each update by
 * its path.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;

import java.io.File;
import java.util.Collection;
import java.util.EnumMap;

import javax.swing.JPanel;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public class RemoteChangesDialog extends VcsSimpleDialog
{

	private static final MessageSupport messages = MessageSupport.getMessages( RemoteChangesDialog.class );
	JTable modelItemTable;
	VcsUpdateTableModel tableModel;

	public RemoteChangesDialog( WsdlProjectPro project )
	{
		super( project, messages.get( "RemoteChangesDialog.dialog.title" ),
			   messages.get( "RemoteChangesDialog.dialog.description" ), null, false );
	}

	private JPanel createChangesTablePanel()
	{
		Collection<VcsUpdate> remoteUpdates = vcsIntegration.getRemoteRepositoryUpdates( new File( project.getPath() ) );
		tableModel = new RemoteVcsUpdateTableModel( project, remoteUpdates );
		modelItemTable = buildChangesTable( tableModel );
		// All selection is switched off, so the table only displays the updates.
		modelItemTable.setCellSelectionEnabled( false );
		modelItemTable.setRowSelectionAllowed( false );
		modelItemTable.setColumnSelectionAllowed( false );
		final JPanel changesTablePanel = new JPanel( new MigLayout( "wrap", "8[grow,fill]8", "8[grow,fill]8" ) );
		changesTablePanel.add( new CommonJScrollPane( modelItemTable ) );
		// The panel is named after its SortingOrder section key.
		changesTablePanel.setName( SortingOrder.REMOTE_CHANGES_TABLE.toString() );
		return changesTablePanel;
	}

	@Override
	protected EnumMap<SortingOrder, JPanel> getDialogSections()
	{
		setOkButtonLabel( "Close" );

		final EnumMap<SortingOrder, JPanel> dialogSections = super.getDialogSections();
		putPanelAccordingToOrder( dialogSections, createChangesTablePanel() );
		return dialogSections;
	}

	@Override
	protected boolean handleOk()
	{
		return true;
	}

	private class RemoteVcsUpdateTableModel extends VcsUpdateTableModel
	{
		/**
		 * Kept here because getModelItemForUpdate needs the project for its path lookups.
		 */
		private WsdlProjectPro project;

		public RemoteVcsUpdateTableModel( WsdlProjectPro project, Collection<VcsUpdate> remoteUpdates )
		{
			super( project, remoteUpdates );
			this.project = project;
		}

		/**
		 * An ADDED update is looked up by its new relative path; MOVED, DELETED, MODIFIED and any
		 * other type use the old relative path to find the item in the project.
		 */
		@Override
		protected ModelItem getModelItemForUpdate( VcsUpdate update )
		{
			switch ( update.getType() )
			{
			case ADDED:
			{
				return VcsUtils.getModelItemForPath( update.getRelativePath(), project );
			}
			case MOVED:
			case DELETED:
			case MODIFIED:
			default:
			{
				return VcsUtils.getModelItemForPath( update.getOldRelativePath(), project );
			}
			}
		}

	}
}
