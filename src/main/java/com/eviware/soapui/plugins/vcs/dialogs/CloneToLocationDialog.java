/*
 * Dialog that asks for a target folder, clones a Git repository into it and imports the cloned
 * project into the workspace. The repository identifier and credentials id come from the
 * repository info given to the constructor. The folder field is created in buildContent and read
 * when Clone is pressed, so buildContent has to run before the Clone action fires. Clone first
 * checks that the folder is empty, offering to create it if missing, then disposes the dialog and
 * runs clone and import inside a progress dialog worker.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.actions.ImportProjectInfoDialog;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.ProjectImportResult;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.vcs.GitRepositoryInfo;
import com.eviware.soapui.plugins.vcs.VcsLoadSaveSupport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ProgressDialogWithResult;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ProjectUtils;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FolderTextField;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CloneToLocationDialog extends ReadyApiBaseDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( CloneToLocationDialog.class );
	private final static String TITLE = messages.get( "CloneToLocationDialog.Title" );

	private final static Dimension DIALOG_SIZE = new Dimension( 600, 300 );

	private final Workspace workspace;
	private final GitRepositoryInfo vcsRepositoryInfo;

	private FolderTextField folderField;

	public CloneToLocationDialog( Workspace workspace, GitRepositoryInfo vcsRepositoryInfo )
	{
		super( TITLE, DIALOG_SIZE );
		this.workspace = workspace;
		this.vcsRepositoryInfo = vcsRepositoryInfo;
	}

	@Override
	public JComponent buildContent()
	{

		JPanel contentPanel = new JPanel();
		// One growing column with 20 px on each side; rows get 16 px above the caption, 20 px
		// before the location label, 4 px between that label and the folder field, and no gap at
		// the bottom.
		contentPanel.setLayout( new MigLayout( "wrap", "20[grow,fill]20", "16[]20[]4[]0" ) );
		contentPanel.setBackground( GlobalStyles.Dialog.DARK_BACKGROUND_COLOR );
		// The outer border is a 13 px white strip along the bottom; inside it a 1 px line runs
		// across the top and bottom edges.
		contentPanel.setBorder( BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder( 0, 0, 13, 0, Color.WHITE ),
				BorderFactory.createMatteBorder( 1, 0, 1, 0, GlobalStyles.Common.HORIZONTAL_LINE_COLOR ) ) );

		JLabel captionLabel = new JLabel( messages.get( "CloneToLocationDialog.Clone.From.Repository" ) );
		captionLabel.setFont( FontFactory.createSemibold( 16 ) );
		contentPanel.add( captionLabel );

		JLabel locationLabel = new JLabel( messages.get( "CloneToLocationDialog.TextBox.Caption" ) );
		locationLabel.setFont( FontFactory.createSemibold( 14 ) );
		locationLabel.setForeground( GlobalStyles.Fonts.LIGHT_COLOR );
		contentPanel.add( locationLabel );
		folderField = new FolderTextField(  messages.get( "CloneToLocationDialog.TextBox.Caption" ),
											messages.get( "CloneToLocationDialog.TextBox.Hint.Text" ) );
		contentPanel.add( folderField );

		// Buttons are registered on the base dialog here, so they exist only after buildContent
		// has run.
		addButton( ButtonFactory.createDefaultActionButton().withAction( new CloneAction() ) );
		addButton( ButtonFactory.createWhiteButton().withAction( new CancelAction() ) );

		return contentPanel;
	}

	class CancelAction extends AbstractAction
	{
		CancelAction()
		{
			super( messages.get( "Cancel.button.caption" ) );
		}

		public void actionPerformed( ActionEvent e )
		{
			dialogCancelled();
		}
	}

	class CloneAction extends AbstractAction
	{
		CloneAction()
		{
			super( messages.get( "Clone.button.caption" ) );
		}

		public void actionPerformed( ActionEvent e )
		{
			final String projectPath = folderField.getText();
			// An empty path, a missing path the user chose not to create, a plain file or a
			// non-empty directory all stop here with an info message, and the dialog stays open.
			if ( !isEmptyFolder( projectPath ) )
			{
				UISupport.showInfoMessage( messages.get( "CloneToLocationDialog.CloneAction.Error.IncorrectProjectDirectory" ) );
				return;
			}
			// The hourglass cursor is set before the dialog closes and is reset in the worker's
			// finally block, whatever the outcome.
			UISupport.setHourglassCursor();
			ProgressDialogWithResult progressDialog = new ProgressDialogWithResult( messages.get( "CloneToLocationDialog.CloneAction.ProgressDialog.Title" ),
																					messages.get( "CloneToLocationDialog.CloneAction.ProgressDialog.Label" ),
																					0, "" );
			// The dialog is disposed before the work starts; projectPath was copied into a final
			// local so the anonymous worker can read it.
			dispose();
			progressDialog.run( new Worker.WorkerAdapter()
			{
				@Override
				public Object construct( XProgressMonitor monitor )
				{
					try
					{
						final UUID credentialsId = vcsRepositoryInfo.getCredentialsId();
						// A provider is chosen from the credentials id, and that same id is then
						// used to look up the Git credentials.
						final Credentials credentials = ProviderFactory.createProvider( credentialsId ).getGitCredentials( credentialsId );
						GitIntegration.INSTANCE.cloneRepository( vcsRepositoryInfo.getRepositoryIdentifier(), credentials, new File( projectPath ) );

						// Paired with stopUpdateProject in the finally block below.
						VcsLoadSaveSupport.startUpdateProject();
						final ProjectImportResult importResult = workspace.importProjectWithResult( projectPath );
						final Project project = importResult.getProject();
						// A null or disabled project skips analytics, selection and the info
						// dialog without being treated as an error.
						if( project != null  && !project.isDisabled() )
						{
							// Tracking runs on the shared thread pool so it does not hold up the
							// worker; the cast requires the imported project to be a WsdlProject.
							ThreadPools.getThreadPool().execute( () ->
																	Analytics.trackAction( ReadyApiActions.VCS_IMPORT_PROJECT_COMPLETE,
																						   ProjectUtils.getParamsForProjectImportEvent( ( WsdlProject )project, null ) ) );

							// When another module is active, the projects module id is passed so
							// selection switches to it; otherwise the project is just selected in
							// place.
							if( !StringUtils.sameString( UISupport.getActiveModuleId(), ModuleType.PROJECTS.getId() ) )
							{
								UISupport.selectAndShow( project, ModuleType.PROJECTS.getId() );
							}
							else
							{
								UISupport.selectAndShow( project );
							}
							ImportProjectInfoDialog.show();
						}
					}
					catch( Exception exception )
					{
						// A failure in credential lookup, cloning or import is reported by its
						// message text only; the worker returns null either way.
						UISupport.showErrorMessage( exception.getMessage() );
					}
					finally
					{
						UISupport.resetCursor();
						VcsLoadSaveSupport.stopUpdateProject();
					}
					return null;
				}
			} );
		}

		/**
		 * Returns true only for an existing empty directory. Example: the user agrees to create a
		 * missing path, mkdirs creates it, and it passes as empty; if the user declines, the path
		 * still doesn't exist and the check returns false.
		 */
		private boolean isEmptyFolder( String projectPath )
		{
			if( StringUtils.isNullOrEmpty( projectPath ) )
			{
				return false;
			}

			File file = new File( projectPath );
			// The create-directory question is asked only when nothing exists at the path.
			if( !file.exists() && UISupport.confirm(
					messages.get( "CloneToLocationDialog.CloneAction.CreateDirectory.Question", projectPath ),
					messages.get( "CloneToLocationDialog.CloneAction.CreateDirectory.Title" ) ) )
			{
				file.mkdirs();
			}

			if( file.exists() && file.isDirectory() && file.list().length == 0 )
			{
				return true;
			}
			return false;
		}
	}
}
