/*
 * Immutable record of one commit in a project's history, as returned by getProjectHistory. It
 * holds the version string, date, author and commit message, each stored as given without checks.
 */
package com.eviware.soapui.plugins.vcs;

import java.util.Date;

public class HistoryEntry
{
	private final String version;
	private final Date date;
	private final String author;
	private final String commitMessage;


	public HistoryEntry( String version, Date date, String author, String commitMessage )
	{
		this.version = version;
		this.date = date;
		this.author = author;
		this.commitMessage = commitMessage;
	}

	public String getVersion()
	{
		return version;
	}

	public Date getDate()
	{
		return date;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getCommitMessage()
	{
		return commitMessage;
	}
}
