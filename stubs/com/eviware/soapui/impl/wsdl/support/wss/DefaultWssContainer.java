package com.eviware.soapui.impl.wsdl.support.wss;

import com.eviware.soapui.config.WssContainerConfig;
import com.eviware.soapui.impl.wsdl.support.wss.crypto.CryptoType;
import com.eviware.soapui.impl.wsdl.support.wss.crypto.KeyMaterialWssCrypto;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DefaultWssContainer implements WssContainer {
    private final ModelItem modelItem;
    private final WssContainerConfig config;
    private final List<WssCrypto> cryptos = new ArrayList<>();
    private final List<OutgoingWss> outgoing = new ArrayList<>();
    private final List<IncomingWss> incoming = new ArrayList<>();

    /**
     * Starts empty and never reads or writes the given config, which is only kept for getConfig;
     * soapUI's container instead builds its cryptos and its incoming and outgoing WSS from this
     * config and records new ones in it.
     */
    public DefaultWssContainer(ModelItem modelItem, WssContainerConfig config) {
        this.modelItem = modelItem;
        this.config = config;
    }

    public WssContainerConfig getConfig() {
        return config;
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public List<WssCrypto> getCryptoList() {
        return new ArrayList<>(cryptos);
    }

    @Override
    public WssCrypto addCrypto(String source, String password, CryptoType type) {
        KeyMaterialWssCrypto crypto = new KeyMaterialWssCrypto(this, source, password, type);
        cryptos.add(crypto);
        return crypto;
    }

    @Override
    public WssCrypto getCryptoById(String id) {
        for (WssCrypto crypto : cryptos) {
            if (crypto.getId().equals(id)) {
                return crypto;
            }
        }
        return null;
    }

    @Override
    public List<OutgoingWss> getOutgoingWssList() {
        return new ArrayList<>(outgoing);
    }

    @Override
    public OutgoingWss addOutgoingWss(String name) {
        OutgoingWss wss = new OutgoingWss(this, name);
        outgoing.add(wss);
        return wss;
    }

    @Override
    public OutgoingWss getOutgoingWssByName(String name) {
        for (OutgoingWss wss : outgoing) {
            if (wss.getName().equals(name)) {
                return wss;
            }
        }
        return null;
    }

    @Override
    public List<IncomingWss> getIncomingWssList() {
        return new ArrayList<>(incoming);
    }

    @Override
    public IncomingWss addIncomingWss(String name) {
        IncomingWss wss = new IncomingWss(this, name);
        incoming.add(wss);
        return wss;
    }

    @Override
    public IncomingWss getIncomingWssByName(String name) {
        for (IncomingWss wss : incoming) {
            if (wss.getName().equals(name)) {
                return wss;
            }
        }
        return null;
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        // Always gives an empty array here, while soapUI's container gathers the property
        // expansions of the WSS settings it holds.
        return new PropertyExpansion[0];
    }
}
