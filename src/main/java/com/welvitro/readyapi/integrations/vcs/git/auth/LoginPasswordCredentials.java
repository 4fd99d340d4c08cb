/*
 * Answers JGit credential requests with the user name and password that subclasses supply through
 * getUserName and getPassword.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import org.eclipse.jgit.errors.UnsupportedCredentialItem;
import org.eclipse.jgit.transport.CredentialItem;
import org.eclipse.jgit.transport.URIish;

public abstract class LoginPasswordCredentials extends CredentialsBase {

	protected LoginPasswordCredentials(CredentialsType type, String name, String email) {
		super(type, name, email);
	}

	/**
	 * True only when every requested item is a user name or a password; an empty request also
	 * gives true.
	 */
	@Override
	public boolean supports(CredentialItem... items) {
		for (CredentialItem item : items) {
			if (item instanceof CredentialItem.Username) {
				continue;
			}
			if (item instanceof CredentialItem.Password) {
				continue;
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean get(URIish uri, CredentialItem... items) throws UnsupportedCredentialItem {
		// Read once, so every password item in one call gets the same value.
		final String password = getPassword();
		for (CredentialItem item : items) {
			if (item instanceof CredentialItem.Username) {
				((CredentialItem.Username) item).setValue(getUserName());
				continue;
			}
			if (item instanceof CredentialItem.Password) {
				((CredentialItem.Password) item).setValue(password == null ? null : password.toCharArray());
				continue;
			}
			// A plain text prompt labelled exactly "Password: " also receives the password. Any
			// other item type or prompt throws UnsupportedCredentialItem.
			if (item instanceof CredentialItem.StringType
					&& item.getPromptText().equals("Password: ")) { //$NON-NLS-1$
				((CredentialItem.StringType) item).setValue(password);
				continue;
			}
			throw new UnsupportedCredentialItem(uri, item.getClass().getName() + ":" //$NON-NLS-1$
					+ item.getPromptText());
		}
		return true;
	}
}
