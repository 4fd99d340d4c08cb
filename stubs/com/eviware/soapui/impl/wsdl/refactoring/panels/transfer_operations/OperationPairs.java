package com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;

import javax.wsdl.BindingOperation;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Which binding operation of the new definition each existing operation is moved to.
 */
public class OperationPairs {
    private final Map<WsdlOperation, BindingOperation> pairs = new LinkedHashMap<>();

    public void setDestination(WsdlOperation operation, BindingOperation destination) {
        if (destination == null) {
            pairs.remove(operation);
        } else {
            pairs.put(operation, destination);
        }
    }

    public BindingOperation getDestination(WsdlOperation operation) {
        return pairs.get(operation);
    }

    public Map<WsdlOperation, BindingOperation> getPairs() {
        return pairs;
    }

    /** Points every paired operation at its new binding operation. */
    public void transferOperations(WsdlInterface iface, boolean createRequests) {
        for (Map.Entry<WsdlOperation, BindingOperation> pair : pairs.entrySet()) {
            WsdlOperation operation = pair.getKey();
            BindingOperation bindingOperation = pair.getValue();
            operation.setBindingOperationName(bindingOperation.getName());
            if (bindingOperation.getBindingInput() != null) {
                operation.setInputName(bindingOperation.getBindingInput().getName());
            }
            if (bindingOperation.getBindingOutput() != null) {
                operation.setOutputName(bindingOperation.getBindingOutput().getName());
            }
        }
    }
}
