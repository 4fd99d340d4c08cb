/*
 * Collects the REST requests from a multi-selection and passes them to a dialog supplied by a
 * subclass. perform refills the shared sourceRequests list with the targets that applies accepts
 * and only then calls showDialog, so a subclass dialog reads the current selection. The list
 * object is cleared and reused on each call.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiRestRequestBaseAction extends MultiBaseAction {
    protected List<RestRequest> sourceRequests;

    public MultiRestRequestBaseAction(String id, String name, String description) {
        super(id, name, description);
    }

    protected abstract void showDialog(Object param);

    public void perform(ModelItem[] targets, Object param) {
        if (sourceRequests == null) {
            sourceRequests = new ArrayList<>();
        }
        sourceRequests.clear();
        for (ModelItem curElem : targets) {
            if (applies(curElem)) {
                // The cast is only reached for items that applies has accepted as RestRequest
                // instances.
                sourceRequests.add((RestRequest) curElem);
            }
        }

        showDialog(param);
    }

    public boolean applies(ModelItem target) {
        return target instanceof RestRequest;
    }

    protected List<RestRequest> getSourceRequests() {
        return sourceRequests;
    }

}
