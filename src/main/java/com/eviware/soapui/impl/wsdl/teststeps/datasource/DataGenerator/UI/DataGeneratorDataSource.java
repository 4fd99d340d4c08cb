/*
 * Produces generated property values from one GeneratorDescriptor per property. descriptors holds
 * each property's generator settings and is what the config stores. providers caches the live
 * generator built from each descriptor; it is cleared in prepare and rebuilt lazily in next when
 * an entry is missing or its descriptor is flagged updated. A small Swing panel shows the current
 * property and a combo of generator kinds, and picking another kind replaces that property's
 * descriptor. The saved config records only each property's kind, so on load every property gets
 * the default descriptor for its kind.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourcePropertyListProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.AbstractDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.AdditionalProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DataGeneratorProviderFactory;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratedDataValue;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorType;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

/**
 * A data source that gives each property a generator (a GeneratorDescriptor) and produces a row of
 * generated values per iteration. It never runs out.
 */
public class DataGeneratorDataSource extends AbstractDataSource {
    public static final String TYPE = "Data Generator";

    /**
     * Keyed by property name in insertion order, which is the order save writes and the order next
     * uses when it gets no list.
     */
    private final Map<String, GeneratorDescriptor> descriptors = new LinkedHashMap<>();
    /**
     * Live generator per property. An entry is removed when its descriptor is replaced, so the
     * next call to next rebuilds it.
     */
    private final Map<String, GeneratedDataValue> providers = new LinkedHashMap<>();
    private DataSourcePropertyListProvider propertyListProvider;
    /**
     * Stays -1 until a caller sets an index.
     */
    private int lastSelectedProperty = -1;
    private String currentProperty;
    private JPanel component;
    private JComboBox<Object> typeCombo;
    private JLabel propertyLabel;

    public DataGeneratorDataSource() {
        super(TYPE, "Generates property values of the selected kinds");
    }

    // descriptors

    public GeneratorDescriptor getGeneratorDescriptor(String property) {
        return descriptors.get(property);
    }

    /**
     * Storing a descriptor replaces any existing one for the same property, drops its cached
     * generator and writes the config at once.
     */
    public void setGeneratorDescriptor(GeneratorDescriptor descriptor) {
        descriptors.put(descriptor.getProperty(), descriptor);
        providers.remove(descriptor.getProperty());
        saveConfig();
    }

    /**
     * A new descriptor of the given kind for the property, with the given settings (or the kind's
     * defaults when none are given). It is not stored; callers set it.
     */
    public GeneratorDescriptor changeDescriptorType(String property, GeneratorType type, AdditionalProperties properties) {
        GeneratorDescriptor descriptor = createDefaultDescriptor(type);
        descriptor.setProperty(property);
        if (properties != null) {
            descriptor.setProperties(properties);
        }
        // Flagged as updated so that next rebuilds the generator even if an older one is still
        // cached.
        descriptor.setUpdated(true);
        return descriptor;
    }

    /**
     * Gives every property of the container that has no generator yet the default one.
     */
    public void ensureDescriptors() {
        // Without a container there are no property names, so nothing is added.
        if (getDataSourceContainer() == null) {
            return;
        }
        for (String property : getDataSourceContainer().getPropertyNames()) {
            // Properties that already have a descriptor keep it.
            if (!descriptors.containsKey(property)) {
                GeneratorDescriptor descriptor = GeneratorDescriptorUtils.getConfiguration(property, property);
                descriptor.setProperty(property);
                descriptors.put(property, descriptor);
            }
        }
    }

    public void switchTo(String property) {
        currentProperty = property;
        // Before getComponent builds the panel, only the current property is recorded; the panel
        // picks it up when it is built.
        if (component != null) {
            GeneratorDescriptor descriptor = descriptors.get(property);
            propertyLabel.setText(property);
            // A property with no descriptor, or a descriptor with no kind, leaves the combo on its
            // previous selection.
            if (descriptor != null && descriptor.getType() != null) {
                typeCombo.setSelectedItem(descriptor.getType().getUiView());
            }
        }
    }

    public String getCurrentProperty() {
        return currentProperty;
    }

    public void setPropertyListProvider(DataSourcePropertyListProvider provider) {
        this.propertyListProvider = provider;
    }

    public DataSourcePropertyListProvider getPropertyListProvider() {
        return propertyListProvider;
    }

    public void setLastSelectedProperty(int index) {
        this.lastSelectedProperty = index;
    }

    public int getLastSelectedProperty() {
        return lastSelectedProperty;
    }

    private static GeneratorDescriptor createDefaultDescriptor(GeneratorType type) {
        try {
            // Calls the static getDefaultDescriptor of the kind's provider class by reflection. A
            // missing method, a failing call or a result of another type all fall back to a bare
            // descriptor that carries only the kind.
            Object result = type.getProvider().getMethod("getDefaultDescriptor").invoke(null);
            if (result instanceof GeneratorDescriptor) {
                return (GeneratorDescriptor) result;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // a kind without a default descriptor gets a bare one
        }
        GeneratorDescriptor descriptor = new GeneratorDescriptor();
        descriptor.setType(type);
        return descriptor;
    }

    // running

    public void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext, List<String> properties) {
        // Drops the cached generators so that each run starts them afresh from their descriptors.
        providers.clear();
    }

    public void load(TestCaseRunner testRunner, TestCaseRunContext testRunContext, List<String> properties) {
        // Loading only fills in missing descriptors; no values are read ahead.
        ensureDescriptors();
    }

    public StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext testRunContext, List<String> properties) {
        StringToStringMap result = new StringToStringMap();
        // without a list (a row skipped to reach the start row) every generator gives a value
        for (String property : properties == null ? List.copyOf(descriptors.keySet()) : properties) {
            GeneratorDescriptor descriptor = descriptors.get(property);
            // Properties without a descriptor are left out of the row rather than set to null.
            if (descriptor == null) {
                continue;
            }
            GeneratedDataValue provider = providers.get(property);
            // The updated flag is cleared once the factory has been asked. If the factory returns
            // null, the value is null and nothing is cached, so the next call tries again.
            if (provider == null || descriptor.isUpdated()) {
                provider = DataGeneratorProviderFactory.getInstance(descriptor);
                descriptor.setUpdated(false);
                if (provider != null) {
                    providers.put(property, provider);
                }
            }
            // One value per property per call: with generators for name and age, each call returns
            // a single map with a fresh value for each.
            result.put(property, provider == null ? null : provider.getValue());
        }
        return result;
    }

    public boolean isLoaded() {
        // There is nothing to load and no last row, so isExhausted is always false.
        return true;
    }

    public boolean isExhausted() {
        return false;
    }

    public JComponent getPreparedProperties() {
        return null;
    }

    public JComponent getComponent() {
        // Built once and then reused; the value of currentProperty at that moment sets the label.
        if (component == null) {
            component = new JPanel(new BorderLayout());
            propertyLabel = new JLabel(currentProperty == null ? "" : currentProperty);
            typeCombo = new JComboBox<>(GeneratorType.getUiViews());
            typeCombo.addActionListener(e -> {
                Object view = typeCombo.getSelectedItem();
                GeneratorDescriptor descriptor = currentProperty == null ? null : descriptors.get(currentProperty);
                GeneratorType type = view == null ? null : GeneratorType.getValueByUiView(view.toString());
                // Only a real change of kind replaces the descriptor, which resets its settings to
                // that kind's defaults. Reselecting the same kind does nothing, as does having no
                // current property or descriptor, so switchTo setting the combo to the current
                // kind never causes a replacement.
                if (descriptor != null && type != null && type != descriptor.getType()) {
                    setGeneratorDescriptor(changeDescriptorType(currentProperty, type, null));
                }
            });
            component.add(propertyLabel, BorderLayout.NORTH);
            component.add(typeCombo, BorderLayout.CENTER);
        }
        return component;
    }

    // configuration: the kind of generator of each property

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        descriptors.clear();
        String[] properties = reader.readStrings("property");
        String[] types = reader.readStrings("type");
        // Entries are paired by index from the two parallel lists, up to the shorter one; if
        // either list is missing, nothing is loaded.
        for (int i = 0; properties != null && types != null && i < properties.length && i < types.length; i++) {
            try {
                // Only the kind is restored: each entry gets that kind's default descriptor, so
                // settings changed from the defaults do not survive a save and load.
                GeneratorDescriptor descriptor = createDefaultDescriptor(GeneratorType.valueOf(types[i]));
                descriptor.setProperty(properties[i]);
                descriptors.put(properties[i], descriptor);
            } catch (IllegalArgumentException e) {
                // an unknown kind is left out
            }
        }
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        // Both arrays are filled in the map's order, so property i pairs with type i.
        String[] properties = new String[descriptors.size()];
        String[] types = new String[descriptors.size()];
        int i = 0;
        for (Map.Entry<String, GeneratorDescriptor> entry : descriptors.entrySet()) {
            properties[i] = entry.getKey();
            types[i] = entry.getValue().getType() == null ? "" : entry.getValue().getType().name();
            i++;
        }
        builder.add("property", properties);
        builder.add("type", types);
    }

    /** Generated values read no file. */
    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
    }
}
