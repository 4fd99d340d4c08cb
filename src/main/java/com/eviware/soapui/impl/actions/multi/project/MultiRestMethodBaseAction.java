/*
 * Collects the REST methods from a multi-selection and passes them to a dialog supplied by a
 * subclass. perform rebuilds the shared sourceMethods list from the targets that applies accepts
 * and then calls showDialog, so a subclass dialog should read the list only after perform has
 * filled it. The same list object is cleared and reused on later calls.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiRestMethodBaseAction extends MultiBaseAction {
    protected List<RestMethod> sourceMethods;

    public MultiRestMethodBaseAction(String id, String name, String description) {
        super(id, name, description);
    }

    protected abstract void showDialog(Object param);

    public void perform(ModelItem[] targets, Object param) {
        if (sourceMethods == null) {
            sourceMethods = new ArrayList<>();
        }
        sourceMethods.clear();
        for (ModelItem curElem : targets) {
            if (applies(curElem)) {
                // The cast is only reached for items that applies has accepted as RestMethod
                // instances.
                sourceMethods.add((RestMethod) curElem);
            }
        }

        showDialog(param);
    }

    public boolean applies(ModelItem target) {
        return target instanceof RestMethod;
    }

    protected List<RestMethod> getSourceMethods() {
        return sourceMethods;
    }

}
