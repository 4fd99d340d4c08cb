/*
 * Counts the import method factories that are not the built-in Swagger, WADL, WSDL or GraphQL
 * kinds, and publishes that count on the application event bus as an IntegrationStateMessage. A
 * single shared instance registers itself on the bus when it is created. From then on it answers
 * each IntegrationCallForUpdateMessage by posting a fresh count, until dispose unregisters it.
 */
package com.welvitro.readyapi.integrations.common;

import com.eviware.soapui.impl.actions.GraphQLImportMethodFactory;
import com.eviware.soapui.impl.actions.ImportMethodFactory;
import com.eviware.soapui.impl.actions.SwaggerImportMethodFactory;
import com.eviware.soapui.impl.actions.WadlImportMethodFactory;
import com.eviware.soapui.impl.actions.WsdlImportMethodFactory;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.soapui.ui.common.integration.IntegrationCallForUpdateMessage;
import com.welvitro.soapui.ui.common.integration.IntegrationStateHelper;
import com.welvitro.soapui.ui.common.integration.IntegrationStateMessage;

import java.util.List;
import java.util.stream.Collectors;

import net.engio.mbassy.listener.Handler;

public class IntegrationStateUpdater {
	/**
	 * Stays null until the first getInstance call; after that, every call returns this same
	 * instance.
	 */
	private static IntegrationStateUpdater integrationStateProvider = null;
	private final ReadyApiEventBus eventBus;

	private IntegrationStateUpdater() {
		IntegrationStateHelper.getInstance(); // We use lazy loading: force instantiation now
		eventBus = EventBus.getEventBus();
		// Registering here lets the bus deliver IntegrationCallForUpdateMessage posts to
		// callForUpdate through its Handler annotation.
		eventBus.register(this);
	}

	public static IntegrationStateUpdater getInstance() {
		if (integrationStateProvider == null) {
			integrationStateProvider = new IntegrationStateUpdater();
		}

		return integrationStateProvider;
	}

	/**
	 * Example: a registry with six factories, one of each excluded kind plus two others, yields a
	 * list of two.
	 */
	private List<ImportMethodFactory> getImportMethodFactories() {
		return ApplicationEnvironment
            .getSoapUICore()
            .getFactoryRegistry()
            .getFactories(ImportMethodFactory.class)
            .stream()
            .filter(f -> !(f instanceof SwaggerImportMethodFactory
				|| f instanceof WadlImportMethodFactory
				|| f instanceof WsdlImportMethodFactory
				|| f instanceof GraphQLImportMethodFactory))
            .collect(Collectors.toList());
	}

	public void updateIntegrationCount() {
		// The count is taken now, when the message is built, and postAsync does not wait for
		// listeners.
		eventBus.postAsync(new IntegrationStateMessage(getImportMethodFactories().size()));
	}

	@Handler
	public void callForUpdate(IntegrationCallForUpdateMessage callForUpdateMessage) {
		updateIntegrationCount();
	}

	public void dispose() {
		if (eventBus != null) {
			eventBus.unregister(this);
		}
	}
}
