/*
 * Only holds the username-token settings; SoapUI's entry also adds a UsernameToken built from them
 * to outgoing messages.
 */
package com.eviware.soapui.impl.wsdl.support.wss.entries;

import com.eviware.soapui.impl.wsdl.support.wss.OutgoingWss;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UsernameEntry extends WssEntryBase {
    public static final String TYPE = "Username";

    public UsernameEntry(OutgoingWss outgoingWss) {
        super(outgoingWss, TYPE);
    }

    private String username;
    private String password;
    private boolean addNonce;
    private boolean addCreated;
    private String passwordType;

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

    public boolean isAddNonce() {
        return addNonce;
    }

    public void setAddNonce(boolean addNonce) {
        this.addNonce = addNonce;
    }

    public boolean isAddCreated() {
        return addCreated;
    }

    public void setAddCreated(boolean addCreated) {
        this.addCreated = addCreated;
    }

    public String getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(String passwordType) {
        this.passwordType = passwordType;
    }
}
