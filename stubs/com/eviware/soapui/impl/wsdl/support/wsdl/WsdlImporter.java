package com.eviware.soapui.impl.wsdl.support.wsdl;

import com.eviware.soapui.impl.actions.DuplicatedApiException;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.OperationType;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Operation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The definition is
 * read with wsdl4j; each SOAP binding becomes an interface of the project with one operation per
 * binding operation, and the addresses of its ports as endpoints. An interface of the same name in
 * the project is a duplicate, and nothing is imported then.
 */
public final class WsdlImporter {
    private WsdlImporter() {
    }

    public static WsdlInterface[] importWsdl(WsdlProject project, String url) throws Exception {
        WsdlContext context = new WsdlContext(url);
        Definition definition = context.getDefinition();
        List<Binding> bindings = new ArrayList<>();
        for (Object value : definition.getAllBindings().values()) {
            Binding binding = (Binding) value;
            if (soapVersion(binding) != null) {
                bindings.add(binding);
            }
        }
        if (bindings.isEmpty()) {
            throw new WsdlInterfacesNotFoundException("No interfaces found in " + url);
        }
        for (Binding binding : bindings) {
            String name = binding.getQName().getLocalPart();
            if (project.getInterfaceByName(name) != null) {
                throw new DuplicatedApiException("Interface [" + name + "] already exists in project [" + project.getName() + "]");
            }
        }
        List<WsdlInterface> result = new ArrayList<>();
        for (Binding binding : bindings) {
            WsdlInterface iface = (WsdlInterface) project.addNewInterface(binding.getQName().getLocalPart(), "wsdl");
            iface.setBindingName(binding.getQName());
            iface.setSoapVersion(soapVersion(binding));
            iface.setDefinition(url);
            String style = bindingStyle(binding);
            if ("rpc".equalsIgnoreCase(style)) {
                iface.setStyle(WsdlInterface.STYLE_RPC);
            }
            for (String endpoint : endpoints(definition, binding)) {
                iface.addEndpoint(endpoint);
            }
            for (Object value : binding.getBindingOperations()) {
                addOperation(iface, (BindingOperation) value);
            }
            result.add(iface);
        }
        return result.toArray(new WsdlInterface[0]);
    }

    /** Adds the operation of a binding operation to an interface: its action, input, output and type. */
    public static WsdlOperation addOperation(WsdlInterface iface, BindingOperation bindingOperation) {
        WsdlOperation operation = iface.addNewOperation(bindingOperation.getName());
        operation.setBindingOperationName(bindingOperation.getName());
        operation.setAction(soapAction(bindingOperation));
        if (bindingOperation.getBindingInput() != null) {
            operation.setInputName(bindingOperation.getBindingInput().getName());
        }
        if (bindingOperation.getBindingOutput() != null) {
            operation.setOutputName(bindingOperation.getBindingOutput().getName());
        }
        OperationType type = bindingOperation.getOperation() == null ? null : bindingOperation.getOperation().getStyle();
        operation.setType(OperationType.ONE_WAY.equals(type) || bindingOperation.getBindingOutput() == null
                ? WsdlOperation.ONE_WAY : WsdlOperation.REQUEST_RESPONSE);
        return operation;
    }

    private static SoapVersion soapVersion(Binding binding) {
        for (Object element : binding.getExtensibilityElements()) {
            if (element instanceof SOAPBinding) {
                return SoapVersion.Soap11;
            }
            if (element instanceof SOAP12Binding) {
                return SoapVersion.Soap12;
            }
        }
        return null;
    }

    private static String bindingStyle(Binding binding) {
        for (Object element : binding.getExtensibilityElements()) {
            if (element instanceof SOAPBinding) {
                return ((SOAPBinding) element).getStyle();
            }
            if (element instanceof SOAP12Binding) {
                return ((SOAP12Binding) element).getStyle();
            }
        }
        return null;
    }

    private static String soapAction(BindingOperation operation) {
        for (Object element : operation.getExtensibilityElements()) {
            if (element instanceof SOAPOperation) {
                return ((SOAPOperation) element).getSoapActionURI();
            }
            if (element instanceof SOAP12Operation) {
                return ((SOAP12Operation) element).getSoapActionURI();
            }
        }
        return null;
    }

    private static List<String> endpoints(Definition definition, Binding binding) {
        List<String> result = new ArrayList<>();
        for (Object serviceValue : definition.getAllServices().values()) {
            Map<?, ?> ports = ((Service) serviceValue).getPorts();
            for (Object portValue : ports.values()) {
                Port port = (Port) portValue;
                if (port.getBinding() == null || !binding.getQName().equals(port.getBinding().getQName())) {
                    continue;
                }
                for (Object element : port.getExtensibilityElements()) {
                    if (element instanceof SOAPAddress) {
                        result.add(((SOAPAddress) element).getLocationURI());
                    } else if (element instanceof SOAP12Address) {
                        result.add(((SOAP12Address) element).getLocationURI());
                    }
                }
            }
        }
        return result;
    }
}
