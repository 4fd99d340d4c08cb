/*
 * Defines the common read interface for every kind of git credentials. Implementations must
 * provide the name and type. Every other getter defaults to throwing UnsupportedOperationException
 * with a message naming the implementing class and the getter, so asking one kind of credentials
 * for a value it does not hold fails instead of returning null.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsName;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsType;

import java.util.Calendar;

public interface Credentials extends HasCredentialsName, HasCredentialsType<CredentialsType> {
    MessageSupport messages = MessageSupport.getMessages(Credentials.class);

    String getName();

    CredentialsType getType();

    default String getUserName() {
        handleUnsupportedMethod("getUserName");
        // This return is never reached, because handleUnsupportedMethod always throws; it is there
        // only to satisfy the compiler.
        return null;
    }

    default String getEmail() {
        handleUnsupportedMethod("getEmail");
        return null;
    }

    default String getPassword() {
        handleUnsupportedMethod("getPassword");
        return null;
    }

    default String getPrivateKeyPath() {
        handleUnsupportedMethod("getPrivateKeyPath");
        return null;
    }

    default String getAccessToken() {
        handleUnsupportedMethod("getAccessToken");
        return null;
    }

    default String getEndpoint() {
        handleUnsupportedMethod("getEndpoint");
        return null;
    }

    default String getRefreshToken() {
        handleUnsupportedMethod("getRefreshToken");
        return null;
    }

    default Calendar getAccessTokenExpirationTime() {
        handleUnsupportedMethod("getAccessTokenExpirationTime");
        return null;
    }

    /**
     * getClass() gives the runtime class, so the message names the implementing class, such as
     * HttpCredentials, rather than this interface.
     */
    private void handleUnsupportedMethod(String methodName) throws UnsupportedOperationException {
        throw new UnsupportedOperationException(messages.get("Credentials.Error.UnsupportedOperation", getClass().getSimpleName(), methodName));
    }
}
