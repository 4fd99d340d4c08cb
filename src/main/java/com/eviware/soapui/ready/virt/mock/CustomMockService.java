package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.mock.GenericMockDispatcher;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.ready.virt.SvpMockService;

/**
 * Extension of the generic mock service interface for custom mock services.
 */
public interface CustomMockService<MockOperationType extends MockOperation, Dispatcher extends GenericMockDispatcher>
		extends GenericMockService<MockOperationType, Dispatcher>, SvpMockService<MockOperationType, Dispatcher> {
        /**
         * Model of a custom mock service, adding lifecycle hooks for save and load, config access
         * and operation creation to the generic mock service.
         */
        void setName(String name);

	/**
	 * Called before the service is saved.
	 */
	void beforeSave();

	WsdlProjectPro getProject();

	CustomMockOperation createNewMockOperation( String name );

	void setMockRunner( MockRunner mockRunner );

	/**
	 * Called after the service has been loaded.
	 */
	void afterLoad();

	CustomMockServiceConfig getConfig();

	/**
	 * @return whether this mock service depends on Hermes; false by default
	 */
    default boolean isHermesDependent() {
		return false;
    }

}
