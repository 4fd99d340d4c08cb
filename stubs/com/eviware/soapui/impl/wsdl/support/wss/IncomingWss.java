package com.eviware.soapui.impl.wsdl.support.wss;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class IncomingWss {
    private final WssContainer container;
    private String name;
    private String decryptCrypto;
    private String signatureCrypto;
    private String decryptPassword;

    public IncomingWss(WssContainer container, String name) {
        this.container = container;
        this.name = name;
    }

    public WssContainer getWssContainer() {
        return container;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDecryptCrypto() {
        return decryptCrypto;
    }

    public void setDecryptCrypto(String decryptCrypto) {
        this.decryptCrypto = decryptCrypto;
    }

    public String getSignatureCrypto() {
        return signatureCrypto;
    }

    public void setSignatureCrypto(String signatureCrypto) {
        this.signatureCrypto = signatureCrypto;
    }

    public String getDecryptPassword() {
        return decryptPassword;
    }

    public void setDecryptPassword(String decryptPassword) {
        this.decryptPassword = decryptPassword;
    }
}
