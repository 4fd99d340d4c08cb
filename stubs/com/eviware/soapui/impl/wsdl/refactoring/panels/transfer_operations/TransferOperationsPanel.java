package com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.iface.Operation;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import java.awt.BorderLayout;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Pairs the operations of an interface with the binding operations of its new definition; an
 * operation is paired with the binding operation of the same name.
 */
public class TransferOperationsPanel extends JPanel {
    private final OperationPairs operationPairs;
    private final DefaultListModel<String> pairList = new DefaultListModel<>();

    public TransferOperationsPanel(OperationPairs operationPairs) {
        super(new BorderLayout());
        this.operationPairs = operationPairs;
        add(new JScrollPane(new JList<>(pairList)), BorderLayout.CENTER);
    }

    public void init(WsdlInterface iface, Binding binding) {
        pairList.clear();
        List<?> bindingOperations = binding == null ? List.of() : binding.getBindingOperations();
        for (Operation op : iface.getOperationList()) {
            WsdlOperation operation = (WsdlOperation) op;
            BindingOperation destination = null;
            for (Object candidate : bindingOperations) {
                BindingOperation bindingOperation = (BindingOperation) candidate;
                if (bindingOperation.getName().equals(operation.getBindingOperationName())) {
                    destination = bindingOperation;
                    break;
                }
            }
            operationPairs.setDestination(operation, destination);
            pairList.addElement(operation.getName() + " -> " + (destination == null ? "(none)" : destination.getName()));
        }
    }

    public OperationPairs getOperationPairs() {
        return operationPairs;
    }
}
