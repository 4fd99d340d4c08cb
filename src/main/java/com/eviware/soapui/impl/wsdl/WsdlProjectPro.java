/*
 * Extends the base project model with composite (directory-based) storage, environments, custom
 * and pro mock services, reporting, event handlers, database and JMS containers, dashboard and
 * test-history hooks, and Zephyr settings, all held in the project's XML configuration. Loading
 * runs through loadProject, or through loadProjectFromConfig and loadProjectFromInputStream
 * followed by initProFunctionality. Each path parses the document, adds missing config sections,
 * builds model items from config and then creates environments, which need the database and JMS
 * containers to exist first. Two inner listeners keep derived state in step: one mirrors project
 * property changes into each environment, the other attaches listeners to new items and deletes
 * composite directories on removal. In environment mode, property reads and writes go to the
 * active environment first and fall back to the project property.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.EventHandlerTypeConfig;
import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.TagConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.config.XmlTemplatesConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.CompositeProjectInterfaceListener;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.rest.support.RestRequestConverter;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.support.EndpointSupportPro;
import com.eviware.soapui.impl.support.loadsave.CompositeProjectFormat;
import com.eviware.soapui.impl.support.loadsave.CompositeProjectHandler;
import com.eviware.soapui.impl.support.loadsave.CompositeProjectHandlerFactory;
import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.support.wsdl.UrlWsdlLoaderPro;
import com.eviware.soapui.impl.wsdl.history.LatestTestRunsDataCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunHistoryCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunResultDbCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunSizeCounter;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.project.WsdlProjectRequirements;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;
import com.eviware.soapui.impl.wsdl.support.wss.DefaultWssContainer;
import com.eviware.soapui.impl.wsdl.tags.Tag;
import com.eviware.soapui.impl.wsdl.testcase.WsdlProjectRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.ConfigurableEnvironment;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentDbListener;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.EnvironmentSpecControllerImpl;
import com.eviware.soapui.model.environment.EnvironmentTestProperty;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.ProjectDefaultEnvironment;
import com.eviware.soapui.model.environment.Property;
import com.eviware.soapui.model.environment.PropertyImpl;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.mockservice.ProWsdlMockServiceListener;
import com.eviware.soapui.model.notification.LoadTestAddOrRemoveMessage;
import com.eviware.soapui.model.notification.SecureTestAddOrRemoveMessage;
import com.eviware.soapui.model.notification.TestSuiteAddOrRemoveMessage;
import com.eviware.soapui.model.project.MockServiceLifecycleListener;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.ProWsdlTestSuiteListener;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.tree.NavigatorTreeChangeMessage;
import com.eviware.soapui.plugins.vcs.VcsLoadSaveSupport;
import com.eviware.soapui.plugins.vcs.events.RebuildGitPanelMessage;
import com.eviware.soapui.plugins.zephyr.cloud.rest.ZFJReporter;
import com.eviware.soapui.ready.virt.datasource.VirtDataSources;
import com.eviware.soapui.ready.virt.mock.CustomMockService;
import com.eviware.soapui.ready.virt.mock.CustomMockServiceRegistry;
import com.eviware.soapui.ready.virt.rest.RESTMockServicePro;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockServicePro;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.reporting.support.DefaultReportingContainer;
import com.eviware.soapui.reporting.support.ReportParameters;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.reporting.support.ReportingContainer;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.settings.Setting;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.propertybackup.PropertyRestorer;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.google.common.collect.ImmutableList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.dashboard.DashboardServices;
import com.welvitro.ready.db.DashboardRepositoryRegistry;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.model.dashboard.EnvironmentEntry;
import com.welvitro.ready.db.model.dashboard.LoadUIProjectInfoEntry;
import com.welvitro.ready.db.model.dashboard.ProjectEntry;
import com.welvitro.ready.db.model.dashboard.TestCaseEntry;
import com.welvitro.ready.db.model.dashboard.TestSuiteEntry;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;
import com.welvitro.ready.license.RunMode;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WsdlProjectPro extends WsdlProject {
    /**
     * Key in compositeTimestamps for the time the whole project was last loaded; loadProject sets
     * it to the load time, and setComposite(true) sets it to lastModified or the current time.
     */
    public static final String ALL_LOADED = "all-loaded";
    @Setting(name = "Composite Project", description = "support for collaboration", type = Setting.SettingType.BOOLEAN)
    public static final String COMPOSITE_PROJECT = WsdlProjectPro.class.getName() + "@composite";
    /**
     * Property name announced by setOnReportScript when the report script changes.
     */
    public static final String REPORT_SCRIPT_PROPERTY = "onReportScript";
    /**
     * Property name announced by setSavePropertyValues; the caption and the two descriptions below
     * are the texts shown for this option.
     */
    public static final String SAVE_PROPERTY_VALUE_PROPERTY = "savePropertyValues";
    public static final String SAVE_PROPERTY_VALUE_CAPTION = "Save Properties Between Test Runs";
    public static final String SAVE_PROPERTY_VALUE_DESCRIPTION_TRUE = "Store current property values of the project, test cases, environments and other items.";
    public static final String SAVE_PROPERTY_VALUE_DESCRIPTION_FALSE = "Restore original property values after the test run is over.";
    public final static String COMPOSITE_PROJECT_ICON_PATH = "/composite_project.png";
    private static final Logger logger = LoggerFactory.getLogger(WsdlTestCase.class);
    /**
     * Lazily built list of custom mock services; it stays null until addCustomMockServices runs,
     * so the accessors below read it through getOrCreateCustomMockServices rather than directly.
     */
    protected List<CustomMockService> customMockServices;
    private static final MessageSupport messages = MessageSupport.getMessages(WsdlProjectPro.class);
    /**
     * True when the project is stored as a directory tree rather than one XML file; setComposite
     * changes it and also rewrites the path to match.
     */
    private boolean composite;
    private ReportingContainer reports;
    private ImageIcon compositeProjectIcon = null;
    private DefaultDatabaseConnectionContainer databaseConnectionContainer;
    private DefaultJmsServerContainer jmsServerContainer;
    private WsdlProjectRequirements requirements;
    private SoapUIScriptEngine reportScriptEngine;
    private List<DefaultSoapUIEventHandler> eventHandlers;
    private ProjectDefaultEnvironment defaultEnvironment;
    /**
     * Environments sorted by their stored index; null until createEnvironmentsFromConfig runs.
     * Being volatile, the field shows every thread the latest list reference, though the list
     * itself is changed in place.
     */
    private volatile List<EnvironmentImpl> environments;
    /**
     * Timestamps keyed by model item id plus ALL_LOADED; null until loadProject,
     * initProFunctionality or setComposite(true) creates it, so the timestamp accessors below need
     * one of those to have run first.
     */
    private TreeMap<String, Long> compositeTimestamps;
    private CompositeProjectHandlerFactory compositeProjectHandlerFactory = new CompositeProjectHandlerFactory();
    private TestRunHistoryEntryRepository testRunHistoryRepository;
    private TestStepRunHistoryEntryRepository testStepRunHistoryEntryRepository;
    private SecurityTestStepRunRepository securityTestStepRunRepository;
    private TestRunMetadataRepository testRunMetadataRepository;
    /**
     * Mirrors project property changes into every environment; registered in initProFunctionality,
     * then removed and set to null in release.
     */
    private InternalTestPropertyListener testPropertyListener;
    private InternalWsdlProjectProListener wsdlProjectProListener;
    private DashboardRepositoryRegistry dashboardRepositoryRegistry;
    /**
     * Cache of wrappers per environment property, so repeated lookups of one environment property
     * return the same EnvironmentTestProperty object; created on first use.
     */
    private Map<Property, EnvironmentTestProperty> environmentProperties;
    private ZFJReporter reporter;
    /**
     * Subscribed to the application test monitor by every constructor and unsubscribed in release.
     */
    private final PropertyRestorer propertyRestorer = new PropertyRestorer(this);

    public WsdlProjectPro() {
        // Delegates with pro setup enabled.
        this(true);
    }

    /**
     * Passing false skips initProFunctionality, so listeners, environments, containers and custom
     * mock services stay unset until a later call such as loadProjectFromConfig or
     * loadProjectFromInputStream runs it; the property restorer is subscribed either way.
     */
    public WsdlProjectPro(boolean initProFunctionality) {
        super(null);
        if (initProFunctionality) {
            initProFunctionality();
        }
        subscribePropertyRestorer();
    }

    public WsdlProjectPro(InputStream inputStream, WorkspaceImpl workspace) {
        super(inputStream, workspace);
        initProFunctionality();
        subscribePropertyRestorer();
    }

    public WsdlProjectPro(String path) {
        super(path, null);
        initProFunctionality();
        subscribePropertyRestorer();
    }

    public WsdlProjectPro(String projectFile, String projectPassword) {
        super(projectFile, null, true, null, projectPassword);
        initProFunctionality();
        subscribePropertyRestorer();
    }

    public WsdlProjectPro(WorkspaceImpl workspace) {
        super((String) null, workspace);
        initProFunctionality();
        subscribePropertyRestorer();
    }

    public WsdlProjectPro(String path, WorkspaceImpl workspace) {
        super(path, workspace);
        initProFunctionality();
        subscribePropertyRestorer();
    }

    public WsdlProjectPro(String path, WorkspaceImpl workspace, boolean create) {
        super(path, workspace, create, null, null);
        initProFunctionality();
        subscribePropertyRestorer();
    }

    public WsdlProjectPro(String path, WorkspaceImpl workspace, boolean open, String tempName, String projectPassword) {
        super(path, workspace, open, tempName, projectPassword);
        subscribePropertyRestorer();
    }

    public WsdlProjectPro(String path, WorkspaceImpl workspace, boolean open, String tempName, String projectPassword, Calendar lastOpened) {
        super(path, workspace, open, tempName, projectPassword, lastOpened);
        initProFunctionality();
        subscribePropertyRestorer();
    }

    /**
     * Parses the project from the URL and builds the model in a fixed order: document, optional
     * VCS update, required config sections, auth items, interfaces, database and JMS containers,
     * test suites, LoadUI tests, SOAP and REST mock services, WSS container, endpoint strategy,
     * reporting, environments, active environment, tags, composite reports, event handlers, then
     * afterLoad. Any exception is wrapped in a SoapUIException that names the file, and the cursor
     * is reset in every case.
     */
    public void loadProject(URL file) throws SoapUIException {
        UISupport.setHourglassCursor();
        try {
            // Field initialisers have not yet run if this is reached from a superclass
            // constructor, so the factory may still be null; it is recreated before
            // performVcsUpdateIfCompositeProject needs it.
            if (compositeProjectHandlerFactory == null) {
                compositeProjectHandlerFactory = new CompositeProjectHandlerFactory();
            }

            loadProjectDocument(file);

            // The VCS update is skipped while VcsLoadSaveSupport reports an update in progress,
            // and otherwise runs only when the VcsSettings@updateProjectOnLoad setting is true.
            if (!VcsLoadSaveSupport.isUpdateProjectInProgress()
                    && ApplicationEnvironment.getSettings().getBoolean("VcsSettings@updateProjectOnLoad")) {
                performVcsUpdateIfCompositeProject(file);
            }

            // A fresh map replaces any earlier one, so per-item timestamps from a previous load
            // are discarded and only ALL_LOADED holds the current time.
            compositeTimestamps = new TreeMap<>();
            compositeTimestamps.put(ALL_LOADED, System.currentTimeMillis());
            encryptionStatus = checkForEncodedData(projectDocument.getSoapuiProject());

            // Duplicates are filtered before setConfig, so the model below is built from the
            // cleaned document.
            filterDuplicatedEntities();
            setConfig(projectDocument.getSoapuiProject());

            // Composite status comes from the path, not from the document. For composite projects
            // the size read from the stream is reset to 0, which makes getSize compute it lazily
            // from the directory tree.
            setComposite(CompositeProjects.isComposite(getPath()));
            if (isComposite()) {
                this.size = 0;
            }

            // Cached WSDL and WADL definitions are stripped from the document when the caching
            // setting is off.
            if (!getSettings().getBoolean(SoapUIProSettings.CACHE_WSDLS_AND_WADLS)) {
                removeDefinitionCaches(projectDocument);
            }

            log.info("Loaded project from [" + file + "]");

            // Missing config sections are added before anything reads them; the containers built
            // below assume these sections exist.
            ensureRequiredElementsArePresent();
            this.setEncryptionMode(determineEncryptionMode());
            createAuthRelatedStuff();

            // load interfaces
            List<InterfaceConfig> interfaceConfigs = getConfig().getInterfaceList();
            // Each interface is built through the registry, which picks the implementation from
            // the interface config.
            for (InterfaceConfig config : interfaceConfigs) {
                AbstractInterface<?, ? extends Operation> iface = InterfaceFactoryRegistry.build(this, config);
                interfaces.add(iface);
            }

            // Both containers must exist before createEnvironmentsFromConfig, because
            // buildEnvironment hands them to every EnvironmentImpl.
            databaseConnectionContainer = new DefaultDatabaseConnectionContainer(this,
                    getConfig().getDatabaseConnectionContainer());
            jmsServerContainer = new DefaultJmsServerContainer(this, getConfig().getJmsConnectionContainer());

            // load testSuites
            List<TestSuiteConfig> testSuiteConfigs = getConfig().getTestSuiteList();
            // A suite whose id matches one already in the list replaces it, so when two configs
            // share an id only the last one stays in the model.
            for (TestSuiteConfig config : testSuiteConfigs) {
                WsdlTestSuite wsdlTestSuite = buildTestSuite(config);
                testSuites.removeAll(testSuites.stream().filter(ts -> ts.getId().equals(wsdlTestSuite.getId())).toList());
                testSuites.add(wsdlTestSuite);
            }
            // Step counts per name are compared between config and built suites; any mismatch is
            // logged and shown to the user, but loading continues.
            String skippedTestSteps = getSkippedTestSteps(testSuiteConfigs);
            if (!skippedTestSteps.isEmpty()) {
                String errorMessage = "In the project " + this.getProject().getName() + ", the following test steps have not been imported correctly: " + skippedTestSteps;
                logger.error(errorMessage);
                UISupport.showErrorMessage(errorMessage);
            }

            // load Load UI Tests
            List<LoadUITestConfig> loadTestConfigs = getConfig().getLoadUiTestList();
            for (LoadUITestConfig config : loadTestConfigs) {
                LoadTestModelItem loadTestModelItem = buildLoadUITest(config);
                addNewLoadUITest(loadTestModelItem);
            }

            // load mockService
            List<MockServiceConfig> mockServiceConfigs = getConfig().getMockServiceList();
            for (MockServiceConfig config : mockServiceConfigs) {
                mockServices.add(buildWsdlMockService(config));
            }

            // load rest mockServices
            List<RESTMockServiceConfig> restMockServiceConfigs = getConfig().getRestMockServiceList();
            for (RESTMockServiceConfig config : restMockServiceConfigs) {
                restMockServices.add(buildRestMockService(config));
            }

            wssContainer = new DefaultWssContainer(this, getConfig().getWssContainer());
            endpointStrategy.init(this);
            reports = new DefaultReportingContainer(this, getConfig().getReporting());
            createEnvironmentsFromConfig();

            // Activated only after environments exist, so the configured name can be found; an
            // unknown name falls back to the default environment.
            setActiveEnvironment(getConfig().getActiveEnvironment());

            // Tags are keyed by their config id. A project without a tags section gets an empty
            // one, so later tag edits have a section to write to.
            if (getConfig().isSetTags()) {
                List<TagConfig> tagConfigs = getConfig().getTags().getTagList();
                for (TagConfig tagConfig : tagConfigs) {
                    tags.put(tagConfig.getId(), new Tag(tagConfig.getName()));
                }
            } else {
                getConfig().addNewTags();
            }

            // For composite projects, reports and templates stored in the directory tree are
            // merged into the config, so the reporting container built earlier is replaced by one
            // over the updated config.
            if (isComposite()) {
                SoapUIJasperReportManager.getInstance().loadCompositeReportsAndTemplates(this, getConfig());
                reports = new DefaultReportingContainer(this, getConfig().getReporting());
            }

            // A reused list is cleared so a reload does not keep handlers from an earlier load.
            if (eventHandlers == null) {
                eventHandlers = new ArrayList<DefaultSoapUIEventHandler>();
            } else {
                eventHandlers.clear();
            }

            for (EventHandlerTypeConfig conf : getConfig().getEventHandlersList()) {
                eventHandlers.add(new DefaultSoapUIEventHandler(conf, this));
            }

            afterLoad();
        } catch (Exception e) {
            Exception cause = e;
            // For XML parse errors the line and column are logged before the exception is wrapped.
            if (cause instanceof XmlException) {
                XmlException xmlCause = (XmlException) cause;
                XmlError error = xmlCause.getError();

                if (error != null) {
                    log.error("Error at line " + error.getLine() + ", column " + error.getColumn());
                }
            }
            // A REST conversion failure adds a hint to the log; both branches throw the same kind
            // of wrapped exception.
            if (e instanceof RestRequestConverter.RestConversionException) {
                log.error("Project file needs to be updated manually, please reload the project.");
                throw new SoapUIException("Failed to load project from file [" + file.toString() + "]", e);
            }
            e.printStackTrace();
            throw new SoapUIException("Failed to load project from file [" + file.toString() + "]", e);
        } finally {
            UISupport.resetCursor();
        }
    }

    /**
     * Groups step names from the configs and from the built test suites, counting each name, and
     * returns the comma-joined names that are missing from the built model or whose counts differ.
     * Example: configs hold steps Login, Login and Query, and the built suites hold Login and
     * Query; Login counts 2 against 1, so the result is Login. When every count matches, the
     * result is an empty string.
     */
    private String getSkippedTestSteps(List<TestSuiteConfig> testSuiteConfigs) {
        Map<String, Long> allTestStepToCountMap = testSuiteConfigs.stream()
                .flatMap(testSuite -> testSuite.getTestCaseList().stream())
                .flatMap(testCaseConfig -> testCaseConfig.getTestStepList().stream())
                .collect(Collectors.groupingBy(ModelItemConfig::getName, Collectors.counting()));

        Map<String, Long> correctlyImportedTestStepToCountMap = testSuites.stream()
                .flatMap(testSuite -> testSuite.getTestCaseList().stream())
                .flatMap(testCaseConfig -> testCaseConfig.getTestStepList().stream())
                .collect(Collectors.groupingBy(ModelItem::getName, Collectors.counting()));

        return allTestStepToCountMap.keySet().stream()
                .filter(testStep -> !correctlyImportedTestStepToCountMap.containsKey(testStep) ||
                        !correctlyImportedTestStepToCountMap.get(testStep).equals(allTestStepToCountMap.get(testStep)))
                .collect(Collectors.joining(", "));
    }

    /**
     * Applies an already parsed document, runs pro setup, then builds the remaining entities.
     * initProFunctionality comes after applyConfig because it reads config sections and creates
     * environments from them.
     */
    public void loadProjectFromConfig(SoapuiProjectDocumentConfig projectDocumentConfig) throws IOException,
            GeneralSecurityException {
        applyConfig(projectDocumentConfig);
        initProFunctionality();
        addProjectEntities();
    }

    /**
     * Same sequence as loadProjectFromConfig, except that the document is first parsed from the
     * stream.
     */
    public void loadProjectFromInputStream(InputStream inputStream) throws XmlException, IOException,
            GeneralSecurityException {
        loadProjectFromStreamBase(inputStream);
        initProFunctionality();
        addProjectEntities();
    }

    /**
     * Read from and written to the project config directly.
     */
    public String getScriptLibrary() {
        return getConfig().getScriptLibrary();
    }

    public void setScriptLibrary(String scriptLibrary) {
        getConfig().setScriptLibrary(scriptLibrary);
    }

    private void subscribePropertyRestorer() {
        ApplicationEnvironment.getTestMonitor().addTestMonitorListener(propertyRestorer);
    }

    private void releasePropertyRestorer() {
        ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(propertyRestorer);
    }

    /**
     * Sets up pro-only state on top of the loaded config: endpoint support, both inner listeners,
     * listeners on existing model items, the composite icon, required config sections, containers,
     * environments, the timestamp map and custom mock services. Containers are created only when
     * loadProject has not already built them, and before environments, because each environment
     * receives them.
     */
    private void initProFunctionality() {
        endpointSupport = new EndpointSupportPro();
        wsdlProjectProListener = new InternalWsdlProjectProListener();
        addProjectListener(wsdlProjectProListener);
        addMockServiceLifecycleListener(wsdlProjectProListener);
        testPropertyListener = new InternalTestPropertyListener();
        addTestPropertyListener(testPropertyListener);
        addListenersToModelItems();
        compositeProjectIcon = UISupport.createImageIcon(COMPOSITE_PROJECT_ICON_PATH);
        ensureRequiredElementsArePresent();

        if (databaseConnectionContainer == null) {
            databaseConnectionContainer = new DefaultDatabaseConnectionContainer(this, getConfig()
                    .getDatabaseConnectionContainer());
        }

        if (jmsServerContainer == null) {
            jmsServerContainer = new DefaultJmsServerContainer(this, getConfig().getJmsConnectionContainer());
        }

        // A failure while building environments does not propagate; it is logged, and the project
        // is marked disabled and closed.
        try {
            createEnvironmentsFromConfig();
        } catch (Exception e) {
            Logging.logError(e);
            disabled = true;
            open = false;
        }

        if (compositeTimestamps == null) {
            compositeTimestamps = new TreeMap<>();
        }

        addCustomMockServices();
    }

    @Override
    protected void createEmptyProjectConfiguration(String path, String tempName) {
        // A new empty project starts with two event handlers whose script text comes from the
        // message bundle.
        super.createEmptyProjectConfiguration(path, tempName);

        // The handler list is created here if needed, because addEventHandler below appends to it.
        if (eventHandlers == null) {
            eventHandlers = new ArrayList<DefaultSoapUIEventHandler>();
        }

        addEventHandler("RequestFilter.filterRequest",
                messages.get("WsdlProjectPro.RequestFilter.FilterRequest.DefaultScript"));
        addEventHandler("TestRunListener.afterStep",
                messages.get("WsdlProjectPro.TestRunListener.AfterStep.DefaultScript"));
    }

    /**
     * Builds the list from config on first use; the custom mock service accessors below go through
     * here.
     */
    private List<CustomMockService> getOrCreateCustomMockServices() {
        if (customMockServices == null) {
            addCustomMockServices();
        }
        return customMockServices;
    }

    /**
     * Returns at once when the list exists, so config entries are built only once. The list is
     * assigned before the loop, so the getOrCreateCustomMockServices call inside
     * addCustomMockService sees it and does not build again. Each entry gets its provider from the
     * registry; an entry whose provider lookup or build throws is logged as a warning and skipped,
     * while the rest still load, and each built service fires an added event.
     */
    private void addCustomMockServices() {
        if (customMockServices != null) {
            return;
        }

        customMockServices = new ArrayList<CustomMockService>();

        List<CustomMockServiceConfig> customMockServiceConfigs = getConfig().getCustomMockServiceList();
        for (CustomMockServiceConfig config : customMockServiceConfigs) {
            try {
                addCustomMockService(CustomMockServiceRegistry.getProviderFor(config).buildCustomMockService(
                        config, this));
            } catch (Exception e) {
                log.warn("No MockServiceProvider found for MockServiceConfig " + config, e);
            }
        }
    }

    /**
     * beforeSave flushes the source service's in-memory state into its config before that config
     * is copied into a new entry of this project. With createCopy the stored id is dropped and
     * fresh ids are generated through ModelSupport.createNewIds, so the copy shares no id with the
     * source; without it the copied id is kept. The returned service is built from the copied
     * config, not the object passed in.
     */
    public CustomMockService importCustomMockService(CustomMockService mockService, String name, boolean createCopy, String description) {
        mockService.beforeSave();
        CustomMockServiceConfig mockServiceConfig = (CustomMockServiceConfig) getConfig().addNewCustomMockService()
                .set(mockService.getConfig().copy());
        mockServiceConfig.setName(name);
        if (mockServiceConfig.isSetId() && createCopy) {
            mockServiceConfig.unsetId();
        }

        mockService = CustomMockServiceRegistry.getProviderFor(mockServiceConfig).buildCustomMockService(mockServiceConfig,
                this);

        mockService.setDescription(description);
        getOrCreateCustomMockServices().add(mockService);

        if (createCopy) {
            ModelSupport.createNewIds((AbstractWsdlModelItem<?>) mockService);
        }

        mockService.afterLoad();

        fireMockServiceAdded(mockService);
        return mockService;
    }

    /**
     * Passes the registry field as it is at this moment, so a registry set later through
     * setDashboardRepositoryRegistry is not seen by this listener.
     */
    public void initDashboardListeners() {
        this.addProjectListener(new EnvironmentDbListener(dashboardRepositoryRegistry));
    }

    /**
     * Adds each missing config section, including the reporting subsections, so later code can
     * read them without null checks; the property config is bound only after its section is sure
     * to exist. Repeated calls change nothing once every section exists.
     */
    private void ensureRequiredElementsArePresent() {
        if (!getConfig().isSetProperties()) {
            getConfig().addNewProperties();
        }

        setPropertiesConfig(getConfig().getProperties());

        if (!getConfig().isSetWssContainer()) {
            getConfig().addNewWssContainer();
        }

        if (!getConfig().isSetOAuth2ProfileContainer()) {
            getConfig().addNewOAuth2ProfileContainer();
        }

        if (!getConfig().isSetOAuth1ProfileContainer()) {
            getConfig().addNewOAuth1ProfileContainer();
        }

        if (!getConfig().isSetAuthRepository()) {
            getConfig().addNewAuthRepository();
        }

        if (!getConfig().isSetDatabaseConnectionContainer()) {
            getConfig().addNewDatabaseConnectionContainer();
        }

        if (!getConfig().isSetJmsConnectionContainer()) {
            getConfig().addNewJmsConnectionContainer();
        }

        if (!getConfig().isSetReporting()) {
            getConfig().addNewReporting();
        }

        if (!getConfig().getReporting().isSetXmlTemplates()) {
            getConfig().getReporting().addNewXmlTemplates();
        }

        if (!getConfig().getReporting().isSetParameters()) {
            getConfig().getReporting().addNewParameters();
        }
    }

    @Override
    protected SoapuiProjectDocumentConfig addProjectEntities() {
        SoapuiProjectDocumentConfig soapuiProjectDocumentConfig = super.addProjectEntities();
        List<LoadUITestConfig> loadTestConfigs = getConfig().getLoadUiTestList();
        for (LoadUITestConfig loadUITestConfig : loadTestConfigs) {
            LoadTestModelItem loadTestModelItem = buildLoadUITest(loadUITestConfig);
            addNewLoadUITest(loadTestModelItem);
        }

        try {
            if (isComposite()) {
                SoapUIJasperReportManager.getInstance().loadCompositeReportsAndTemplates(this, getConfig());
                reports = new DefaultReportingContainer(this, getConfig().getReporting());
            }
        } catch (Exception e) {
        }

        // Cleared rather than replaced when it already exists, so handlers from an earlier build
        // are dropped before the config entries are turned into handlers again.
        if (eventHandlers == null) {
            eventHandlers = new ArrayList<DefaultSoapUIEventHandler>();
        } else {
            eventHandlers.clear();
        }

        for (EventHandlerTypeConfig conf : getConfig().getEventHandlersList()) {
            eventHandlers.add(new DefaultSoapUIEventHandler(conf, this));
        }

        return soapuiProjectDocumentConfig;
    }

    /**
     * In environment mode each project property is replaced by getProperty's result for the same
     * name, which is the environment wrapper when the active environment defines it; order follows
     * the project list.
     */
    @Override
    public List<TestProperty> getPropertyList() {
        List<TestProperty> testProperties = super.getPropertyList();

        if (isEnvironmentMode()) {
            List<TestProperty> envProperties = new ArrayList<TestProperty>();
            for (TestProperty testProperty : testProperties) {
                envProperties.add(getProperty(testProperty.getName()));
            }
            return envProperties;
        }

        return testProperties;
    }

    @Override
    public Map<String, TestProperty> getProperties() {
        // Same mapping as getPropertyList, keyed by name in project order; outside environment
        // mode the base map is returned.
        if (isEnvironmentMode()) {
            List<TestProperty> testProperties = super.getPropertyList();
            Map<String, TestProperty> envProperties = new LinkedHashMap<String, TestProperty>();
            for (TestProperty property : testProperties) {
                envProperties.put(property.getName(), getProperty(property.getName()));
            }
            return envProperties;
        }

        return super.getProperties();
    }

    protected void initializeActiveEnvironment() {
        setActiveEnvironment(getConfig().getActiveEnvironment());
    }

    /**
     * Each environment's release runs before the list is emptied.
     */
    private void clearEnvironments() {
        environments.forEach(EnvironmentImpl::release);
        environments.clear();
    }

    /**
     * Rebuilds the environment list from config; an existing list is released and cleared first,
     * so a second call does not duplicate entries. Services with no endpoint settings are pruned
     * from each config before building, and the list is then sorted by stored index, so configs
     * with indexes 2, 0 and 1 end up in the order 0, 1, 2.
     */
    private void createEnvironmentsFromConfig() {
        if (environments == null) {
            environments = new ArrayList<>();
        } else {
            clearEnvironments();
        }

        List<EnvironmentConfig> environmentList = getConfig().getEnvironmentList();
        for (EnvironmentConfig config : environmentList) {
            removeEmptyServices(config);
            EnvironmentImpl env = buildEnvironment(config);
            environments.add(env);
        }

        Collections.sort(environments, new Comparator<EnvironmentImpl>() {
            @Override
            public int compare(EnvironmentImpl o1, EnvironmentImpl o2) {
                // Subtraction comparator giving ascending index order.
                return o1.getIndex() - o2.getIndex();
            }
        });
    }

    /**
     * Empty services are collected first and removed afterwards, so the list being iterated is not
     * changed mid-loop. Each index is looked up again just before removal, because earlier
     * removals shift the positions.
     */
    private void removeEmptyServices(EnvironmentConfig config) {
        List<ServiceConfig> emptyServices = new ArrayList<>();
        List<ServiceConfig> serviceList = config.getServiceList();
        for (ServiceConfig serviceConfig : serviceList) {
            EnvironmentEndpointConfig endpointConfig = serviceConfig.getEndpoint();
            if (endpointConfig == null || isEndpointConfigEmpty(endpointConfig)) {
                emptyServices.add(serviceConfig);
            }
        }

        for (ServiceConfig serviceConfig : emptyServices) {
            int serviceIndex = config.getServiceList().indexOf(serviceConfig);
            config.removeService(serviceIndex);
        }
    }

    /**
     * An endpoint counts as empty only when every listed field is null or empty; the auth profile
     * also counts as empty when it names NO_AUTHORIZATION. Example: an endpoint whose only value
     * is proxy port 8080 is not empty, so its service is kept.
     */
    private boolean isEndpointConfigEmpty(EnvironmentEndpointConfig endpointConfig) {
        if (StringUtils.isNullOrEmpty(endpointConfig.getStringValue()) &&
                StringUtils.isNullOrEmpty(endpointConfig.getUsername()) &&
                StringUtils.isNullOrEmpty(endpointConfig.getPassword()) &&
                StringUtils.isNullOrEmpty(endpointConfig.getDomain()) &&
                (StringUtils.isNullOrEmpty(endpointConfig.getAuthProfile()) ||
                        AuthEntryTypeConfig.NO_AUTHORIZATION.toString().equals(endpointConfig.getAuthProfile())) &&
                StringUtils.isNullOrEmpty(endpointConfig.getProxyHost()) &&
                StringUtils.isNullOrEmpty(endpointConfig.getProxyPort()) &&
                StringUtils.isNullOrEmpty(endpointConfig.getProxyUsername()) &&
                StringUtils.isNullOrEmpty(endpointConfig.getProxyPassword()) &&
                StringUtils.isNullOrEmpty(endpointConfig.getIncomingWss()) &&
                StringUtils.isNullOrEmpty(endpointConfig.getOutgoingWss()) &&
                StringUtils.isNullOrEmpty(endpointConfig.getWssTimeToLive()) &&
                StringUtils.isNullOrEmpty(endpointConfig.getWssType()) &&
                StringUtils.isNullOrEmpty(endpointConfig.getConnectionSettingsId())) {
            return true;
        }
        return false;
    }

    /**
     * Only file URLs that point at a directory, the layout used by composite projects, are
     * handled. The path is URL-decoded as UTF-8, so an encoded sequence such as %20 becomes a
     * space. The VCS update itself is skipped in command-line and virt-server run modes, but once
     * a directory is found the document is parsed again in every mode, so it reflects the files on
     * disk.
     */
    private void performVcsUpdateIfCompositeProject(URL url) throws Exception {
        if (url.toString().startsWith("file:")) {
            File projectFile = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8.name()));
            ProjectConfig projectConfig = projectDocument.getSoapuiProject();

            if (projectFile.isDirectory()) {
                CompositeProjectFormat projectFormat = CompositeProjectFormat.fromString(projectConfig
                        .getCompositeProjectFormat());
                if (projectFormat == null) {
                    // fall back to the oldest format when none is stored
                    projectFormat = CompositeProjectFormat.V1_2;
                }

                if (RunMode.getActiveRunMode() != RunMode.COMMAND_LINE && RunMode.getActiveRunMode() != RunMode.VIRT_SERVER) {
                    CompositeProjectHandler projectHandler = compositeProjectHandlerFactory
                            .getCompositeProjectHandler(projectFormat);
                    projectHandler.performVcsUpdate(projectConfig.getName(), projectFile);
                }
                loadProjectDocument(url);
            }
        }
    }

    /**
     * Loads without a worker, so the call blocks until the stream is ready. size takes the
     * stream's available byte count before parsing, the parsed document replaces projectDocument,
     * and the stream is closed after parsing.
     */
    private void loadProjectDocument(URL file) throws Exception {
        UrlWsdlLoaderPro loader = new UrlWsdlLoaderPro(file.toString());
        loader.setUseWorker(false);
        InputStream inputStream = loader.load();
        this.size = inputStream.available();
        projectDocument = SoapuiProjectDocumentConfig.Factory.parse(inputStream);
        inputStream.close();
    }

    /**
     * Creates a config entry with properties and virt properties sections and records the
     * requested type as the virt property mockServiceType before the registry is asked for a
     * provider, so the lookup sees that type. The service is then named and added, which fires the
     * added event.
     */
    public CustomMockService addNewCustomMockService(String name, String mockServiceType) {
        CustomMockServiceConfig config = getConfig().addNewCustomMockService();
        if (!config.isSetProperties()) {
            config.addNewProperties();
        }
        if (!config.isSetVirtProperties()) {
            config.addNewVirtProperties();
        }
        PropertyConfig propertyConfig = config.getVirtProperties().addNewProperty();
        propertyConfig.setName("mockServiceType");
        propertyConfig.setValue(mockServiceType);

        CustomMockService mockService = CustomMockServiceRegistry.getProviderFor(config).buildCustomMockService(
                config, this);
        mockService.setName(name);

        addCustomMockService(mockService);

        return mockService;
    }

    /**
     * Copies the source service's config, after beforeSave flushes it, into a new entry and builds
     * a local service from it. Unlike importCustomMockService, the copied id and name are kept and
     * no new ids are generated; afterLoad is then called on the source service, pairing the
     * beforeSave call above.
     */
    public CustomMockService importMockService(CustomMockService customMockService) {
        AbstractMockService mockService = (AbstractMockService) customMockService;
        mockService.beforeSave();
        CustomMockServiceConfig mockServiceConfig = (CustomMockServiceConfig) getConfig().addNewCustomMockService()
                .set(mockService.getConfig().copy());
        CustomMockService newLocalVirt = CustomMockServiceRegistry.getProviderFor(mockServiceConfig)
                .buildCustomMockService(mockServiceConfig, this);

        addCustomMockService(newLocalVirt);
        mockService.afterLoad();
        return newLocalVirt;
    }

    /**
     * Linear search by exact name; returns the first match, or null when none matches.
     */
    public CustomMockService getCustomMockServiceByName(String name) {
        for (CustomMockService customMockService : getOrCreateCustomMockServices()) {
            if (customMockService.getName().equals(name)) {
                return customMockService;
            }
        }
        return null;
    }

    @Override
    public CustomMockService getCustomMockServiceAt(int index) {
        return getOrCreateCustomMockServices().get(index);
    }

    public int getCustomMockServiceCount() {
        return getOrCreateCustomMockServices().size();
    }

    /**
     * Returns an immutable snapshot, so later additions do not show in it and the caller cannot
     * change it.
     */
    public List<CustomMockService> getCustomMockServiceList() {
        return ImmutableList.copyOf(getOrCreateCustomMockServices());
    }

    /**
     * Keyed by name; when two services share a name, the later one in the list wins.
     */
    public Map<String, CustomMockService> getCustomMockServices() {
        final Map<String, CustomMockService> result = new HashMap<>();
        for (CustomMockService mockService : getOrCreateCustomMockServices()) {
            result.put(mockService.getName(), mockService);
        }
        return result;
    }

    @Override
    public Map<String, GenericMockService> getAllMockServices() {
        final Map<String, GenericMockService> result = super.getAllMockServices();
        result.putAll(getCustomMockServices());
        return result;
    }

    private void addCustomMockService(CustomMockService customMockService) {
        // Services built for another project are refused with an exception before anything is
        // added.
        if (!customMockService.getParent().equals(this)) {
            throw new IllegalStateException(
                    "Parent of MockService is not this projects, this is an illegal state!");
        }

        getOrCreateCustomMockServices().add(customMockService);
        fireMockServiceAdded(customMockService);
    }

    @Override
    public WsdlTestSuitePro addNewTestSuite(String name) {
        // Narrows the return type to the pro test suite class; the REST and SOAP mock service
        // methods below do the same for their pro classes.
        return (WsdlTestSuitePro) super.addNewTestSuite(name);
    }

    @Override
    public RESTMockServicePro addNewRestMockService(String name) {
        return (RESTMockServicePro) super.addNewRestMockService(name);
    }

    @Override
    public WsdlMockServicePro addNewMockService(String name) {
        return (WsdlMockServicePro) super.addNewMockService(name);
    }

    public DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        return databaseConnectionContainer;
    }

    public DefaultJmsServerContainer getJmsServerContainer() {
        return jmsServerContainer;
    }

    public String getActiveEnvironmentName() {
        return environmentSpecController.getActiveEnvironmentName();
    }

    /**
     * Gathers expansions from grid data sources of pro SOAP, pro REST and custom mock services,
     * then from the WSS, database, JMS, OAuth2 and auth containers. SOAP or REST mock services
     * that are not of the pro classes add nothing.
     */
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();

        for (WsdlMockService service : mockServices) {
            if (service instanceof WsdlMockServicePro) {
                WsdlMockServicePro wsdlMockServicePro = (WsdlMockServicePro) service;
                PropertyExpansion[] dataSourceExpansions = getGridDataSourcePropertyExpansions(wsdlMockServicePro
                        .getDataSources());
                if (dataSourceExpansions != null) {
                    result.addAll(Arrays.asList(dataSourceExpansions));
                }
            }
        }

        for (RestMockService service : restMockServices) {
            if (service instanceof RESTMockServicePro) {
                RESTMockServicePro restMockServicePro = (RESTMockServicePro) service;
                PropertyExpansion[] dataSourceExpansions = getGridDataSourcePropertyExpansions(restMockServicePro
                        .getDataSources());
                if (dataSourceExpansions != null) {
                    result.addAll(Arrays.asList(dataSourceExpansions));
                }
            }
        }

        for (CustomMockService service : getOrCreateCustomMockServices()) {
            PropertyExpansion[] dataSourceExpansions = getGridDataSourcePropertyExpansions(service.getDataSources());
            if (dataSourceExpansions != null) {
                result.addAll(Arrays.asList(dataSourceExpansions));
            }
        }

        result.addAll(Arrays.asList(wssContainer.getPropertyExpansions()));
        result.addAll(Arrays.asList(databaseConnectionContainer.getPropertyExpansions()));
        result.addAll(Arrays.asList(jmsServerContainer.getPropertyExpansions()));
        result.addAll(Arrays.asList(oAuth2ProfileContainer.getPropertyExpansions()));
        result.addAll(Arrays.asList(authRepository.getPropertyExpansions()));

        return result.toArray(new PropertyExpansion[result.size()]);
    }

    /**
     * Walks the names in the order getVirtDataSourceNames gives them and returns the expansions of
     * the first grid data source found, or null when no source is a grid; only that one source's
     * expansions are returned.
     */
    private PropertyExpansion[] getGridDataSourcePropertyExpansions(VirtDataSources virtDataSources) {
        for (String name : virtDataSources.getVirtDataSourceNames()) {
            DataSource dataSource = virtDataSources.getVirtDataSource(name).getDataSource();
            if (dataSource instanceof GridDataSource) {
                return dataSource.getPropertyExpansions();
            }
        }

        return null;
    }

    @Override
    public File promptForSavePath(File defaultFile) {
        // Composite projects get a save dialog titled with the project name and no extension or
        // filter arguments; single-file projects use the base prompt.
        if (isComposite()) {
            return UISupport.getFileDialogs().saveAs(this, "Save Project " + getName(), null, null, defaultFile);
        } else {
            return super.promptForSavePath(defaultFile);
        }
    }

    @Override
    public SaveStatus saveIn(File projectFile) throws IOException {
        // For a composite save, beforeSave flushes model state to config, the document is stamped
        // with the running version, and the handler for the current format writes the directory
        // tree. A project still in V1_2 that holds security tests is first offered an upgrade to
        // V1_3, since later formats keep security tests in the project-level list. SUCCESS is
        // returned whenever the handler does not throw.
        if (isComposite()) {
            beforeSave();
            getProjectDocument().getSoapuiProject().setUpdated(ReadyApiCoreModule.READY_API_VERSION);

            if (getCompositeProjectFormat().equals(CompositeProjectFormat.V1_2) && containsSecurityTest()) {
                if (UISupport.confirm("Do you want to save composite project in the new format?", "Save Composite Project In New Format?")) {
                    setCompositeProjectFormat(CompositeProjectFormat.V1_3);
                }
            }

            compositeProjectHandlerFactory.getCompositeProjectHandler(getCompositeProjectFormat())
                    .saveCompositeProject(this, projectFile);
            log.info("Saved Composite Project [" + getName() + "] to [" + projectFile.getAbsolutePath() + "]");

            return SaveStatus.SUCCESS;
        } else {
            return super.saveIn(projectFile);
        }
    }

    /**
     * True as soon as any test case of any suite has a security test; false for a project without
     * suites.
     */
    private boolean containsSecurityTest() {
        for (WsdlTestSuite testSuite : getTestSuiteList()) {
            for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
                if (!testCase.getSecurityTestList().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void beforeSave() {
        super.beforeSave();
        for (CustomMockService service : getOrCreateCustomMockServices()) {
            service.beforeSave();
        }

        if (reports != null) {
            reports.beforeSave();
        }
    }

    /**
     * A backup is made only when the backup preference is on, and then either when the project
     * file already exists or when the project is composite; composite projects qualify even when
     * their path does not exist yet.
     */
    protected boolean shouldCreateBackup(File projectFile) {
        if (isBackupPreferenceEnabled()) {
            if (projectFile.exists()) {
                return true;
            } else if (isComposite()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Detects a single-file project changed on disk since it was loaded. A lastModified of 0 means
     * no load time is known and never counts as modified, and composite projects always return
     * false.
     */
    protected boolean projectFileModified(File projectFile) {
        if (!isComposite() && projectFile.exists() && lastModified != 0 && (lastModified < projectFile.lastModified())) {
            return true;
        }

        return false;
    }

    @Override
    protected String createProjectFileName() {
        // Composite projects are named from the project name passed through
        // StringUtils.createFileName2 with '-', plus the suffix -readyapi-project and no .xml
        // extension; single-file projects use the base name.
        if (this.composite) {
            return StringUtils.createFileName2(getName(), '-') + "-readyapi-project";
        }
        return super.createProjectFileName();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // When the encryption mode or password changes, a composite project that now has a
        // password and entire-project encryption is told the two cannot be combined and is
        // switched back to a single file.
        super.propertyChange(evt);
        if (ENCRYPTION_MODE_PROPERTY.equals(evt.getPropertyName()) || PROJECT_PASSWORD_PROPERTY.equals(evt.getPropertyName())) {
            if (composite && hasEncryptionPassword() && getEncryptionMode() == EncryptionMode.ENTIRE_PROJECT) {
                UISupport.showInfoMessage(messages
                        .get("WsdlProjectPro.ProjectCannotBeCompositeAndEncrypted.Error"));
                setComposite(false);
            }
        }
    }

    public CompositeProjectFormat getCompositeProjectFormat() {
        // With no stored format, an existing composite project is treated as V1_2, the oldest
        // format, while a non-composite project reports V1_3, the format setComposite assigns when
        // a single-file project becomes composite.
        if (!hasCompositeProjectFormat()) {
            return isComposite() ? CompositeProjectFormat.V1_2 : CompositeProjectFormat.V1_3;
        }
        return CompositeProjectFormat.fromString(getConfig().getCompositeProjectFormat());
    }

    public void setCompositeProjectFormat(CompositeProjectFormat compositeProjectFormat) {
        // oldValue is only dereferenced when a format is stored, so a null current value never
        // reaches equals. A changed format is written to config, an existing composite project's
        // files are adapted by the handler for the new format, and listeners get the old and new
        // format strings. Setting the current format again does nothing.
        String oldValue = getConfig().getCompositeProjectFormat();

        if (!hasCompositeProjectFormat() || !oldValue.equals(compositeProjectFormat.getFormat())) {
            getConfig().setCompositeProjectFormat(compositeProjectFormat.getFormat());
            if (isComposite()) {
                compositeProjectHandlerFactory.getCompositeProjectHandler(
                        getCompositeProjectFormat()).handleProjectFormatChange(this);
            }
            notifyPropertyChanged("compositeProjectFormat", oldValue, compositeProjectFormat.getFormat());
        }
    }

    private boolean hasCompositeProjectFormat() {
        return StringUtils.hasContent(getConfig().getCompositeProjectFormat());
    }

    @Override
    public List<SecurityTest> loadSecurityTests(WsdlTestCase testCase) {
        if (isComposite() && !getCompositeProjectFormat().equals(CompositeProjectFormat.V1_2)) {

            List<SecurityTest> securityTests = new ArrayList<>();
            List<String> addedSecurityTests = new ArrayList<>();
            for (SecurityTestConfig securityTestConfig : getConfig().getSecurityTestList()) {
                boolean isAlreadyAdded = addedSecurityTests.contains(securityTestConfig.getId());
                if (securityTestConfig.getTestCaseId().equals(testCase.getId())) {
                    if (!isAlreadyAdded) {
                        securityTests.add(testCase.buildSecurityTest(securityTestConfig));
                        addedSecurityTests.add(securityTestConfig.getId());
                    }
                }
            }

            return securityTests;
        }
        return super.loadSecurityTests(testCase);
    }

    @Override
    public SecurityTestConfig addNewSecurityTest(TestCase testCase) {
        // In those formats the new config goes into the project-level list; the test case argument
        // is not used on this path.
        if (isComposite() && !getCompositeProjectFormat().equals(CompositeProjectFormat.V1_2)) {
            return getConfig().addNewSecurityTest();
        }
        return super.addNewSecurityTest(testCase);
    }

    @Override
    public void removeSecurityTest(SecurityTestConfig securityTestConfig) {
        // Removes the entry by its position in the project-level list.
        if (isComposite() && !getCompositeProjectFormat().equals(CompositeProjectFormat.V1_2)) {
            List<SecurityTestConfig> securityTestList = getConfig().getSecurityTestList();
            getConfig().removeSecurityTest(securityTestList.indexOf(securityTestConfig));
        } else {
            super.removeSecurityTest(securityTestConfig);
        }
    }

    public boolean isComposite() {
        return composite;
    }

    public void setComposite(boolean composite) {
        setComposite(composite, true);
    }

    /**
     * Updates the flag, the path and the stored format. Making a project composite while its data
     * is encrypted in entire-project mode shows an error and calls setComposite(false). A
     * false-to-true change sets ALL_LOADED and gives a project without a stored format V1_3 when
     * it has no path or its path is a plain file; a true-to-false change drops the stored format.
     * The menu is always refreshed, and the VCS panel is rebuilt asynchronously unless the caller
     * opts out.
     */
    public void setComposite(boolean composite, boolean sendRebuildGitPanelMessage) {
        boolean oldValue = this.composite;
        String oldPath = path;
        this.composite = composite;

        if (encryptionStatus != ProjectEncryptionStatus.NOT_ENCRYPTED && composite
                && getEncryptionMode() == EncryptionMode.ENTIRE_PROJECT) {
            UISupport.showErrorMessage(messages.get("WsdlProjectPro.ProjectCannotBeCompositeAndEncrypted.Error"));
            setComposite(false);
        }
        removeProjectFileExtensionAndPostPropertyChangeEvent(composite, oldValue);

        if ((oldValue == false) && (composite == true)) {
            if (compositeTimestamps == null) {
                compositeTimestamps = new TreeMap<>();
            }

            // Example: a project file last saved at time T gets ALL_LOADED set to T, while a new
            // project with lastModified 0 gets the current time.
            compositeTimestamps.put(ALL_LOADED, lastModified > 0 ? lastModified : System.currentTimeMillis());

            if (!hasCompositeProjectFormat()) {
                if (StringUtils.isNullOrEmpty(oldPath) || (new File(oldPath)).isFile()) {
                    setCompositeProjectFormat(CompositeProjectFormat.V1_3);
                }
            }
        } else if ((oldValue == true) && (composite == false) && getConfig().isSetCompositeProjectFormat()) {
            getConfig().unsetCompositeProjectFormat();
        }

        UISupport.refreshMenu();
        if (sendRebuildGitPanelMessage) {
            EventBus.getEventBus().postAsync(new RebuildGitPanelMessage(this));
        }
    }

    /**
     * Acts only when the flag changed; oldValue is compared with the field the caller has already
     * updated. Going composite cuts the path at the first .xml, so /work/Shop.xml becomes
     * /work/Shop; going back appends .xml when missing, so /work/Shop becomes /work/Shop.xml, and
     * the format handler reacts. Listeners and the navigator tree are then notified, and name
     * checks run for the composite case.
     */
    private void removeProjectFileExtensionAndPostPropertyChangeEvent(boolean composite, boolean oldValue) {
        if (oldValue != this.composite) {
            if (this.path != null) {
                if (composite == true) {
                    int pos = this.path.indexOf(".xml");
                    if (pos > 0) {
                        this.path = this.path.substring(0, pos).trim();
                    }
                } else {
                    if (!this.path.endsWith(".xml")) {
                        this.path += ".xml";
                    }
                    compositeProjectHandlerFactory.getCompositeProjectHandler(getCompositeProjectFormat())
                            .handleCompositeProjectPropertyChange(this);
                }
            }
            notifyPropertyChanged("composite", oldValue, this.composite);
            eventBus.postAsync(new NavigatorTreeChangeMessage(null, NavigatorTreeChangeMessage.ChangeType.TREE_CHANGED));

            if (this.composite) {
                checkNames();
            }
        }
    }

    // Checks for duplicate names among interfaces, test suites, mock services and their children
    private void checkNames() {
        // Top-level interfaces, test suites and mock services share one name set, so an interface
        // and a test suite both named Orders count as a clash; child names are checked per parent,
        // with the set cleared each time. The scan stops at the first clash.
        HashSet<String> names = new HashSet<String>();

        // Collect names of Interfaces
        if (buildAndCheckNameList(names, getInterfaceList())) {
            return;
        }
        // Collect names of TestSuites
        if (buildAndCheckNameList(names, getTestSuiteList())) {
            return;
        }
        // Collect names of MockServices
        if (buildAndCheckNameList(names, getMockServiceList())) {
            return;
        }

        // Collect and check names of Operation
        for (Interface iface : getInterfaceList()) {
            names.clear();
            if (buildAndCheckNameList(names, iface.getOperationList())) {
                return;
            }
        }

        // Collect and check names of TestCases
        for (TestSuite tSuite : getTestSuiteList()) {
            names.clear();
            if (buildAndCheckNameList(names, tSuite.getTestCaseList())) {
                return;
            }
        }

        // Collect and check names of MockOperations
        for (MockService mService : getMockServiceList()) {
            names.clear();
            if (buildAndCheckNameList(names, mService.getMockOperationList())) {
                return;
            }
        }
    }

    /**
     * Adds each name to the set and returns true at the first one already present; names added
     * before the clash stay in the set. An empty list returns false.
     */
    public boolean buildAndCheckNameList(HashSet<String> names, List<? extends ModelItem> items) {
        for (ModelItem mItem : items) {
            if (!names.add(mItem.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Attaches pro listeners to model items that exist before the project listener is in place;
     * items added later get theirs from InternalWsdlProjectProListener. Here only REST interfaces
     * get the composite interface listener, whereas interfaceAdded gives it to every new
     * interface.
     */
    private void addListenersToModelItems() {
        for (TestSuite tSuite : getTestSuiteList()) {
            tSuite.addTestSuiteListener(new ProWsdlTestSuiteListener());
        }
        for (MockService mService : getMockServiceList()) {
            mService.addMockServiceListener(new ProWsdlMockServiceListener());
        }
        for (MockService mService : getRestMockServiceList()) {
            mService.addMockServiceListener(new ProWsdlMockServiceListener());
        }
        for (Interface iface : getInterfaceList()) {
            if (iface instanceof AbstractRestService) {
                iface.addInterfaceListener(new CompositeProjectInterfaceListener());
            }
        }
    }

    @Override
    public ImageIcon getIcon() {
        if (isComposite()) {
            return compositeProjectIcon;
        } else {
            return super.getIcon();
        }
    }

    protected void createBackup(File projectFile) throws IOException {
        // A composite project's backup is written as one file: composite is switched off so
        // saveBackup takes the base path, then switched back on. The format is saved beforehand
        // and restored afterwards, because switching off drops the stored format and switching on
        // may set a different one.
        if (composite) {
            CompositeProjectFormat oldCompositeProjectFormat = getCompositeProjectFormat();
            setComposite(false);
            saveBackup();
            setComposite(true);
            setCompositeProjectFormat(oldCompositeProjectFormat);
        } else {
            super.saveBackup();
        }
    }

    @Override
    public SaveStatus saveBackup() throws IOException {
        if (composite) {
            File projectFile;
            // With no path yet, the backup name is derived from a file named after the project,
            // resolved against the working directory; saveIn then writes it in composite form.
            if (path == null) {
                projectFile = new File(getName());
            } else {
                projectFile = new File(path);
            }

            File backupFile = getBackupFile(projectFile);
            return saveIn(backupFile);
        } else {
            return super.saveBackup();
        }
    }

    public List<ReportTemplate> getReports() {
        return getReporting().getReportTemplates();
    }

    public void addReport(ReportTemplate report) {
        getReporting().addReportTemplate(report);
    }

    public void removeReport(ReportTemplate selectedReport) {
        // Composite projects keep report files in the project directory, so those are deleted
        // before the template leaves the container.
        if (isComposite()) {
            SoapUIJasperReportManager.getInstance().deleteCompositeReport(selectedReport, getPath());
        }
        getReporting().removeReportTemplate(selectedReport);
    }

    public TreeMap<String, XmlTemplate> getXmlTemplates() {
        // Keyed by each template's property name, so templates sharing a name leave only the last
        // one; an absent templates list gives an empty map.
        TreeMap<String, XmlTemplate> result = new TreeMap<>();
        if (getXmlTemplatesList() != null) {
            List<XmlTemplatesTypeConfig> reportTemplates = getXmlTemplatesList().getTemplatesList();
            for (XmlTemplatesTypeConfig reportConfig : reportTemplates) {
                result.put(reportConfig.getProperty().getName(), new XmlTemplate(reportConfig));
            }
            return result;
        } else {
            return result;
        }
    }

    public XmlTemplatesConfig getXmlTemplatesList() {
        return getReporting().getXmlTemplatesConfig();
    }

    public ReportParameters getReportParameters() {
        return getReporting().getReportParameters();
    }

    public void setReportParameters(ReportParameters reportSettings) {
        getReporting().setReportSettings(reportSettings);
    }

    public WsdlProjectRequirements getRequirements() {
        // Created on first request and reused afterwards.
        if (requirements == null) {
            requirements = new WsdlProjectRequirements(this);
        }

        return requirements;
    }

    public ReportingContainer getReporting() {
        // Lazily creates the reporting container; when the config lacks a reporting section, it is
        // added first with parameters, report templates and XML templates subsections.
        if (Objects.nonNull(reports)) {
            return reports;
        }
        if (!getConfig().isSetReporting()) {
            getConfig().addNewReporting();
            getConfig().getReporting().addNewParameters();
            getConfig().getReporting().addNewReportTemplates();
            getConfig().getReporting().addNewXmlTemplates();
        }
        reports = new DefaultReportingContainer(getModelItem(), getConfig().getReporting());
        return reports;
    }

    @Override
    public void release() {
        // Releases in order: the base model, the report engine, the reports and the report
        // manager's entries for this project name, the environments, both listeners, the
        // containers, the Groovy class loader and the property restorer. Listener fields are set
        // to null, so a second release skips them.
        super.release();
        if (reportScriptEngine != null) {
            reportScriptEngine.release();
        }

        if (reports != null) {
            reports.release();

            SoapUIJasperReportManager.getInstance().removeProjectReports(getName());
        }

        if (environments != null) {
            clearEnvironments();
        }

        if (wsdlProjectProListener != null) {
            removeProjectListener(wsdlProjectProListener);
            removeMockServiceLifecycleListener(wsdlProjectProListener);
            wsdlProjectProListener = null;
        }

        if (testPropertyListener != null) {
            removeTestPropertyListener(testPropertyListener);
            testPropertyListener = null;
        }

        databaseConnectionContainer = null;
        jmsServerContainer = null;

        SoapUIProCore.removeGroovyClassLoaderFor(this);
        releasePropertyRestorer();
    }

    public String getOnReportScript() {
        // Null when no report script section exists.
        return getConfig().isSetReportScript() ? getConfig().getReportScript().getStringValue() : null;
    }

    public void setOnReportScript(String script) {
        // The config section is created on first set; an engine that already exists gets the new
        // script at once, so the next runReportScript uses it.
        String oldScript = getOnReportScript();
        if (!getConfig().isSetReportScript()) {
            getConfig().addNewReportScript();
        }

        getConfig().getReportScript().setStringValue(script);
        if (reportScriptEngine != null) {
            reportScriptEngine.setScript(script);
        }

        notifyPropertyChanged(REPORT_SCRIPT_PROPERTY, oldScript, script);
    }

    public Object runReportScript(WsdlProjectReport wsdlProjectReport, StringToObjectMap params) throws Exception {
        // An empty or absent script returns null without creating an engine. The engine is created
        // once and kept, while the variables report, params, project and log are set again on
        // every run.
        String script = getOnReportScript();
        if (StringUtils.isNullOrEmpty(script)) {
            return null;
        }

        if (reportScriptEngine == null) {
            reportScriptEngine = SoapUIScriptEngineRegistry.create(this);
            reportScriptEngine.setScript(script);
        }

        reportScriptEngine.setVariable("report", wsdlProjectReport);
        reportScriptEngine.setVariable("params", params);
        reportScriptEngine.setVariable("project", this);
        reportScriptEngine.setVariable("log", Logging.ensureGroovyLog());
        return reportScriptEngine.run();
    }

    @Override
    public WsdlProjectRunner run(StringToObjectMap context, boolean async) {
        // Delegates with script debugging off.
        return run(context, async, false);
    }

    @Override
    public WsdlProjectRunner run(StringToObjectMap context, boolean async, boolean debugScripts) {
        // Collectors are registered before the base run is started.
        addTestRunDataCollectors(context);

        return super.run(context, async, debugScripts);
    }

    /**
     * With test history enabled, the context gets the recent-runs limit, the starting item's id
     * and a fresh size counter, and a history collector is added for each repository that is set;
     * a missing repository logs a warning instead. Dashboard collection is added separately when
     * the dashboard is enabled and the registry is set. Each run adds new collector instances.
     */
    private void addTestRunDataCollectors(StringToObjectMap context) {
        if (TestHistory.isEnabled()) {
            context.put("RecentTestRunsLimit", getSavedRecentTestRunsLimit());
            context.put("StartedByModelItemId", getId());
            TestRunSizeCounter runSizeCounter = new TestRunSizeCounter();
            context.put("RunSizeCounter", runSizeCounter);
            if (testRunHistoryRepository != null) {
                addAsFirstProjectRunListener(new TestRunHistoryCollector(testRunHistoryRepository));
            } else {
                log.warn(String.format(messages.get("WsdlProjectPro.RepositoryNotFound.Warning"), getName()));
            }

            if (testRunMetadataRepository != null && testStepRunHistoryEntryRepository != null) {
                addAsFirstProjectRunListener(new LatestTestRunsDataCollector(testStepRunHistoryEntryRepository, testRunMetadataRepository));
            } else {
                log.warn(String.format(messages.get("WsdlProjectPro.RepositoryNotFound.Warning"), getName()));
            }
        }
        if (DashboardServices.isDashboardEnabled()) {

            if (dashboardRepositoryRegistry != null) {
                addAsFirstProjectRunListener(new TestRunResultDbCollector(dashboardRepositoryRegistry));
            } else {
                log.warn(String.format(messages.get("WsdlProjectPro.RepositoryNotFound.Warning"), getName()));
            }
        }
    }

    // ----------------------- builder methods ----------------------------------------

    public WsdlTestSuite buildTestSuite(TestSuiteConfig config) {
        // The builder methods create the pro variant of each model item, so loading code gets pro
        // suites, LoadUI tests and mock services.
        return new WsdlTestSuitePro(this, config);
    }

    public LoadTestModelItem buildLoadUITest(LoadUITestConfig config) {
        return new LoadUITestPro(config, this);
    }

    public RestMockService buildRestMockService(RESTMockServiceConfig config) {
        return new RESTMockServicePro(this, config);
    }

    public WsdlMockService buildWsdlMockService(MockServiceConfig config) {
        return new WsdlMockServicePro(this, config);
    }

    // ----------------------- events ----------------------------------------

    public SoapUIEventHandler[] getEventHandlers(String type) {
        // A null type returns every handler; otherwise only handlers whose type equals the
        // argument, in list order. Example: with handlers of types A, B, A, type A yields two.
        if (type == null) {
            return eventHandlers.toArray(new SoapUIEventHandler[eventHandlers.size()]);
        } else {
            List<SoapUIEventHandler> handlers = new ArrayList<SoapUIEventHandler>();
            for (SoapUIEventHandler handler : eventHandlers) {
                if (type.equals(handler.getType())) {
                    handlers.add(handler);
                }
            }

            return handlers.toArray(new SoapUIEventHandler[handlers.size()]);
        }
    }

    public int getEventHandlerCount() {
        return eventHandlers.size();
    }

    public DefaultSoapUIEventHandler getEventHandlerAt(int rowIndex) {
        return eventHandlers.get(rowIndex);
    }

    public DefaultSoapUIEventHandler addEventHandler(String type, String script) {
        // The handler's name is set to its type, and it is appended to both the config and the
        // list, keeping both at the same position for index-based removal.
        EventHandlerTypeConfig config = getConfig().addNewEventHandlers();
        config.setType(type);
        config.setName(type);

        DefaultSoapUIEventHandler eventHandler = new DefaultSoapUIEventHandler(config, this);
        eventHandler.getScript().setScriptText(script);
        eventHandlers.add(eventHandler);

        notifyPropertyChanged("eventHandlers", null, eventHandler);
        return eventHandler;
    }

    public DefaultSoapUIEventHandler addEventHandler(String type) {
        // Starts the handler with an empty script.
        return addEventHandler(type, "");
    }

    public void removeEventHandler(DefaultSoapUIEventHandler handler) {
        // The index is taken before removal because the config entry at that same position is
        // removed afterwards, which relies on the handler list and the config list sharing one
        // order.
        int ix = eventHandlers.indexOf(handler);
        eventHandlers.remove(handler);
        handler.release();

        notifyPropertyChanged("eventHandlers", handler, null);
        getConfig().removeEventHandlers(ix);
    }

    public Long getCompositeTimestamps(String modelItemId) {
        // Returns null for an unknown id; the map must already exist, created by loadProject,
        // initProFunctionality or setComposite(true).
        return this.compositeTimestamps.get(modelItemId);
    }

    public void setCompositeTimestamps(String key, long timestamp) {
        this.compositeTimestamps.put(key, timestamp);
    }

    public void removeCompositeTimestamp(String key) {
        this.compositeTimestamps.remove(key);
    }

    public void clearCompositeTimestamp() {
        this.compositeTimestamps.clear();
    }

    // -------------------------- environments ------------------------------------------

    public void setActiveEnvironment(String name) {
        // Looks the name up among the environments plus the default environment; when none
        // matches, the shared default instance becomes active. A warning is logged only for a
        // non-empty name other than Default environment, so null, empty or that name fall back
        // without one.
        Environment environment = getEnvironmentByName(name);
        boolean isExistEnvironment = environment != null;
        if (isExistEnvironment) {
            setActiveEnvironment(environment);
            return;
        }

        boolean isDefaultEnvironmentName = "Default environment".equals(name);
        if (StringUtils.hasContent(name) && !isDefaultEnvironmentName) {
            log.warn(messages.get("WsdlProjectPro.SetActiveEnvironment.Warning", name));
        }
        setActiveEnvironment(DefaultEnvironment.getInstance());
    }

    public List<Environment> getEnvironmentList() {
        // Returns a copy, so changes to it do not affect the project's own list.
        return new ArrayList<Environment>(environments);
    }

    protected EnvironmentImpl buildEnvironment(EnvironmentConfig config) {
        // Every environment shares the project's database and JMS containers, which must exist
        // before this is called.
        return new EnvironmentImpl(config, this, getDatabaseConnectionContainer(), getJmsServerContainer());
    }

    protected void createEnvironmentSpecController() {
        this.environmentSpecController = new EnvironmentSpecControllerImpl(this);
    }

    public int getEnvironmentCount() {
        return environments == null ? 0 : environments.size();
    }

    public boolean hasEnvironments() {
        // Reports whether the list has been created, not whether it holds any environment.
        if (environments != null) {
            return true;
        }
        return false;
    }

    public Environment getEnvironmentAt(int index) {
        return environments.get(index);
    }

    public boolean isExistEnvironment(String environmentName) {
        Environment environment = getEnvironmentByName(environmentName);
        if (environment != null) {
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    public Environment getEnvironmentByName(String name) {
        // The default environment is appended to a copy of the list, so it can be found by name
        // without joining the project's environments. Configured environments are checked first,
        // so one with the same name wins.
        if (name == null) {
            return null;
        }
        List<Environment> environmentsList = getEnvironmentList();
        if (getDefaultEnvironment() != null) {
            environmentsList.add(getDefaultEnvironment());
        }

        for (Environment environment : environmentsList) {
            String environmentName = environment.getName();
            if (name.equals(environmentName)) {
                return environment;
            }
        }
        return null;
    }

    public ConfigurableEnvironment getDefaultEnvironment() {
        // Created on first request and reused afterwards.
        if (defaultEnvironment == null) {
            defaultEnvironment = new ProjectDefaultEnvironment(this);
        }

        return defaultEnvironment;
    }

    public EnvironmentImpl addNewEnvironment(String name) {
        // The new config entry is appended and the environment placed last; indexes are then
        // renumbered so the stored order matches the list.
        EnvironmentImpl environment = buildEnvironment(getConfig().addNewEnvironment());
        environment.setProject(this);
        environment.setName(name);
        environments.add(environment);
        updateEnvironmentIndexes();
        return environment;
    }

    /**
     * Renumbers from 0 in list order: after the middle of three environments is removed, indexes 0
     * and 2 become 0 and 1.
     */
    private void updateEnvironmentIndexes() {
        int index = 0;
        for (EnvironmentImpl environment : environments) {
            environment.setIndex(index++);
        }
    }

    public boolean setEnvironmentIndex(Environment env, int newIndex) {
        // Moves the environment to newIndex, so A, B, C with A moved to 2 becomes B, C, A; the
        // reorder event fires and the indexes become 0, 1, 2. Returns false without changes when
        // the position is unchanged.
        int ix = environments.indexOf(env);
        if (newIndex != ix) {
            environments.remove(ix);
            environments.add(newIndex, (EnvironmentImpl) env);
            fireEnvironmentsReordered();
            updateEnvironmentIndexes();
            return true;
        }

        return false;
    }

    public void removeEnvironment(Environment env) {
        // The active environment cannot be removed; the user is told and nothing changes.
        if (env != null && env.getName().equals(getActiveEnvironmentName())) {
            UISupport.showErrorMessage(messages.get("WsdlProjectPro.RemoveEnvironment.ErrorMessage"));
            return;
        }
        int ix = environments.indexOf(env);
        environments.remove(ix);
        updateEnvironmentIndexes();
        // The environment leaves the list before the removal event, and its config entry is found
        // by id afterwards. If a listener throws, the matching config entry is still released and
        // removed and the method returns normally; the throwable propagates only when no config
        // entry has that id.
        try {
            fireEnvironmentRemoved(env, ix);
        } catch (Throwable e) {
            int envIndexInConfigColleciton = -1;
            for (EnvironmentConfig config : getConfig().getEnvironmentList()) {
                envIndexInConfigColleciton++;
                if (config.getId().equals(env.getId())) {
                    env.release();
                    getConfig().removeEnvironment(envIndexInConfigColleciton);
                    return;
                }
            }
            throw e;
        }
        int envIndexInConfigColleciton = -1;
        // Normal path: the environment is released and the config entry with the same id is
        // removed.
        for (EnvironmentConfig config : getConfig().getEnvironmentList()) {
            envIndexInConfigColleciton++;
            if (config.getId().equals(env.getId())) {
                env.release();
                getConfig().removeEnvironment(envIndexInConfigColleciton);
                return;
            }
        }
    }

    public void removeEnvironmentByName(String name) {
        // Removes the first environment with the given name; no match does nothing.
        for (Environment env : environments) {
            if (env.getName().equals(name)) {
                removeEnvironment(env);
                break;
            }
        }
    }

    // -------------------------- /environments -----------------------------------------

    @Override
    protected int removeMockServiceFromList(GenericMockService mockService) {
        // The index within the list of custom mock services is returned, or -1 when the service
        // is absent. removeMockServiceFromConfig looks up the config entry of the service itself.
        if (mockService instanceof CustomMockService) {
            // Only the in-memory list changes here.
            int ix = getOrCreateCustomMockServices().indexOf(mockService);
            if (ix != -1) {
                customMockServices.remove(ix);
            }
            return ix;
        } else {
            return super.removeMockServiceFromList(mockService);
        }
    }

    @Override
    protected void removeMockServiceFromConfig(int ix, GenericMockService mockService) {
        if (mockService instanceof CustomMockService) {
            getConfig().removeCustomMockService(
                    getConfig().getCustomMockServiceList().indexOf(((CustomMockService) mockService).getConfig()));
        } else {
            super.removeMockServiceFromConfig(ix, mockService);
        }
    }

    /**
     * Renames the first environment named oldName. The active name is read after renaming, so when
     * this environment is active its new name matches and the config's stored active name becomes
     * newName; listeners then receive the rename event.
     */
    public void renameEnviroment(String oldName, String newName) {
        for (Environment env : getEnvironmentList()) {
            if (oldName.equals(env.getName())) {
                env.setName(newName);
                if (getActiveEnvironmentName().equals(newName)) {
                    getConfig().setActiveEnvironment(newName);
                }
                this.fireEnvironmentRenamed(env, oldName, newName);
                break;
            }
        }

    }

    public String[] getEnvironmentNames() {
        // The fixed No Environment label comes first, followed by the environment names in list
        // order.
        List<String> environments = new ArrayList<String>();
        environments.add("No Environment");
        for (Environment env : getEnvironmentList()) {
            environments.add(env.getName());
        }

        return environments.toArray(new String[environments.size()]);
    }

    @Override
    public RenameableTestProperty getProperty(String name) {
        // In environment mode, a property the active environment defines is returned as a cached
        // wrapper around the project property of the same name; a name the environment lacks falls
        // back to the project property, as does every lookup outside environment mode.
        if (isEnvironmentMode()) {
            PropertyImpl envProperty = (PropertyImpl) ((EnvironmentImpl) getActiveEnvironment())
                    .getPropertyByName(name);
            if (envProperty != null) {
                return getEnvironmentTestProperty(envProperty);
            }
            return (RenameableTestProperty) super.getProperty(name);
        } else {
            return (RenameableTestProperty) super.getProperty(name);
        }
    }

    private EnvironmentTestProperty getEnvironmentTestProperty(PropertyImpl envProperty) {
        // Wrappers are created once per environment property and then reused; each pairs the
        // project property with the environment property's config.
        if (environmentProperties == null) {
            environmentProperties = new HashMap<>();
        }

        EnvironmentTestProperty testProperty = environmentProperties.get(envProperty);
        if (testProperty == null) {
            testProperty = new EnvironmentTestProperty(super.getProperty(envProperty.getName()),
                    envProperty.getConfig());
            environmentProperties.put(envProperty, testProperty);
        }

        return testProperty;
    }

    @Override
    public RenameableTestProperty getProjectProperty(String name) {
        // Unwraps an environment wrapper to the project property beneath it, so callers get the
        // project-level property in either mode.
        RenameableTestProperty property = getProperty(name);
        if (property instanceof EnvironmentTestProperty) {
            return (RenameableTestProperty) ((EnvironmentTestProperty) property).getProjectProperty();
        } else {
            return property;
        }
    }

    @Override
    public String getPropertyValue(String name) {
        // Goes through getProperty, so in environment mode the active environment's value is
        // returned; an unknown name gives null.
        RenameableTestProperty property = getProperty(name);
        return property == null ? null : property.getValue();
    }

    public RenameableTestProperty getProperty(String name, String environmentName) throws Exception {
        // Default environment reads the project property directly; any other name must match an
        // environment, else an exception names the environment and the project. An environment
        // without that property falls back to the project property.
        if ("Default environment".equals(environmentName)) {
            return (RenameableTestProperty) super.getProperty(name);
        } else {
            Environment environment = getEnvironmentByName(environmentName);
            if (environment == null) {
                throw new Exception("Environment with name [" + environmentName
                        + "] is missing in Project [" + getName() + "]");
            }

            PropertyImpl envProperty = (PropertyImpl) ((EnvironmentImpl) environment).getPropertyByName(name);
            if (envProperty != null) {
                return getEnvironmentTestProperty(envProperty);
            }
            return (RenameableTestProperty) super.getProperty(name);
        }
    }

    @Override
    public void setPropertyValue(String name, String value) {
        // In environment mode the value goes to the active environment's property. For a new name
        // the project property is added first and the environment lookup repeated; when the
        // environment now has it, the method calls itself and takes the first branch. If it still
        // lacks it, the error is logged and the project property is removed again, so project and
        // environment stay aligned. Outside environment mode the project property is set.
        if (isEnvironmentMode()) {
            EnvironmentImpl activeEnvironment = (EnvironmentImpl) getActiveEnvironment();
            PropertyImpl envProperty = (PropertyImpl) activeEnvironment.getPropertyByName(name);
            if (envProperty != null) {
                envProperty.setValue(value);
            } else {
                super.addProperty(name);
                envProperty = (PropertyImpl) activeEnvironment.getPropertyByName(name);
                if (envProperty == null) {
                    log.error(String.format(messages.get("WsdlProjectPro.SetProperty.Error"), name));
                    super.removeProperty(name);
                    return;
                }
                setPropertyValue(name, value);
            }
        } else {
            super.setPropertyValue(name, value);
        }
    }

    /**
     * Reacts to structure changes: added interfaces, suites and mock services get pro listeners
     * and a name check; in composite projects removed items have their directories deleted, and a
     * removed interface's services are dropped from every environment.
     */
    private class InternalWsdlProjectProListener extends ProjectListenerAdapter implements MockServiceLifecycleListener {

        @Override
        public void interfaceAdded(Interface iface) {
            super.interfaceAdded(iface);
            checkNames();
            iface.addInterfaceListener(new CompositeProjectInterfaceListener());
        }

        public void testSuiteAdded(TestSuite testSuite) {
            testSuite.addTestSuiteListener(new ProWsdlTestSuiteListener());
            checkNames();
        }

        public void mockServiceAdded(GenericMockService mockService) {
            mockService.addMockServiceListener(new ProWsdlMockServiceListener());
            checkNames();
        }

        @Override
        public void interfaceRemoved(Interface serviceInterface) {
            if (isComposite()) {
                // A directory that cannot be deleted is reported to the user, but the removal from
                // the model stands.
                File interfaceFile = CompositeProjects.getModelItemFile(serviceInterface);
                if (interfaceFile.exists() && interfaceFile.isDirectory()) {
                    try {
                        FileUtils.deleteDirectory(interfaceFile);
                    } catch (IOException e) {
                        UISupport.showErrorMessage("Interface directory cannot be deleted. Please empty its directory first or unlock it.");
                    }
                }
            }

            // Only interfaces with a known service type have environment entries to remove, and
            // each environment drops its entry by interface name.
            ServiceConfig.Type.Enum serviceType = EnvironmentUtils.getInterfaceServiceType(serviceInterface);
            if (serviceType != null) {
                for (EnvironmentImpl env : environments) {
                    env.removeServiceByName(serviceInterface.getName(), serviceType);
                }
            }
        }

        @Override
        public void testSuiteRemoved(TestSuite testSuite) {
            if (isComposite()) {
                File testSuiteNameDirectory = CompositeProjects.getModelItemFile(testSuite);
                if (testSuiteNameDirectory.exists() && testSuiteNameDirectory.isDirectory()) {
                    try {
                        FileUtils.deleteDirectory(testSuiteNameDirectory);
                    } catch (IOException e) {
                        UISupport.showErrorMessage("Test Suite directory can not be deleted. Please empty its directory first or unlock it.");
                    }
                }
            }
        }

        public void mockServiceRemoved(GenericMockService mockService) {
            if (isComposite()) {
                // The directory is deleted without an existence check, and a failure is only
                // logged.
                File mockServiceDirectory = CompositeProjects.getModelItemFile(mockService);
                try {
                    FileUtils.deleteDirectory(mockServiceDirectory);
                } catch (IOException e) {
                    log.error("Could not delete the virtual service directory " + mockServiceDirectory.getAbsolutePath(), e);
                }
            }
        }
    }

    /**
     * Keeps every environment's property set in step with the project's by name: adds with an
     * empty value, removes, renames and moves. Value changes are not propagated, so each
     * environment keeps its own value.
     */
    private class InternalTestPropertyListener implements TestPropertyListener {

        @Override
        public void propertyAdded(String name) {
            List<Environment> envs = getEnvironmentList();
            for (Environment env : envs) {
                EnvironmentImpl envImpl = (EnvironmentImpl) env;
                envImpl.addNewProperty(name, "");
            }
        }

        @Override
        public void propertyRemoved(String name) {
            List<Environment> envs = getEnvironmentList();
            for (Environment env : envs) {
                EnvironmentImpl envImpl = (EnvironmentImpl) env;
                envImpl.removePropertyByName(name);
            }
        }

        @Override
        public void propertyRenamed(String oldName, String newName) {
            List<Environment> envs = getEnvironmentList();
            for (Environment env : envs) {
                EnvironmentImpl envImpl = (EnvironmentImpl) env;
                envImpl.changePropertyName(oldName, newName);
            }
        }

        @Override
        public void propertyValueChanged(String name, String oldValue, String newValue) {
            //nothing to do
        }

        @Override
        public void propertyMoved(String name, int oldIndex, int newIndex) {
            List<Environment> envs = getEnvironmentList();
            for (Environment env : envs) {
                EnvironmentImpl envImpl = (EnvironmentImpl) env;
                // Only the new index is passed; each environment moves its own property of that
                // name.
                envImpl.moveProperty(name, newIndex);
            }
        }

    }

    @Override
    protected void fireLoadUITestAdded(LoadTestModelItem loadUITest, LoadUITestConfig config) {
        // After the base event, a message is posted only when no LoadUI project with runs is
        // recorded for the workspace.
        super.fireLoadUITestAdded(loadUITest, config);
        if (getWorkspace() != null && dashboardRepositoryRegistry != null) {
            List<LoadUIProjectInfoEntry> projecs = dashboardRepositoryRegistry.getLoadUITestRunResultsRepository().findProjectsWithRuns(getWorkspace().getIdentity(), null, null);
            if (CollectionUtils.isEmpty(projecs)) {
                eventBus.postAsync(new LoadTestAddOrRemoveMessage());
            }
        }
    }

    @Override
    protected void fireLoadUITestRemoved(LoadTestModelItem loadUITest, boolean useBroadcast) {
        // Same check as when a test is added, but only for broadcast removals.
        super.fireLoadUITestRemoved(loadUITest, useBroadcast);
        if (useBroadcast && getWorkspace() != null && dashboardRepositoryRegistry != null) {
            List<LoadUIProjectInfoEntry> projecs = dashboardRepositoryRegistry.getLoadUITestRunResultsRepository().findProjectsWithRuns(getWorkspace().getIdentity(), null, null);
            if (CollectionUtils.isEmpty(projecs)) {
                eventBus.postAsync(new LoadTestAddOrRemoveMessage());
            }
        }
    }

    @Override
    public void fireTestSuiteAdded(WsdlTestSuite testSuite) {
        // A message is posted only while the suite statistics repository is empty; the same holds
        // for removal below.
        super.fireTestSuiteAdded(testSuite);
        if (dashboardRepositoryRegistry != null && dashboardRepositoryRegistry.getTestSuiteStatRepository().isEmpty()) {
            eventBus.postAsync(new TestSuiteAddOrRemoveMessage());
        }
    }

    @Override
    public void fireTestSuiteRemoved(WsdlTestSuite testSuite) {
        super.fireTestSuiteRemoved(testSuite);
        if (dashboardRepositoryRegistry != null && dashboardRepositoryRegistry.getTestSuiteStatRepository().isEmpty()) {
            eventBus.postAsync(new TestSuiteAddOrRemoveMessage());
        }
    }

    public void fireSecurityTestAddedOrRemoved() {
        // Posts only while no security scan results are stored, and only when the registry is set.
        if (dashboardRepositoryRegistry != null && dashboardRepositoryRegistry.getSecurityScanResultRepository().isEmpty()) {
            eventBus.postAsync(new SecureTestAddOrRemoveMessage());
        }
    }

    @Nullable
    public TestRunHistoryEntryRepository getTestRunHistoryRepository() {
        return testRunHistoryRepository;
    }

    public void setTestRunHistoryRepository(TestRunHistoryEntryRepository testRunHistoryRepository) {
        this.testRunHistoryRepository = testRunHistoryRepository;
    }

    public TestStepRunHistoryEntryRepository getTestStepRunHistoryEntryRepository() {
        return testStepRunHistoryEntryRepository;
    }

    public void setTestStepRunHistoryEntryRepository(TestStepRunHistoryEntryRepository testStepRunHistoryEntryRepository) {
        this.testStepRunHistoryEntryRepository = testStepRunHistoryEntryRepository;
    }

    public SecurityTestStepRunRepository getSecurityTestStepRunRepository() {
        return securityTestStepRunRepository;
    }

    public void setSecurityTestStepRunRepository(SecurityTestStepRunRepository securityTestStepRunRepository) {
        this.securityTestStepRunRepository = securityTestStepRunRepository;
    }

    public TestRunMetadataRepository getTestRunMetadataRepository() {
        return testRunMetadataRepository;
    }

    public void setTestRunMetadataRepository(TestRunMetadataRepository testRunMetadataRepository) {
        this.testRunMetadataRepository = testRunMetadataRepository;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public DashboardRepositoryRegistry getDashboardRepositoryRegistry() {
        return dashboardRepositoryRegistry;
    }

    public void setDashboardRepositoryRegistry(DashboardRepositoryRegistry dashboardRepositoryRegistry) {
        // Setting the registry at once resolves dashboard ids for the project, its suites, test
        // cases and active environment.
        this.dashboardRepositoryRegistry = dashboardRepositoryRegistry;
        initDbId();
    }

    /**
     * Copies database ids from the dashboard repositories onto the project, each test suite and
     * each test case whenever an entry with the model item's id exists. The active environment
     * gets its id only once the project's id is known, since that lookup is scoped to the
     * project's database id.
     */
    private void initDbId() {
        try {
            if (dashboardRepositoryRegistry == null) {
                return;
            }

            if (dashboardRepositoryRegistry.getProjectRepository().hasProject(getId())) {
                ProjectEntry projectEntry = dashboardRepositoryRegistry.getProjectRepository().getProject(getId());
                setDashboardDbId(projectEntry.getId());
            }

            for (WsdlTestSuite testSuite : this.getTestSuiteList()) {
                if (dashboardRepositoryRegistry.getTestSuiteRepository().hasTestSuite(testSuite.getId())) {
                    TestSuiteEntry testSuiteEntry = dashboardRepositoryRegistry.getTestSuiteRepository().getTestSuite(
                            testSuite.getId());
                    testSuite.setDashboardDbId(testSuiteEntry.getId());
                }

                for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
                    if (dashboardRepositoryRegistry.getTestCaseRepository().hasTestCase(testCase.getId())) {
                        TestCaseEntry testCaseEntry = dashboardRepositoryRegistry.getTestCaseRepository().getTestCase(
                                testCase.getId());
                        testCase.setDashboardDbId(testCaseEntry.getId());
                    }
                }
            }

            if (getActiveEnvironment() != null && getDashboardDbId() != null) {
                Environment environment = getActiveEnvironment();
                if (dashboardRepositoryRegistry.getEnvironmentRepository().containsEnvironmentWithId(environment.getId(),
                        getDashboardDbId())) {
                    EnvironmentEntry environmentEntry = dashboardRepositoryRegistry.getEnvironmentRepository()
                            .findEnvironmentById(environment.getId(), getDashboardDbId());
                    environment.setDashboardDbId(environmentEntry.getId());
                }
            }

        } catch (Exception ex) {
        }
    }

    public boolean getSavePropertyValues() {
        return getConfig().getSavePropertyValues();
    }

    public void setSavePropertyValues(boolean savePropertyValues) {
        boolean old = getConfig().getSavePropertyValues();
        notifyPropertyChanged(SAVE_PROPERTY_VALUE_PROPERTY, old, savePropertyValues);
        getConfig().setSavePropertyValues(savePropertyValues);
    }

    @Override
    public SaveStatus save(String folder) throws IOException {
        // The menu is refreshed only after a successful save.
        SaveStatus save = super.save(folder);
        if (save == SaveStatus.SUCCESS) {
            UISupport.refreshMenu();
        }
        return save;
    }

    public synchronized long getSize() {
        // Synchronized, so concurrent callers compute the composite size once. For composite
        // projects a size of 0 triggers a walk of the decoded project path; a decoding failure is
        // logged and 0 is returned. The result is kept until loadProject resets it to 0.
        if (isComposite() && size == 0) {
            try {
                size = CompositeProjects.getSize(new File(URLDecoder.decode(getPath(), StandardCharsets.UTF_8.name())));
            } catch (UnsupportedEncodingException e) {
                log.error(messages.get("WsdlProjectPro.Composite.Project.Size.Calculation.Error"), e);
            }
        }
        return size;
    }

    public String getZephyrProjectName() {
        // Each Zephyr getter returns null when the settings section is absent, and each setter
        // creates the section on first use.
        return getConfig().isSetZephyrProjectSettings() ? getConfig().getZephyrProjectSettings().getProjectName()
                : null;
    }

    public void setZephyrProjectName(String zephyrProjectName) {
        if (!getConfig().isSetZephyrProjectSettings()) {
            getConfig().addNewZephyrProjectSettings();
        }
        getConfig().getZephyrProjectSettings().setProjectName(zephyrProjectName);
    }

    public String getZephyrProjectId() {
        return getConfig().isSetZephyrProjectSettings() ? getConfig().getZephyrProjectSettings().getProjectId()
                : null;
    }

    public void setZephyrProjectId(String zephyrProjectId) {
        if (!getConfig().isSetZephyrProjectSettings()) {
            getConfig().addNewZephyrProjectSettings();
        }
        getConfig().getZephyrProjectSettings().setProjectId(zephyrProjectId);
    }

    public String getZephyrVersionName() {
        return getConfig().isSetZephyrProjectSettings() ? getConfig().getZephyrProjectSettings().getVersionName()
                : null;
    }

    public void setZephyrVersionName(String zephyrVersionName) {
        if (!getConfig().isSetZephyrProjectSettings()) {
            getConfig().addNewZephyrProjectSettings();
        }
        getConfig().getZephyrProjectSettings().setVersionName(zephyrVersionName);
    }

    public String getZephyrVersionId() {
        return getConfig().isSetZephyrProjectSettings() ? getConfig().getZephyrProjectSettings().getVersionId()
                : null;
    }

    public void setZephyrVersionId(String zephyrVersionId) {
        if (!getConfig().isSetZephyrProjectSettings()) {
            getConfig().addNewZephyrProjectSettings();
        }
        getConfig().getZephyrProjectSettings().setVersionId(zephyrVersionId);
    }

    public String getZephyrCycleName() {
        return getConfig().isSetZephyrProjectSettings() ? getConfig().getZephyrProjectSettings().getCycleName()
                : null;
    }

    public void setZephyrCycleName(String zephyrCycleName) {
        if (!getConfig().isSetZephyrProjectSettings()) {
            getConfig().addNewZephyrProjectSettings();
        }
        getConfig().getZephyrProjectSettings().setCycleName(zephyrCycleName);
    }

    public String getZephyrCycleId() {
        return getConfig().isSetZephyrProjectSettings() ? getConfig().getZephyrProjectSettings().getCycleId()
                : null;
    }

    public void setZephyrCycleId(String zephyrCycleId) {
        if (!getConfig().isSetZephyrProjectSettings()) {
            getConfig().addNewZephyrProjectSettings();
        }
        getConfig().getZephyrProjectSettings().setCycleId(zephyrCycleId);
    }

    /**
     * Mapped only when project, version and cycle names all have content; the ids are not checked.
     * Example: project and version set but cycle empty gives false.
     */
    public boolean isMappedToZephyr() {
        if (!StringUtils.hasContent(getZephyrProjectName()) || !StringUtils.hasContent(getZephyrVersionName())
                || !StringUtils.hasContent(getZephyrCycleName())) {
            return false;
        }
        return true;
    }

    public void initZephyrReporter() {
        // Replaces any earlier reporter with a new one bound to this project.
        reporter = new ZFJReporter(this);
    }

}
