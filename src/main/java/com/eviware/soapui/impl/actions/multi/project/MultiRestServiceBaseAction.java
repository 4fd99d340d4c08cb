/*
 * Collects the REST services from a multi-selection and passes them to a dialog supplied by a
 * subclass. perform refills the shared sourceServices list with the targets that applies accepts,
 * as AbstractRestService instances, and only then calls showDialog. A subclass dialog built there
 * therefore reads the current selection. The list object is cleared and reused on later calls.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiRestServiceBaseAction extends MultiBaseAction {
    protected List<AbstractRestService> sourceServices;

    public MultiRestServiceBaseAction(String id, String name, String description) {
        super(id, name, description);
    }

    protected abstract void showDialog(Object param);

    protected List<AbstractRestService> getSourceServices() {
        return sourceServices;
    }

    public void perform(ModelItem[] targets, Object param) {
        if (sourceServices == null) {
            sourceServices = new ArrayList<>();
        }
        sourceServices.clear();
        for (ModelItem curElem : targets) {
            if (applies(curElem)) {
                // The cast is only reached for items that applies has accepted as
                // AbstractRestService instances.
                sourceServices.add((AbstractRestService) curElem);
            }
        }

        showDialog(param);
    }

    public boolean applies(ModelItem target) {
        return target instanceof AbstractRestService;
    }

}
