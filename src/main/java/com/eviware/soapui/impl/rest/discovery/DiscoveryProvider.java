/*
 * Abstract base for discovery sources tied to one project. The constructor builds a DiscoveryItem
 * from the project and an inspector factory, and subclasses supply the proxy and browser action
 * panels, the filter item and the transaction view.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactoryImpl;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryFilterItemBase;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryTransactionView;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.impl.discovery.DiscoveryItem;

import java.awt.Component;

public abstract class DiscoveryProvider extends AbstractDiscoveryProvider {

    protected final DiscoveryInspectorFactory inspectorFactory;
    protected final WsdlProjectPro project;
    protected final DiscoveryItem discoveryItem;


    public DiscoveryProvider(WsdlProjectPro project) {
        // Uses DiscoveryInspectorFactoryImpl by default; the second constructor lets a caller
        // supply another factory, which the DiscoveryItem then shares.
        this(project, new DiscoveryInspectorFactoryImpl());
    }

    public DiscoveryProvider(WsdlProjectPro project, DiscoveryInspectorFactory inspectorFactory) {
        this.project = project;
        this.inspectorFactory = inspectorFactory;
        this.discoveryItem = new DiscoveryItem(project, inspectorFactory);
    }

    public WsdlProjectPro getProject() {
        return project;
    }

    public DiscoveryItem getDiscoveryItem() {
        return discoveryItem;
    }

    abstract public Component getProxyActionsPanel();

    abstract public Component getBrowserActionsPanel();

    /**
     * The Runnable passed in is handed to the filter item so it can remove a recorded entry.
     */
    abstract public DiscoveryFilterItemBase getFilterItem(Runnable removeRecord);

    abstract public DiscoveryTransactionView getDiscoveryTransactionView();
}
