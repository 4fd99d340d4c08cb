package com.eviware.soapui.impl.wsdl.support.wss.crypto;

import com.eviware.soapui.impl.wsdl.support.wss.WssContainer;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;

import java.util.UUID;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class KeyMaterialWssCrypto implements WssCrypto {
    private final WssContainer container;
    private final String id = UUID.randomUUID().toString();
    private String source;
    private String password;
    private CryptoType type;
    private String defaultAlias;
    private String aliasPassword;

    public KeyMaterialWssCrypto(WssContainer container, String source, String password, CryptoType type) {
        this.container = container;
        this.source = source;
        this.password = password;
        this.type = type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return source;
    }

    @Override
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getRawSource() {
        return source;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public CryptoType getType() {
        return type;
    }

    @Override
    public WssContainer getWssContainer() {
        return container;
    }

    public String getDefaultAlias() {
        return defaultAlias;
    }

    public void setDefaultAlias(String defaultAlias) {
        this.defaultAlias = defaultAlias;
    }

    public String getAliasPassword() {
        return aliasPassword;
    }

    public void setAliasPassword(String aliasPassword) {
        this.aliasPassword = aliasPassword;
    }
}
