/*
 * Immutable pair of a commit outcome and its message, as returned by the commit and push
 * operations of VcsIntegration; the outcome is either successful or failed.
 */
package com.eviware.soapui.plugins.vcs;

public class CommitResult
{

	private final CommitStatus commitStatus;
	private final String resultMessage;

	public CommitResult( CommitStatus commitStatus, String resultMessage )
	{
		this.commitStatus = commitStatus;
		this.resultMessage = resultMessage;
	}

	public CommitStatus getCommitStatus()
	{
		return commitStatus;
	}

	public String getResultMessage()
	{
		return resultMessage;
	}

	public enum CommitStatus
	{
		SUCCESSFUL, FAILED
	}
}
