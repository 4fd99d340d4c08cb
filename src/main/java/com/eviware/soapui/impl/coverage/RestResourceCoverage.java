/*
 * Keeps coverage for one REST resource, with one method coverage per REST method in an
 * insertion-ordered map. The constructor subscribes to the resource and adds a child for each
 * current method. Later "childMethods" events add or remove children and, when a service coverage
 * is known, ask the project coverage to rebuild the tree. accumulateMessage sends each REST
 * request exchange to the coverage of that request's method. Tree children are read by index from
 * the resource's current method list and then looked up in the map.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * rest resource coverage statistics.
 */
public class RestResourceCoverage extends OperationCoverage implements PropertyChangeListener {
    private static final Logger log = LogManager.getLogger(RestResourceCoverage.class);

    private RestResource resource;

    private CoverageConfig config;
    private LinkedHashMap<RestMethod, RestMethodCoverage> methods = new LinkedHashMap<RestMethod, RestMethodCoverage>();

    /**
     * Set by the first init call. init does nothing else with it.
     */
    private boolean initialized = false;

    private RestServiceCoverage service;

    /**
     * Builds a coverage with no service coverage and initialises it at once. With no service,
     * propertyChange skips the tree refresh.
     */
    public RestResourceCoverage(RestResource resource, CoverageConfig config) throws Exception {
        this(null, resource, true, config);
    }

    public RestResourceCoverage(RestServiceCoverage service, RestResource resource, boolean initialize,
                                CoverageConfig config) throws Exception {
        super(resource, Type.RESOURCE);

        this.service = service;
        this.resource = resource;
        this.config = config;

        // The subscription is made before the method children are built, and release removes it.
        resource.addPropertyChangeListener(this);

        for (RestMethod method : resource.getRestMethodList()) {
            addMethod(method);
        }

        if (initialize)
            init(config);
    }

    public RestServiceCoverage getRestServiceCoverage() {
        return service;
    }

    /**
     * Unsubscribes from the resource, releases every method coverage, which in turn unsubscribes
     * from its method, and only then releases the parent state.
     */
    public void release() {
        resource.removePropertyChangeListener(this);

        for (RestMethodCoverage coverage : methods.values())
            coverage.release();

        super.release();
    }

    void init(CoverageConfig config) {
        if (initialized)
            return;

        initialized = true;
    }

    void clear() {
        for (RestMethodCoverage method : methods.values()) {
            method.clear();
        }
    }

    @Override
    public String toString() {
        return resource.getName() + ": " + super.toString();
    }

    public RestResource getModelItem() {
        return resource;
    }

    public String getText() {
        return getFullName(resource);
    }

    /**
     * Joins the names of the parent chain from the top down with "/". For example, parent "users"
     * and child "{id}" give "users/{id}".
     */
    private String getFullName(RestResource restResource) {
        RestResource parent = restResource.getParentResource();
        if (parent != null) {
            return getFullName(parent) + "/" + restResource.getName();
        } else {
            return restResource.getName();
        }
    }

    @Override
    public ImageIcon getIcon() {
        return resource.getIcon();
    }

    /**
     * Any other model item is ignored. A method with no coverage in the map is logged and skipped,
     * and update is not called.
     */
    @Override
    public void accumulateMessage(MessageExchange messageExchange, CoverageConfig config) {
        init(config);

        ModelItem modelItem = messageExchange.getModelItem();
        if (!(modelItem instanceof RestRequestInterface))
            return;

        RestMethod restMethod = ((RestRequest) modelItem).getRestMethod();
        RestMethodCoverage coverage = methods.get(restMethod);
        if (coverage == null) {
            log.warn("No RestMethodCoverage found for RestMethod");
            return;
        }

        coverage.accumulate(messageExchange, config);

        update();
    }

    /**
     * Builds a new composite of the given type holding each method's coverage for the container,
     * in map order.
     */
    public Coverage getCoverage(ResultContainer testContainer, Type type) {
        CompositeCoverage compositeCoverage = new CompositeCoverage(resource, type);
        for (RestMethodCoverage method : methods.values()) {
            compositeCoverage.add(method.getCoverage(testContainer));
        }

        return compositeCoverage;
    }

    void update() {
    }

    public Collection<RestMethodCoverage> getMethods() {
        return methods.values();
    }

    /**
     * The count comes from the resource itself, so it tracks the live method list rather than the
     * map size.
     */
    public int getChildCount() {
        return resource.getRestMethodCount();
    }

    /**
     * Maps index i to the resource's i-th method and returns that method's coverage from the map,
     * or null if it has none.
     */
    public Object getChildAt(int i) {
        RestMethod restMethod = resource.getRestMethodList().get(i);
        return getMethod(restMethod);
    }

    public RestMethodCoverage getMethod(RestMethod restMethod) {
        return methods.get(restMethod);
    }

    /**
     * Reacts only to "childMethods" events. A new value is added, with failures printed, and an
     * old value is removed. The project tree is refreshed only when a service coverage exists.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("childMethods".equals(evt.getPropertyName())) {
            RestMethod method = (RestMethod) evt.getNewValue();
            if (method != null) {
                try {
                    addMethod(method);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            method = (RestMethod) evt.getOldValue();
            if (method != null)
                removeMethod(method);

            if (service != null)
                service.getProjectCoverage().fireTreeStructureChanged(service, this);
        }
    }

    /**
     * If the RestMethodCoverage constructor throws, nothing is put in the map or added as a child.
     */
    private void addMethod(RestMethod method) throws Exception {
        RestMethodCoverage c = new RestMethodCoverage(this, method, config);
        methods.put(method, c);
        add(c);
    }

    /**
     * Detaches before release; a method not in the map gives null here and is skipped, and the map
     * entry is removed.
     */
    private void removeMethod(RestMethod method) {
        RestMethodCoverage m = methods.remove(method);
        if (m == null)
            return;
        remove(m);

        m.release();
    }
}
