/*
 * Models a project: the constructors load its XML document from a file, a URL or a stream, or
 * create an empty one when loading fails. They then build the child items from that config and
 * keep interfaces, test suites, mock services, tags and listeners in lists or maps. Add and remove
 * methods change the list, fire the matching listener event and update the config. Saving runs
 * beforeSave on listeners and children before the document is written.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.ready.virt.mock.CustomMockService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.model.support.ModelSupport;
import org.apache.xmlbeans.XmlObject;
import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.TagConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthRepositoryImpl;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.EndpointSupport;
import com.eviware.soapui.impl.wsdl.endpoint.DefaultEndpointStrategy;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.support.wss.DefaultWssContainer;
import com.eviware.soapui.impl.wsdl.tags.Tag;
import com.eviware.soapui.impl.wsdl.testcase.WsdlProjectRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentListener;
import com.eviware.soapui.model.environment.Property;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.EndpointStrategy;
import com.eviware.soapui.model.project.MockServiceLifecycleListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.project.ProjectTagListener;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuite.TestSuiteRunType;
import com.eviware.soapui.model.tree.nodes.support.InterfacesModelItem;
import com.eviware.soapui.model.tree.nodes.support.MockServicesModelItem;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.model.tree.nodes.support.SecurityTestsModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.repository.TestStepLearningRunEntryRepository;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlProject extends AbstractTestPropertyHolderWsdlModelItem<ProjectConfig>
        implements Project, PropertyExpansionContainer, PropertyChangeListener, TestRunnable {
    public static final String AFTER_LOAD_SCRIPT_PROPERTY = WsdlProject.class.getName() + "@setupScript";
    public static final String BEFORE_SAVE_SCRIPT_PROPERTY = WsdlProject.class.getName() + "@tearDownScript";
    public static final String RESOURCE_ROOT_PROPERTY = WsdlProject.class.getName() + "@resourceRoot";
    public static final String ENCRYPTION_MODE_PROPERTY = WsdlProject.class.getName() + "@encryptionMode";
    public static final String PROJECT_PASSWORD_PROPERTY = WsdlProject.class.getName() + "@projectPassword";

    public enum EncryptionMode {
        NONE, SENSITIVE_DATA, ENTIRE_PROJECT
    }

    public enum ProjectEncryptionStatus {
        NOT_ENCRYPTED, ENCRYPTED_BAD_OR_NO_PASSWORD, ENCRYPTED_GOOD_PASSWORD
    }

    protected static final Logger log = LoggerFactory.getLogger(WsdlProject.class);

    protected WorkspaceImpl workspace;
    protected String path;
    protected String projectPassword;
    protected SoapuiProjectDocumentConfig projectDocument;
    protected List<AbstractInterface<?, ? extends Operation>> interfaces = new ArrayList<>();
    protected List<WsdlTestSuite> testSuites = new ArrayList<>();
    protected List<WsdlMockService> mockServices = new ArrayList<>();
    protected List<RestMockService> restMockServices = new ArrayList<>();
    protected List<LoadTestModelItem> loadUITests = new ArrayList<>();
    protected EndpointStrategy endpointStrategy = new DefaultEndpointStrategy();
    protected EndpointSupport endpointSupport;
    protected DefaultWssContainer wssContainer;
    protected PropertyExpansionContainer oAuth2ProfileContainer = () -> new PropertyExpansion[0];
    protected AuthRepository authRepository;
    protected EnvironmentSpecController environmentSpecController;
    protected ProjectEncryptionStatus encryptionStatus = ProjectEncryptionStatus.NOT_ENCRYPTED;
    protected ReadyApiEventBus eventBus = EventBus.getEventBus();
    protected Map<String, Tag> tags = new LinkedHashMap<>();
    protected long lastModified;
    protected long size;
    protected boolean remote;
    protected boolean open = true;
    protected boolean disabled;

    private final List<ProjectListener> projectListeners = new ArrayList<>();
    private final List<ProjectRunListener> runListeners = new ArrayList<>();
    private final List<MockServiceLifecycleListener> mockServiceLifecycleListeners = new ArrayList<>();
    private final List<EnvironmentListener> environmentListeners = new ArrayList<>();
    private final List<ProjectTagListener> tagListeners = new ArrayList<>();
    private Environment activeEnvironment;
    private EncryptionMode encryptionMode = EncryptionMode.NONE;
    private Long dashboardDbId;
    private String afterLoadScript;
    private String beforeSaveScript;
    private String resourceRoot;
    private String created;
    private boolean disableCarriageReturnEscaping;
    private TestStepLearningRunEntryRepository testStepLearningRunEntryRepository;

    public WsdlProject() {
        this((WorkspaceImpl) null);
    }

    public WsdlProject(WorkspaceImpl workspace) {
        this((String) null, workspace);
    }

    public WsdlProject(String path, WorkspaceImpl workspace) {
        this(path, workspace, true, null, null);
    }

    public WsdlProject(String path, WorkspaceImpl workspace, boolean open, String tempName, String projectPassword,
            Calendar lastOpened) {
        this(path, workspace, open, tempName, projectPassword);
    }

    /**
     * Opens the project at the path when it exists (loadProject, which subclasses override),
     * otherwise creates an empty configuration.
     */
    public WsdlProject(String path, WorkspaceImpl workspace, boolean open, String tempName, String projectPassword) {
        super(null, workspace, "/project.png");
        this.workspace = workspace;
        this.path = path;
        this.projectPassword = projectPassword;
        createEnvironmentSpecController();
        try {
            if (path != null && open) {
                File file = new File(path.trim());
                if (file.exists()) {
                    loadProject(file.toURI().toURL());
                    lastModified = file.lastModified();
                } else {
                    remote = true;
                    loadProject(new URL(path));
                }
            }
        } catch (Exception e) {
            log.error("Failed to load project from [" + path + "]", e);
            disabled = true;
        } finally {
            if (projectDocument == null) {
                createEmptyProjectConfiguration(path, tempName);
            }
        }
        this.open = open && !disabled;
        endpointStrategy.init(this);
    }

    public WsdlProject(InputStream inputStream, WorkspaceImpl workspace) {
        super(null, workspace, "/project.png");
        this.workspace = workspace;
        createEnvironmentSpecController();
        try {
            loadProjectFromStreamBase(inputStream);
            addProjectEntities();
        } catch (Exception e) {
            log.error("Failed to load project from stream", e);
            disabled = true;
        } finally {
            if (projectDocument == null) {
                createEmptyProjectConfiguration(null, null);
            }
        }
        endpointStrategy.init(this);
    }

    // ---------------------------------------------------------------- loading and saving

    public void loadProject(URL file) throws SoapUIException {
        try {
            projectDocument = SoapuiProjectDocumentConfig.Factory.parse(file);
            applyConfig(projectDocument);
            addProjectEntities();
        } catch (Exception e) {
            throw new SoapUIException("Failed to load project from file [" + file + "]", e);
        }
    }

    protected void loadProjectFromStreamBase(InputStream inputStream) throws XmlException, IOException {
        projectDocument = SoapuiProjectDocumentConfig.Factory.parse(inputStream);
        applyConfig(projectDocument);
    }

    protected void applyConfig(SoapuiProjectDocumentConfig projectDocumentConfig) {
        projectDocument = projectDocumentConfig;
        setConfig(projectDocumentConfig.getSoapuiProject());
        if (!getConfig().isSetProperties()) {
            getConfig().addNewProperties();
        }
        setPropertiesConfig(getConfig().getProperties());
        createSecurityContainers();
    }

    /** The WS-Security container and the auth repository of the config. */
    private void createSecurityContainers() {
        if (!getConfig().isSetWssContainer()) {
            getConfig().addNewWssContainer();
        }
        wssContainer = new DefaultWssContainer(this, getConfig().getWssContainer());
        createAuthRelatedStuff();
    }

    /**
     * Builds the child items (test suites) from the configuration and calls afterLoad.
     */
    protected SoapuiProjectDocumentConfig addProjectEntities() {
        // Only test suites are rebuilt here; SoapUI also builds the interfaces and SOAP and REST
        // mock services from the config at this point, so in this stub those lists stay empty
        // after a load.
        testSuites.clear();
        for (TestSuiteConfig config : getConfig().getTestSuiteList()) {
            testSuites.add(buildTestSuite(config));
        }
        afterLoad();
        return projectDocument;
    }

    protected void createEmptyProjectConfiguration(String path, String tempName) {
        projectDocument = SoapuiProjectDocumentConfig.Factory.newInstance();
        setConfig(projectDocument.addNewSoapuiProject());
        getConfig().addNewProperties();
        setPropertiesConfig(getConfig().getProperties());
        if (tempName != null || path != null) {
            getConfig().setName(tempName != null ? tempName : new File(path).getName().replaceAll("\\.xml$", ""));
        }
        createSecurityContainers();
    }

    public void afterLoad() {
        for (WsdlTestSuite testSuite : testSuites) {
            testSuite.afterLoad();
        }
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.afterLoad(this);
        }
    }

    public void beforeSave() {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.beforeSave(this);
        }
        for (AbstractInterface<?, ? extends Operation> iface : interfaces) {
            iface.beforeSave();
        }
        for (WsdlTestSuite testSuite : testSuites) {
            testSuite.beforeSave();
        }
        getMockServiceList().forEach(WsdlMockService::beforeSave);
        getRestMockServiceList().forEach(RestMockService::beforeSave);
    }

    protected ProjectEncryptionStatus checkForEncodedData(ProjectConfig config) {
        // Always reports the project as not encrypted; SoapUI inspects the config for encrypted
        // content and decrypts it with the project password here.
        return ProjectEncryptionStatus.NOT_ENCRYPTED;
    }

    protected EncryptionMode determineEncryptionMode() {
        return encryptionMode;
    }

    protected void filterDuplicatedEntities() {
    }

    protected void removeDefinitionCaches(SoapuiProjectDocumentConfig projectDocument) {
    }

    /** The project's auth repository, kept in its config. */
    protected void createAuthRelatedStuff() {
        if (!getConfig().isSetAuthRepository()) {
            getConfig().addNewAuthRepository();
        }
        authRepository = new AuthRepositoryImpl(this, getConfig().getAuthRepository());
    }

    /**
     * Left empty, so environmentSpecController stays null and getActiveEnvironment falls back to
     * the field or the default environment; SoapUI creates the controller here.
     */
    protected void createEnvironmentSpecController() {
    }

    /** A project never saved asks for its file first, and keeps it as its path. */
    public SaveStatus save() throws IOException {
        if (path == null) {
            File file = promptForSavePath(new File(createProjectFileName()));
            if (file == null) {
                return SaveStatus.CANCELLED;
            }
            path = file.getAbsolutePath();
        }
        return saveIn(new File(path));
    }

    public SaveStatus save(String folder) throws IOException {
        return saveIn(new File(folder, createProjectFileName()));
    }

    /** Takes the new path before saving; a save that fails keeps the old one. */
    public SaveStatus saveAs(String fileName) throws IOException {
        String oldPath = path;
        path = new File(fileName).getAbsolutePath();
        SaveStatus result = SaveStatus.CANCELLED;
        try {
            result = saveIn(new File(path));
        } finally {
            if (result != SaveStatus.SUCCESS) {
                path = oldPath;
            }
        }
        return result;
    }

    public SaveStatus saveIn(File projectFile) throws IOException {
        beforeSave();
        projectDocument.save(projectFile, new XmlOptions().setSavePrettyPrint());
        path = projectFile.getAbsolutePath();
        lastModified = projectFile.lastModified();
        return SaveStatus.SUCCESS;
    }

    public boolean isDisableCarriageReturnEscaping() {
        return disableCarriageReturnEscaping;
    }

    public void setDisableCarriageReturnEscaping(boolean disable) {
        this.disableCarriageReturnEscaping = disable;
    }

    /**
     * Custom virtual services are kept by the subclass; none here.
     */
    public CustomMockService getCustomMockServiceAt(int index) {
        return null;
    }

    public void ensureKafkaConnectionSettingsContainerPresent() {
        if (!getConfig().isSetKafkaConnectionSettingsContainer()) {
            getConfig().addNewKafkaConnectionSettingsContainer();
        }
    }

    /**
     * The store of learning runs of this project's steps; none unless one is set.
     */
    public TestStepLearningRunEntryRepository getTestStepLearningRunEntryRepository() {
        return testStepLearningRunEntryRepository;
    }

    public void setTestStepLearningRunEntryRepository(TestStepLearningRunEntryRepository repository) {
        this.testStepLearningRunEntryRepository = repository;
    }

    /**
     * Copies the project file next to itself before a definition is refactored.
     */
    public void saveBackupOnRefactorDefinition() throws IOException {
        if (path != null && new File(path).exists()) {
            File projectFile = new File(path);
            File backup = new File(projectFile.getParentFile(), projectFile.getName() + ".backup");
            java.nio.file.Files.copy(projectFile.toPath(), backup.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The version that created the project file; null for files that do not say.
     */
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public SaveStatus saveBackup() throws IOException {
        // Writes nothing and always answers DONT_SAVE, whereas SoapUI can write a backup copy of
        // the project file.
        return SaveStatus.DONT_SAVE;
    }

    protected File getBackupFile(File projectFile) {
        return new File(projectFile.getParentFile(), "backup/" + projectFile.getName());
    }

    protected boolean isBackupPreferenceEnabled() {
        return false;
    }

    protected String createProjectFileName() {
        return getName() + "-readyapi-project.xml";
    }

    public File promptForSavePath(File defaultFile) {
        return UISupport.getFileDialogs().saveAs(this, "Save Project " + getName(), ".xml",
                "XML Files (*.xml)", defaultFile);
    }

    public WsdlProject reload() throws SoapUIException {
        return reload(path);
    }

    public WsdlProject reload(String path) throws SoapUIException {
        return workspace == null ? null : (WsdlProject) workspace.reloadProject(this, path);
    }

    public SoapuiProjectDocumentConfig getProjectDocument() {
        return projectDocument;
    }

    /** A copy: a composite save strips the children out of the document it writes. */
    public SoapuiProjectDocumentConfig getProjectDocumentToSave(boolean composite, boolean validate) {
        beforeSave();
        return (SoapuiProjectDocumentConfig) projectDocument.copy();
    }

    public void release() {
        // Only test suites are released here; SoapUI also releases the project's interfaces and
        // mock services.
        for (WsdlTestSuite testSuite : testSuites) {
            testSuite.release();
        }
        endpointStrategy.release();
        projectListeners.clear();
        runListeners.clear();
    }

    // ---------------------------------------------------------------- plain state

    public ModelItem getModelItem() {
        return this;
    }

    public WorkspaceImpl getWorkspace() {
        return workspace;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void clearPath() {
        this.path = null;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isRemote() {
        return remote;
    }

    public long getLastModified() {
        return lastModified;
    }

    public List<? extends ModelItem> getChildren() {
        List<ModelItem> children = new ArrayList<>(interfaces);
        children.addAll(testSuites);
        children.addAll(mockServices);
        children.addAll(restMockServices);
        return children;
    }

    public Long getDashboardDbId() {
        return dashboardDbId;
    }

    public void setDashboardDbId(Long dashboardDbId) {
        this.dashboardDbId = dashboardDbId;
    }

    public String getAfterLoadScript() {
        return afterLoadScript;
    }

    public void setAfterLoadScript(String script) {
        String old = afterLoadScript;
        // Kept only in this field and never written to the project config, as SoapUI does, so the
        // script is not saved with the project or restored on reload; the same holds for the
        // before-save script and the resource root.
        afterLoadScript = script;
        notifyPropertyChanged(AFTER_LOAD_SCRIPT_PROPERTY, old, script);
    }

    public String getBeforeSaveScript() {
        return beforeSaveScript;
    }

    public void setBeforeSaveScript(String script) {
        String old = beforeSaveScript;
        beforeSaveScript = script;
        notifyPropertyChanged(BEFORE_SAVE_SCRIPT_PROPERTY, old, script);
    }

    /**
     * Scripts need the host's script engine, which the stand-in does not have.
     */
    public Object runAfterLoadScript() throws Exception {
        return null;
    }

    /**
     * Runs nothing and returns null, like runAfterLoadScript; SoapUI runs the before-save script
     * here and returns its result.
     */
    public Object runBeforeSaveScript() throws Exception {
        return null;
    }

    public String getDefaultScriptLanguage() {
        return "groovy";
    }

    public String getResourceRoot() {
        return resourceRoot;
    }

    public void setResourceRoot(String resourceRoot) {
        String old = this.resourceRoot;
        this.resourceRoot = resourceRoot;
        notifyPropertyChanged(RESOURCE_ROOT_PROPERTY, old, resourceRoot);
    }

    public EncryptionMode getEncryptionMode() {
        return encryptionMode;
    }

    public void setEncryptionMode(EncryptionMode encryptionMode) {
        EncryptionMode old = this.encryptionMode;
        this.encryptionMode = encryptionMode;
        notifyPropertyChanged(ENCRYPTION_MODE_PROPERTY, old, encryptionMode);
    }

    public ProjectEncryptionStatus getEncryptionStatus() {
        return encryptionStatus;
    }

    public boolean hasEncryptionPassword() {
        return projectPassword != null && !projectPassword.isEmpty();
    }

    public boolean isPropertiesSuccessfullyDecrypted() {
        return encryptionStatus != ProjectEncryptionStatus.ENCRYPTED_BAD_OR_NO_PASSWORD;
    }

    public int getSavedRecentTestRunsLimit() {
        // the step runs of the latest run are kept, as ProSecurityTest keeps them by default
        return 1;
    }

    public TestSuiteRunType getRunType() {
        // Fixed to sequential; SoapUI reads the run type from the project config.
        return TestSuiteRunType.SEQUENTIAL;
    }

    public EndpointStrategy getEndpointStrategy() {
        return endpointStrategy;
    }

    public EndpointSupport getEndpointSupport() {
        return endpointSupport;
    }

    public DefaultWssContainer getWssContainer() {
        return wssContainer;
    }

    public AuthRepository getAuthRepository() {
        return authRepository;
    }

    public EnvironmentSpecController getEnvironmentSpecController() {
        return environmentSpecController;
    }

    /**
     * Left empty; SoapUI copies the schema caches of the source project into this one here.
     */
    public void importSchemasCache(WsdlProject sourceProject) {
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    public PropertyExpansion[] getPropertyExpansions() {
        // Always empty; SoapUI gathers the property expansions of the project's properties and
        // security and auth settings here.
        return new PropertyExpansion[0];
    }

    // ---------------------------------------------------------------- navigator groups

    public ProjectTopModelItem getFunctionalModelItem() {
        return new ProjectTopModelItem(this, "Functional Tests", "/functional_testing.png");
    }

    public ProjectTopModelItem getLoadTestsModelItem() {
        return new ProjectTopModelItem(this, "Performance Tests", "/performance_testing.png") {
            @Override
            public List<? extends ModelItem> getChildren() {
                return getLoadUITestList();
            }
        };
    }

    public InterfacesModelItem getInterfacesModelItem() {
        return new InterfacesModelItem(this);
    }

    public MockServicesModelItem getMockServicesModelItem() {
        return new MockServicesModelItem(this);
    }

    public SecurityTestsModelItem getSecurityTestsModelItem() {
        return new SecurityTestsModelItem(this);
    }

    // ---------------------------------------------------------------- interfaces

    public int getInterfaceCount() {
        return interfaces.size();
    }

    public int getInterfaceCount(String type) {
        return getInterfaces(type).size();
    }

    public AbstractInterface<?, ? extends Operation> getInterfaceAt(int index) {
        return interfaces.get(index);
    }

    public AbstractInterface<?, ? extends Operation> getInterfaceByName(String interfaceName) {
        return getWsdlModelItemByName(interfaces, interfaceName);
    }

    public AbstractInterface<?, ? extends Operation> getInterfaceByTechnicalId(String technicalId) {
        for (AbstractInterface<?, ? extends Operation> iface : interfaces) {
            if (technicalId != null && technicalId.equals(iface.getTechnicalId())) {
                return iface;
            }
        }
        return null;
    }

    public List<Interface<? extends Operation>> getInterfaceList() {
        return new ArrayList<>(interfaces);
    }

    public List<AbstractInterface<?, ? extends Operation>> getInterfaces(String type) {
        List<AbstractInterface<?, ? extends Operation>> result = new ArrayList<>();
        for (AbstractInterface<?, ? extends Operation> iface : interfaces) {
            if (type == null || type.equals(iface.getType())) {
                result.add(iface);
            }
        }
        return result;
    }

    public void addInterface(AbstractInterface<?, ? extends Operation> iface) {
        interfaces.add(iface);
        fireInterfaceAdded(iface);
    }

    /**
     * Creates an interface of the given type through the InterfaceFactoryRegistry and adds it.
     */
    public AbstractInterface<?, ? extends Operation> addNewInterface(String name, String type) {
        AbstractInterface<?, ? extends Operation> iface = InterfaceFactoryRegistry.createNew(this, type, name);
        if (iface != null) {
            addInterface(iface);
        }
        return iface;
    }

    /**
     * Adds a copy of an interface of another project, built from a copy of its config.
     */
    public AbstractInterface<?, ? extends Operation> importInterface(AbstractInterface<?, ?> iface,
            boolean importEndpoints, boolean createCopy) {
        iface.beforeSave();
        XmlObject source = iface.getConfig();
        InterfaceConfig config = (InterfaceConfig) getConfig().addNewInterface().set(source).changeType(source.schemaType());
        if (createCopy) {
            config.setId(ModelSupport.generateModelItemID());
        }
        AbstractInterface<?, ? extends Operation> imported = InterfaceFactoryRegistry.build(this, config);
        if (imported != null) {
            if (importEndpoints) {
                imported.addEndpoints(iface.getEndpoints());
            }
            interfaces.add(imported);
            imported.afterLoad();
            fireInterfaceAdded(imported);
        }
        return imported;
    }

    public void removeInterface(Interface<?> iface) {
        int ix = interfaces.indexOf(iface);
        if (ix >= 0) {
            interfaces.remove(ix);
            for (ProjectListener listener : new ArrayList<>(projectListeners)) {
                listener.interfaceRemoved(iface);
            }
            int configIx = getConfig().getInterfaceList().indexOf(((AbstractInterface<?, ?>) iface).getConfig());
            if (configIx >= 0) {
                getConfig().removeInterface(configIx);
            }
        }
    }

    public void fireInterfaceAdded(Interface<?> iface) {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.interfaceAdded(iface);
        }
    }

    public void fireInterfaceUpdated(Interface<?> iface) {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.interfaceUpdated(iface);
        }
    }

    // ---------------------------------------------------------------- test suites

    public WsdlTestSuite buildTestSuite(TestSuiteConfig config) {
        return new WsdlTestSuite(this, config);
    }

    public int getTestSuiteCount() {
        return testSuites.size();
    }

    public WsdlTestSuite getTestSuiteAt(int index) {
        return testSuites.get(index);
    }

    public WsdlTestSuite getTestSuiteByName(String testSuiteName) {
        return getWsdlModelItemByName(testSuites, testSuiteName);
    }

    public List<WsdlTestSuite> getTestSuiteList() {
        return new ArrayList<>(testSuites);
    }

    public int getIndexOfTestSuite(TestSuite testSuite) {
        return testSuites.indexOf(testSuite);
    }

    public WsdlTestSuite addNewTestSuite(String name) {
        TestSuiteConfig config = getConfig().addNewTestSuite();
        config.setName(name);
        WsdlTestSuite testSuite = buildTestSuite(config);
        testSuites.add(testSuite);
        testSuite.afterLoad();
        fireTestSuiteAdded(testSuite);
        return testSuite;
    }

    public WsdlTestSuite importTestSuite(WsdlTestSuite testSuite, String name, int index, boolean createCopy,
            String description) {
        testSuite.beforeSave();
        TestSuiteConfig config = (TestSuiteConfig) getConfig().insertNewTestSuite(
                index < 0 ? testSuites.size() : index).set(testSuite.getConfig().copy());
        config.setName(name);
        WsdlTestSuite newSuite = buildTestSuite(config);
        if (description != null) {
            newSuite.setDescription(description);
        }
        if (createCopy) {
            com.eviware.soapui.model.support.ModelSupport.createNewIds(newSuite);
        }
        testSuites.add(index < 0 ? testSuites.size() : index, newSuite);
        newSuite.afterLoad();
        fireTestSuiteAdded(newSuite);
        return newSuite;
    }

    public void removeTestSuite(WsdlTestSuite testSuite) {
        int ix = testSuites.indexOf(testSuite);
        if (ix < 0) {
            return;
        }
        testSuites.remove(ix);
        try {
            fireTestSuiteRemoved(testSuite);
        } finally {
            testSuite.release();
            getConfig().removeTestSuite(ix);
        }
    }

    public WsdlTestSuite moveTestSuite(int ix, int offset) {
        WsdlTestSuite testSuite = testSuites.get(ix);
        if (offset == 0) {
            return testSuite;
        }
        // Only the in-memory order changes; SoapUI also reorders the test suite entries in the
        // config, so in this stub the saved order stays as before.
        testSuites.remove(ix);
        testSuites.add(ix + offset, testSuite);
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.testSuiteMoved(testSuite, ix, offset);
        }
        return testSuite;
    }

    public void fireTestSuiteAdded(WsdlTestSuite testSuite) {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.testSuiteAdded(testSuite);
        }
    }

    public void fireTestSuiteRemoved(WsdlTestSuite testSuite) {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.testSuiteRemoved(testSuite);
        }
    }

    // ---------------------------------------------------------------- security tests kept per test case

    public List<SecurityTest> loadSecurityTests(WsdlTestCase testCase) {
        List<SecurityTest> result = new ArrayList<>();
        for (SecurityTestConfig config : testCase.getConfig().getSecurityTestList()) {
            result.add(testCase.buildSecurityTest(config));
        }
        return result;
    }

    public SecurityTestConfig addNewSecurityTest(TestCase testCase) {
        return ((WsdlTestCase) testCase).getConfig().addNewSecurityTest();
    }

    public void removeSecurityTest(SecurityTestConfig securityTestConfig) {
    }

    // ---------------------------------------------------------------- mock services

    public int getMockServiceCount() {
        return mockServices.size();
    }

    public WsdlMockService getMockServiceAt(int index) {
        return mockServices.get(index);
    }

    public GenericMockService getMockServiceByName(String mockServiceName) {
        return getAllMockServices().get(mockServiceName);
    }

    public List<WsdlMockService> getMockServiceList() {
        return new ArrayList<>(mockServices);
    }

    public int getRestMockServiceCount() {
        return restMockServices.size();
    }

    public RestMockService getRestMockServiceAt(int index) {
        return restMockServices.get(index);
    }

    public List<RestMockService> getRestMockServiceList() {
        return new ArrayList<>(restMockServices);
    }

    public Map<String, GenericMockService> getAllMockServices() {
        Map<String, GenericMockService> result = new HashMap<>();
        for (WsdlMockService service : mockServices) {
            result.put(service.getName(), service);
        }
        for (RestMockService service : restMockServices) {
            result.put(service.getName(), service);
        }
        return result;
    }

    /** Adds a SOAP mock service, kept in the project's config. */
    public WsdlMockService addNewMockService(String name) {
        com.eviware.soapui.config.MockServiceConfig config = getConfig().addNewMockService();
        config.setName(name);
        WsdlMockService mockService = buildWsdlMockService(config);
        mockServices.add(mockService);
        fireMockServiceAdded(mockService);
        return mockService;
    }

    /** Adds a REST mock service, kept in the project's config. */
    public RestMockService addNewRestMockService(String name) {
        com.eviware.soapui.config.RESTMockServiceConfig config = getConfig().addNewRestMockService();
        config.setName(name);
        RestMockService mockService = buildRestMockService(config);
        restMockServices.add(mockService);
        fireMockServiceAdded(mockService);
        return mockService;
    }

    public RestMockService buildRestMockService(com.eviware.soapui.config.RESTMockServiceConfig config) {
        return new RestMockService(this, config);
    }

    public WsdlMockService buildWsdlMockService(com.eviware.soapui.config.MockServiceConfig config) {
        return new WsdlMockService(this, config);
    }

    public void removeMockService(GenericMockService mockService) {
        int ix = removeMockServiceFromList(mockService);
        if (ix >= 0) {
            fireMockServiceRemoved(mockService);
            removeMockServiceFromConfig(ix, mockService);
        }
    }

    protected int removeMockServiceFromList(GenericMockService mockService) {
        int ix = mockServices.indexOf(mockService);
        if (ix >= 0) {
            mockServices.remove(ix);
            return ix;
        }
        ix = restMockServices.indexOf(mockService);
        if (ix >= 0) {
            restMockServices.remove(ix);
        }
        return ix;
    }

    protected void removeMockServiceFromConfig(int ix, GenericMockService mockService) {
        if (mockService instanceof RestMockService) {
            getConfig().removeRestMockService(ix);
        } else {
            getConfig().removeMockService(ix);
        }
    }

    public void fireMockServiceAdded(GenericMockService mockService) {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.mockServiceAdded(mockService);
        }
        for (MockServiceLifecycleListener listener : new ArrayList<>(mockServiceLifecycleListeners)) {
            listener.mockServiceAdded(mockService);
        }
    }

    public void fireMockServiceRemoved(GenericMockService mockService) {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.mockServiceRemoved(mockService);
        }
        for (MockServiceLifecycleListener listener : new ArrayList<>(mockServiceLifecycleListeners)) {
            listener.mockServiceRemoved(mockService);
        }
    }

    public void addMockServiceLifecycleListener(MockServiceLifecycleListener listener) {
        mockServiceLifecycleListeners.add(listener);
    }

    public void removeMockServiceLifecycleListener(MockServiceLifecycleListener listener) {
        mockServiceLifecycleListeners.remove(listener);
    }

    // ---------------------------------------------------------------- load tests

    public List<LoadTestModelItem> getLoadUITestList() {
        return new ArrayList<>(loadUITests);
    }

    public void addNewLoadUITest(LoadTestModelItem loadUITest) {
        loadUITests.add(loadUITest);
        fireLoadUITestAdded(loadUITest, null);
    }

    public void removeLoadUITest(LoadTestModelItem loadUITest) {
        if (loadUITests.remove(loadUITest)) {
            fireLoadUITestRemoved(loadUITest, true);
        }
    }

    protected void fireLoadUITestAdded(LoadTestModelItem loadUITest, LoadUITestConfig config) {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.loadUITestAdded(loadUITest);
        }
    }

    protected void fireLoadUITestRemoved(LoadTestModelItem loadUITest, boolean useBroadcast) {
    }

    // ---------------------------------------------------------------- listeners

    public void addProjectListener(ProjectListener listener) {
        projectListeners.add(listener);
    }

    public void removeProjectListener(ProjectListener listener) {
        projectListeners.remove(listener);
    }

    public ProjectListener[] getProjectListeners() {
        return projectListeners.toArray(new ProjectListener[0]);
    }

    public void addProjectRunListener(ProjectRunListener listener) {
        runListeners.add(listener);
    }

    public void addAsFirstProjectRunListener(ProjectRunListener listener) {
        runListeners.add(0, listener);
    }

    public void removeProjectRunListener(ProjectRunListener listener) {
        runListeners.remove(listener);
    }

    public List<ProjectRunListener> getProjectRunListeners() {
        return new ArrayList<>(runListeners);
    }

    // ---------------------------------------------------------------- run

    public WsdlProjectRunner run(StringToObjectMap context, boolean async) {
        return run(context, async, false);
    }

    public WsdlProjectRunner run(StringToObjectMap context, boolean async, boolean debugScripts) {
        // The debugScripts flag is ignored in this stub.
        WsdlProjectRunner runner = new WsdlProjectRunner(this, context);
        runner.start(async);
        return runner;
    }

    // ---------------------------------------------------------------- environments

    /** The environment that the project's environment controller holds active, when it has one. */
    public Environment getActiveEnvironment() {
        if (environmentSpecController != null) {
            return environmentSpecController.getActiveEnvironment();
        }
        return activeEnvironment == null ? DefaultEnvironment.getInstance() : activeEnvironment;
    }

    public void setActiveEnvironment(Environment environment) {
        this.activeEnvironment = environment;
        if (environmentSpecController != null) {
            environmentSpecController.setActiveEnvironment(environment);
        }
        if (environment != null && getConfig() != null) {
            getConfig().setActiveEnvironment(environment.getName());
        }
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.environmentSwitched(environment);
        }
    }

    /**
     * True while an environment other than the default one is active.
     */
    public boolean isEnvironmentMode() {
        Environment environment = getActiveEnvironment();
        return environment != null && !(environment instanceof DefaultEnvironment) && !environment.isDefault();
    }

    public void addEnvironmentListener(EnvironmentListener listener) {
        environmentListeners.add(listener);
    }

    public void removeEnvironmentListener(EnvironmentListener listener) {
        environmentListeners.remove(listener);
    }

    public void firePropertyValueChanged(Property property) {
        for (EnvironmentListener listener : new ArrayList<>(environmentListeners)) {
            listener.propertyValueChanged(property);
        }
    }

    public void fireEnvironmentAdded(Environment environment) {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.environmentAdded(environment);
        }
    }

    public void fireEnvironmentRemoved(Environment environment, int index) {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.environmentRemoved(environment, index);
        }
    }

    public void fireEnvironmentRenamed(Environment environment, String oldName, String newName) {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.environmentRenamed(environment, oldName, newName);
        }
    }

    public void fireEnvironmentsReordered() {
        for (ProjectListener listener : new ArrayList<>(projectListeners)) {
            listener.environmentsReordered();
        }
    }

    public void fireEnvironmentPropertyMoved(String name, int oldIndex, int newIndex) {
    }

    public TestProperty getProjectProperty(String name) {
        return super.getProperty(name);
    }

    // ---------------------------------------------------------------- tags

    public boolean hasTags() {
        return !tags.isEmpty();
    }

    public Set<Tag> getTags() {
        return new java.util.LinkedHashSet<>(tags.values());
    }

    public boolean tagExists(String tagName) {
        return getTagId(tagName) != null;
    }

    public String getTagId(String tagName) {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            if (entry.getValue().getName().equals(tagName)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public String getTagById(String tagId) {
        Tag tag = tags.get(tagId);
        return tag == null ? null : tag.getName();
    }

    public String addTag(String tagName) {
        String id = com.eviware.soapui.model.support.ModelSupport.generateModelItemID();
        tags.put(id, new Tag(tagName));
        TagConfig tagConfig = (getConfig().isSetTags() ? getConfig().getTags() : getConfig().addNewTags()).addNewTag();
        tagConfig.setId(id);
        tagConfig.setName(tagName);
        for (ProjectTagListener listener : new ArrayList<>(tagListeners)) {
            listener.tagAdded(id);
        }
        return id;
    }

    public void addProjectTagListener(ProjectTagListener listener) {
        tagListeners.add(listener);
    }

    public void removeProjectTagListener(ProjectTagListener listener) {
        tagListeners.remove(listener);
    }

    public String getPropertiesLabel() {
        return "Custom Properties";
    }

    public WsdlProject getProject() {
        return this;
    }
}
