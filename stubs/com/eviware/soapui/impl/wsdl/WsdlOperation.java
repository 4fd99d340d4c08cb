/*
 * Models one operation of a SOAP interface: the binding names and the message type are read from
 * and written to its config, and its requests are built from the config's call list. The binding
 * operation is looked up in the owning interface's loaded definition each time. That lookup feeds
 * the fault parts and the sample request and response messages, which are built through the
 * interface's message builder.
 */
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.iface.Operation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An operation of a SOAP service with its binding names and its requests (kept in its config).
 */
public class WsdlOperation extends AbstractWsdlModelItem<OperationConfig> implements Operation {
    public static final String STYLE_DOCUMENT = "Document";
    public static final String STYLE_RPC = "RPC";
    public static final String ONE_WAY = "One-Way";
    public static final String REQUEST_RESPONSE = "Request-Response";
    public static final String SOAPACTION_PROPERTY = WsdlOperation.class.getName() + "@soapAction";

    private static final Logger log = LoggerFactory.getLogger(WsdlOperation.class);

    private final WsdlInterface iface;
    private final List<WsdlRequest> requests = new ArrayList<>();
    private String style = STYLE_DOCUMENT;

    public WsdlOperation(WsdlInterface iface, OperationConfig config) {
        super(config, iface, "/operation.png");
        this.iface = iface;
        for (WsdlRequestConfig requestConfig : config.getCallList()) {
            requests.add(new WsdlRequest(this, requestConfig));
        }
    }

    @Override
    public void beforeSave() {
        for (WsdlRequest request : requests) {
            request.beforeSave();
        }
    }

    public WsdlInterface getInterface() {
        return iface;
    }

    @Override
    public WsdlProject getProject() {
        return iface == null ? null : iface.getProject();
    }

    public String getAction() {
        return getConfig().getAction();
    }

    public void setAction(String action) {
        String old = getAction();
        getConfig().setAction(action);
        notifyPropertyChanged(SOAPACTION_PROPERTY, old, action);
    }

    public String getBindingOperationName() {
        return getConfig().getBindingOperationName() == null ? getName() : getConfig().getBindingOperationName();
    }

    public void setBindingOperationName(String bindingOperationName) {
        getConfig().setBindingOperationName(bindingOperationName);
    }

    public String getInputName() {
        return getConfig().getInputName();
    }

    public void setInputName(String inputName) {
        getConfig().setInputName(inputName);
    }

    public String getOutputName() {
        return getConfig().getOutputName();
    }

    public void setOutputName(String outputName) {
        getConfig().setOutputName(outputName);
    }

    /** Kept in the config; request-response when none is set. */
    public String getType() {
        return getConfig().getType() == null ? REQUEST_RESPONSE : getConfig().getType();
    }

    public void setType(String type) {
        getConfig().setType(type);
    }

    public String getStyle() {
        return style;
    }

    public boolean isUnidirectional() {
        return ONE_WAY.equals(getType());
    }

    public boolean isBidirectional() {
        return !isUnidirectional();
    }

    /**
     * The binding operation of this operation in the interface's loaded definition.
     */
    public BindingOperation getBindingOperation() {
        try {
            return findBindingOperation(iface.getWsdlContext().getDefinition());
        } catch (Exception e) {
            return null;
        }
    }

    public BindingOperation findBindingOperation(Definition definition) {
        if (definition == null || iface == null || iface.getBindingName() == null) {
            return null;
        }
        return WsdlUtils.findBindingOperation(definition.getBinding(iface.getBindingName()), getBindingOperationName(),
                getInputName(), getOutputName());
    }

    /** The faults of the binding operation, one part each: the first part of each fault's message. */
    public MessagePart.FaultPart[] getFaultParts() {
        BindingOperation bindingOperation = getBindingOperation();
        List<MessagePart.FaultPart> result = new ArrayList<>();
        if (bindingOperation == null || bindingOperation.getOperation() == null) {
            return new MessagePart.FaultPart[0];
        }
        for (Object value : bindingOperation.getOperation().getFaults().values()) {
            Fault fault = (Fault) value;
            List<?> parts = fault.getMessage() == null ? null : fault.getMessage().getOrderedParts(null);
            if (parts != null && !parts.isEmpty()) {
                result.add(new WsdlFaultPart(fault.getName(), (Part) parts.get(0)));
            }
        }
        return result.toArray(new MessagePart.FaultPart[0]);
    }

    /** A sample request message built from the binding operation's input and the compiled schemas. */
    public String createRequest(boolean buildOptional) {
        try {
            return iface.getMessageBuilder().buildSoapMessageFromInput(getBindingOperation(), buildOptional, true);
        } catch (Exception e) {
            log.error("Failed to create a request for [" + getName() + "]", e);
            return null;
        }
    }

    /** A sample response message built from the binding operation's output and the compiled schemas. */
    public String createResponse(boolean buildOptional) {
        try {
            return iface.getMessageBuilder().buildSoapMessageFromOutput(getBindingOperation(), buildOptional, true);
        } catch (Exception e) {
            log.error("Failed to create a response for [" + getName() + "]", e);
            return null;
        }
    }

    private class WsdlFaultPart extends MessagePart.FaultPart {
        private final String name;
        private final Part part;

        WsdlFaultPart(String name, Part part) {
            this.name = name;
            this.part = part;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return name;
        }

        @Override
        public SchemaType getSchemaType() {
            SchemaGlobalElement element = getPartElement();
            return element != null ? element.getType()
                    : part.getTypeName() == null ? null : iface.getWsdlContext().getSchemaTypeLoader().findType(part.getTypeName());
        }

        @Override
        public QName getPartElementName() {
            return part.getElementName();
        }

        @Override
        public SchemaGlobalElement getPartElement() {
            return part.getElementName() == null ? null : iface.getWsdlContext().getSchemaTypeLoader().findElement(part.getElementName());
        }
    }

    // requests

    public WsdlRequest addNewRequest(String name) {
        WsdlRequest request = new WsdlRequest(this, getConfig().addNewCall());
        request.setName(name);
        if (iface != null && iface.getEndpoints().length > 0) {
            request.setEndpoint(iface.getEndpoints()[0]);
        }
        requests.add(request);
        if (iface != null) {
            iface.fireRequestAdded(request);
        }
        return request;
    }

    public void removeRequest(WsdlRequest request) {
        if (requests.remove(request)) {
            if (iface != null) {
                iface.fireRequestRemoved(request);
            }
            request.release();
            getConfig().removeCall(getConfig().getCallList().indexOf(request.getConfig()));
        }
    }

    public int getRequestCount() {
        return requests.size();
    }

    public WsdlRequest getRequestAt(int index) {
        return requests.get(index);
    }

    public WsdlRequest getRequestByName(String requestName) {
        return getWsdlModelItemByName(requests, requestName);
    }

    public List<WsdlRequest> getRequestList() {
        return new ArrayList<>(requests);
    }

    @Override
    public List<WsdlRequest> getChildren() {
        return getRequestList();
    }

    @Override
    public void release() {
        for (WsdlRequest request : requests) {
            request.release();
        }
        super.release();
    }
}
