/*
 * Describes an uncommitted change to one working-tree file, using the same path as both old and
 * new path. Its diff text comes from the local changes Git reports for that path. A MODIFIED
 * change is reclassified as SAFE when the injected validator accepts that diff.
 */
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.safecommitdiffvalidator.VcsUpdateSafeDiffValidatorOrchestrator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;

public class LocalVcsUpdate extends VcsUpdate
{
	/**
	 * Looked up once from the service locator's injector when the class loads, and shared by all
	 * instances.
	 */
	private static final VcsUpdateSafeDiffValidatorOrchestrator VCS_UPDATE_SAFE_DIFF_VALIDATOR_ORCHESTRATOR =
			ReadyApiServiceLocator.getInstance().getInjector().getInstance(VcsUpdateSafeDiffValidatorOrchestrator.class);

	public LocalVcsUpdate( WsdlProject project, VcsUpdateType type, String relativePath, Repository repository )
	{
		super( project, type, relativePath, relativePath, repository );
	}

	@Override
	protected VcsUpdateType validateAndUpdateType( VcsUpdateType type )
	{
		// Only MODIFIED can become SAFE. Any other type, and a modified file whose diff the
		// validator rejects, is returned unchanged.
		return (type == VcsUpdateType.MODIFIED && VCS_UPDATE_SAFE_DIFF_VALIDATOR_ORCHESTRATOR.isSafe( getFileDiff() ))
				? VcsUpdateType.SAFE
				: type;

	}

	@Override
	protected String computeFileDiff() throws IOException
	{
		try( ByteArrayOutputStream os = new ByteArrayOutputStream(); DiffFormatter formatter = new DiffFormatter( os ) )
		{

			try( ObjectReader reader = repository.newObjectReader() )
			{
				formatter.setRepository( repository );
				List<DiffEntry> entries = GitCommandHelper.getLocalFileChanges( formatter, reader, repository, getRelativePath() );
				// Only the first reported entry is formatted. With no local change for the path,
				// the diff is null.
				if( entries.size() > 0 )
				{
					DiffEntry entry = entries.get( 0 );
					formatter.format( entry );
					return os.toString();
				}
				return null;
			}
		}
	}
}
