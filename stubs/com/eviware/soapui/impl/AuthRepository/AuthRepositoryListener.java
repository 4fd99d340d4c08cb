package com.eviware.soapui.impl.AuthRepository;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AuthRepositoryListener {
}
