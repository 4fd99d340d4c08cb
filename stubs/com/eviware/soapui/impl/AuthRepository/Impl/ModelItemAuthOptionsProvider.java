/*
 * Finds the project by walking up the parent chain, and offers a no-authorization choice ahead of
 * the repository's profile names.
 */
package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthOptionsProvider;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Offers the auth profiles of the project a model item belongs to.
 */
public class ModelItemAuthOptionsProvider implements AuthOptionsProvider {
    private final ModelItem modelItem;

    public ModelItemAuthOptionsProvider(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public WsdlProject getProject() {
        for (ModelItem item = modelItem; item != null; item = item.getParent()) {
            if (item instanceof WsdlProject) {
                return (WsdlProject) item;
            }
        }
        return null;
    }

    public List<String> getSupportedAuthOptions(AuthRepository authRepository) {
        List<String> result = new ArrayList<>();
        result.add("No Authorization");
        for (AuthEntries.BaseAuthEntry entry : authRepository.getEntryList()) {
            result.add(entry.getName());
        }
        return result;
    }
}
