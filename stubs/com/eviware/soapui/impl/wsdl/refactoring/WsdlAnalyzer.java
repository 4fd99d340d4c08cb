package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;

import javax.wsdl.BindingOperation;
import javax.xml.namespace.QName;
import java.util.Collection;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the meta model of an operation's request and response from the definition's schema.
 * That schema walk is the host's work and is not here: no model is built, and the refactoring
 * then treats the messages as having none.
 */
public class WsdlAnalyzer {
    private final WsdlContext context;
    private final SubTypeMap subTypeMap;
    private final Collection<? extends QName> excludedTypes;

    public WsdlAnalyzer(WsdlContext context, SubTypeMap subTypeMap, Collection<? extends QName> excludedTypes) {
        this.context = context;
        this.subTypeMap = subTypeMap;
        this.excludedTypes = excludedTypes;
    }

    public WsdlContext getContext() {
        return context;
    }

    public SubTypeMap getSubTypeMap() {
        return subTypeMap;
    }

    public Collection<? extends QName> getExcludedTypes() {
        return excludedTypes;
    }

    public MetaModel analyzeRequest(BindingOperation bindingOperation) {
        return null;
    }

    public MetaModel analyzeResponse(BindingOperation bindingOperation) {
        return null;
    }
}
