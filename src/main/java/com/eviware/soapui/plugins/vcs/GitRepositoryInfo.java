/*
 * Mutable holder passed through the Git selection dialogs by GitUserInteractions, carrying a
 * repository identifier and the UUID of the chosen credentials; both stay null until set.
 */
package com.eviware.soapui.plugins.vcs;

import java.util.UUID;

public class GitRepositoryInfo
{
	private String repositoryIdentifier;
	private UUID credentialsId;

	public String getRepositoryIdentifier()
	{
		return repositoryIdentifier;
	}

	public void setRepositoryIdentifier( String repositoryIdentifier )
	{
		this.repositoryIdentifier = repositoryIdentifier;
	}

	public UUID getCredentialsId()
	{
		return credentialsId;
	}

	public void setCredentialsId( UUID credentialsId )
	{
		this.credentialsId = credentialsId;
	}
}
