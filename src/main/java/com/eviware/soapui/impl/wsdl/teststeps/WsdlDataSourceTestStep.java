/*
 * Reads rows from a configurable data source and exposes each row's values as properties of this
 * test step, so later steps can use one record, or a batch of records, per iteration. A run goes
 * from run to an optional restart (finish, then prepare), then to next, which calls readNextRow
 * once per record; each row is post-processed (expand, trim, entitize), stored in values, and read
 * back through DataSourcePropertyHandler. When shared is on inside a load test, the data source,
 * the set of steps using it and the current row index live in the load-test context under keys
 * derived from the step name, guarded by one static lock. Property names and all flags are
 * persisted in DataSourceStepConfig, and the cached propertyList is cleared on each property edit.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.DataSourceContainerConfig;
import com.eviware.soapui.config.DataSourceStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.common.ConnectionManager;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.AbstractDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.XPathReference;
import com.eviware.soapui.model.support.XPathReferenceContainer;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.scripting.ScriptException;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.toolbar.ToolbarStateProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBoolean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TestStep for external datasources
 */
public class WsdlDataSourceTestStep extends WsdlTestStepWithProperties implements XPathReferenceContainer,
        MutableTestPropertyHolder, PropertyExpansionContainer, DataSourceContainer, ToolbarStateProvider {

    /**
     * Classpath resource of the SVG icon; the step swaps between its default, passed and failed
     * states of this one image.
     */
    public static final String ICON_NAME = "/datasource_step.svg";
    /**
     * Property-change keys, each prefixed with the fully qualified class name, passed by the
     * matching setters to notifyPropertyChanged only when the value really changes.
     */
    public final static String SHARED = WsdlDataSourceTestStep.class.getName() + "@shared";
    public final static String RESTARTSHARED = WsdlDataSourceTestStep.class.getName() + "@restartShared";
    public final static String STOP_DATASOURCE_EXHAUSTED = WsdlDataSourceTestStep.class.getName()
            + "@stopDatasourceExhausted";
    public final static String RESTARTONRUN = WsdlDataSourceTestStep.class.getName() + "@restartOnRun";
    public final static String PRELOAD = WsdlDataSourceTestStep.class.getName() + "@preload";
    public final static String FAILONEMPTY = WsdlDataSourceTestStep.class.getName() + "@failifempty";
    public final static String GOTOLOOPONEMPTY = WsdlDataSourceTestStep.class.getName() + "@gotoloopifempty";

    /**
     * DATASOURCE is fired by setDataSource when the active source is swapped; VALUES is fired
     * after every row read, with the previous and new row maps.
     */
    public final static String DATASOURCE = WsdlDataSourceTestStep.class.getName() + "@datasource";
    public final static String VALUES = WsdlDataSourceTestStep.class.getName() + "@values";
    /**
     * Plain-named change keys used by setRecordsPerIteration and setCompleteLastOperation.
     */
    public static final String RECORDING_PER_ITERATION_PROPERTY_NAME = "recordsPerIteration";
    public static final String DATASOURCE_TYPE_PROPERTY_NAME = "dataSourceType";

    public static final String COMPLETE_LAST_OPERATION_PROPERTY_NAME = "completeLastOperation";

    /**
     * Fallbacks used when the config is missing or holds an out-of-range value: one record per
     * iteration, and a partial last batch still counts as success.
     */
    public static final int DEFAULT_RECORDS_PER_ITERATION_VALUE = 1;
    public static final boolean DEFAULT_COMPLETE_LAST_OPERATION_VALUE = true;

    /**
     * Splits a multi-record lookup name: "price::2" in getProperty means the third value of
     * property price read in the current iteration; isValidPropertyName rejects names containing
     * it so such lookups stay unambiguous.
     */
    public static final String MULTI_RECORD_INDEX_SEPARATOR = "::";

    private final static Logger logger = LoggerFactory.getLogger(WsdlDataSourceTestStep.class);
    private final static MessageSupport messages = MessageSupport.getMessages(WsdlDataSourceTestStep.class);

    private static final String STEPS = "Steps";
    /**
     * Zero-based row index where counting starts; positionAtStartRow skips rows from here up to
     * the configured start row.
     */
    private static final int DATASOURCE_START_ROW_INDEX = 0;

    /**
     * Persisted step settings; reassigned by resetConfigOnMove when the step's XML is moved.
     */
    private DataSourceStepConfig dataSourceStepConfig;
    /**
     * Active source; in a shared load test it is replaced by the instance stored in the load-test
     * context.
     */
    private DataSource dataSource;
    /**
     * Last row read, keyed by property name; null before the first read and after prepare.
     */
    private StringToStringMap values;
    /**
     * Cached ordered property names; null means getOrderedPropertyNames rebuilds it from the
     * config on its next call.
     */
    private StringList propertyList;
    /**
     * Zero-based position in the source, counting skipped start rows too; rowCount counts reads
     * since prepare.
     */
    private int currentRow;
    private int rowCount;
    /**
     * Result of the latest run, consulted by getIcon to choose the failed or passed image.
     */
    private WsdlTestStepResult lastResult;
    /**
     * Sources keyed by type, so switching back to an earlier type reuses the same instance and its
     * settings; release releases every entry.
     */
    private Map<String, DataSource> dataSourceCache = new HashMap<>();

    /**
     * Static, so it serializes shared-source access across every instance of this step in the JVM,
     * not only across steps with the same name.
     */
    private static final Object LOAD_TESTING_SHARED_DATA_SOURCE_SYNC_OBJECT = new Object();
    /**
     * Load-test context keys, computed once in the constructor from the step name at that time; a
     * later rename leaves them unchanged.
     */
    private final String sharedDatasourcePropertyName;
    private final String sharedDatasourceCurrentRowIndexContextPropertyName;
    private final String sharedDatasourceStepsPropertyName;
    /**
     * Values read in the current iteration per property name, in read order; cleared at the start
     * of each next call and read by tryUseMultiRecordProperty.
     */
    private Map<String, List<String>> multipleProperties = new HashMap<>();

    /**
     * Builds the step from its config, registers one property per stored name, builds the data
     * source when one is configured, and derives the shared-context keys.
     */
    public WsdlDataSourceTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);

        // Load-test copies skip the icon lookup.
        if (!forLoadTest) {
            setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT));
        }

        // changeType reinterprets the stored XML as the data-source step schema; each stored name
        // gets a property whose value is served live from the current row.
        if (config.getConfig() != null) {
            dataSourceStepConfig = (DataSourceStepConfig) config.getConfig().changeType(DataSourceStepConfig.type);

            for (String property : dataSourceStepConfig.getPropertyList()) {
                addProperty(new DefaultTestStepProperty(property, true, new DataSourcePropertyHandler(), this));
            }

            // An absent restart-on-run flag is written as true, so configs without it restart the
            // source on each run.
            if (dataSourceStepConfig.xgetRestartOnRun() == null) {
                dataSourceStepConfig.setRestartOnRun(true);
            }
        } else {
            // A new step gets an empty config with restart-on-run enabled.
            dataSourceStepConfig = (DataSourceStepConfig) config.addNewConfig().changeType(DataSourceStepConfig.type);
            setRestartOnRun(true);
        }

        // Building from config and seeding the cache under the built type lets setDataSource
        // return to this type without recreating it.
        if (dataSourceStepConfig.getDataSource() != null) {
            dataSource = DataSourceRegistry.get().build(dataSourceStepConfig.getDataSource(), this);
            dataSourceCache.put(dataSource.getType(), dataSource);
        }

        // The key names depend on getName, which is available only once the super constructor has
        // set the config.
        sharedDatasourcePropertyName = createSharedDataSourcePropertyName();
        sharedDatasourceCurrentRowIndexContextPropertyName = sharedDatasourcePropertyName + "CURRENT_ROW_INDEX";
        sharedDatasourceStepsPropertyName = sharedDatasourcePropertyName + STEPS;
        // Runs after the config is final so the shared flags are written into the right XML.
        initializeDefaultSettings();
    }

    /**
     * For projects whose getCreated is non-null, absent shared, restart-shared and
     * stop-when-exhausted flags are written as explicit false; for other projects they stay absent
     * and the getters fall back to getDefaultValueForSharedProperty, which returns false for them,
     * so either way a flag absent at construction reads false.
     */
    private void initializeDefaultSettings() {
        XmlBoolean shared = dataSourceStepConfig.xgetShared();
        if (shared == null && getProject().getCreated() != null) {
            dataSourceStepConfig.setShared(false);
        }

        XmlBoolean restartShared = dataSourceStepConfig.xgetRestartShared();
        if (restartShared == null && getProject().getCreated() != null) {
            dataSourceStepConfig.setRestartShared(false);
        }

        XmlBoolean datasourceExhausted = dataSourceStepConfig.xgetStopDatasourceExhausted();
        if (datasourceExhausted == null && getProject().getCreated() != null) {
            dataSourceStepConfig.setStopDatasourceExhausted(false);
        }
    }

    /**
     * Resolves "name::n" lookups against multipleProperties. Example: with 3 records per iteration
     * and price holding [a, b, c], "price::1" returns an adapter for (price, b). Any other shape,
     * a bad index or an unknown property gives null so getProperty falls back to the normal
     * lookup.
     */
    private TestProperty tryUseMultiRecordProperty(String name) {
        if (StringUtils.isNullOrEmpty(name)) {
            return null;
        }
        // can be in form propertyName::n where n is line number (0-based)
        int separatorIndex = name.lastIndexOf(MULTI_RECORD_INDEX_SEPARATOR);
        // No separator, or a separator at the very start (empty property name), means this is not
        // a multi-record name.
        if (separatorIndex <= 0) {
            return null;
        }
        String numberString = name.substring(separatorIndex + MULTI_RECORD_INDEX_SEPARATOR.length());
        int number = -1;
        // A non-numeric suffix such as "price::x" makes Integer.valueOf throw; the error is logged
        // and null returned.
        try {
            number = Integer.valueOf(numberString);
        } catch (Exception e) {
            logger.error(
                    String.format(messages.get("WsdlDataSourceTestStep.Errors.FailedToTranslateMultipleIndexIntoInt"),
                            numberString));
            return null;
        }
        // The index must lie in 0..recordsPerIteration-1; "price::3" with 3 records per iteration
        // is rejected.
        if (number < 0 || number >= getRecordsPerIteration()) {
            // cannot determine propertyName when number is greater than record
            // count
            logger.error(String.format(messages.get("WsdlDataSourceTestStep.Errors.IncorrectPropertyIndex.RecordId"),
                    number));
            return null;
        }

        String propertyName = name.substring(0, separatorIndex);

        // A property not filled in this iteration yields null, so getProperty then searches the
        // full "name::n" string among ordinary properties.
        if (!multipleProperties.containsKey(propertyName)) {
            return null;
        }

        List<String> values = multipleProperties.get(propertyName);
        // A partial last batch can hold fewer values than recordsPerIteration: with 3 per
        // iteration and only 2 rows left, "price::2" is out of range here.
        if (number >= values.size()) {
            logger.error(String.format(
                    messages.get("WsdlDataSourceTestStep.Errors.IncorrectPropertyIndex.ContainerId"), number));
            return null;
        }

        return new DataSourceTestPropertyAdapter(propertyName, values.get(number));
    }

    @Override
    public TestProperty getProperty(String name) {
        // Multi-record names win; any other name, or a failed multi-record lookup, goes to the
        // normal property map.
        TestProperty resultProperty = tryUseMultiRecordProperty(name);
        return resultProperty != null ? resultProperty : super.getProperty(name);
    }

    /**
     * After the step's XML is moved, both this config and the data source's own config are pointed
     * at the new XML.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);

        dataSourceStepConfig = (DataSourceStepConfig) config.getConfig().changeType(DataSourceStepConfig.type);
        if (dataSource != null) {
            dataSource.setConfig(dataSourceStepConfig.getDataSource());
        }
    }

    /**
     * Without a valid license the no-license result is returned before any timing or reading.
     * Otherwise reads the next batch and maps the outcome to OK or FAILED, optionally jumping to
     * the matching loop step when the source yields nothing. Every exception is caught and turned
     * into a FAILED result with the error attached.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            return createNoLicenseResult();
        }

        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();

        if (dataSource != null) {
            try {
                // When enabled, every run finishes and re-prepares the source, so each run reads
                // from the start row; otherwise reading continues where the previous run stopped.
                if (isRestartOnRun()) {
                    restart(testRunner, context);
                }

                if (propertyList == null) {
                    propertyList = getOrderedPropertyNames();
                }

                // A step without properties fails: the exception is caught below and becomes a
                // FAILED result.
                if (propertyList.isEmpty()) {
                    throw new Exception(messages.get("WsdlDataSourceTestStep.DataSource.MissingProperties.Error"));
                }

                // One connection manager is stored under this context key and reused by later
                // steps of the same run; it is created only if absent.
                if (context != null) {
                    ConnectionManager connectionManager = (ConnectionManager) context
                            .getProperty("connection-manager-property");
                    if (connectionManager == null) {
                        connectionManager = new ConnectionManager();
                        context.setProperty("connection-manager-property", connectionManager);
                    }
                }

                // If neither fail-on-empty nor goto-loop-on-empty is set, an empty read still
                // passes. Example: an exhausted source with both flags off returns OK plus a
                // missing-values message.
                if (next(testRunner, context) || (!isFailOnEmpty() && !isGotoLoopOnEmpty())) {
                    result.setStatus(TestStepResult.TestStepStatus.OK);

                    if (values == null || values.isEmpty()) {
                        result.addMessage(messages.get("WsdlDataSourceTestStep.DataSource.MissingPropertyValues.Error"));
                    }

                    setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.PASSED));
                } else {
                    // Searches forward from the step after this one for a loop step that names
                    // this step, then jumps to the step after that loop, skipping the loop body.
                    if (isGotoLoopOnEmpty()) {
                        result.setStatus(TestStepResult.TestStepStatus.OK);

                        // find datasource loop
                        int ix = context.getCurrentStepIndex() + 1;
                        WsdlTestCase testCase = (WsdlTestCase) getTestCase();
                        while (ix < testCase.getTestStepCount()) {
                            WsdlTestStep testStep = testCase.getTestStepAt(ix);
                            if (testStep instanceof WsdlDataSourceLoopTestStep) {
                                WsdlDataSourceLoopTestStep loopStep = (WsdlDataSourceLoopTestStep) testStep;
                                if (loopStep.getDataSourceStep().equals(getName())) {
                                    testRunner.gotoStep(ix + 1);
                                    result.addMessage(String.format(
                                            messages.get("WsdlDataSourceTestStep.DataSource.GoingToLoop.Information"),
                                            loopStep.getName()));
                                    setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.PASSED));
                                    break;
                                }
                            }

                            ix++;
                        }

                        // The loop ends with ix equal to the step count only when no matching loop
                        // step was found, because a match breaks out earlier.
                        if (ix == testCase.getTestStepCount()) {
                            result.setStatus(TestStepResult.TestStepStatus.FAILED);
                            result.addMessage(messages
                                    .get("WsdlDataSourceTestStep.DataSource.MissingLoopStep.ErrorMessage"));
                            setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.FAILED));
                        }
                    } else {
                        // Reached when fail-on-empty is set and no rows were read.
                        result.setStatus(TestStepResult.TestStepStatus.FAILED);
                        result.addMessage(messages.get("WsdlDataSourceTestStep.DataSource.FailDueToMissingData.Error"));

                        setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.FAILED));
                    }
                }
            } catch (ScriptException e) {
                Logging.logError(e.getCause(), e.getMessage());
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.setError(e);
                setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.FAILED));
            } catch (Throwable e) {
                Logging.logError(e);
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.setError(e);
                setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.FAILED));
            }
        }

        // The result is kept whether or not a data source exists, so getIcon reflects this latest
        // run.
        result.stopTimer();
        lastResult = result;
        return result;
    }

    /**
     * Only a FAILED last result shows the failed image; no run yet, or any other status, shows
     * passed.
     */
    @Override
    public ImageIcon getIcon() {
        if (lastResult != null && lastResult.getStatus() == TestStepResult.TestStepStatus.FAILED) {
            return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.FAILED);
        }

        return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.PASSED);
    }

    /**
     * Finishes the current source first when one exists, then re-prepares it, which resets
     * counters and, with preload, reloads and skips to the start row.
     */
    public void restart(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        if (dataSource != null) {
            finish(testRunner, context);
        }

        prepare(testRunner, context);
    }

    /**
     * An absent flag falls back to the project-based default; an explicit value wins.
     */
    public boolean isShared() {
        XmlBoolean shared = dataSourceStepConfig.xgetShared();
        if (shared == null) {
            return getDefaultValueForSharedProperty();
        }
        return shared.getBooleanValue();

    }

    /**
     * Writes and notifies only on a real change, so listeners never see an event where old equals
     * new.
     */
    public void setShared(boolean shared) {
        boolean old = isShared();
        if (shared != old) {
            dataSourceStepConfig.setShared(shared);
            notifyPropertyChanged(SHARED, old, shared);
        }
    }

    public boolean isRestartShared() {
        XmlBoolean restartShared = dataSourceStepConfig.xgetRestartShared();
        if (restartShared == null) {
            return getDefaultValueForSharedProperty();
        }
        return restartShared.getBooleanValue();

    }

    public void setRestartShared(boolean restartShared) {
        boolean old = isRestartShared();
        if (restartShared != old) {
            dataSourceStepConfig.setRestartShared(restartShared);
            notifyPropertyChanged(RESTARTSHARED, old, restartShared);
        }
    }

    /**
     * The old value is read through the getter, so an absent flag compares against the project
     * default.
     */
    public void setStopWhenExhausted(boolean isStopWhenExhausted) {
        boolean old = isStopWhenExhausted();
        if (old != isStopWhenExhausted) {
            dataSourceStepConfig.setStopDatasourceExhausted(isStopWhenExhausted);
            notifyPropertyChanged(STOP_DATASOURCE_EXHAUSTED, old, isStopWhenExhausted);
        }
    }

    public boolean isStopWhenExhausted() {
        XmlBoolean stopWhenExhausted = dataSourceStepConfig.xgetStopDatasourceExhausted();
        if (stopWhenExhausted == null) {
            return getDefaultValueForSharedProperty();
        }
        return stopWhenExhausted.getBooleanValue();
    }

    /**
     * Default for the three shared-related flags: true when the project has creation info, false
     * otherwise.
     */
    private boolean getDefaultValueForSharedProperty() {
        if (getProject().getCreated() != null) {
            return true;
        }
        return false;
    }

    /**
     * Read straight from config; the constructor guarantees restart-on-run is present.
     */
    public boolean isRestartOnRun() {
        return dataSourceStepConfig.getRestartOnRun();
    }

    public void setRestartOnRun(boolean restartOnRun) {
        boolean old = isRestartOnRun();
        if (restartOnRun != old) {
            dataSourceStepConfig.setRestartOnRun(restartOnRun);
            notifyPropertyChanged(RESTARTONRUN, old, restartOnRun);
        }
    }

    public boolean isFailOnEmpty() {
        return dataSourceStepConfig.getFailOnEmpty();
    }

    public void setFailOnEmpty(boolean failOnEmpty) {
        boolean old = isFailOnEmpty();
        if (failOnEmpty != old) {
            dataSourceStepConfig.setFailOnEmpty(failOnEmpty);
            notifyPropertyChanged(FAILONEMPTY, old, failOnEmpty);
        }
    }

    public boolean isGotoLoopOnEmpty() {
        return dataSourceStepConfig.getGotoLoopOnEmpty();
    }

    public void setGotoLoopOnEmpty(boolean gotoLoopOnEmpty) {
        boolean old = isGotoLoopOnEmpty();
        if (gotoLoopOnEmpty != old) {
            dataSourceStepConfig.setGotoLoopOnEmpty(gotoLoopOnEmpty);
            notifyPropertyChanged(GOTOLOOPONEMPTY, old, gotoLoopOnEmpty);
        }
    }

    public boolean isPreload() {
        return dataSourceStepConfig.getPreload();
    }

    public void setPreload(boolean preload) {
        boolean old = isPreload();
        if (preload != old) {
            dataSourceStepConfig.setPreload(preload);
            notifyPropertyChanged(PRELOAD, old, preload);
        }
    }

    /**
     * Start and end row are kept as strings because they may contain property expansions, expanded
     * and parsed at read time; these setters fire no change event.
     */
    public String getEndRow() {
        return dataSourceStepConfig.getEndRow();
    }

    public void setEndRow(String endRow) {
        dataSourceStepConfig.setEndRow(endRow);
    }

    public String getStartRow() {
        return dataSourceStepConfig.getStartRow();
    }

    public void setStartRow(String startRow) {
        dataSourceStepConfig.setStartRow(startRow);
    }

    /**
     * A missing config, or a stored value of zero or below, reads as 1 record per iteration.
     */
    public int getRecordsPerIteration() {
        if (dataSourceStepConfig == null) {
            return DEFAULT_RECORDS_PER_ITERATION_VALUE;
        }
        int recordsPerIteration = dataSourceStepConfig.getRecordsPerIteration();
        return recordsPerIteration <= 0 ? DEFAULT_RECORDS_PER_ITERATION_VALUE : recordsPerIteration;
    }

    /**
     * Values of zero or below are logged and ignored without changing the config; the old value is
     * captured before writing so the event carries both.
     */
    public void setRecordsPerIteration(int recordsPerIteration) {
        if (recordsPerIteration <= 0) {
            logger.error(String.format(messages.get("WsdlDataSourceTestStep.Errors.InvalidValue"), recordsPerIteration));
            return;
        }
        int oldValue = getRecordsPerIteration();
        if (dataSourceStepConfig != null) {
            dataSourceStepConfig.setRecordsPerIteration(recordsPerIteration);
        }
        notifyPropertyChanged(RECORDING_PER_ITERATION_PROPERTY_NAME, oldValue, recordsPerIteration);
    }

    /**
     * When the flag is unset, the default true is written into the config first, so even a read
     * can change the saved XML.
     */
    public boolean isCompleteLastOperation() {
        if (dataSourceStepConfig == null) {
            return DEFAULT_COMPLETE_LAST_OPERATION_VALUE;
        }
        if (!dataSourceStepConfig.isSetCompleteLastOperation()) {
            dataSourceStepConfig.setCompleteLastOperation(DEFAULT_COMPLETE_LAST_OPERATION_VALUE);
            return dataSourceStepConfig.getCompleteLastOperation();
        } else {
            return dataSourceStepConfig.getCompleteLastOperation();
        }
    }

    public void setCompleteLastOperation(boolean completeLastOperation) {
        boolean oldValue = isCompleteLastOperation();
        dataSourceStepConfig.setCompleteLastOperation(completeLastOperation);
        notifyPropertyChanged(COMPLETE_LAST_OPERATION_PROPERTY_NAME, oldValue, completeLastOperation);
    }

    /**
     * The index in the config list drives removal, keeping the persisted list and the holder in
     * step; unknown names return null with nothing changed.
     */
    @Override
    public TestProperty removeProperty(String name) {
        TestProperty result = null;
        int propertyIndex = getPropertyIndex(name);
        if (propertyIndex >= 0) {
            propertyList = null;
            dataSourceStepConfig.removeProperty(propertyIndex);
            result = super.deleteProperty(name, true);
            UISupport.updateToolbarState(this);
        }
        return result;
    }

    /**
     * Names not found are skipped; after the loop one batched removal event is fired for the given
     * list.
     */
    @Override
    public void removeProperties(List<String> names) {
        for (String property : names) {
            int propertyIndex = getPropertyIndex(property);
            if (propertyIndex >= 0) {
                propertyList = null;
                dataSourceStepConfig.removeProperty(propertyIndex);
                super.deleteProperty(property, false);
            }
        }
        firePropertiesRemoved(names);
        UISupport.updateToolbarState(this);
    }

    /**
     * Position of the name in the persisted list, or -1 when absent.
     */
    private int getPropertyIndex(String name) {
        return dataSourceStepConfig.getPropertyList().indexOf(name);
    }

    /**
     * Duplicate names return null and change nothing; otherwise the name is persisted, a live
     * property registered and the cached order cleared.
     */
    @Override
    public TestProperty addProperty(String name) {
        if (!hasProperty(name)) {
            dataSourceStepConfig.addNewProperty().setStringValue(name);
            DefaultTestStepProperty property = new DefaultTestStepProperty(name, true, new DataSourcePropertyHandler(),
                    this);

            super.addProperty(property);
            propertyList = null;
            firePropertyAdded(name);
            UISupport.updateToolbarState(this);
            return property;
        }

        return null;
    }

    /**
     * Each name is persisted and registered in turn, and a single batched added event is fired at
     * the end.
     */
    @Override
    public void addProperties(List<String> names) {
        for (String name : names) {
            dataSourceStepConfig.addNewProperty().setStringValue(name);
            DefaultTestStepProperty property = new DefaultTestStepProperty(name, true, new DataSourcePropertyHandler(),
                    this);
            super.addProperty(property);
            propertyList = null;

        }
        firePropertiesAdded(names);
        UISupport.updateToolbarState(this);
    }

    /**
     * Outside a shared load test the step's own source is finished. Inside one, this step leaves
     * the shared set, and the shared source is finished only when the set becomes empty and the
     * load-test runner has stopped.
     */
    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
        super.finish(testRunner, context);

        if (dataSource == null) {
            return;
        }

        DataSource ds = null;
        if (isSharedDataSourceInLoadContext(context)) {
            LoadTestRunContext loadTestRunContext = (LoadTestRunContext) context.getProperty("LoadTestContext");
            synchronized (LOAD_TESTING_SHARED_DATA_SOURCE_SYNC_OBJECT) {
                Set<WsdlDataSourceTestStep> steps = (Set<WsdlDataSourceTestStep>) loadTestRunContext
                        .getProperty(sharedDatasourceStepsPropertyName);
                if (steps != null) {
                    steps.remove(this);
                    // Example: two threads share the source; the first to finish leaves one step
                    // in the set, so nothing closes; the second empties the set, and only if the
                    // runner is no longer running is the shared source finished.
                    if (steps.isEmpty() && !loadTestRunContext.getLoadTestRunner().isRunning()) {
                        ds = (DataSource) loadTestRunContext.getProperty(sharedDatasourcePropertyName);
                    }
                }
            }
        } else {
            ds = dataSource;
        }

        if (ds != null) {
            ds.finish(testRunner, context);
        }
    }

    public int getCurrentRow() {
        return currentRow;
    }

    /**
     * Clears the row map and both counters, then prepares either the shared or the local source.
     * With preload the local source is loaded and positioned at the start row here, which is why
     * readNextRowSimple skips positioning when preloading. Throws when no source is configured.
     */
    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception {
        values = null;
        currentRow = 0;
        rowCount = 0;

        if (dataSource == null) {
            throw new Exception(String.format(messages.get("WsdlDataSourceTestStep.DataSource.NotSpecified.Error"),
                    getName()));
        }

        if (isSharedDataSourceInLoadContext(testRunContext)) {
            prepareSharedDataSourceForLoadTest(testRunner, testRunContext);
        } else {
            dataSource.prepare(testRunner, testRunContext, getOrderedPropertyNames());
            if (isPreload()) {
                dataSource.load(testRunner, testRunContext, getOrderedPropertyNames());
                if (!positionAtStartRow(testRunner, testRunContext, dataSource)) {
                    throw new Exception(messages.get("WsdlDataSourceTestStep.DataSource.FirstRowSettingFail"));
                }
            }
        }

        // The base preparation runs last, after the source is ready.
        super.prepare(testRunner, testRunContext);
    }

    /**
     * Under the static lock, the first step to arrive prepares its own source and publishes it
     * with a new step set; later steps replace their dataSource field with the published instance
     * and join the set.
     */
    private void prepareSharedDataSourceForLoadTest(TestCaseRunner testRunner, TestCaseRunContext testRunContext)
            throws Exception {
        synchronized (LOAD_TESTING_SHARED_DATA_SOURCE_SYNC_OBJECT) {
            LoadTestRunContext loadTestRunContext = (LoadTestRunContext) testRunContext
                    .getProperty("LoadTestContext");
            if (loadTestRunContext.hasProperty(sharedDatasourcePropertyName)) {
                dataSource = (DataSource) loadTestRunContext.getProperty(sharedDatasourcePropertyName);
                // restart an exhausted shared datasource if restarting is enabled
                if (dataSource.isExhausted() && isRestartShared()) {
                    dataSource.finish(testRunner, testRunContext);
                    dataSource.prepare(testRunner, testRunContext, getOrderedPropertyNames());
                    if (isPreload()) {
                        logger.debug(
                                messages.get("WsdlDataSourceTestStep.DataSource.ReloadingDataSource.DebugMessage"));
                        restartDataSource(testRunner, testRunContext, dataSource);
                    }
                }

                Set<WsdlDataSourceTestStep> steps = (Set<WsdlDataSourceTestStep>) loadTestRunContext
                        .getProperty(sharedDatasourceStepsPropertyName);
                steps.add(this);
            } else {
                dataSource.prepare(testRunner, testRunContext, getOrderedPropertyNames());
                if (isPreload()) {
                    logger.debug(messages.get("WsdlDataSourceTestStep.DataSource.LoadingDataInPrepare.DebugMessage"));
                    dataSource.load(testRunner, testRunContext, getOrderedPropertyNames());
                }

                Set<WsdlDataSourceTestStep> steps = new HashSet<>();
                steps.add(this);
                loadTestRunContext.setProperty(sharedDatasourcePropertyName, dataSource);
                loadTestRunContext.setProperty(sharedDatasourceStepsPropertyName, steps);
            }
        }
    }

    /**
     * When the source is exhausted and stop-when-exhausted is on, every load test is cancelled
     * through the test monitor and no row is returned.
     */
    private boolean readNextRow(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        if (dataSource.isExhausted() && isStopWhenExhausted()) {
            // stop all load tests since this datasource has reached the end
            ApplicationEnvironment.getTestMonitor().cancelLoadTests();
            return false;
        }
        if (isSharedDataSourceInLoadContext(context)) {
            return readNextRowFromSharedDataSourceInLoadContext(testRunner, context);
        }
        return readNextRowSimple(testRunner, context);

    }

    /**
     * Loads lazily on first use, positions at the start row when reading row 0 without preload,
     * checks the end row, then reads one row while holding the source's monitor. Returns false
     * when past the end row or when the source returns null.
     */
    private boolean readNextRowSimple(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        if (!dataSource.isLoaded()) {
            dataSource.load(testRunner, context, getOrderedPropertyNames());
            currentRow = DATASOURCE_START_ROW_INDEX;
        }
        // Example: start row "2" without preload: the first call skips two rows so currentRow
        // becomes 2, then reads the third row.
        if (currentRow == DATASOURCE_START_ROW_INDEX) {
            if (!isPreload()) {
                if (!positionAtStartRow(testRunner, context, dataSource)) {
                    throw new Exception(messages.get("WsdlDataSourceTestStep.DataSource.FirstRowSettingFail"));
                }
            }
        }
        if (isDataSourceOver(context)) {
            return false;
        }

        StringToStringMap newValues = null;
        synchronized (dataSource) {
            newValues = dataSource.next(testRunner, context, getOrderedPropertyNames());
        }

        if (newValues == null) {
            return false;
        }
        postProcessValues(context, newValues);
        updateValuesAndNotifyListeners(newValues);
        // Both counters advance only after a row was actually read.
        currentRow++;
        rowCount++;

        return true;
    }

    /**
     * Under the static lock, the row index is read from and written back to the load-test context,
     * so every thread sharing the source sees one position. A missing shared source logs at debug
     * level and returns false.
     */
    private boolean readNextRowFromSharedDataSourceInLoadContext(TestCaseRunner testRunner,
            TestCaseRunContext context) throws Exception {
        synchronized (LOAD_TESTING_SHARED_DATA_SOURCE_SYNC_OBJECT) {
            LoadTestRunContext loadTestRunContext = (LoadTestRunContext) context
                    .getProperty("LoadTestContext");
            DataSource ds = (DataSource) loadTestRunContext.getProperty(sharedDatasourcePropertyName);
            if (ds == null) {
                logger.debug(String.format(
                        messages.get("WsdlDataSourceTestStep.DataSource.SharedDataSource.NotFound.Error"),
                        sharedDatasourcePropertyName, getName()));
                return false;
            }
            // A shared source not yet loaded is restarted and its reset index published before
            // reading.
            if (!ds.isLoaded()) {
                restartDataSource(testRunner, context, ds);
                setSharedDataSourceCurrentRowIndex(loadTestRunContext, getCurrentRow());
            }
            currentRow = getSharedDataSourceCurrentRowIndex(loadTestRunContext);
            // Past the end row, reading stops unless restart-shared is on, in which case the
            // source restarts from the start row.
            if (isDataSourceOver(context)) {
                if (!isRestartShared()) {
                    return false;
                }
                restartDataSource(testRunner, context, ds);
                setSharedDataSourceCurrentRowIndex(loadTestRunContext, getCurrentRow());
            }
            StringToStringMap newValues = ds.next(testRunner, context, getOrderedPropertyNames());

            // while a load test is running, restart an exhausted shared
            // datasource and read again
            if (newValues == null && isRestartShared()
                    && ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(getTestCase())) {
                restartDataSource(testRunner, context, ds);
                newValues = ds.next(testRunner, context, getOrderedPropertyNames());
            }
            // Counters and the published index advance even when no row was returned, before the
            // null check below.
            currentRow++;
            rowCount++;
            setSharedDataSourceCurrentRowIndex(loadTestRunContext, getCurrentRow());
            if (newValues == null) {
                return false;
            }
            postProcessValues(context, newValues);
            updateValuesAndNotifyListeners(newValues);

            return true;
        }
    }

    /**
     * Sharing takes effect only when the flag is on and the context carries a load-test context.
     */
    private boolean isSharedDataSourceInLoadContext(TestCaseRunContext context) {
        if (isShared() && context.hasProperty("LoadTestContext")) {
            return true;
        } else {
            return false;
        }
    }

    private void setSharedDataSourceCurrentRowIndex(LoadTestRunContext context, int index) {
        if (context == null) {
            return;
        }
        context.setProperty(sharedDatasourceCurrentRowIndexContextPropertyName, index);
    }

    private int getSharedDataSourceCurrentRowIndex(LoadTestRunContext context) {
        if (context == null) {
            return 0;
        }
        if (context.hasProperty(sharedDatasourceCurrentRowIndexContextPropertyName)) {
            return (int) context.getProperty(sharedDatasourceCurrentRowIndexContextPropertyName);
        }
        return 0;
    }

    /**
     * The end row is property-expanded and parsed; empty or unparsable text gives -1, meaning no
     * limit. It is inclusive: with end row "3", rows 0 to 3 are read, and at currentRow 4 the
     * source counts as over.
     */
    private boolean isDataSourceOver(TestCaseRunContext context) {
        int endRow = StringUtils.parseInt(PropertyExpander.expandProperties(context, getEndRow()), -1);

        if (endRow != -1 && currentRow > endRow) {
            return true;
        }
        return false;
    }

    /**
     * Finishes, prepares and loads the given source, resets currentRow to 0, then skips to the
     * start row; throws if the source ends before reaching it.
     */
    private void restartDataSource(TestCaseRunner testRunner, TestCaseRunContext context, DataSource ds)
            throws Exception {
        logger.debug(messages.get("WsdlDataSourceTestStep.DataSource.Restarting.Information"));
        ds.finish(testRunner, context);
        ds.prepare(testRunner, context, getOrderedPropertyNames());
        ds.load(testRunner, context, getOrderedPropertyNames());
        currentRow = 0;
        if (!positionAtStartRow(testRunner, context, dataSource)) {
            throw new Exception(messages.get("WsdlDataSourceTestStep.DataSource.FirstRowSettingFail"));
        }
    }

    /**
     * The new row becomes current before notification, so listeners and DataSourcePropertyHandler
     * already see it; the old map is null on the first row.
     */
    private void updateValuesAndNotifyListeners(StringToStringMap newValues) {
        StringToStringMap oldValues = values;
        values = newValues;
        values.setEqualsOnThis(true);

        if (oldValues != null) {
            oldValues.setEqualsOnThis(true);
        }

        notifyPropertyChanged(VALUES, oldValues, values);
    }

    /**
     * Each non-null value is processed in a fixed order: property expansion, then trim, then XML
     * entitizing. Trimming after expansion also removes whitespace brought in by expansion, and
     * entitizing last leaves expansion syntax unescaped while it is expanded. With all three flags
     * off the map is left as read.
     */
    private void postProcessValues(TestCaseRunContext context, StringToStringMap values) {
        boolean trimValues = isTrimValues();
        boolean escapeValues = isEntitizeValues();
        boolean expandValues = isExpandProperties();

        if (trimValues || escapeValues || expandValues) {
            for (String name : values.keySet()) {
                String value = values.get(name);
                if (value == null) {
                    continue;
                }

                if (expandValues) {
                    value = PropertyExpander.expandProperties(context, value);
                }

                if (trimValues) {
                    value = value.trim();
                }

                if (escapeValues) {
                    value = XmlUtils.entitize(value);
                }

                values.put(name, value);
            }
        }
    }

    /**
     * Appends the current row's value of every ordered property to its list, creating lists on
     * first use; a property missing from the row adds a null entry.
     */
    private boolean addReadPropertiesToMultipleTable() {
        // Collects the current row's values per property so that
        // propertyName::n lookups in getProperty can find them.
        StringList propertyNames = getOrderedPropertyNames();
        for (String propertyName : propertyNames) {
            if (!multipleProperties.containsKey(propertyName)) {
                multipleProperties.put(propertyName, new ArrayList<String>());
            }
            List<String> valueList = multipleProperties.get(propertyName);
            valueList.add(values.get(propertyName));
        }
        return true;
    }

    /**
     * Reads up to rowCount rows and returns how many succeeded, stopping at the first failed read;
     * the buffer holds only this call's rows.
     */
    private int nextMultipleRows(TestCaseRunner testRunner, TestCaseRunContext context, int rowCount) throws Exception {
        multipleProperties.clear();
        for (int i = 0; i < rowCount; i++) {
            if (!readNextRow(testRunner, context)) {
                return i;
            }
            addReadPropertiesToMultipleTable();
        }
        return rowCount;
    }

    /**
     * Reads one batch. Example: 3 records per iteration with only 2 rows left logs a warning and
     * returns isCompleteLastOperation, true by default; 0 rows returns false.
     */
    public boolean next(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        int recordsPerIteration = getRecordsPerIteration();
        int multipleRowsCount = nextMultipleRows(testRunner, context, recordsPerIteration);
        if (multipleRowsCount <= 0) {
            return false;
        }
        if (multipleRowsCount < recordsPerIteration) {
            logger.warn(messages.get("WsdlDataSourceTestStep.Warnings.FailedToGetRequiredNumberOfRecords"));
            return isCompleteLastOperation();
        } else if (multipleRowsCount == recordsPerIteration) {
            return true;
        }
        return false;
    }

    /**
     * Post-processing flags are read on every row, so changes take effect for the next row; their
     * setters fire no event.
     */
    public boolean isEntitizeValues() {
        return dataSourceStepConfig.getEntitizeValues();
    }

    public void setEntitizeValues(boolean entitizeValues) {
        dataSourceStepConfig.setEntitizeValues(entitizeValues);
    }

    public boolean isTrimValues() {
        return dataSourceStepConfig.getTrimValues();
    }

    public void setTrimValues(boolean trimValues) {
        dataSourceStepConfig.setTrimValues(trimValues);
    }

    public boolean isExpandProperties() {
        return dataSourceStepConfig.getExpandProperties();
    }

    public void setExpandProperties(boolean expandProperties) {
        dataSourceStepConfig.setExpandProperties(expandProperties);
    }

    /**
     * Rows delivered since the last prepare, including repeated reads after shared restarts.
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * Skips rows by calling next with null property names, advancing currentRow until it reaches
     * the expanded start row; empty or unparsable text means row 0. Returns false if the source
     * runs out first or no source is given.
     */
    private boolean positionAtStartRow(TestCaseRunner testRunner, TestCaseRunContext context, DataSource dataSource)
            throws Exception {
        if (dataSource == null) {
            return false;
        }
        int startRow = StringUtils.parseInt(PropertyExpander.expandProperties(context, getStartRow()),
                DATASOURCE_START_ROW_INDEX);

        while (currentRow < startRow) {
            if (dataSource.next(testRunner, context, null) == null) {
                return false;
            }
            currentRow++;
        }
        return true;
    }

    /**
     * Resets the position to row 0 and skips forward again to the start row.
     */
    @Override
    public boolean repositionAtStartRow(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        if (dataSource == null) {
            return false;
        }
        currentRow = DATASOURCE_START_ROW_INDEX;

        return positionAtStartRow(testRunner, context, dataSource);
    }

    /**
     * Key under which the shared source lives in the load-test context, for example "datasource#"
     * followed by the step name.
     */
    private String createSharedDataSourcePropertyName() {
        return new StringBuilder("datasource#").append(getName()).toString();
    }

    @Override
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Returns the current source unchanged, with no event, when the type matches. A cached type is
     * reused after updating the type in config; a new type is created through the registry and
     * cached. Example: switching A to B and back to A returns the first A instance.
     */
    @Override
    public DataSource setDataSource(String type) {
        DataSource oldDataSource = dataSource;

        // No need to create if type is the same
        if (dataSource != null && dataSource.getType().equals(type)) {
            return dataSource;
        }

        if (dataSourceCache.containsKey(type)) {
            DataSourceRegistry.get().updateTypeInConfig(type, this);
            dataSource = dataSourceCache.get(type);
        } else {
            dataSource = DataSourceRegistry.get().create(type, this);
            dataSourceCache.put(type, dataSource);
        }

        notifyPropertyChanged(DATASOURCE, oldDataSource, dataSource);

        return dataSource;
    }

    /**
     * Falls back to a localized unknown-type label when no source exists.
     */
    public String getDataSourceType() {
        if (dataSource != null) {
            return dataSource.getType();
        } else {
            return messages.get("WsdlDataSourceTestStep.DataSource.UnknownType");
        }
    }

    /**
     * Counted from the persisted list, which every add, remove and move keeps in step.
     */
    @Override
    public int getPropertyCount() {
        return dataSourceStepConfig.sizeOfPropertyArray();
    }

    public String getPropertyNameAt(int index) {
        return dataSourceStepConfig.getPropertyList().get(index);
    }

    /**
     * Renames the property at the given index through renameProperty, so the same validation
     * applies.
     */
    public void setPropertyNameAt(int index, String newName) {
        renameProperty(getPropertyNameAt(index), newName);
    }

    public DataSourceStepConfig getDataSourceStepConfig() {
        return dataSourceStepConfig;
    }

    @Override
    public DataSourceContainerConfig getDataSourceContainerConfig() {
        return dataSourceStepConfig;
    }

    @Override
    public String[] getPropertyNames() {
        return getOrderedPropertyNames().toStringArray();
    }

    /**
     * Built lazily from the persisted list; every mutation sets propertyList to null so the next
     * call rebuilds it. The cached list itself is returned.
     */
    @Override
    public StringList getOrderedPropertyNames() {
        if (propertyList == null) {
            propertyList = new StringList(dataSourceStepConfig.getPropertyList());
        }

        return propertyList;
    }

    /**
     * Sources derived from AbstractDataSource write their settings into the config before the
     * project is saved.
     */
    @Override
    public void beforeSave() {
        super.beforeSave();
        if (dataSource instanceof AbstractDataSource) {
            ((AbstractDataSource) dataSource).saveConfig();
        }
    }

    /**
     * Collects expansions used in the start-row and end-row strings plus any reported by the data
     * source.
     */
    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, "startRow"));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, "endRow"));
        if (dataSource != null) {
            PropertyExpansion[] dataSourceExpansions = dataSource.getPropertyExpansions();
            if (dataSourceExpansions != null) {
                result.addAll(Arrays.asList(dataSourceExpansions));
            }
        }
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    /**
     * Returns null when the source does not hold XPath references.
     */
    @Override
    public XPathReference[] getXPathReferences() {
        if (dataSource instanceof XPathReferenceContainer) {
            return ((XPathReferenceContainer) dataSource).getXPathReferences();
        }

        return null;
    }

    @Override
    public void resolve(ResolveContext<?> context) {
        super.resolve(context);

        if (dataSource != null) {
            dataSource.resolve(context);
        }
    }

    @Override
    protected void addExternalDependencies(List<ExternalDependency> dependencies) {
        super.addExternalDependencies(dependencies);

        if (dataSource != null) {
            dataSource.addExternalDependency(dependencies);
        }
    }

    /**
     * Rejects names containing the separator and names already resolvable through getProperty;
     * returns null when the name is acceptable.
     */
    @Override
    public String isValidPropertyName(String name) {
        if (name.contains(MULTI_RECORD_INDEX_SEPARATOR)) {
            return String.format(messages.get("WsdlDataSourceTestStep.Errors.InvalidPropertyName"),
                    MULTI_RECORD_INDEX_SEPARATOR);
        }
        if (getProperty(name) != null) {
            return String.format(messages.get("WsdlDataSourceTestStep.Errors.PropertyAlreadyExists"), name);
        }

        return null;
    }

    /**
     * Returns false for an unknown name or an invalid new name. The persisted list is updated
     * first and the cached order cleared; then expansions referring to the property across the
     * test case are renamed, and propertyRenamed is called with the old name.
     */
    @Override
    public boolean renameProperty(String name, String newName) {
        int ix = getPropertyIndex(name);
        if (ix == -1) {
            return false;
        }

        String errorDescription = isValidPropertyName(newName);
        if (StringUtils.hasContent(errorDescription)) {
            logger.warn(String.format(messages.get("WsdlDataSourceTestStep.Warnings.FailedToRenameProperty"),
                    errorDescription));
            return false;
        }

        String oldName = getPropertyNameAt(ix);
        dataSourceStepConfig.getPropertyList().set(ix, newName);
        propertyList = null;
        PropertyExpansionUtils.renameProperty((DefaultTestStepProperty) getProperty(oldName), newName, getTestCase());
        propertyRenamed(oldName);
        return true;
    }

    /**
     * Clamps the target into 0..count-1 before removal. Example: with 5 properties and target 9,
     * the target becomes 4; after removal 4 remain, so 4 is not below the count and the name is
     * appended at the end.
     */
    @Override
    public void moveProperty(String propertyName, int targetIndex) {
        int ix = getPropertyIndex(propertyName);
        if (ix == -1) {
            return;
        }

        if (targetIndex < 0) {
            targetIndex = 0;
        } else if (targetIndex >= getPropertyCount()) {
            targetIndex = getPropertyCount() - 1;
        }

        dataSourceStepConfig.removeProperty(ix);
        if (targetIndex < getPropertyCount()) {
            dataSourceStepConfig.insertNewProperty(targetIndex).setStringValue(propertyName);
        } else {
            dataSourceStepConfig.addNewProperty().setStringValue(propertyName);
        }

        propertyList = null;
        super.moveProperty(propertyName, targetIndex);
    }

    /**
     * Read-only snapshot of one buffered value, returned for "name::n" lookups; getName is the
     * base property name, and getValue and getDefaultValue both return the stored value.
     */
    class DataSourceTestPropertyAdapter implements TestProperty {
        private final String name;
        private final String value;

        DataSourceTestPropertyAdapter(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
            return null;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public void setValue(String value) {
            logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
        }

        @Override
        public String getDefaultValue() {
            return value;
        }

        @Override
        public boolean isReadOnly() {
            logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
            return false;
        }

        @Override
        public QName getType() {
            logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
            return null;
        }

        @Override
        public String getDataType() {
            logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
            return null;
        }

        @Override
        public ModelItem getModelItem() {
            logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
            return null;
        }

        @Override
        public boolean isRequestPart() {
            logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
            return false;
        }

        @Override
        public SchemaType getSchemaType() {
            logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
            return null;
        }
    }

    /**
     * Serves property values live from the current row map, so each read reflects the latest row
     * without copying; before the first row it returns null.
     */
    private final class DataSourcePropertyHandler extends DefaultTestStepProperty.PropertyHandlerAdapter {

        @Override
        public String getValue(DefaultTestStepProperty property) {
            return values == null ? null : values.get(property.getName());
        }
    }

    @Override
    public MutableTestPropertyHolder getTestPropertyHolder() {
        return this;
    }

    /**
     * Merges the legacy settings key with the current key, with current entries winning on shared
     * names; the legacy key is then cleared and the merged map written back, so any read migrates
     * old settings. Example: legacy {a:1, b:2} and current {b:3} give {a:1, b:3}.
     */
    @Override
    public StringToStringMap getPreparedProperties() {
        StringToStringMap legacy = StringToStringMap.fromXml(getSettings().getString(
                "com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep@prepared-properties", null));
        StringToStringMap props = StringToStringMap.fromXml(
                getSettings().getString(DB_PREPARED_PROPERTIES_PROPERTY, null));
        if (legacy == null) {
            legacy = new StringToStringMap();
        }
        if (props == null) {
            props = new StringToStringMap();
        }
        legacy.putAll(props);
        getSettings().setString(
                "com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep@prepared-properties", null);
        getSettings().setString(DB_PREPARED_PROPERTIES_PROPERTY, legacy.toXml());
        return legacy;
    }

    @Override
    public void setPreparedProperties(StringToStringMap preparedProperties) {
        // The old value is fetched through getPreparedProperties, which also completes any pending
        // legacy migration before the overwrite.
        StringToStringMap old = getPreparedProperties();
        getSettings().setString(DB_PREPARED_PROPERTIES_PROPERTY, preparedProperties.toXml());
        notifyPropertyChanged(DB_PREPARED_PROPERTIES_PROPERTY, old, preparedProperties);
    }

    /**
     * In environment mode the current source is cast to DBDataSource to get its connection name;
     * the connection string of the same-named connection in the active environment is then copied
     * onto the project's connection before the project's container is returned.
     */
    @Override
    public AbstractResourceContainer<DatabaseConnection> getDatabaseConnectionContainer() {
        WsdlProjectPro curProject = ((WsdlProjectPro) getTestCase().getTestSuite().getProject());
        AbstractResourceContainer<DatabaseConnection> connectionContainer = curProject.getDatabaseConnectionContainer();

        if (curProject.isEnvironmentMode()) {
            String dbConnectionName = ((DBDataSource) dataSource).getDbConnectionName();
            if (StringUtils.hasContent(dbConnectionName)) {
                DatabaseConnection environmentDbConnection = ((EnvironmentImpl) curProject.getActiveEnvironment())
                        .getDatabaseConnectionContainer().getResourceByName(dbConnectionName);

                if (environmentDbConnection != null) {
                    String connectionString = environmentDbConnection.getConnectionString();
                    DatabaseConnection connection = connectionContainer.getResourceByName(dbConnectionName);
                    connection.setConnectionString(connectionString);
                }
            }
        }

        return connectionContainer;
    }

    /**
     * Fills in properties from the global settings, then enables shared and restart-shared, unlike
     * construction, where absent flags read false.
     */
    public void afterCreateFromGUI() {
        new DataSourcePropertiesPopulator(this, ApplicationEnvironment.getSoapUICore().getSettings()).perform();
        dataSourceStepConfig.setShared(true);
        dataSourceStepConfig.setRestartShared(true);
    }

    /**
     * Releases every cached source, not only the active one, then empties the cache.
     */
    @Override
    public void release() {
        super.release();
        for (DataSource dataSource : dataSourceCache.values()) {
            dataSource.release();
        }
        dataSourceCache.clear();
    }

    /**
     * Running is enabled only when at least one property is defined, matching the
     * missing-properties failure in run.
     */
    @Override
    public boolean isRunActionEnabled() {
        if (getPropertyCount() > 0) {
            return true;
        }
        return false;
    }

    public boolean isStopActionAvailable() {
        return false;
    }

}
