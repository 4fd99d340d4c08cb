/*
 * Supplies a fixed user name and password to JGit when it asks for credentials. The public
 * constructor fixes the type to GIT_HTTPS, and subclasses may pass another type. supports checks
 * the requested items, and get fills them in order.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import javax.annotation.Nullable;

import org.eclipse.jgit.errors.UnsupportedCredentialItem;
import org.eclipse.jgit.transport.CredentialItem;
import org.eclipse.jgit.transport.URIish;

public class DefaultCredentials extends CredentialsBase {

    private final String userName;

    private final String password;

    protected DefaultCredentials(CredentialsType type, @Nullable String name, String userName, String password) {
        super(type, name, null);
        this.userName = userName;
        this.password = password;
    }

    public DefaultCredentials(String name, String userName, String password) {
        this(CredentialsType.GIT_HTTPS, name, userName, password);
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public boolean supports(CredentialItem... items) {
        for (CredentialItem item : items) {
            // One item that is neither a user name nor a password makes the whole request
            // unsupported, and an empty array is supported.
            if (!(item instanceof CredentialItem.Username || item instanceof CredentialItem.Password)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("checkstyle:FinalParameters")
    @Override
    public boolean get(URIish uri, CredentialItem... items) throws UnsupportedCredentialItem {
        for (CredentialItem item : items) {
            if (item instanceof CredentialItem.Username) {
                ((CredentialItem.Username) item).setValue(userName);
            } else if (item instanceof CredentialItem.Password) {
                ((CredentialItem.Password) item).setValue(password == null ? null : password.toCharArray());
            } else if (item instanceof CredentialItem.StringType && item.getPromptText().equals("Password: ")) {
                ((CredentialItem.StringType) item).setValue(password);
            } else {
                // Items filled earlier in the loop keep their values when this is thrown.
                throw new UnsupportedCredentialItem(uri, item.getClass().getName() + ":" + item.getPromptText());
            }
        }
        return true;
    }

}
