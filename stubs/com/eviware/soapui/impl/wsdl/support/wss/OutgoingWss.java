package com.eviware.soapui.impl.wsdl.support.wss;

import com.eviware.soapui.impl.wsdl.support.wss.entries.AutomaticSAMLEntry;
import com.eviware.soapui.impl.wsdl.support.wss.entries.EncryptionEntry;
import com.eviware.soapui.impl.wsdl.support.wss.entries.ManualSAMLEntry;
import com.eviware.soapui.impl.wsdl.support.wss.entries.SignatureEntry;
import com.eviware.soapui.impl.wsdl.support.wss.entries.TimestampEntry;
import com.eviware.soapui.impl.wsdl.support.wss.entries.UsernameEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class OutgoingWss {
    private final WssContainer container;
    private String name;
    private String username;
    private String password;
    private String actor;
    private boolean mustUnderstand;
    private final List<WssEntry> entries = new ArrayList<>();

    public OutgoingWss(WssContainer container, String name) {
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

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public boolean getMustUnderstand() {
        return mustUnderstand;
    }

    public void setMustUnderstand(boolean mustUnderstand) {
        this.mustUnderstand = mustUnderstand;
    }

    public List<WssEntry> getEntries() {
        return new ArrayList<>(entries);
    }

    /** Adds an entry of the type with the given label ("Username", "Timestamp", ...). */
    public WssEntry addEntry(String type) {
        WssEntry entry = switch (type) {
            case UsernameEntry.TYPE -> new UsernameEntry(this);
            case TimestampEntry.TYPE -> new TimestampEntry(this);
            case ManualSAMLEntry.TYPE -> new ManualSAMLEntry(this);
            case AutomaticSAMLEntry.TYPE -> new AutomaticSAMLEntry(this);
            case SignatureEntry.TYPE -> new SignatureEntry(this);
            case EncryptionEntry.TYPE -> new EncryptionEntry(this);
            default -> null;
        };
        if (entry != null) {
            entries.add(entry);
        }
        return entry;
    }

    public void removeEntry(WssEntry entry) {
        entries.remove(entry);
    }
}
