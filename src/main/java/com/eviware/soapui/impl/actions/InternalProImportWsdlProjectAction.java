/*
 * Imports a project file into the workspace, either from a path given as the action parameter or
 * from a file chosen in a project-filtered dialog. The import runs while the extension class
 * loader state from SoapUIExtensionClassLoader.ensure() is active, and that state is restored in
 * the finally block on every exit path. An imported project that is not disabled is tracked,
 * selected and shown. If it is newly added, an info dialog is shown and version control is
 * activated. A disabled project or any exception is reported in an error message instead.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.SoapUIExtensionClassLoader;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.workspace.ProjectImportResult;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.welvitro.ready.core.module.ModuleType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class InternalProImportWsdlProjectAction extends ImportWsdlProjectAction
{
	/**
	 * Passed to VcsUtils.activateAnyVcsForProject, and only for projects that did not already
	 * exist in the workspace; the no-argument constructor sets it to false.
	 */
	private final boolean activateVcsSilently;

	public InternalProImportWsdlProjectAction()
	{
		this( false );
	}

	public InternalProImportWsdlProjectAction( boolean activateVcsSilently )
	{
		this.activateVcsSilently = activateVcsSilently;
	}

	@Override
	public String getId()
	{
		return "ImportWsdlProjectAction";
	}

	@Override
	public void perform( Workspace workspace, Object param )
	{
		File file = null;
		// With no parameter the user picks the file; any other parameter is turned into a path
		// through its toString.
		if( param == null )
		{
			String xmlFilterDescription = messages.get( "ImportWsdlProjectAction.FileFilter.Description.Project" );
			String xmlFilterExtension = messages.get( "ImportWsdlProjectAction.FileFilter.Extension.Project" );
			Map<String, StringList> extensions = new HashMap<>();
			extensions.put( xmlFilterDescription, new StringList( xmlFilterExtension ) );

			File defaultDirectory = SwingFileDialogs.getDefaultDirectory();
			// When there is no remembered dialog directory, the dialog starts in the folder that
			// holds the workspace file.
			defaultDirectory = defaultDirectory != null ? defaultDirectory : new File( workspace.getPath() ).getParentFile();

			file = UISupport.getFileDialogs().openFile( this, messages.get( "ImportWsdlProjectAction.prompt.title" ), extensions, defaultDirectory,
					xmlFilterDescription );
		}
		else
		{
			file = new File( param.toString() );
		}

		// A null file ends the action quietly, before the class loader state is changed.
		if( file == null )
		{
			return;
		}

		String fileName = file.getAbsolutePath();
		// Everything after this point runs inside try/finally, so the early return on a null
		// project still restores this state.
		SoapUIExtensionClassLoader.SoapUIClassLoaderState state = SoapUIExtensionClassLoader.ensure();

		try
		{
			ProjectImportResult importResult = workspace.importProjectWithResult( fileName );
			WsdlProjectPro project = ( WsdlProjectPro )importResult.getProject();
			if( project == null )
			{
				return;
			}
			if( !project.isDisabled() )
			{
				// Composite projects are tracked on a new thread so the import does not wait on
				// it; other projects are tracked on the calling thread.
				if( project.isComposite() )
				{
					// track asynchronously
					Runnable trackActionTask = () -> trackAction( true, project );

					Thread thread = new Thread( trackActionTask );
					thread.start();
				}
				else
				{
					trackAction( false, project );
				}

				// When the dashboard module is active, the project is shown in the projects module
				// instead.
				if( StringUtils.sameString( UISupport.getActiveModuleId(), ModuleType.DASHBOARD.getId() ) )
				{
					UISupport.selectAndShow( project, ModuleType.PROJECTS.getId() );
				}
				else
				{
					UISupport.selectAndShow( project );
				}

				// For a project that already existed, the dialog appears only when it is the same
				// file; a different file gets no extra dialog and no VCS activation.
				if( importResult.isAlreadyExisted() )
				{
					if( importResult.isSameProjectFile() )
					{
						SameProjectFileMessageDialog.show( project.isComposite() );
					}
				}
				else
				{
					ImportProjectInfoDialog.show();
					VcsUtils.activateAnyVcsForProject( project, activateVcsSilently );
				}
			}
			else
			{
				// The mask is filled with the absolute path of the file that was chosen.
				String errorMsg = String.format( messages.get( "ImportWsdlProjectAction.Error.Mask.InvalidProjectFile" ), fileName );
				UISupport.showErrorMessage( errorMsg );
			}
		}
		catch( Exception ex )
		{
			UISupport.showErrorMessage( ex );
		}
		finally
		{
			state.restore();
		}
	}

	/**
	 * Composite imports go to the base tracking call tagged "Composite"; the others go to the
	 * single-argument overload, which subclasses can override.
	 */
	private void trackAction( boolean isComposite, WsdlProject project )
	{
		if( isComposite )
		{
			trackAction( project, "Composite" );
		}
		else
		{
			trackAction( project );
		}
	}
}
