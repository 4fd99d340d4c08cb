/*
 * Unchecked exception for version control failures whose message is normalized before it reaches
 * RuntimeException. The message is merged with the cause's message and given an ending dot. When
 * nothing with content remains, a localized unknown-error text is used instead.
 */
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;

import javax.annotation.Nullable;

public class VcsIntegrationException extends RuntimeException
{
	private static final MessageSupport messages = MessageSupport.getMessages(VcsIntegrationException.class);

	private static String prepareMessage(String message, @Nullable Throwable cause)
	{
		if (cause != null)
		{
			String causeMessage = cause.getMessage();
			// For example, the message Push failed with the cause message timeout becomes Push
			// failed. timeout, and then Push failed. timeout. on return. A cause message equal to
			// the message is not repeated.
			if (StringUtils.hasContent(causeMessage) && !StringUtils.sameString(message, causeMessage))
			{
				if (StringUtils.hasContent(message))
				{
					message = StringUtils.addEndingDotIfNecessary(message) + " " + causeMessage;
				}
				else
				{
					message = causeMessage;
				}
			}
		}

		if (StringUtils.hasContent(message))
		{
			return StringUtils.addEndingDotIfNecessary(message);
		}
		else
		{
			return messages.get("VcsIntegrationException.UnknownError");
		}
	}

	public VcsIntegrationException(String message)
	{
		super(prepareMessage(message, null));
	}

	public VcsIntegrationException(String message, Throwable cause)
	{
		super(prepareMessage(message, cause), cause);
	}

	public VcsIntegrationException(Throwable cause)
	{
		// Skips prepareMessage, so the message is the one RuntimeException derives from the cause,
		// its toString, or null when the cause is null.
		super(cause);
	}
}
