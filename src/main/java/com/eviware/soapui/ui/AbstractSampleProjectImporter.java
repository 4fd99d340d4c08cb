/*
 * Imports a sample project whose file name is first checked against a whitelist pattern and then
 * resolved under a tutorials directory next to the home directory. The calling thread only
 * validates the name and checks that the file exists. The import itself, choosing which item to
 * display and any dialogs are queued on the Swing event thread. A true result therefore means the
 * import was queued, not that it succeeded.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.actions.SameProjectFileMessageDialog;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.workspace.ProjectImportResult;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.core.module.ModuleType;

import java.io.File;
import java.nio.file.Path;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public abstract class AbstractSampleProjectImporter
{
	private final static Path SAMPLE_PROJECTS_BASE_PATH = ReadyApiPaths.relativeToReadyApiHomeDir( "../tutorials" );

	private static final MessageSupport messages = MessageSupport.getMessages( AbstractSampleProjectImporter.class );

	public static boolean importSampleProject( final String projectFileName )
	{
		return importSampleProject( projectFileName, null );
	}

	public static boolean importSampleProject( final String projectFileName, final String moduleId )
	{
		// The name is checked before it is resolved into a path: a name starting with a dot, such
		// as "../x.xml", fails the pattern and only gets logged.
		if( nameContainsUnsafeCharacters( projectFileName ) )
		{
			Logging.log( messages.get( "AbstractSampleProjectImporter.UnsafeCharsMessage", projectFileName ) );
			return false;
		}
		final File projectFile = SAMPLE_PROJECTS_BASE_PATH.resolve( projectFileName ).toFile();

		// The error dialog is queued on the event thread while false is returned right away, so
		// callers see the failure before the message appears.
		if( !projectFile.exists() )
		{
			final String message = messages.get( "AbstractSampleProjectImporter.CouldNotFindSamples", projectFileName,
					projectFile.getAbsolutePath() );
			SwingUtilities.invokeLater( new Runnable()
			{
				@Override
				public void run()
				{
					UISupport.showErrorMessage( message );
				}
			} );
			return false;
		}

		final Workspace workspace = ApplicationEnvironment.getWorkspace();

		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					ProjectImportResult importResult = workspace.importProjectWithResult( projectFile.getAbsolutePath() );
					WsdlProject project = ( WsdlProject )importResult.getProject();

					// An import that yields no project ends the task silently, with no message.
					if( project == null )
					{
						return;
					}

					// For the SECURE module, the project's security tests item is displayed under
					// the SOAPUI_NG id rather than the project itself.
					if( ModuleType.SECURE.getId().equals( moduleId ) )
					{
						UISupport.displayItem( project.getSecurityTestsModelItem(), ModuleType.SOAPUI_NG.getId(), true );
					}
					else
					{
						UISupport.displayItem( project, moduleId );
					}

					// Re-importing an existing project shows a dialog only when it is the same
					// file; otherwise nothing is saved or announced.
					if( importResult.isAlreadyExisted() )
					{
						if( importResult.isSameProjectFile() )
						{
							SameProjectFileMessageDialog.show( false );
						}
					}
					else
					{
						// The path is cleared before the workspace save, so the save sees the
						// cleared state.
						project.clearPath();
						workspace.save( true );

						UISupport.showInfoMessage(
								messages.get( "AbstractSampleProjectImporter.SuccessfulImport.Message", projectFileName ),
								messages.get( "AbstractSampleProjectImporter.SuccessfulImport.Title" ) );
					}
				}
				catch( Exception e )
				{
					// Failures are logged and shown to the user; the caller has already received
					// true by then.
					Logging.logError( e );
					UISupport.showErrorMessage( messages.get( "AbstractSampleProjectImporter.UnexpectedError", projectFileName ) );
				}
			}
		} );

		return true;
	}

	/**
	 * The dot before "xml" is unescaped, so it matches any character; "a/bxml" passes. The name
	 * must be letters, digits, hyphens or slashes, must not start with a slash, and is checked as a
	 * whole.
	 */
	public static boolean nameContainsUnsafeCharacters( String projectFileName )
	{
		return !Pattern.matches( "[a-zA-Z0-9-][a-zA-Z0-9-/]*.xml", projectFileName );
	}
}
