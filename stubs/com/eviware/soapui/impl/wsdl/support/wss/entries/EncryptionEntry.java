package com.eviware.soapui.impl.wsdl.support.wss.entries;

import com.eviware.soapui.impl.wsdl.support.wss.OutgoingWss;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;
import com.eviware.soapui.support.types.StringToStringMap;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EncryptionEntry extends WssEntryBase {
    public static final String TYPE = "Encryption";

    public EncryptionEntry(OutgoingWss outgoingWss) {
        super(outgoingWss, TYPE);
    }

    private WssCrypto crypto;
    private String username;
    private String password;
    private int keyIdentifierType;
    private String embeddedKeyName;
    private String embeddedKeyPassword;
    private String symmetricEncAlgorithm;
    private String encKeyTransport;
    private boolean encryptSymmetricKey;
    private List<StringToStringMap> parts;

    public WssCrypto getCrypto() {
        return crypto;
    }

    public void setCrypto(WssCrypto crypto) {
        this.crypto = crypto;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getKeyIdentifierType() {
        return keyIdentifierType;
    }

    public void setKeyIdentifierType(int keyIdentifierType) {
        this.keyIdentifierType = keyIdentifierType;
    }

    public String getEmbeddedKeyName() {
        return embeddedKeyName;
    }

    public void setEmbeddedKeyName(String embeddedKeyName) {
        this.embeddedKeyName = embeddedKeyName;
    }

    public String getEmbeddedKeyPassword() {
        return embeddedKeyPassword;
    }

    public void setEmbeddedKeyPassword(String embeddedKeyPassword) {
        this.embeddedKeyPassword = embeddedKeyPassword;
    }

    public String getSymmetricEncAlgorithm() {
        return symmetricEncAlgorithm;
    }

    public void setSymmetricEncAlgorithm(String symmetricEncAlgorithm) {
        this.symmetricEncAlgorithm = symmetricEncAlgorithm;
    }

    public String getEncKeyTransport() {
        return encKeyTransport;
    }

    public void setEncKeyTransport(String encKeyTransport) {
        this.encKeyTransport = encKeyTransport;
    }

    public boolean isEncryptSymmetricKey() {
        return encryptSymmetricKey;
    }

    public void setEncryptSymmetricKey(boolean encryptSymmetricKey) {
        this.encryptSymmetricKey = encryptSymmetricKey;
    }

    public List<StringToStringMap> getParts() {
        return parts;
    }

    public void setParts(List<StringToStringMap> parts) {
        this.parts = parts;
    }
}
