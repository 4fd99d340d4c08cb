package com.eviware.soapui.impl.jwt;

import com.eviware.soapui.config.JwtSignAlgorithmConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.wsdl.support.wss.WssContainer;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The JWT settings of an OAuth 2 profile: algorithm, header and payload claims, key material.
 */
public class JwtEntry {
    private final WssContainer wssContainer;
    private JwtSignAlgorithmConfig.Enum signAlgorithm;
    private PropertiesTypeConfig headerProperties = PropertiesTypeConfig.Factory.newInstance();
    private PropertiesTypeConfig payloadProperties = PropertiesTypeConfig.Factory.newInstance();
    private WssCrypto crypto;
    private String keystoreKeyAlias;
    private String keystoreKeyPassword;
    private String secretKey;

    public JwtEntry(WssContainer wssContainer) {
        this.wssContainer = wssContainer;
    }

    public WssContainer getWssContainer() {
        return wssContainer;
    }

    public JwtSignAlgorithmConfig.Enum getSignAlgorithm() {
        return signAlgorithm;
    }

    public void setSignAlgorithm(JwtSignAlgorithmConfig.Enum signAlgorithm) {
        this.signAlgorithm = signAlgorithm;
    }

    public PropertiesTypeConfig getHeaderProperties() {
        return headerProperties;
    }

    public void setHeaderProperties(PropertiesTypeConfig headerProperties) {
        this.headerProperties = headerProperties;
    }

    public PropertiesTypeConfig getPayloadProperties() {
        return payloadProperties;
    }

    public void setPayloadProperties(PropertiesTypeConfig payloadProperties) {
        this.payloadProperties = payloadProperties;
    }

    public WssCrypto getCrypto() {
        return crypto;
    }

    public void setCrypto(WssCrypto crypto) {
        this.crypto = crypto;
    }

    public String getKeystoreKeyAlias() {
        return keystoreKeyAlias;
    }

    public void setKeystoreKeyAlias(String keystoreKeyAlias) {
        this.keystoreKeyAlias = keystoreKeyAlias;
    }

    public String getKeystoreKeyPassword() {
        return keystoreKeyPassword;
    }

    public void setKeystoreKeyPassword(String keystoreKeyPassword) {
        this.keystoreKeyPassword = keystoreKeyPassword;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
