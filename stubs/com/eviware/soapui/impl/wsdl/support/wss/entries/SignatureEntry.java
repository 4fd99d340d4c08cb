package com.eviware.soapui.impl.wsdl.support.wss.entries;

import com.eviware.soapui.impl.wsdl.support.wss.OutgoingWss;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;
import com.eviware.soapui.support.types.StringToStringMap;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SignatureEntry extends WssEntryBase {
    public static final String TYPE = "Signature";

    public SignatureEntry(OutgoingWss outgoingWss) {
        super(outgoingWss, TYPE);
    }

    private WssCrypto crypto;
    private String username;
    private String password;
    private int keyIdentifierType;
    private String signatureAlgorithm;
    private String signatureCanonicalization;
    private String digestAlgorithm;
    private boolean useSingleCert;
    private boolean bspCompliant;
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

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public String getSignatureCanonicalization() {
        return signatureCanonicalization;
    }

    public void setSignatureCanonicalization(String signatureCanonicalization) {
        this.signatureCanonicalization = signatureCanonicalization;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public boolean isUseSingleCert() {
        return useSingleCert;
    }

    public void setUseSingleCert(boolean useSingleCert) {
        this.useSingleCert = useSingleCert;
    }

    public boolean isBspCompliant() {
        return bspCompliant;
    }

    public void setBspCompliant(boolean bspCompliant) {
        this.bspCompliant = bspCompliant;
    }

    public List<StringToStringMap> getParts() {
        return parts;
    }

    public void setParts(List<StringToStringMap> parts) {
        this.parts = parts;
    }
}
