package com.eviware.soapui.impl.rest.panels.discovery.base;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryItemController;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The filter side of a discovery panel: collects the requests the discovery reports, filters them
 * by method and url, and lets a subclass save the selected ones.
 */
public abstract class DiscoveryFilterItemBase extends JPanel implements DiscoveredRequestListener {
    protected final DiscoveryItemController discovery;
    protected final WsdlProjectPro project;
    protected final Runnable onClose;
    protected final DiscoveryInspectorFactory inspectorFactory;
    protected DiscoveryFilterBase filtrator;
    protected DiscoveryRequestResponseFilterBase discoveryFilterView;
    protected boolean generated;
    protected boolean defaultSelected = true;
    protected boolean remainSelected;

    private final List<DiscoveredRequest> requests = new ArrayList<>();
    private final JComboBox<Object> requestMethodComboBox = new JComboBox<>();
    private final JTextField urlFilterField = new JTextField();
    private DiscoveryTransactionView transactionInspector;
    private boolean filterByDefinition;
    private boolean manuallyFiltered;

    protected DiscoveryFilterItemBase(DiscoveryItemController discovery, WsdlProjectPro project, Runnable onClose,
                                      DiscoveryInspectorFactory inspectorFactory) {
        super(new BorderLayout());
        this.discovery = discovery;
        this.project = project;
        this.onClose = onClose;
        this.inspectorFactory = inspectorFactory;
        requestMethodComboBox.addItem("");
        for (RestRequestInterface.HttpMethod method : RestRequestInterface.HttpMethod.values()) {
            requestMethodComboBox.addItem(method);
        }
        requestMethodComboBox.addActionListener(e -> {
            manuallyFiltered = true;
            refresh();
        });
        build();
        if (discoveryFilterView != null) {
            discoveryFilterView.setDefaultSelected(defaultSelected);
            add(discoveryFilterView, BorderLayout.CENTER);
        }
        if (discovery != null) {
            discovery.addDiscoveredRequestListener(this);
        }
    }

    protected abstract void build();

    public abstract void saveDiscoveredRequests();

    public String getSaveDiscoveredRequestButtonText() {
        return "Save";
    }

    protected boolean isRequestValid(DiscoveredRequest request) {
        return true;
    }

    public void requestDiscovered(DiscoveredRequest discoveredRequest, ModelBuilder modelBuilder) {
        if (discoveredRequest != null && isRequestValid(discoveredRequest)) {
            requests.add(discoveredRequest);
            refresh();
        }
    }

    public void recordingDone(ModelBuilder modelBuilder) {
    }

    protected Map getSupportedFilters() {
        Map<String, Object> filters = new HashMap<>();
        Object method = requestMethodComboBox.getSelectedItem();
        filters.put(DiscoveryFilterBase.METHOD_FILTER, method == null ? "" : method.toString());
        filters.put(DiscoveryFilterBase.URL_FILTER, urlFilterField.getText());
        return filters;
    }

    public List<DiscoveredRequest> getFilteredRequests() {
        if (filtrator == null) {
            return new ArrayList<>(requests);
        }
        return filtrator.filter(requests, getSupportedFilters());
    }

    protected void refresh() {
        if (discoveryFilterView != null) {
            discoveryFilterView.setRequests(getFilteredRequests());
        }
    }

    public JComboBox<Object> getRequestMethodComboBox() {
        return requestMethodComboBox;
    }

    public void setFilterByDefinition(boolean filterByDefinition) {
        this.filterByDefinition = filterByDefinition;
    }

    public boolean getFilterByDefinition() {
        return filterByDefinition;
    }

    public boolean isManuallyFiltered() {
        return manuallyFiltered;
    }

    public void setTransactionInspector(DiscoveryTransactionView transactionInspector) {
        this.transactionInspector = transactionInspector;
    }

    public DiscoveryTransactionView getTransactionInspector() {
        return transactionInspector;
    }

    public boolean isServiceGenerated() {
        return generated;
    }

    public void release() {
        if (discovery != null) {
            discovery.removeDiscoveredRequestListener(this);
        }
    }
}
