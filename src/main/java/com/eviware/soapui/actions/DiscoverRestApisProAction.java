/*
 * Toolbar action that finds the project owning the given model item and runs REST resource
 * discovery on it, passing the parameter through unchanged.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

public class DiscoverRestApisProAction extends AbstractToolBarAction<ModelItem> {

	public DiscoverRestApisProAction() {
		super("Discover APIs", "Populates the project with resources using recorded HTTP requests", ModelItem.class);
	}

	@Override
	public void perform(ModelItem modelItem, Object param) {
		// The cast requires the owning project to be a WsdlProjectPro.
		final WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItem);

		new DiscoverRestResourcesProAction().perform(project, param);
	}
}
