/*
 * Base for credentials objects that also act as a JGit CredentialsProvider. It holds the type, the
 * name and an optional email, all set once in the constructor.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.eclipse.jgit.transport.CredentialsProvider;

public abstract class CredentialsBase extends CredentialsProvider implements Credentials {
    private final CredentialsType type;
    private final String name;
    @Nullable
    private String email;

    public CredentialsBase(CredentialsType type, String name, @Nullable String email) {
        this.type = type;
        this.name = name;
        this.email = email;
    }

    /**
     * Returning false tells JGit that these credentials cannot prompt the user.
     */
    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public String getName() {
        // A null name, as CredentialsFactory gives right after a provider sign-in, reads as a
        // localized placeholder.
        return name == null
                ? messages.get("Credentials.Name.placeholder")
                : name;
    }

    @Override
    @Nullable
    public String getEmail() {
        return email;
    }

    @Override
    @Nonnull
    public CredentialsType getType() {
        return type;
    }
}
