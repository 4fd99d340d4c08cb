/*
 * Wraps one JGit DiffEntry from a remote comparison as a VcsUpdate with no project. Its type is
 * converted from the entry's change type, and it keeps the new and old paths separately, so a
 * rename keeps its source path. The diff text is the entry formatted against the repository.
 */
package com.eviware.soapui.plugins.vcs;

import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Repository;

public class RemoteVcsUpdate extends VcsUpdate
{
	private final DiffEntry diffEntry;

	public RemoteVcsUpdate( DiffEntry diffEntry, Repository repository )
	{
		super( null, GitCommandHelper.convertToVcsUpdateType( diffEntry.getChangeType() ),
				diffEntry.getNewPath(),
				diffEntry.getOldPath(), repository );

		this.diffEntry = diffEntry;
	}

	@Override
	protected String computeFileDiff() throws IOException
	{
		try (ByteArrayOutputStream os = new ByteArrayOutputStream();
				DiffFormatter formatter = new DiffFormatter( os ))
		{
			formatter.setRepository( repository );
			formatter.format( diffEntry );
			return os.toString();
		}
	}

}
