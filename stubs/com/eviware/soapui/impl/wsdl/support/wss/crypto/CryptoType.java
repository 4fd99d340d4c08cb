package com.eviware.soapui.impl.wsdl.support.wss.crypto;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum CryptoType {
    KEYSTORE, SSL_KEYSTORE
}
