/*
 * The contract every loaded plugin fulfils: identity info, activity state, an initialization hook,
 * and the listeners, actions, API importers, factories and JMS connectors it contributes.
 */
package com.eviware.soapui.plugins;

import com.eviware.soapui.model.iface.ReadyApiListener;
import com.eviware.soapui.support.action.SoapUIAction;
import com.welvitro.ready.jms.JmsConnector;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public interface Plugin
{
	PluginInfo getInfo();

	boolean isActive();

	void initialize();

	List<Class<? extends ReadyApiListener>> getListeners();

	List<? extends SoapUIAction> getActions();

	Collection<? extends ApiImporter> getApiImporters();

	Collection<? extends SoapUIFactory> getFactories();

	/**
	 * Plugins that do not override this contribute no JMS connectors.
	 */
	default Collection<JmsConnector> getJmsConnectors()
	{
		return Collections.emptySet();
	}

	boolean hasSameIdAs( Plugin otherPlugin );
}
