/*
 * Models a SOAP interface: its operations are built from the config's operation list in the
 * constructor, a WSDL context and a message builder are created lazily and dropped when the
 * definition or context changes, and the binding name and SOAP version live in the config.
 */
package com.eviware.soapui.impl.wsdl;

import javax.wsdl.Binding;
import javax.wsdl.Port;
import javax.xml.namespace.QName;

import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.support.soap.SoapMessageBuilder;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.model.iface.Interface;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A SOAP service of a project: its binding, its WSDL context and its operations.
 */
public class WsdlInterface extends AbstractInterface<WsdlInterfaceConfig, WsdlOperation> {
    public static final String STYLE_DOCUMENT = "Document";
    public static final String STYLE_RPC = "RPC";
    public static final String JAVA_NAMESPACE_TYPE = "Java";
    public static final String UPDATING_PROPERTY = Interface.UPDATING_PROPERTY;
    public static final String SOAP_VERSION_PROPERTY = WsdlInterface.class.getName() + "@soapVersion";

    /**
     * What a prepared definition update found: the new context, its binding and port.
     */
    public static class BindingTuple {
        public WsdlContext context;
        public Binding binding;
        public Port port;
    }

    private WsdlContext wsdlContext;
    private SoapMessageBuilder messageBuilder;
    private String style = STYLE_DOCUMENT;

    public WsdlInterface(WsdlProject project, WsdlInterfaceConfig config) {
        super(config, project, "/interface.png");
        if (config != null) {
            for (OperationConfig operationConfig : config.getOperationList()) {
                operations.add(new WsdlOperation(this, operationConfig));
            }
        }
    }

    @Override
    public String getInterfaceType() {
        return "wsdl";
    }

    public WsdlContext getWsdlContext() {
        if (wsdlContext == null) {
            wsdlContext = new WsdlContext(getDefinition());
        }
        wsdlContext.setSoapVersion(getSoapVersion());
        return wsdlContext;
    }

    @Override
    public void setDefinition(String definition) {
        super.setDefinition(definition);
        if (wsdlContext != null) {
            wsdlContext.setUrl(definition);
            messageBuilder = null;
        }
    }

    public SoapMessageBuilder getMessageBuilder() {
        if (messageBuilder == null) {
            messageBuilder = new SoapMessageBuilder(getWsdlContext());
        }
        return messageBuilder;
    }

    public QName getBindingName() {
        return getConfig() == null ? null : getConfig().getBindingName();
    }

    public void setBindingName(QName bindingName) {
        getConfig().setBindingName(bindingName);
    }

    /** The binding of the WSDL this interface was made from, which the WSDL's other interfaces don't share. */
    @Override
    public String getTechnicalId() {
        return getBindingName() != null ? getBindingName().toString() : super.getTechnicalId();
    }

    /** Kept in the config by name; SOAP 1.1 when none is set. */
    public SoapVersion getSoapVersion() {
        String name = getConfig() == null ? null : getConfig().getSoapVersion();
        return SoapVersion.Soap12.getName().equals(name) ? SoapVersion.Soap12 : SoapVersion.Soap11;
    }

    public void setSoapVersion(SoapVersion soapVersion) {
        SoapVersion old = getSoapVersion();
        getConfig().setSoapVersion(soapVersion.getName());
        notifyPropertyChanged(SOAP_VERSION_PROPERTY, old, soapVersion);
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public void setUpdating(boolean updating) {
        boolean old = isUpdating();
        super.setUpdating(updating);
        notifyPropertyChanged(UPDATING_PROPERTY, old, updating);
    }

    /**
     * Loads the definition at the url and finds this interface's binding in it; null if not found.
     */
    public BindingTuple prepareUpdateDefinition(String url) throws Exception {
        WsdlContext newContext = new WsdlContext(url);
        if (!newContext.loadIfNecessary()) {
            return null;
        }
        Binding binding = getBindingName() == null ? null : newContext.getDefinition().getBinding(getBindingName());
        if (binding == null) {
            return null;
        }
        BindingTuple tuple = new BindingTuple();
        tuple.context = newContext;
        tuple.binding = binding;
        return tuple;
    }

    public boolean updateDefinition(BindingTuple tuple) throws Exception {
        if (tuple == null) {
            return false;
        }
        wsdlContext = tuple.context;
        messageBuilder = null;
        if (tuple.binding != null) {
            setBindingName(tuple.binding.getQName());
        }
        return true;
    }

    /**
     * Does nothing here; in SoapUI this reads the endpoint address of the port and adds it to the
     * interface's endpoints.
     */
    public void transferEndpoints(Port port) {
    }

    public WsdlOperation addNewOperation(String name) {
        WsdlOperation operation = new WsdlOperation(this, getConfig() == null ? null : getConfig().addNewOperation());
        operation.setName(name);
        operations.add(operation);
        fireOperationAdded(operation);
        return operation;
    }

    public void removeOperation(WsdlOperation operation) {
        if (operations.remove(operation)) {
            fireOperationRemoved(operation);
            operation.release();
        }
    }
}
