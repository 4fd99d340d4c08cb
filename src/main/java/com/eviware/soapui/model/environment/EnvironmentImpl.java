/*
 * Models one environment as a wrapper over an EnvironmentConfig element, keeping in-memory lists
 * of services and properties in step with that config. The constructor turns each stored service
 * and property into a wrapper, turns inline endpoint credentials into auth profile references, and
 * hooks a rename listener onto each matching project interface so that renaming an interface
 * renames the service. It also builds its own database and JMS containers and registers listeners
 * on the source containers passed in, so that later additions, removals and first-time updates
 * there are mirrored here. Mutators change the list and the config element together, and release()
 * undoes the listener registrations.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.endpoint.DefaultEndpointStrategy;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.soapui.impl.wsdl.support.connections.ResourceContainerListener;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.AbstractPropertyChangeNotifier;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.Registries;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EnvironmentImpl extends AbstractPropertyChangeNotifier implements ConfigurableEnvironment {
    private static final Logger logger = LogManager.getLogger(EnvironmentImpl.class);
    private static final MessageSupport messages = MessageSupport.getMessages(EnvironmentImpl.class);

    private static final int NO_INDEX = -1;
    /**
     * One shared instance is registered on every matched interface, so detachNameListener removes
     * the very object that attachNameListener added.
     */
    private final ServiceNameChangeListener nameChangeListener = new ServiceNameChangeListener();
    /**
     * Holds one wrapper per service config element; every add and remove path also edits config so
     * the two stay aligned.
     */
    private EnvironmentServiceList services = new EnvironmentServiceList();
    /**
     * populateService returns the service untouched when this is null.
     */
    @CheckForNull
    private Project project;
    /**
     * Filled from the listener registry at construction and by addEnvironmentListener; being a
     * set, adding the same listener twice keeps one entry. Cleared by release().
     */
    private Set<EnvironmentListener> listeners = new HashSet<>();
    private EnvironmentConfig config;
    private List<PropertyImpl> properties = new ArrayList<>();
    /**
     * This environment's own containers are backed by its config, while the source containers are
     * the ones passed in whose changes are copied into these.
     */
    private DefaultDatabaseConnectionContainer databaseConnectionContainer;
    private DefaultDatabaseConnectionContainer sourceDatabaseContainer;
    private DefaultJmsServerContainer jmsServerContainer;
    private DefaultJmsServerContainer sourceJmsServerContainer;
    private InternalEnvDBConnContainerListener databaseContainerListener;
    private InternalEnvJmsServerContainerListener jmsServerContainerListener;

    /**
     * Kept only in this object, not written to config, so it is not saved with the environment.
     */
    private Long dashboardDbId;

    /**
     * Step order matters: the id is ensured first, services are built before assignAuthProfiles
     * walks them, and the container config elements are created before the wrappers that read
     * them. The two source containers must be non-null because listeners are registered on them
     * directly.
     */
    public EnvironmentImpl(EnvironmentConfig config, Project project, DefaultDatabaseConnectionContainer sourceDatabaseContainer,
                           DefaultJmsServerContainer sourceJmsServerContainer) {
        this.config = config;
        this.project = project;

        this.sourceDatabaseContainer = sourceDatabaseContainer;
        this.sourceJmsServerContainer = sourceJmsServerContainer;

        ensureId();

        for (ServiceConfig serviceConfig : config.getServiceList()) {
            services.addService(buildService(serviceConfig));
            attachNameListener(serviceConfig.getName());
        }
        // Runs once per construction, so endpoints loaded with inline credentials come out
        // referencing a profile name.
        assignAuthProfiles();

        for (PropertyConfig propertyConfig : config.getPropertyList()) {
            properties.add(buildProperty(propertyConfig));
        }

        // Creates the element when absent so the container wrapper below always has a config
        // element to read and write, and the new element is stored in config.
        if (!config.isSetDatabaseConnectionContainer()) {
            config.addNewDatabaseConnectionContainer();
        }

        this.databaseConnectionContainer = new DefaultDatabaseConnectionContainer(getProject(),
                config.getDatabaseConnectionContainer());
        this.databaseContainerListener = new InternalEnvDBConnContainerListener();
        // From here on, resources added to or removed from the source container are mirrored into
        // this environment's container by the inner listener.
        sourceDatabaseContainer.addResourceContainerListener(databaseContainerListener);

        if (!config.isSetJmsConnectionContainer()) {
            config.addNewJmsConnectionContainer();
        }
        this.jmsServerContainer = new DefaultJmsServerContainer(getProject(), config.getJmsConnectionContainer());
        this.jmsServerContainerListener = new InternalEnvJmsServerContainerListener();
        // The JMS container follows the same pattern as the database container above.
        sourceJmsServerContainer.addResourceContainerListener(jmsServerContainerListener);

        // Registry listeners are added last, after the environment is fully built.
        List<EnvironmentListener> environmentListeners = Registries.getListenerRegistry().getListeners(EnvironmentListener.class);
        for (EnvironmentListener environmentListener : environmentListeners) {
            addEnvironmentListener(environmentListener);
        }
    }

    /**
     * Only assigns a random UUID string when config has none, so an environment loaded from config
     * keeps the id it was saved with.
     */
    private void ensureId() {
        if (!config.isSetId()) {
            config.setId(UUID.randomUUID().toString());
        }
    }

    public void setIndex(int index) {
        config.setIndex(index);
    }

    public int getIndex() {
        return config.getIndex();
    }

    /**
     * Builds "<first> <second> profile" and, while the repository already has an entry with that
     * name, tries the same text with a counter appended. Example: with first "X" and second "T",
     * it tries "X T profile", then "X T profile 1", then "X T profile 2", returning the first free
     * name.
     */
    private String createUniqueAuthProfileName(@Nonnull AuthRepository repository, @Nonnull String userName,
                                               @Nonnull String serviceName) {
        String uniquePattern = "%s %s profile";
        String uniqueIndexedPattern = uniquePattern + " %d";

        String name = String.format(uniquePattern, userName, serviceName);
        int i = 1;
        while (repository.getEntry(name) != null) {
            name = String.format(uniqueIndexedPattern, userName, serviceName, i++);
        }

        return name;
    }

    /**
     * For each service endpoint that has no auth profile yet: with no username, password or domain
     * it gets the no-authorization profile; otherwise it reuses the first BASIC repository entry
     * whose username, password and domain all match, or creates a new BASIC entry with those
     * values and a unique name. The inline username, password and domain fields are left as they
     * were.
     */
    private void assignAuthProfiles() {
        for (ServiceImpl service : services) {
            EnvironmentEndpointConfig endpointConfig = service.getEndpoint(). getConfig();

            // An endpoint that already names a profile is left alone, so running this again does
            // not create duplicate entries.
            if (StringUtils.hasContent(endpointConfig.getAuthProfile())) {
                // Already using profile
                continue;
            }

            String username = endpointConfig.getUsername();
            String password = endpointConfig.getPassword();
            String domain = endpointConfig.getDomain();

            // Only when all three values are empty; any one with content sends the endpoint to the
            // matching step below.
            if (StringUtils.isNullOrEmpty(username)
                    && StringUtils.isNullOrEmpty(password)
                    && StringUtils.isNullOrEmpty(domain)) {
                // No auth
                endpointConfig.setAuthProfile(AuthEntryTypeConfig.NO_AUTHORIZATION.toString());
                continue;
            }

            boolean foundEntry = false;
            AuthRepository authRepository = project.getAuthRepository();
            for (AuthEntries.BaseAuthEntry baseEntry : authRepository.getEntryList()) {
                // Only BASIC entries are compared; the type check is what lets the cast on the
                // next line match the entry.
                if (baseEntry.getType() != AuthEntryTypeConfig.BASIC) {
                    continue;
                }
                AuthEntries.BasicAuthEntry basicAuthEntry = (AuthEntries.BasicAuthEntry)baseEntry;

                if (StringUtils.sameString(username, basicAuthEntry.getUsername()) &&
                        StringUtils.sameString(password, basicAuthEntry.getPassword()) &&
                        StringUtils.sameString(domain, basicAuthEntry.getDomain())) {
                    endpointConfig.setAuthProfile(basicAuthEntry.getName());
                    foundEntry = true;
                    // First matching entry wins, even if later entries would also match.
                    break;
                }
            }

            if (!foundEntry) {
                // The endpoint's string value is the first part of the new profile name.
                String entryName = createUniqueAuthProfileName(authRepository, endpointConfig.getStringValue(),
                        AuthEntryTypeConfig.BASIC.toString());
                AuthEntries.BasicAuthEntry basicEntry = (AuthEntries.BasicAuthEntry)authRepository
                        .createEntry(AuthEntryTypeConfig.BASIC, entryName);

                basicEntry.setUsername(username);
                basicEntry.setPassword(password);
                basicEntry.setDomain(domain);
                endpointConfig.setAuthProfile(entryName);
            }
        }
    }

    /**
     * Looks the name up among the project's interfaces; when none matches, it logs a warning
     * naming the interface and the project and returns null, and callers then skip their listener
     * work.
     */
    private Interface findInterface(String interfaceName) {
        Interface iface = project.getInterfaceByName(interfaceName);
        if (iface == null) {
            logger.warn(String.format(messages.get("EnvironmentImpl.Service.Not.Found.Warning"), interfaceName,
                    project.getName()));
        }

        return iface;
    }

    /**
     * Listens only to the interface's name property, so a rename of the interface reaches
     * ServiceNameChangeListener, which renames the environment service of the old name.
     */
    private void attachNameListener(String serviceName) {
        Interface iface = findInterface(serviceName);
        if (iface != null) {
            iface.addPropertyChangeListener(ModelItem.NAME_PROPERTY, nameChangeListener);
        }
    }

    /**
     * Looks the interface up by the service's current name; because the rename listener keeps that
     * name equal to the interface name, this finds the same interface the listener was attached
     * to.
     */
    private void detachNameListener(String serviceName) {
        Interface iface = findInterface(serviceName);
        if (iface != null) {
            iface.removePropertyChangeListener(ModelItem.NAME_PROPERTY, nameChangeListener);
        }
    }

    public DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        return databaseConnectionContainer;
    }

    public DefaultJmsServerContainer getJmsServerContainer() {
        return jmsServerContainer;
    }

    public ServiceImpl buildService(ServiceConfig serviceConfig) {
        return new ServiceImpl(serviceConfig, this, null);
    }

    @Override
    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void addEnvironmentListener(EnvironmentListener listener) {
        listeners.add(listener);
    }

    /**
     * Equality and hashCode use only the name, so two environments with the same name compare
     * equal even with different ids or projects.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof EnvironmentImpl) {
            EnvironmentImpl environment = (EnvironmentImpl)o;
            return getName().equals(environment.getName());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    /**
     * Each service's name listener is removed before the service is released, then properties are
     * released, environment listeners cleared, and this environment unregisters from both source
     * containers so they stop mirroring into it.
     */
    @Override
    public void release() {
        for (Service service : services) {
            detachNameListener(service.getName());
            service.release();
        }
        for (Property property : properties) {
            property.release();
        }
        if (listeners != null) {
            listeners.clear();
        }

        if (sourceDatabaseContainer != null) {
            sourceDatabaseContainer.removeResourceContainerListener(databaseContainerListener);
        }

        if (sourceJmsServerContainer != null) {
            sourceJmsServerContainer.removeResourceContainerListener(jmsServerContainerListener);
        }
    }

    /**
     * Only the config reference changes; the services and properties lists and the two containers
     * built in the constructor keep their existing wrappers.
     */
    public void resetConfigOnMove(EnvironmentConfig config) {
        this.config = config;
    }

    @Deprecated
    public int getSoapServiceCount() {
        return this.services.getServiceCount(ServiceConfig.Type.SOAP);
    }

    @Deprecated
    public int getRestServiceCount() {
        return this.services.getServiceCount(ServiceConfig.Type.REST);
    }

    public int getServiceCount(ServiceConfig.Type.Enum type) {
        return this.services.getServiceCount(type);
    }

    /**
     * True when the project has an interface of the type, so its endpoints can be set in this
     * environment even before the environment holds a service for it.
     */
    public boolean isServiceTypePresent(ServiceConfig.Type.Enum type) {
        // Maps each project interface through getInterfaceServiceType and stops at the first
        // match. Example: a project holding only a WsdlInterface gives true for SOAP and false for
        // REST; an interface of none of the three kinds maps to null, so a null type returns true
        // when such an interface exists.
        return getProject().getInterfaceList().stream().anyMatch(anInterface -> getInterfaceServiceType(anInterface) == type);
    }

    public int getPropertiesCount() {
        return properties.size();
    }

    @Deprecated
    public Service getSoapServiceAt(int index) {
        return this.services.getServiceAt(ServiceConfig.Type.SOAP, index);
    }

    @Deprecated
    public Service getRestServiceAt(int index) {
        return this.services.getServiceAt(ServiceConfig.Type.REST, index);
    }

    public Service getServiceAt(ServiceConfig.Type.Enum type, int index) {
        return this.services.getServiceAt(type, index);
    }

    /**
     * Outside 0..size-1 this throws IndexOutOfBoundsException from the list.
     */
    public Property getPropertyAt(int index) {
        return properties.get(index);
    }

    @Deprecated
    public Service getSoapServiceByName(String name) {
        return this.services.getServiceByName(ServiceConfig.Type.SOAP, name);
    }

    @Deprecated
    public Service getRestServiceByName(String name) {
        return this.services.getServiceByName(ServiceConfig.Type.REST, name);
    }

    /**
     * Linear scan in list order returning the first property with an equal name; properties with a
     * null name are skipped, and null is returned when nothing matches.
     */
    public Property getPropertyByName(String name) {
        for (Property property : properties) {
            String propertyName = property.getName();
            if (propertyName != null) {
                if (StringUtils.sameString(propertyName, name)) {
                    return property;
                }
            }
        }
        return null;
    }

    @Override
    public ServiceImpl addNewService(String name, ServiceConfig.Type.Enum type) {
        ServiceImpl service = null;
        if (type != null) {
            ServiceConfig serviceConfig = config.addNewService();
            service = buildService(serviceConfig);
            service.setType(type);
            service.setEnvironment(this);
            service.setName(name);
            this.services.addService(service);
            attachNameListener(name);
        }
        return service;
    }


    /**
     * Adds a new endpoint element to the service config and sets it on the service. With
     * copySettings false the endpoint gets the no-authorization profile and no address; with
     * copySettings true it takes the interface's auth profile when the interface holds one, and
     * the first interface endpoint with that endpoint's default username, password, domain and WSS
     * settings.
     */
    public Service populateService(ServiceImpl service, boolean copySettings) {
        if (project != null) {
            DefaultEndpointStrategy endpointStrategy = (DefaultEndpointStrategy)project.getEndpointStrategy();
            Interface anInterface = project.getInterfaceByName(service.getName());
            String authProfile = AuthEntryTypeConfig.NO_AUTHORIZATION.toString();
            if (copySettings && anInterface instanceof AuthProfileHolder) {
                authProfile = ((AuthProfileHolder)anInterface).getAuthProfile();
            }
            String[] endpoints = anInterface.getEndpoints();
            EndpointImpl serviceEndpoint = new EndpointImpl(service.getConfig().addNewEndpoint(), service);
            EnvironmentEndpointConfig environmentEndpointConfig = serviceEndpoint.getConfig();
            environmentEndpointConfig.setAuthProfile(authProfile);
            if (endpoints != null && endpoints.length > 0) {
                // Only the first of the interface's endpoints is used; the defaults are looked up
                // even when copySettings is false, but applied only when it is true.
                DefaultEndpointStrategy.EndpointDefaults endpointDefaults = endpointStrategy.getEndpointDefaults(endpoints[0]);
                if (copySettings) {
                    environmentEndpointConfig.setStringValue(endpoints[0]);
                    environmentEndpointConfig.setUsername(endpointDefaults.getUsername());
                    environmentEndpointConfig.setPassword(endpointDefaults.getPassword());
                    environmentEndpointConfig.setDomain(endpointDefaults.getDomain());
                    environmentEndpointConfig.setIncomingWss(endpointDefaults.getIncomingWss());
                    environmentEndpointConfig.setOutgoingWss(endpointDefaults.getOutgoingWss());
                    environmentEndpointConfig.setWssTimeToLive(endpointDefaults.getWssTimeToLive());
                    environmentEndpointConfig.setWssType(endpointDefaults.getWssType());
                }
            }
            service.setEndpoint(serviceEndpoint);
        }
        return service;
    }

    @Override
    public PropertyImpl addNewProperty(String name, String value) {
        // Delegates with NO_INDEX, which the three-argument method treats as append.
        return addNewProperty(name, value, NO_INDEX);
    }

    /**
     * Index -1 appends to the list. Any other index inserts at that position, and an index outside
     * 0..size throws IndexOutOfBoundsException. A
     * null name or value only logs a warning and returns null.
     */
    public PropertyImpl addNewProperty(String name, String value, int index) {
        if (name != null && value != null) {
            // The config element is inserted at the same index as the list entry below, keeping
            // both orders equal. Example: properties a, b, c with index 1 become a, new, b, c in
            // both config and list.
            PropertyConfig propertyConfig = index == -1 ? config.addNewProperty() : config.insertNewProperty(index);
            PropertyImpl property = buildProperty(propertyConfig);
            property.setName(name);
            property.setValue(value);
            property.setEnvironment(this);
            if (index == -1) {
                properties.add(property);
            } else {
                properties.add(index, property);
            }
            return property;
        } else {
            // A missing name or value is printed as the text "null" in the warning.
            logger.warn(String.format(messages.get("EnvironmentImpl.FailedToAddPropertyInEnvironment.WarnLogMessage"),
                    name == null ? "null" : name, value == null ? "null" : value));
        }

        return null;
    }

    /**
     * Removes the service from the list, releases it, then finds its config element in the service
     * list and removes that element. The argument must be a ServiceImpl because of the cast.
     */
    public void removeService(Service service) {
        services.removeService(service);
        service.release();

        int indexOfServiceConfig = config.getServiceList().indexOf(((ServiceImpl)service).getConfig());
        config.removeService(indexOfServiceConfig);
    }

    /**
     * Unsupported types, null included, throw UnknownServiceTypeException instead of returning
     * null; a null result comes only from the name lookup.
     */
    @Nullable
    public Service getService(String serviceName, ServiceConfig.Type.Enum type) {
        if (isTypeSupported(type)) {
            return services.getServiceByName(type, serviceName);
        }
        throw new UnknownServiceTypeException(type);
    }

    /**
     * Exactly SOAP, REST and GraphQL are supported; any other value, including null, gives false.
     */
    public static boolean isTypeSupported(ServiceConfig.Type.Enum type) {
        return ServiceConfig.Type.SOAP == type ||
                ServiceConfig.Type.REST == type ||
                ServiceConfig.Type.GRAPH_QL == type;
    }

    /**
     * Maps the request's class to its service type; any other request gives null, which getService
     * rejects by throwing.
     */
    public static ServiceConfig.Type.Enum getRequestServiceType(com.eviware.soapui.model.iface.ApiConnection request) {
        if (request instanceof WsdlRequest) {
            return ServiceConfig.Type.SOAP;
        } else if (request instanceof RestRequest) {
            return ServiceConfig.Type.REST;
        } else if (request instanceof GraphQLRequest) {
            return ServiceConfig.Type.GRAPH_QL;
        } else {
            return null;
        }
    }

    /**
     * Same mapping for interfaces, used by isServiceTypePresent; an interface of another kind
     * gives null.
     */
    public static ServiceConfig.Type.Enum getInterfaceServiceType(Interface iface) {
        if (iface instanceof WsdlInterface) {
            return ServiceConfig.Type.SOAP;
        } else if (iface instanceof AbstractRestService) {
            return ServiceConfig.Type.REST;
        } else if (iface instanceof GraphQLService) {
            return ServiceConfig.Type.GRAPH_QL;
        } else {
            return null;
        }
    }

    /**
     * A null property or one not in the list is ignored. Otherwise the list entry is removed and
     * released, then the matching config element is found in the property list and removed; the
     * argument must be a PropertyImpl.
     */
    public void removeProperty(Property property) {
        int index = properties.indexOf(property);
        if (property == null || index < 0) {
            return;
        }

        properties.remove(index);
        property.release();

        int indexOfPropertyConfig = config.getPropertyList().indexOf(((PropertyImpl)property).getConfig());
        config.removeProperty(indexOfPropertyConfig);
    }

    /**
     * Does nothing when no property has the old name; the new name is not checked against existing
     * names.
     */
    public void changePropertyName(String oldName, String newName) {
        PropertyImpl property = (PropertyImpl)getPropertyByName(oldName);
        if (property != null) {
            property.setName(newName);
        }
    }

    @Deprecated
    public void removeSoapServiceByName(String serviceName) {
        removeService(getSoapServiceByName(serviceName));
    }

    @Deprecated
    public void removeRestServiceByName(String serviceName) {
        removeService(getRestServiceByName(serviceName));
    }

    /**
     * An unsupported type throws from getService before anything is removed.
     */
    public void removeServiceByName(String serviceName, ServiceConfig.Type.Enum type) {
        removeService(getService(serviceName, type));
    }

    public void removePropertyByName(String propertyName) {
        removeProperty(getPropertyByName(propertyName));
    }

    @Override
    public String getName() {
        return config.getName();
    }

    @Override
    public void setName(String name) {
        config.setName(name);
    }

    @Override
    public String getId() {
        return config.getId();
    }


    public PropertyImpl buildProperty(PropertyConfig propertyConfig) {
        return new PropertyImpl(propertyConfig, this, null);
    }

    /**
     * Moves by removing the property and adding a new one with the same name and value at the
     * target, so the old Property object is released and replaced, and only name and value carry
     * over. Example: a, b, c moving a to 2: a is at 0, removal gives b, c, insertion at 2 gives b,
     * c, a. A negative target is clamped to 0.
     */
    public void moveProperty(String propertyName, int targetIndex) {
        Property property = getPropertyByName(propertyName);

        int currentIndex = properties.indexOf(property);
        // Already at the target: nothing changes and the property object is kept.
        if (currentIndex == targetIndex) {
            return;
        }

        if (targetIndex < 0) {
            targetIndex = 0;
        }

        String propertyValue = property.getValue();
        removeProperty(property);
        addNewProperty(propertyName, propertyValue, targetIndex);
    }

    /**
     * The project must be a WsdlProjectPro, which creates the new environment. Services are copied
     * with their endpoints through copyEndpoint, properties are appended in their current order,
     * and each database and JMS resource is added as a copy of its config; the clone notification
     * with both ids is raised last.
     */
    public EnvironmentImpl clone(String environmentName) {
        WsdlProjectPro projectPro = (WsdlProjectPro)getProject();
        EnvironmentImpl clonedEnv = projectPro.addNewEnvironment(environmentName);

        for (ServiceImpl service : services) {
            copyEndpoint(service, clonedEnv.addNewService(service.getName(), service.getType()));
        }

        for (int i = 0; i < getPropertiesCount(); i++) {
            Property property = getPropertyAt(i);
            clonedEnv.addNewProperty(property.getName(), property.getValue());
        }


        List<DatabaseConnection> dbConnections = getDatabaseConnectionContainer().getResourceList();
        DefaultDatabaseConnectionContainer clonedEnvDatabaseContainer = clonedEnv.getDatabaseConnectionContainer();
        if (!dbConnections.isEmpty()) {
            for (DatabaseConnection dbConnection : dbConnections) {
                clonedEnvDatabaseContainer.addResource(dbConnection.getConfig().copy());
            }
        }

        List<JmsServer> jmsServerConnections = getJmsServerContainer().getResourceList();
        DefaultJmsServerContainer clonedEnvJmsContainer = clonedEnv.getJmsServerContainer();
        if (!jmsServerConnections.isEmpty()) {
            for (JmsServer jmsServer : jmsServerConnections) {
                clonedEnvJmsContainer.addResource(jmsServer.getConfig().copy());
            }
        }

        EnvironmentUtils.raiseCloneEnvironmentNotification(projectPro, config.getId(), clonedEnv.getId());

        return clonedEnv;
    }

    /**
     * Adds a fresh endpoint element to the target service and copies the listed fields one by one,
     * proxy settings included; fields not listed here are not copied. The auth profile is copied
     * by name, so both endpoints point at the same repository entry.
     */
    private void copyEndpoint(Service src, ServiceImpl serviceImpl) {
        EndpointImpl copy = new EndpointImpl(serviceImpl.getConfig().addNewEndpoint(), serviceImpl);
        EndpointImpl origEnv = (EndpointImpl)src.getEndpoint();
        copy.getConfig().setStringValue(origEnv.getConfig().getStringValue());
        copy.getConfig().setAuthProfile(origEnv.getConfig().getAuthProfile());
        copy.getConfig().setUsername(origEnv.getConfig().getUsername());
        copy.getConfig().setPassword(origEnv.getConfig().getPassword());
        copy.getConfig().setDomain(origEnv.getConfig().getDomain());
        copy.getConfig().setIncomingWss(origEnv.getConfig().getIncomingWss());
        copy.getConfig().setOutgoingWss(origEnv.getConfig().getOutgoingWss());
        copy.getConfig().setWssTimeToLive(origEnv.getConfig().getWssTimeToLive());
        copy.getConfig().setWssType(origEnv.getConfig().getWssType());
        copy.getConfig().setProxyHost(origEnv.getConfig().getProxyHost());
        copy.getConfig().setProxyPort(origEnv.getConfig().getProxyPort());
        copy.getConfig().setProxyUsername(origEnv.getConfig().getProxyUsername());
        copy.getConfig().setProxyPassword(origEnv.getConfig().getProxyPassword());
        serviceImpl.setEndpoint(copy);
    }

    /**
     * Mirrors the source database container into this environment's container: additions are
     * stored as config copies, so later edits to either side do not touch the other, and removals
     * are matched by name.
     */
    private class InternalEnvDBConnContainerListener implements ResourceContainerListener<DatabaseConnection> {
        @Override
        public void resourceAdded(DatabaseConnection resource) {
            getDatabaseConnectionContainer().addResource(resource.getConfig().copy());
        }

        @Override
        public void resourceRemoved(DatabaseConnection resource) {
            getDatabaseConnectionContainer().removeResourceByName(resource.getName());
        }

        @Override
        public void resourceUpdated(DatabaseConnection resource) {
            // Only a resource not yet configured is copied over. The last entry of this container
            // is the one overwritten, so the update reaches the right copy only when that copy was
            // the most recent one added; its connection properties are reset after the config is
            // replaced.
            if (resource.isNotYetConfigured()) {
                DatabaseConnection connectionResource =
                        databaseConnectionContainer.getResourceAt(databaseConnectionContainer.getResourceCount() - 1);
                connectionResource.getConfig().set(resource.getConfig().copy());
                connectionResource.resetConnectionProperties();
            }
        }
    }

    /**
     * Same mirroring as the database listener, for JMS servers, with additions stored as config
     * copies and removals matched by name.
     */
    private class InternalEnvJmsServerContainerListener implements ResourceContainerListener<JmsServer> {

        @Override
        public void resourceAdded(JmsServer resource) {
            getJmsServerContainer().addResource(resource.getConfig().copy());
        }

        @Override
        public void resourceRemoved(JmsServer resource) {
            getJmsServerContainer().removeResourceByName(resource.getName());
        }

        @Override
        public void resourceUpdated(JmsServer resource) {
            // As with databases, only a not-yet-configured server updates the last entry of this
            // container, here through copyConfigFrom.
            if (resource.isNotYetConfigured()) {
                jmsServerContainer.getResourceAt(jmsServerContainer.getResourceCount() - 1).copyConfigFrom(resource);
            }
        }
    }

    /**
     * Receives interface name changes and renames the environment service whose name equals the
     * old value; when none matches, it logs a warning with both names.
     */
    private class ServiceNameChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            renameService((String)event.getOldValue(), (String)event.getNewValue());
        }

        private void renameService(String oldName, String newName) {
            ServiceImpl service = services.getServiceByName(oldName);
            if (service != null) {
                service.setName(newName);
            } else {
                logger.warn(String.format(messages.get("EnvironmentImpl.FailedToRenameService.WarnLogMessage"), oldName, newName));
            }
        }
    }

    /**
     * Read and written only through this pair of methods; the value is not persisted to config.
     */
    @Override
    public void setDashboardDbId(Long dbId) {
        this.dashboardDbId = dbId;
    }

    @Override
    public Long getDashboardDbId() {
        return this.dashboardDbId;
    }
}
