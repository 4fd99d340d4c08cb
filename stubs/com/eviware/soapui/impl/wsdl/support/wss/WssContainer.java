package com.eviware.soapui.impl.wsdl.support.wss;

import com.eviware.soapui.impl.wsdl.support.wss.crypto.CryptoType;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface WssContainer {
    ModelItem getModelItem();

    List<WssCrypto> getCryptoList();

    WssCrypto addCrypto(String source, String password, CryptoType type);

    WssCrypto getCryptoById(String id);

    List<OutgoingWss> getOutgoingWssList();

    OutgoingWss addOutgoingWss(String name);

    OutgoingWss getOutgoingWssByName(String name);

    List<IncomingWss> getIncomingWssList();

    IncomingWss addIncomingWss(String name);

    IncomingWss getIncomingWssByName(String name);

    PropertyExpansion[] getPropertyExpansions();
}
