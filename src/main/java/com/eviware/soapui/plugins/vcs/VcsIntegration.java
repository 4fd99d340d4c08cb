/*
 * Contract a version control backend fulfils for projects. It covers activation, listing,
 * committing and reverting local changes, pulling from and pushing to a remote, tags, history,
 * branches, remote setup and cloning. Many operations take a project and some also have a form
 * taking the project directory. Results come back as this package's value types: VcsUpdate,
 * CommitResult, HistoryEntry, VcsBranch and VcsBranchStatus.
 */
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface VcsIntegration
{
	ActivationStatus activateFor( WsdlProjectPro project);

	Collection<VcsUpdate> getRemoteRepositoryUpdates( File projectDirectoryPath );

	Collection<VcsUpdate> getLocalRepositoryUpdates( WsdlProjectPro project );

	boolean updateFromRemoteRepository( File projectDirectoryPath );

	boolean updateFromRemoteRepository( WsdlProjectPro project );

	CommitResult commit( Collection<VcsUpdate> updates, String message );

	CommitResult pushToRemote( WsdlProjectPro project );

	/**
	 * Only revert and getAvailableTags declare VcsIntegrationException. Because it is unchecked,
	 * callers of the other methods get no compile-time reminder of it.
	 */
	void revert( Collection<VcsUpdate> updatesToRevert ) throws VcsIntegrationException;

	Set<String> getAvailableTags( WsdlProjectPro project) throws VcsIntegrationException;

	void createTag( WsdlProjectPro project, String tagName );

	List<HistoryEntry> getProjectHistory( WsdlProjectPro project );

	List<HistoryEntry> getProjectHistory( WsdlProjectPro project, int commitsCount );

	List<VcsBranch> getBranchList( WsdlProjectPro project, boolean includeRemote );

	List<VcsBranch> getBranchList( WsdlProjectPro project, boolean includeRemote, boolean refreshRemoteBranches );

	boolean switchBranch( WsdlProjectPro project, VcsBranch branch );

	VcsBranch createBranch( WsdlProjectPro project, String branchName );

	boolean isActivatedFor( File projectDirectoryPath );

	boolean isActivatedFor( WsdlProjectPro project );

	String getName();

	String getDescription();

	/**
	 * Uses the same Credentials type as cloneRepository, so one set of credentials can serve both
	 * linking an existing project and cloning a new one.
	 */
	boolean setupRemoteRepository( WsdlProjectPro project, String remoteRepositoryUrl, Credentials credentials );

	boolean hasRemoteRepository( WsdlProjectPro project );

	boolean hasRemoteRepository( File projectDirectoryPath );

	VcsBranch getCurrentBranch( WsdlProjectPro project );

	boolean disconnectFromRemoteRepository( WsdlProjectPro project );

	void cloneRepository( String remoteUrl, Credentials credentials, File localPath );

	VcsBranchStatus getBranchStatus( WsdlProjectPro project );

	boolean hasUncommittedChanges( WsdlProjectPro project );

	void discardAllChanges( WsdlProjectPro project);

	boolean hasAtLeastOneCommit( WsdlProjectPro project );
}
