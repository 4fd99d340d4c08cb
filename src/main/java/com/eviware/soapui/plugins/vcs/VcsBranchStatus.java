/*
 * Counts how many commits a local branch is ahead of and behind its remote-tracking branch. of()
 * finds the tracking ref from the branch's configured remote and that remote's fetch refspecs. It
 * then finds the merge base of the two tips with one RevWalk and counts commits from each tip down
 * to it. Null comes back instead of a status when the tracking name, the tracking ref or the local
 * ref cannot be resolved.
 */
package com.eviware.soapui.plugins.vcs;

import java.io.IOException;
import java.util.Optional;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.RevWalkUtils;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteConfig;

public class VcsBranchStatus
{
	private final int aheadCommitCount;
	private final int behindCommitCount;

	private VcsBranchStatus( int aheadCommitCount, int behindCount )
	{
		this.aheadCommitCount = aheadCommitCount;
		this.behindCommitCount = behindCount;
	}

	public static VcsBranchStatus of( Git git, String branchName ) throws IOException
	{
		Repository repository = git.getRepository();
		// Accepts a short or a full name: refs/heads/feature and feature both give feature, which
		// is then rebuilt as refs/heads/feature.
		String shortBranchName = Repository.shortenRefName( branchName );
		String fullBranchName = "refs/heads/" + shortBranchName;

		String remoteBranchName = getRemoteBranchName( repository, shortBranchName, fullBranchName );
		if( remoteBranchName == null )
		{
			return null;
		}

		Ref remoteRef = repository.exactRef( remoteBranchName );
		if( remoteRef == null )
		{
			return null;
		}

		Ref localRef = repository.exactRef( fullBranchName );
		if( localRef == null )
		{
			return null;
		}

		try( RevWalk revWalk = new RevWalk( repository ) )
		{
			RevCommit localCommit = revWalk.parseCommit( localRef.getObjectId() );
			RevCommit remoteCommit = revWalk.parseCommit( remoteRef.getObjectId() );

			// With MERGE_BASE, next() returns the common ancestor of both marked tips. reset()
			// then clears the walk state so the same walk can count commits.
			revWalk.setRevFilter( RevFilter.MERGE_BASE );
			revWalk.markStart( localCommit );
			revWalk.markStart( remoteCommit );
			RevCommit mergeBase = revWalk.next();
			revWalk.reset();

			revWalk.setRevFilter( RevFilter.ALL );
			// Counts commits reachable from each tip that are not reachable from the merge base.
			// For example, if local is two commits past the base and remote one, the status is
			// ahead 2 and behind 1. If the tips share no ancestor, mergeBase is null and each
			// count covers every commit reachable from its tip.
			int aheadCommitCount = RevWalkUtils.count( revWalk, localCommit, mergeBase );
			int behindCommitCount = RevWalkUtils.count( revWalk, remoteCommit, mergeBase );
			return new VcsBranchStatus( aheadCommitCount, behindCommitCount );
		}
	}

	private static String getRemoteBranchName( Repository repository, String shortBranchName, String fullBranchName )
	{
		// A branch with no configured remote falls back to the default remote name, origin.
		BranchConfig branchConfig = new BranchConfig( repository.getConfig(), shortBranchName );
		String remote = branchConfig.getRemote();
		if( remote == null )
		{
			remote = Constants.DEFAULT_REMOTE_NAME;
		}

		try
		{
			RemoteConfig remoteConfig = new RemoteConfig( repository.getConfig(), remote );
			Optional<RefSpec> targetRefSpec = remoteConfig.getFetchRefSpecs().stream()
					.filter( refSpec -> refSpec.matchSource( fullBranchName ) )
					.findFirst();

			if( !targetRefSpec.isPresent() )
			{
				return null;
			}

			RefSpec refSpec = targetRefSpec.get();
			return refSpec.expandFromSource( fullBranchName ).getDestination();
		}
		catch( Exception e )
		{
			// Any failure reading the remote configuration is reported the same way as having no
			// tracking branch.
			return null;
		}
	}

	public int getAheadCommitCount()
	{
		return aheadCommitCount;
	}

	public int getBehindCommitCount()
	{
		return behindCommitCount;
	}
}
