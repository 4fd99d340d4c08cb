/*
 * Keeps an ordered list of named external resources beside a persisted configuration, and tells
 * registered listeners whenever a resource is added, removed or updated. Subclasses supply the
 * config side: they create a config entry for each new resource, delete the entry at a row, prompt
 * for a name and test a resource. Removal by row works only while list index i and config entry i
 * refer to the same resource, so every add appends to both and every remove drops the same row
 * from both. Names shown to users may carry an environment suffix, which is stripped before any
 * lookup by name.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionsResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.xmlbeans.XmlObject;

/**
 * Abstract resource container holding the logic shared by external resource containers.
 */
public abstract class AbstractResourceContainer<Resource extends ExternalResource> implements PropertyExpansionContainer {

    /**
     * Placeholder choice in name lists; createEnvironmentResourceName returns it unchanged,
     * without an environment suffix.
     */
    public static final String CREATE_NEW_RESOURCE = "<Create New>";

    protected final ModelItem modelItem;
    /**
     * Kept in the same order as the subclass's config entries, because removal passes the list row
     * to removeResourceFromConfig.
     */
    protected List<Resource> resourceConfigs = new ArrayList<Resource>();

    /**
     * A set, so adding the same listener twice registers it once, and the order in which listeners
     * are notified is not defined.
     */
    private Set<ResourceContainerListener<Resource>> listeners = new HashSet<ResourceContainerListener<Resource>>();

    public AbstractResourceContainer(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    /**
     * The subclass creates the config entry first and the name is written into it; listeners are
     * notified only after the resource is in the list, so they can already find it there.
     */
    public Resource addResource(String label) {
        Resource result = addNewResourceToConfig();
        result.setName(label);
        resourceConfigs.add(result);
        fireResourceAdded(result);
        return result;
    }

    protected abstract Resource addNewResourceToConfig();

    public Resource addResource(XmlObject resourceConfig) {
        Resource result = addNewResourceToConfig(resourceConfig);
        this.resourceConfigs.add(result);
        fireResourceAdded(result);
        return result;
    }

    protected abstract Resource addNewResourceToConfig(XmlObject resourceConfig);

    public Resource getResourceAt(int index) {
        return resourceConfigs.get(index);
    }

    /**
     * A decorated name such as "Db( Env )" is reduced to "Db" before comparing; returns null when
     * no resource has that exact name.
     */
    public Resource getResourceByName(String resourceName) {
        resourceName = removeEnvironmentFromResourceName(resourceName);
        for (Resource resource : resourceConfigs) {
            if (resource.getName().equals(resourceName)) {
                return resource;
            }
        }

        return null;
    }

    public int getResourceCount() {
        return resourceConfigs.size();
    }

    /**
     * Returns a copy, so callers can change the returned list without affecting the container.
     */
    public List<Resource> getResourceList() {
        return new ArrayList<Resource>(resourceConfigs);
    }

    /**
     * activeEnvironment must be non-null whenever resources exist, since its name decorates each
     * entry. The create-new placeholder is offered only when activeEnvironment is the
     * DefaultEnvironment singleton itself (an identity check). After sorting, "<Create New>" comes
     * before "<None>" because 'C' precedes 'N'.
     */
    public String[] getResourceNames(Environment activeEnvironment) {
        StringList result = new StringList();

        result.add("<None>");
        if (activeEnvironment == DefaultEnvironment.getInstance()) {
            result.add(CREATE_NEW_RESOURCE);
        }

        for (Resource resource : getResourceList()) {
            result.add(createEnvironmentResourceName(resource.getName(), activeEnvironment.getName()));
        }

        Collections.sort(result);
        return result.toStringArray();
    }

    /**
     * Listeners are told before the config entry is dropped, so during the callback the config
     * still holds the removed row.
     */
    public void removeResourceAt(int row) {
        Resource resource = resourceConfigs.remove(row);
        fireResourceRemoved(resource);
        removeResourceFromConfig(row);
    }

    public void removeResourceByName(String name) {
        name = removeEnvironmentFromResourceName(name);
        // Stays -1 when nothing matches, in which case nothing is removed and no listener is
        // notified.
        int row = -1;
        for (Resource resource : getResourceList()) {
            if (resource.getName().equals(name)) {
                row = getResourceList().indexOf(resource);
            }
        }

        if (row >= 0) {
            Resource resource = resourceConfigs.remove(row);
            fireResourceRemoved(resource);

            removeResourceFromConfig(row);
        }
    }

    protected abstract void removeResourceFromConfig(int row);

    public void configureResourceAt(int row) {
        Resource resource = resourceConfigs.get(row);
        resource.configureDetails();
        fireResourceUpdated(resource);
    }

    /**
     * Returns false when the resource's create-new wizard counts as cancelled; the resource is
     * then removed from the list and its config entry is deleted. Listeners receive an update and
     * then a removal.
     */
    public boolean configureResource(Resource resource) {
        resource.configureDetails();
        fireResourceUpdated(resource);

        if (resource.isCreateNewWizardCanceled()) {
            int row = getResourceList().indexOf(resource);
            // Remove from the list, notify listeners once, then drop the config entry at the same row.
            resourceConfigs.remove(resource);
            fireResourceRemoved(resource);
            removeResourceFromConfig(row);

            return false;
        }

        return true;
    }

    public void testResourceAt(ModelItem testingModelItem, int row) {
        Resource resource = resourceConfigs.get(row);
        testResource(testingModelItem, resource);
    }

    protected abstract void testResource(ModelItem testingModelItem, Resource resource);

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        PropertyExpansionsResult result = new PropertyExpansionsResult(getModelItem(), this);
        for (Resource resource : resourceConfigs) {
            result.addAll(resource.getPropertyExpansions());
        }

        return result.toArray();
    }

    /**
     * Returns null when the prompt gives no name, when the name is already used (an error is
     * shown), or when the configuration wizard is cancelled (the new resource is removed again).
     * The not-yet-configured flag is set before configuring, so listeners see it during the first
     * update.
     */
    public Resource createNewResource() {
        Resource newResource = null;
        String name = promptResourceName();
        if (StringUtils.hasContent(name) && getResourceByName(name) == null) {
            newResource = addResource(name);
            newResource.setNotYetConfigured(true);
            if (!configureResource(newResource)) {
                newResource = null;
            }
        } else if (!StringUtils.isNullOrEmpty(name)) {
            showResourceAlreadyExistsError(name);
        }

        return newResource;
    }

    public abstract String promptResourceName();

    public abstract void showResourceAlreadyExistsError(String name);

    public abstract String getResourceLabel();

    public void addResourceContainerListener(ResourceContainerListener<Resource> listener) {
        listeners.add(listener);
    }

    public void removeResourceContainerListener(ResourceContainerListener<Resource> listener) {
        listeners.remove(listener);

    }

    protected void fireResourceAdded(Resource result) {
        // Iterates over an array snapshot, so a listener may add or remove listeners during the
        // callback without disturbing the loop.
        for (ResourceContainerListener<Resource> listener : listeners.toArray(new ResourceContainerListener[listeners
                .size()])) {
            listener.resourceAdded(result);
        }
    }

    protected void fireResourceRemoved(Resource result) {
        for (ResourceContainerListener<Resource> listener : listeners.toArray(new ResourceContainerListener[listeners
                .size()])) {
            listener.resourceRemoved(result);
        }
    }

    public void fireResourceUpdated(Resource result) {
        for (ResourceContainerListener<Resource> listener : listeners.toArray(new ResourceContainerListener[listeners
                .size()])) {
            listener.resourceUpdated(result);
        }
        // Cleared only after all listeners have run, so they can still tell that this update is
        // the first configuration of a new resource.
        if (result.isNotYetConfigured()) {
            result.setNotYetConfigured(false);
        }
    }

    /**
     * Decorates resourceName with suffix env specific name
     *
     * @param resourceName - resource name
     * @param envName      - name of the env
     * @return decorated resource name containing env spec.
     */
    public static String createEnvironmentResourceName(String resourceName, String envName) {
        // Example: ("Db", "Test") gives "Db( Test )"; null and the two placeholders pass through
        // unchanged.
        if (resourceName == null || CREATE_NEW_RESOURCE.equals(resourceName) || "<None>".equals(resourceName)) {
            return resourceName;
        }
        return (resourceName + "( " + envName + " )");
    }

    /**
     * Removes env suffix
     *
     * @param resourceName - env specific name
     * @return resource name w/o env.
     */
    public static String removeEnvironmentFromResourceName(String resourceName) {
        // Returns the name unchanged when it has no "(" (indexOf gives -1) or when "(" is its
        // first character; otherwise cuts at the first "(", so "Db( Test )" becomes "Db".
        if (resourceName == null || resourceName.indexOf("(") - 1 < 0) {
            return resourceName;
        }
        return resourceName.substring(0, resourceName.indexOf("("));
    }
}
