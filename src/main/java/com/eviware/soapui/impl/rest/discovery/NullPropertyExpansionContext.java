/*
 * No-op PropertyExpansionContext: it stores nothing, reports no properties, and expand returns its
 * input unchanged. It serves as the context for responses built outside a real run.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.types.StringToObjectMap;

class NullPropertyExpansionContext implements PropertyExpansionContext {

	public Object getProperty(String name) {
		return null;
	}

	public void setProperty(String key, Object value) {}

	public boolean hasProperty(String key) {
		return false;
	}

	public Object removeProperty(String key) {
		return null;
	}

	public String[] getPropertyNames() {
		// A new empty array is returned on each call.
		return new String[0];
	}

	@Override
	public ModelItem getModelItem() {
		return null;
	}

	@Override
	public String expand(String expression) {
		return expression;
	}

	public StringToObjectMap getProperties() {
		// A new empty map is returned on each call, so anything put into it is lost.
		return new StringToObjectMap();
	}
};
