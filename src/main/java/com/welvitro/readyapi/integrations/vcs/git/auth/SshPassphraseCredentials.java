/*
 * Supplies JGit with SSH key credentials: a passphrase and a private key file path set once in the
 * constructor. During a transport, JGit first asks supports() whether it can answer a set of
 * prompts, then calls get() to fill them in. Text and password prompts both get the passphrase,
 * and yes/no prompts are put to the user in a confirmation dialog.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.eviware.soapui.support.UISupport;

import javax.annotation.Nullable;

import org.eclipse.jgit.errors.UnsupportedCredentialItem;
import org.eclipse.jgit.transport.CredentialItem;
import org.eclipse.jgit.transport.URIish;

public class SshPassphraseCredentials extends CredentialsBase {
    private final String passphrase;
    private final String privateKeyPath;

    public SshPassphraseCredentials(@Nullable String name, String passphrase, String privateKeyPath) {
        super(CredentialsType.GIT_SSH, name, null);
        this.passphrase = passphrase;
        this.privateKeyPath = privateKeyPath;
    }

    @Override
    public String getPrivateKeyPath() {
        return this.privateKeyPath;
    }

    @Override
    public String getPassword() {
        return this.passphrase;
    }

    @Override
    public String getUserName() {
        // The user name is the private key path, not an account name.
        return this.getPrivateKeyPath();
    }

    /**
     * Only string, password and yes/no prompts can be answered; an empty array counts as
     * supported.
     */
    public boolean supports(CredentialItem... items) {
        CredentialItem[] itemArray = items;
        int length = items.length;

        for(int i = 0; i < length; ++i) {
            CredentialItem item = itemArray[i];
            if (!(item instanceof CredentialItem.StringType) && !(item instanceof CredentialItem.Password) && !(item instanceof CredentialItem.YesNoType)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Prompt types other than the three handled are left unset, yet the method still reports
     * success.
     */
    public boolean get(URIish uri, CredentialItem... items) throws UnsupportedCredentialItem {
        CredentialItem[] itemArray = items;
        int length = items.length;

        for(int i = 0; i < length; ++i) {
            CredentialItem item = itemArray[i];
            if (item instanceof CredentialItem.StringType) {
                ((CredentialItem.StringType)item).setValue(this.passphrase);
            } else if (item instanceof CredentialItem.Password) {
                ((CredentialItem.Password)item).setValue(this.passphrase.toCharArray());
            } else if (item instanceof CredentialItem.YesNoType) {
                ((CredentialItem.YesNoType)item).setValue(UISupport.confirm(item.getPromptText(), "SSH connection"));
            }
        }

        return true;
    }
}
