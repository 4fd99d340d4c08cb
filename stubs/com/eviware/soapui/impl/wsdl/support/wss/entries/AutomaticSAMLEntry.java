package com.eviware.soapui.impl.wsdl.support.wss.entries;

import com.eviware.soapui.impl.wsdl.support.wss.OutgoingWss;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;
import com.eviware.soapui.support.types.StringToStringMap;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AutomaticSAMLEntry extends WssEntryBase {
    public static final String TYPE = "SAML (Form)";

    public AutomaticSAMLEntry(OutgoingWss outgoingWss) {
        super(outgoingWss, TYPE);
    }

    private String samlVersion;
    private boolean signed;
    private String assertionType;
    private String confirmationMethod;
    private WssCrypto cryptoItem;
    private String username;
    private String password;
    private String issuer;
    private String subjectName;
    private String subjectQualifier;
    private String digestAlgorithm;
    private String signatureAlgorithm;
    private String attributeName;
    private List<StringToStringMap> attributeValues;

    public String getSamlVersion() {
        return samlVersion;
    }

    public void setSamlVersion(String samlVersion) {
        this.samlVersion = samlVersion;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getAssertionType() {
        return assertionType;
    }

    public void setAssertionType(String assertionType) {
        this.assertionType = assertionType;
    }

    public String getConfirmationMethod() {
        return confirmationMethod;
    }

    public void setConfirmationMethod(String confirmationMethod) {
        this.confirmationMethod = confirmationMethod;
    }

    public WssCrypto getCryptoItem() {
        return cryptoItem;
    }

    public void setCryptoItem(WssCrypto cryptoItem) {
        this.cryptoItem = cryptoItem;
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

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectQualifier() {
        return subjectQualifier;
    }

    public void setSubjectQualifier(String subjectQualifier) {
        this.subjectQualifier = subjectQualifier;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public List<StringToStringMap> getAttributeValues() {
        return attributeValues;
    }

    public void setAttributeValues(List<StringToStringMap> attributeValues) {
        this.attributeValues = attributeValues;
    }
}
