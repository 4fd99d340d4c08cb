/*
 * A test step that keeps an ordered list of data-generator properties and produces their values,
 * either once per step execution or on each read. The constructor binds the step's XML config,
 * afterLoad builds one proxy per stored property config, prepare readies each generator, run pulls
 * values for STEP-mode properties, and finish and release close them. Each proxy caches the last
 * generated value by name in the step's valueCache and fires value-changed events. In a load test,
 * a shared property binds to one generator stored in the load test run context. The proxy list and
 * the config's property array are assumed index-aligned, and the add, remove, move and retype
 * methods keep them so.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.config.DataGeneratorStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepWithProperties;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.DisplayableTestProperty;
import com.eviware.soapui.model.testsuite.EvaluatedOnReadTestProperty;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WsdlDataGeneratorTestStep extends WsdlTestStepWithProperties implements MutableTestPropertyHolder {
    public static final Logger log = LoggerFactory.getLogger(WsdlDataGeneratorTestStep.class);
    public final static String ICON_NAME = "/datagen_step.svg";
    /**
     * Step config whose property array is read and written by index, in step with the properties
     * list.
     */
    private DataGeneratorStepConfig dataGeneratorStepConfig;
    /**
     * One proxy per config entry, in config order, so index c here and index c in the config array
     * describe the same property.
     */
    private List<DataGeneratorProperty> properties = new ArrayList<DataGeneratorProperty>();
    /**
     * Last value generated per property name. It is cleared in prepare and at the start of each
     * run, and read by the proxies' getValue and by getLastReturnedValue.
     */
    private StringToStringMap valueCache = new StringToStringMap();

    @SuppressWarnings("unused")
    public WsdlDataGeneratorTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);

        // Existing config is retyped. A new step gets a fresh config element, so
        // dataGeneratorStepConfig is set in both cases.
        if (config.getConfig() != null) {
            dataGeneratorStepConfig = (DataGeneratorStepConfig) config.getConfig().changeType(
                    DataGeneratorStepConfig.type);
        } else {
            dataGeneratorStepConfig = (DataGeneratorStepConfig) config.addNewConfig().changeType(
                    DataGeneratorStepConfig.type);
        }

        setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT));
    }

    @Override
    public void afterLoad() {
        super.afterLoad();

        // Rebuilds proxies in config array order, which is what later index-based calls rely on.
        // No property-added event is fired here.
        for (DataGeneratorPropertyConfig propertyConfig : dataGeneratorStepConfig.getPropertyList()) {
            DataGeneratorProperty sourceProperty = DataGeneratorPropertyRegistry.get().build(
                    propertyConfig, this);
            DataGeneratorProperty property = createPropertyProxy(sourceProperty);
            super.addProperty(property);
            properties.add(property);
        }
    }

    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        // Each property is rebound to the element at its own index in the new config, which is
        // correct only while list and array stay aligned.
        dataGeneratorStepConfig = (DataGeneratorStepConfig) config.getConfig().changeType(DataGeneratorStepConfig.type);

        for (int c = 0; c < properties.size(); c++) {
            DataGeneratorProperty property = properties.get(c);
            DataGeneratorPropertyConfig propertyConfig = dataGeneratorStepConfig.getPropertyArray(c);

            property.resetConfigOnMove(propertyConfig);
        }
    }

    public DataGeneratorProperty addProperty(String name, String type) {
        // A duplicate name is rejected: nothing is created and null is returned.
        if (getProperty(name) == null) {
            DataGeneratorProperty sourceProperty = DataGeneratorPropertyRegistry.get().create(
                    type, this);
            DataGeneratorProperty property = createPropertyProxy(sourceProperty);

            property.setName(name);
            properties.add(property);

            // Registers the proxy with the base holder so getProperty(name) finds it, then
            // notifies listeners.
            super.addProperty(property);
            firePropertyAdded(name);

            return property;
        }

        return null;
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception {
        super.prepare(testRunner, testRunContext);

        // Proxies for shared properties may bind to a load-test-wide generator here instead of
        // preparing their own.
        for (DataGeneratorProperty property : properties) {
            property.prepare(testRunContext, testRunner);
        }

        // An empty cache makes the first read in the new run generate a fresh value.
        valueCache.clear();
    }

    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        // Without the license the step returns the no-license result and generates nothing.
        if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            return createNoLicenseResult();
        }

        WsdlTestStepResult result = new WsdlTestStepResult(this);

        // Clearing first makes each STEP-mode property generate exactly once in this execution.
        // Later reads return the cached value.
        valueCache.clear();
        result.startTimer();

        // Only STEP-mode properties are pulled here. getValue fills the cache and fires the change
        // event. Other modes generate when read.
        for (DataGeneratorProperty property : properties) {
            if (property.getMode() == DataGeneratorProperty.GenerateMode.STEP) {
                property.getValue();
            }
        }

        result.stopTimer();

        // Once past the license check the status is always OK.
        result.setStatus(TestStepResult.TestStepStatus.OK);

        return result;
    }

    public DataGeneratorStepConfig getDataGeneratorStepConfig() {
        return dataGeneratorStepConfig;
    }

    @Override
    public DataGeneratorProperty getPropertyAt(int index) {
        return properties.get(index);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    @Override
    public TestProperty removeProperty(String name) {
        DataGeneratorProperty property = getProperty(name);
        if (property != null) {
            // The index is taken before removal so the same position is removed from the config
            // array.
            int ix = properties.indexOf(property);
            properties.remove(ix);
            property.release();

            dataGeneratorStepConfig.removeProperty(ix);
            return deleteProperty(name, true);
        }

        return null;
    }

    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        // Shared proxies only drop their binding, so the shared generator is not finished by each
        // thread.
        for (DataGeneratorProperty property : properties) {
            property.finish();
        }
    }

    public DataGeneratorProperty changePropertyType(DataGeneratorProperty property, String typeName) {
        // The config element is kept and retyped, and its configuration is reset to an empty XML
        // object so the new type starts from its own defaults.
        DataGeneratorPropertyConfig propertyConfig = property.getConfig();
        propertyConfig.setType(typeName);
        propertyConfig.setConfiguration(XmlObject.Factory.newInstance());

        property.release();

        // The property must be one of this step's proxies, since its list position is reused for
        // the rebuilt one.
        int ix = properties.indexOf(property);

        DataGeneratorProperty sourceProperty = DataGeneratorPropertyRegistry.get().build(
                propertyConfig, this);
        property = createPropertyProxy(sourceProperty);

        // Replacing at the same index keeps list and config aligned. The new proxy is registered
        // with the base holder under its name.
        properties.set(ix, property);
        super.addProperty(property);

        return property;
    }

    @Override
    public TestProperty addProperty(String name) {
        // A property added without a type gets the first type the registry lists.
        return addProperty(name, DataGeneratorPropertyRegistry.get().getTypes()[0]);
    }

    @Override
    public DataGeneratorProperty getProperty(String name) {
        // Every property added to the base holder by this class is a proxy implementing
        // DataGeneratorProperty, which the cast relies on.
        return (DataGeneratorProperty) super.getProperty(name);
    }

    @Override
    public boolean renameProperty(String name, String newName) {
        // PropertyExpansionUtils returns non-null on a successful rename, which maps to true.
        if (PropertyExpansionUtils.renameProperty(getProperty(name), newName, getTestCase()) != null) {
            return true;
        }

        return false;
    }

    /**
     * Swaps two entries, not an insert-move. The config array is swapped through a parsed copy
     * because setPropertyArray copies the XML. After the swap, each property is rebound to the
     * step config element at its new index. If parsing fails, the in-memory list is already swapped while the
     * config is left unchanged.
     */
    public void moveProperty(int oldIndex, int newIndex) {
        DataGeneratorProperty oldValue = properties.get(oldIndex);
        DataGeneratorProperty newValue = properties.get(newIndex);

        properties.set(newIndex, oldValue);
        properties.set(oldIndex, newValue);

        try {
            DataGeneratorStepConfig configCopy = DataGeneratorStepConfig.Factory.parse(dataGeneratorStepConfig
                    .toString());

            DataGeneratorPropertyConfig oldConfig = dataGeneratorStepConfig.getPropertyArray(oldIndex);
            DataGeneratorPropertyConfig newConfig = configCopy.getPropertyArray(newIndex);

            dataGeneratorStepConfig.setPropertyArray(newIndex, oldConfig);
            dataGeneratorStepConfig.setPropertyArray(oldIndex, newConfig);

            // Each underlying generator held the config element of its former slot, so both are
            // rebound to their new slots.
            oldValue.resetConfigOnMove(dataGeneratorStepConfig.getPropertyArray(newIndex));
            newValue.resetConfigOnMove(dataGeneratorStepConfig.getPropertyArray(oldIndex));
        } catch (XmlException e) {
            // A parse failure is only logged at trace level and not rethrown.
            log.trace("Failed to move property from index {} to {}", oldIndex, newIndex, e);
        }
    }

    public int getPropertyIndex(String name) {
        // Linear search that returns the first match, or -1 when no property has that name.
        for (int c = 0; c < properties.size(); c++) {
            if (properties.get(c).getName().equals(name)) {
                return c;
            }
        }

        return -1;
    }

    public String getLastReturnedValue(String name) {
        // Null when the property has produced no value since the cache was last cleared.
        return valueCache.get(name);
    }

    public void release() {
        super.release();

        for (DataGeneratorProperty property : properties) {
            property.release();
        }
    }

    /**
     * Wraps one generator. Once a shared generator is bound it forwards almost all calls there,
     * and it routes values through the step's valueCache.
     */
    private class PropertyProxy implements DataGeneratorProperty, EvaluatedOnReadTestProperty {
        private final DataGeneratorProperty property;
        /**
         * Set by prepare during a shared load test run and cleared by finish.
         */
        private DataGeneratorProperty sharedProperty;
        /**
         * Reentrancy guard. If a value-changed listener reads this property again, it gets the
         * cached value instead of a new generation.
         */
        private boolean called;

        public PropertyProxy(DataGeneratorProperty property) {
            this.property = property;
        }

        public JComponent getComponent() {
            return getProperty().getComponent();
        }

        public DataGeneratorProperty getProperty() {
            // Most methods go through here. release and resetConfigOnMove use the own generator
            // directly, never the shared one.
            return sharedProperty == null ? property : sharedProperty;
        }

        public String getDescription() {
            return getProperty().getDescription();
        }

        public ModelItem getModelItem() {
            return getProperty().getModelItem();
        }

        public String getName() {
            return getProperty().getName();
        }

        public void setName(String name) {
            getProperty().setName(name);
        }

        public QName getType() {
            return getProperty().getType();
        }

        public String getTypeName() {
            return getProperty().getTypeName();
        }

        public String getDataType() {
            return getProperty().getDataType();
        }

        public void setTypeName(String typeName) {
            // The step builds a new proxy in this one's list slot, so this proxy is no longer
            // listed afterwards.
            changePropertyType(this, typeName);
        }

        public synchronized String getValue() {
            String name = getName();
            // Generates on every read in READ mode, otherwise only when nothing is cached for the
            // name. It never generates while already inside a generation. Example: in STEP mode,
            // run clears the cache, the first read generates and a second read returns the same
            // string.
            if ((getProperty().getMode() == DataGeneratorProperty.GenerateMode.READ
                    || !valueCache.containsKey(name)) && !called) {
                called = true;

                String newValue = getProperty().getValue();
                valueCache.put(name, newValue);

                try {
                    // The old value is always reported as null.
                    firePropertyValueChanged(name, null, newValue);
                } finally {
                    // The guard is reset even if a listener throws, and the new value is already
                    // cached by then.
                    called = false;
                }
            }

            return valueCache.get(name);
        }

        public void setValue(String value) {
            getProperty().setValue(value);
        }

        public String getCurrentValue() {
            return getProperty().getCurrentValue();
        }

        @Override
        public void init(DataGeneratorPropertyConfig config, WsdlDataGeneratorTestStep container) {
            getProperty().init(config, container);
        }

        public boolean isReadOnly() {
            return getProperty().isReadOnly();
        }

        public void release() {
            property.release();
        }

        public void resetConfigOnMove(DataGeneratorPropertyConfig config) {
            property.resetConfigOnMove(config);
        }

        public GenerateMode getMode() {
            return getProperty().getMode();
        }

        public void setMode(GenerateMode mode) {
            getProperty().setMode(mode);
            // Dropping the cached value makes the next read generate under the new mode.
            valueCache.remove(getName());
        }

        public DataGeneratorPropertyConfig getConfig() {
            return getProperty().getConfig();
        }

        public void prepare(TestCaseRunContext context, TestCaseRunner testRunner) {
            // Sharing applies only to shared properties not yet bound, in a run context carrying a
            // "LoadTestContext" entry.
            if (sharedProperty == null && isShared() && context.hasProperty("LoadTestContext")) {
                synchronized (context) // synchronize with other property sharings
                {
                    LoadTestRunContext loadTestRunContext = (LoadTestRunContext) context
                            .getProperty("LoadTestContext");
                    // The key joins step name and property name with "#", so each step/property
                    // pair has one generator per load test.
                    String sharedPropertyName = createSharedPropertyName();

                    synchronized (loadTestRunContext) // synchronize with other
                    // invocations of the same
                    // loadtest
                    {
                        // The first thread stores the generator and later threads reuse whatever
                        // is stored under the key.
                        if (!loadTestRunContext.hasProperty(sharedPropertyName)) {
                            LoadTest loadTest = loadTestRunContext.getLoadTestRunner().getLoadTest();
                            TestCase testCase = null;
                            if (loadTest != null) {
                                // Setting property in the context for the first
                                // time
                                testCase = loadTest.getTestCase();

                                // The generator is taken from the load test's own test case, found
                                // by this step's name and property name, and unwrapped from its
                                // proxy so the raw generator is stored.
                                WsdlDataGeneratorTestStep testStep = (WsdlDataGeneratorTestStep) testCase
                                        .getTestStepByName(WsdlDataGeneratorTestStep.this.getName());
                                DataGeneratorProperty property = ((PropertyProxy) testStep.getProperty(getName()))
                                        .getProperty();

                                loadTestRunContext.setProperty(sharedPropertyName, property);
                                // The shared generator is prepared once, with the context of the
                                // thread that stored it.
                                property.prepare(context, testRunner);
                            }
                        }

                        sharedProperty = (DataGeneratorProperty) loadTestRunContext.getProperty(sharedPropertyName);
                    }
                }
            } else {
                // Unshared, or outside a load test: the own generator is prepared.
                property.prepare(context, testRunner);
            }
        }

        private String createSharedPropertyName() {
            return WsdlDataGeneratorTestStep.this.getName() + "#" + getName();
        }

        public String getDefaultValue() {
            return getProperty().getDefaultValue();
        }

        public boolean isShared() {
            return getProperty().isShared();
        }

        public void setShared(boolean shared) {
            getProperty().setShared(shared);
        }

        public void finish() {
            // Only an unshared proxy finishes its generator. A shared one just unbinds so later
            // runs bind again.
            if (sharedProperty == null) {
                getProperty().finish();
            } else {
                sharedProperty = null;
            }
        }

        public boolean isRequestPart() {
            // Generated properties never count as request parts.
            return false;
        }

        public SchemaType getSchemaType() {
            // Looks up the QName in the XmlBeans built-in type system, which yields null for a
            // type it does not contain.
            return XmlBeans.getBuiltinTypeSystem().findType(getType());
        }
    }

    private class DisplayablePropertyProxy extends PropertyProxy implements DisplayableTestProperty {
        public DisplayablePropertyProxy(DataGeneratorProperty property) {
            super(property);
        }

        public String getDisplayName() {
            // The cast holds for the own generator, because createPropertyProxy picks this class
            // only for DisplayableTestProperty sources.
            return ((DisplayableTestProperty) getProperty()).getDisplayName();
        }
    }

    private DataGeneratorProperty createPropertyProxy(DataGeneratorProperty sourceProperty) {
        // The proxy class is chosen so a generator's display-name support survives wrapping.
        if (sourceProperty instanceof DisplayableTestProperty) {
            return new DisplayablePropertyProxy(sourceProperty);
        }

        return new PropertyProxy(sourceProperty);
    }
}
