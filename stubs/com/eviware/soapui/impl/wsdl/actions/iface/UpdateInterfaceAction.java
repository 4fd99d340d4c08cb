/*
 * This stub only adds the operations the interface lacks and leaves existing requests and test
 * requests as they were, unlike the public action, whose dialog can also update them to the new
 * definition.
 */
package com.eviware.soapui.impl.wsdl.actions.iface;

import java.io.File;

import javax.wsdl.BindingOperation;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: reloads the
 * interface's definition from the address the user gives, through the interface's own update
 * path (prepareUpdateDefinition, updateDefinition), and adds the binding's operations it lacks,
 * each with a request holding its sample message and the interface's endpoint.
 */
public class UpdateInterfaceAction extends AbstractSoapUIAction<WsdlInterface> {
    public static final String SOAPUI_ACTION_ID = "UpdateInterfaceAction";

    public UpdateInterfaceAction() {
        super(SOAPUI_ACTION_ID, "Update Definition", "Reloads the definition for this interface and its operations");
    }

    public UpdateInterfaceAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlInterface target, Object param) {
        String url = UISupport.prompt("Definition URL or file", "Update Definition", target.getDefinition());
        if (url == null || url.trim().length() == 0) {
            return;
        }
        try {
            File file = new File(url);
            if (file.exists()) {
                url = file.toURI().toURL().toString();
            }
            WsdlInterface.BindingTuple tuple = target.prepareUpdateDefinition(url);
            if (tuple == null) {
                UISupport.showErrorMessage("Binding [" + target.getBindingName() + "] not found in [" + url + "]");
                return;
            }
            target.updateDefinition(tuple);
            target.setDefinition(url, false);
            int added = 0;
            for (Object value : tuple.binding.getBindingOperations()) {
                BindingOperation bindingOperation = (BindingOperation) value;
                if (target.getOperationByName(bindingOperation.getName()) == null) {
                    WsdlOperation operation = WsdlImporter.addOperation(target, bindingOperation);
                    WsdlRequest request = operation.addNewRequest(operation.getName() + " Request");
                    String content = operation.createRequest(true);
                    if (content != null) {
                        request.setRequestContent(content);
                    }
                    added++;
                }
            }
            UISupport.showInfoMessage("Update of interface [" + target.getName() + "] successful, " + added
                    + " operation(s) added");
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }
}
