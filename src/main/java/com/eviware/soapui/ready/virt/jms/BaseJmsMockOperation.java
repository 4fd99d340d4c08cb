/*
 * Limits a custom mock operation used for JMS to a fixed set of dispatch styles: sequence, random,
 * script, query match and XPath. Subclasses call isDispatcherSupported to test a style against
 * that set.
 */
package com.eviware.soapui.ready.virt.jms;

import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.ready.virt.mock.CustomMockOperation;
import com.eviware.soapui.ready.virt.mock.CustomMockResponse;

import java.util.Set;

public abstract class BaseJmsMockOperation<Request extends GenericMockRequest, Response extends CustomMockResponse>
	extends CustomMockOperation<Request, Response> {

	public BaseJmsMockOperation(final CustomOperationConfig config, final GenericMockService parent, final String icon) {
		super(config, parent, icon);
	}

	/**
	 * Returns true only when the given style equals one of the five styles from
	 * getSupportedDispatchers. A style outside the set, such as any other enum value, yields
	 * false.
	 */
	protected boolean isDispatcherSupported(MockOperationDispatchStyleConfig.Enum dispatcher) {
		return getSupportedDispatchers().stream().anyMatch(dispatchStyle -> dispatchStyle.equals(dispatcher));
	}

	/**
	 * Builds a new immutable set on every call. Set.of throws on duplicate elements, so listing a
	 * style twice here would fail at run time.
	 */
	private Set<MockOperationDispatchStyleConfig.Enum> getSupportedDispatchers() {
		return Set.of(MockOperationDispatchStyleConfig.SEQUENCE, MockOperationDispatchStyleConfig.RANDOM,
			MockOperationDispatchStyleConfig.SCRIPT, MockOperationDispatchStyleConfig.QUERY_MATCH,
			MockOperationDispatchStyleConfig.XPATH);
	}
}
