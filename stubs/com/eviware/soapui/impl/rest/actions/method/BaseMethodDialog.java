package com.eviware.soapui.impl.rest.actions.method;

import java.awt.Frame;
import java.util.List;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class BaseMethodDialog extends com.eviware.soapui.impl.actions.multi.MultiBaseDialog {
    protected final List<RestMethod> sourceItems;

    public BaseMethodDialog(Frame parent, String caption, List<RestMethod> sourceItems) {
        super(parent, caption);
        this.sourceItems = sourceItems;
    }

    public List<RestMethod> getSourceItems() {
        return sourceItems;
    }

    /** Tells the user which methods already exist on the target resource. */
    protected void showDuplicateMethodsErrorMessage(List<RestMethod> existingMethods) {
        StringBuilder names = new StringBuilder();
        for (RestMethod method : existingMethods) {
            names.append(names.length() == 0 ? "" : ", ").append(method.getName());
        }
        UISupport.showErrorMessage("The target resource already has methods with the same HTTP method: " + names);
    }
}
