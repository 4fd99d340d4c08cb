/*
 * Asks the user which Git profile and repository a project should be shared to, through a static
 * handler that package code can swap. The default handler fills one GitRepositoryInfo by running
 * the profile dialog and then, if needed, the repository dialog. It returns null when a dialog
 * reports false.
 */
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.dialogs.SelectGitProfileDialog;
import com.eviware.soapui.plugins.vcs.dialogs.SelectGitRepositoryDialog;

import javax.annotation.Nullable;

public class GitUserInteractions
{
	/**
	 * Shared by all callers and replaced only through setInteractionsHandler.
	 */
	private static Handler interactionsHandler = new DefaultHandler();

	public static GitRepositoryInfo getRepositoryInfoFromUser( WsdlProjectPro project )
	{
		return interactionsHandler.getRepositoryInfoFromUser( project );
	}

	static void setInteractionsHandler( Handler newInteractionsHandler )
	{
		interactionsHandler = newInteractionsHandler;
	}

	static Handler getInteractionsHandler()
	{
		return interactionsHandler;
	}

	public interface Handler
	{
		GitRepositoryInfo getRepositoryInfoFromUser( WsdlProjectPro project );
	}

	private static class DefaultHandler implements Handler
	{
		@Nullable
		public GitRepositoryInfo getRepositoryInfoFromUser( WsdlProjectPro project )
		{
			GitRepositoryInfo gitRepositoryInfo = new GitRepositoryInfo();
			if(!SelectGitProfileDialog.selectProfileForShare(gitRepositoryInfo, project))
			{
				return null;
			}

			// With no credentials chosen, the repository dialog is skipped and the info is
			// returned holding only what the profile dialog set.
			if(gitRepositoryInfo.getCredentialsId() == null)
			{
				return gitRepositoryInfo;
			}

			if(!SelectGitRepositoryDialog.selectRepository(gitRepositoryInfo))
			{
				return null;
			}

			return gitRepositoryInfo;
		}
	}
}
