/*
 * Base class for the properties of a data-generator test step. Each instance wraps one XML config
 * element and the step that owns it. init binds the two, fills in defaults, and hands a reader to
 * the subclass's load. saveConfig collects the subclass's save output and writes it back into that
 * element. Values come from the final getValue, which uses the run context stored by prepare or
 * builds a mock one when none is stored. Most accessors dereference the config, so init must run
 * before them.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.networknt.schema.JsonType;

import javax.swing.JComponent;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlString;

public abstract class AbstractDataGeneratorProperty implements DataGeneratorProperty {
    private DataGeneratorPropertyConfig dataGeneratorConfig;
    private WsdlDataGeneratorTestStep dataGeneratorStep;
    private String description;
    private JComponent panel;
    private String type;
    /**
     * Fixed at construction and reported by supportsReadMode.
     */
    private final boolean readMode;
    /**
     * Set by prepare. release clears only this field and not testRunner, yet getValue then still
     * falls back to a mock context.
     */
    private TestCaseRunContext context;
    private TestCaseRunner testRunner;
    /**
     * Holds the result of the most recent getValue call.
     */
    private String currentValue;

    protected AbstractDataGeneratorProperty(String type, String description, boolean readMode) {
        this.type = type;
        this.description = description;
        this.readMode = readMode;
    }

    public WsdlTestCase getTestCase() {
        return dataGeneratorStep.getTestCase();
    }

    public DataGeneratorPropertyConfig getConfig() {
        return dataGeneratorConfig;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return dataGeneratorConfig.getName();
    }

    /**
     * Writes only when the name actually changes, and tells the step only when there was an old
     * name. For example, renaming "a" to "b" stores "b" and then calls propertyRenamed("a");
     * setting "b" again does nothing.
     */
    public void setName(String name) {
        String oldName = getName();
        if (oldName == null || !oldName.equals(name)) {
            dataGeneratorConfig.setName(name);
            if (oldName != null)
                dataGeneratorStep.propertyRenamed(oldName);
        }
    }

    public String getTypeName() {
        return type;
    }

    public void setTypeName(String string) {
        type = string;
    }

    public WsdlDataGeneratorTestStep getDataGeneratorStep() {
        return dataGeneratorStep;
    }

    public void init(DataGeneratorPropertyConfig config, WsdlDataGeneratorTestStep modelItem) {
        this.dataGeneratorConfig = config;
        this.dataGeneratorStep = modelItem;

        // Makes sure the configuration element exists, so that load below and the set call in
        // saveConfig have something to work on.
        if (config.getConfiguration() == null)
            config.addNewConfiguration();

        // An absent shared attribute is written as false, so isShared reads a definite value.
        if (config.xgetShared() == null)
            config.setShared(false);

        // Runs after the defaults above, so the subclass reads a complete configuration.
        load(new XmlObjectConfigurationReader(config.getConfiguration()));
    }

    protected abstract void load(XmlObjectConfigurationReader reader);

    /**
     * Swaps only the config reference; nothing is reloaded, so subclass state keeps its current
     * values.
     */
    public void resetConfigOnMove(DataGeneratorPropertyConfig dataGeneratorConfig) {
        this.dataGeneratorConfig = dataGeneratorConfig;

    }

    public void release() {
        context = null;
    }

    public void finish() {

    }

    /**
     * Replaces the whole configuration content with what the subclass's save produced.
     */
    public void saveConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        save(builder);
        dataGeneratorConfig.getConfiguration().set(builder.finish());
    }

    public PropertyExpansion[] getPropertyExpansions() {
        return null;
    }

    protected abstract void save(XmlObjectConfigurationBuilder builder);

    /**
     * Always true, which matches setValue below ignoring its argument.
     */
    public boolean isReadOnly() {
        return true;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    protected void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Example: with no prepare call, each call builds a MockTestRunner for the step's test case
     * and a MockTestRunContext around it, then evaluates. The result is also cached in
     * currentValue.
     */
    public final String getValue() {
        TestCaseRunContext localContext = context;
        TestCaseRunner localRunner = testRunner;
        if (localContext == null) {
            localRunner = new MockTestRunner(getTestCase());
            localContext = new MockTestRunContext((MockTestRunner) localRunner, getDataGeneratorStep());
        }

        currentValue = getValue(localContext, localRunner);
        return currentValue;
    }

    protected abstract String getValue(TestCaseRunContext context, TestCaseRunner runner);

    public void prepare(TestCaseRunContext context, TestCaseRunner testRunner) {
        this.context = context;
        this.testRunner = testRunner;
    }

    protected TestCaseRunContext getContext() {
        return context;
    }

    public void setValue(String value) {
    }

    public ModelItem getModelItem() {
        return dataGeneratorStep;
    }

    /**
     * The built-in xs:string name; getSchemaType looks this same name up in the XmlBeans built-in
     * type system.
     */
    public QName getType() {
        return XmlString.type.getName();
    }

    @Override
    public String getDataType() {
        return JsonType.STRING.toString();
    }

    /**
     * Built on the first call and then cached, so buildUI runs once per instance.
     */
    public JComponent getComponent() {
        if (panel == null)
            panel = buildUI();

        return panel;
    }

    protected abstract JComponent buildUI();

    /**
     * A missing mode, or STEP, gives STEP; any other stored mode gives READ.
     */
    public GenerateMode getMode() {
        DataGeneratorPropertyConfig.Mode.Enum m = dataGeneratorConfig.getMode();
        return m == null || m == DataGeneratorPropertyConfig.Mode.STEP ? DataGeneratorProperty.GenerateMode.STEP
                : DataGeneratorProperty.GenerateMode.READ;
    }

    /**
     * Relies on the enum constant names matching the schema's mode strings.
     */
    public void setMode(GenerateMode mode) {
        dataGeneratorConfig.setMode(DataGeneratorPropertyConfig.Mode.Enum.forString(mode.toString()));
    }

    public boolean isShared() {
        return dataGeneratorConfig.getShared();
    }

    public void setShared(boolean shared) {
        dataGeneratorConfig.setShared(shared);
    }

    public boolean supportsReadMode() {
        return readMode;
    }

    public String getDefaultValue() {
        return null;
    }

    public SchemaType getSchemaType() {
        return XmlBeans.getBuiltinTypeSystem().findType(getType());
    }

}
