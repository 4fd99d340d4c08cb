package com.eviware.soapui.impl.wsdl.support.wss;

import com.eviware.soapui.impl.wsdl.support.wss.crypto.CryptoType;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface WssCrypto {
    String getId();

    String getLabel();

    String getSource();

    String getRawSource();

    String getPassword();

    CryptoType getType();

    WssContainer getWssContainer();
}
