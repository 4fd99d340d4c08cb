package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.BaseMockServiceConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.HttpMockDispatcher;
import com.eviware.soapui.model.mock.MockOperation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A mock service reached over HTTP (SOAP or REST), with its route-to-live setting.
 */
public abstract class AbstractHttpMockService<MockOperationType extends MockOperation, MockServiceConfigType extends BaseMockServiceConfig>
        extends AbstractMockService<MockOperationType, MockServiceConfigType>
        implements GenericMockService<MockOperationType, HttpMockDispatcher> {
    private boolean routeToLiveOperation;
    private String host;

    protected AbstractHttpMockService(MockServiceConfigType config, ModelItem parent, String icon) {
        super(config, parent, icon);
    }

    public boolean isRouteToLiveOperation() {
        return routeToLiveOperation;
    }

    public void setRouteToLiveOperation(boolean routeToLiveOperation) {
        boolean old = this.routeToLiveOperation;
        this.routeToLiveOperation = routeToLiveOperation;
        notifyPropertyChanged("routeToLiveOperation", old, routeToLiveOperation);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
