/*
 * Holds the error text shown when a credential's name and type duplicate another's.
 */
package com.welvitro.ready.core.credentials.storage;

public interface AccountCredentialsStorageMessages {
    String CREDENTIAL_EXIST_ERROR = "The specified account has already been added";
}
