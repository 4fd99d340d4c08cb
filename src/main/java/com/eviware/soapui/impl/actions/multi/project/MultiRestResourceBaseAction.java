/*
 * Collects the REST resources from a multi-selection and opens a subclass dialog for them. perform
 * refills sourceResources with the targets that applies accepts, then calls filterSourceResources,
 * and only then calls showDialog. filterSourceResources does nothing here, so subclasses can
 * override it to prune or replace the list, and the dialog then sees the filtered result.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiRestResourceBaseAction extends MultiBaseAction {
    protected List<RestResource> sourceResources;

    public MultiRestResourceBaseAction(String id, String name, String description) {
        super(id, name, description);
    }

    protected void filterSourceResources(){
    }

    protected abstract void showDialog(Object param);

    public void perform(ModelItem[] targets, Object param) {
        if (sourceResources == null) {
            sourceResources = new ArrayList<>();
        }
        sourceResources.clear();
        for (ModelItem curElem : targets) {
            if (applies(curElem)) {
                sourceResources.add((RestResource) curElem);
            }
        }

        filterSourceResources();
        showDialog(param);
    }

    public boolean applies(ModelItem target) {
        return target instanceof RestResource;
    }

    protected List<RestResource> getSourceResources() {
        return sourceResources;
    }

}
