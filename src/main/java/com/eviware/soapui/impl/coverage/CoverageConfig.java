/*
 * Coverage options for a project or for the whole application. The two boolean flags are read
 * straight from Settings on every call. The excluded-element and multi-value strings are parsed
 * into QName collections held in fields. Setters write to Settings while a volatile guard flag is
 * on, and set returns true without acting during such a write, so the change is not processed a
 * second time. The no-argument constructor uses a fresh SettingsImpl and leaves both parsed
 * collections empty.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.settings.SettingsImpl;
import com.eviware.soapui.impl.wsdl.support.xsd.SettingUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Node;

@AForm(name = "Coverage Options",
        description = "Configure coverage options for the project",
        helpUrl = "/testing/coverage/options.html")
public class CoverageConfig {

    /**
     * Each constant is both the form field name and the Settings key its value is stored under.
     */
    @AField(name = "Count Empty Values",
            description = "Count empty values as covered",
            type = AField.AFieldType.BOOLEAN)
    public final static String COUNT_EMPTY_VALUES = "Count Empty Values";

    @AField(name = "Count ? Values",
            description = "Count '?' values as covered",
            type = AField.AFieldType.BOOLEAN)
    public final static String COUNT_GENERATED_VALUES = "Count ? Values";

    @AField(name = "Excluded elements",
            description = "Elements to exclude in coverage calculation",
            type = AField.AFieldType.STRINGLIST)
    public final static String EXCLUDED_ELEMENTS = "Excluded elements";

    @AField(name = "Multi values",
            description = "Elements with multiple values to check",
            defaultValue = "day@http://example.com=MON,TUE,WED",
            type = AField.AFieldType.STRINGLIST)
    public final static String MULTI_VALUES = "Multi values";

    private Settings settings;

    /**
     * Kept only in this object and never written to Settings.
     */
    private boolean ignoreFailures = false;

    /**
     * Parsed from the EXCLUDED_ELEMENTS string; it is refilled in place, so the same set object is
     * kept.
     */
    private HashSet<QName> excludedTypesMap = new HashSet<>();
    /**
     * Starts as the shared immutable empty map until updateMultiValues replaces it.
     */
    private Map<QName, String[]> multiValuesMap = Collections.EMPTY_MAP;

    /**
     * True only while this object writes to settings.
     */
    private volatile boolean guard = false;

    /**
     * @param modelItem can be null, and if so, the global configuration is used
     */
    public CoverageConfig(ModelItem modelItem) {
        // Uses the project's settings when the item belongs to a project, otherwise the
        // application's global settings.
        Project project = (modelItem == null) ? null : ModelSupport.getModelItemProject(modelItem);
        settings = (project == null) ? ApplicationEnvironment.getSettings() : project.getSettings();

        // Both lists are parsed once here; later changes reach the parsed fields only through set
        // or the setters.
        updateMultiValues(settings.getString(MULTI_VALUES, null));
        updateExcludedTypes(settings.getString(EXCLUDED_ELEMENTS, null));

    }

    public CoverageConfig() {
        settings = new SettingsImpl();
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Returns true for the four known option names and false for any other. Flag values go through
     * Boolean.parseBoolean, so anything other than "true" in any case means false.
     */
    public boolean set(String name, String newValue) {
        if (guard) {
            return true;
        } else if (COUNT_EMPTY_VALUES.equals(name)) {
            setEmptyValuesCovered(Boolean.parseBoolean(newValue));
            return true;
        } else if (COUNT_GENERATED_VALUES.equals(name)) {
            setGeneratedValuesCovered(Boolean.parseBoolean(newValue));
            return true;
        } else if (EXCLUDED_ELEMENTS.equals(name)) {
            setExcludedTypes(newValue);
            return true;
        } else if (MULTI_VALUES.equals(name)) {
            setMultiValues(newValue);
            return true;
        }
        return false;
    }

    // --------------- Ignore failures -----------------------------------

    public boolean isIgnoreFailures() {
        return ignoreFailures;
    }

    public void setIgnoreFailures(boolean ignoreFailures) {
        if (ignoreFailures == isIgnoreFailures()) {
            return;
        }
        this.ignoreFailures = ignoreFailures;
    }

    // -------------- Generated values covered parameter -----------------

    public boolean isGeneratedValuesCovered() {
        return settings.getBoolean(COUNT_GENERATED_VALUES);
    }

    /**
     * Skips the write when the stored value already matches.
     */
    public void setGeneratedValuesCovered(boolean generatedValuesAreCovered) {
        if (generatedValuesAreCovered == isGeneratedValuesCovered()) {
            return;
        }
        // guard is reset in finally, so it is cleared even if the write throws.
        guard = true;
        try {
            settings.setBoolean(COUNT_GENERATED_VALUES, generatedValuesAreCovered);
        } finally {
            guard = false;
        }
    }

    // -------------- Empty values covered parameter ---------------------

    public boolean isEmptyValuesCovered() {
        return settings.getBoolean(COUNT_EMPTY_VALUES);
    }

    public void setEmptyValuesCovered(boolean emptyValuesAreCovered) {
        if (emptyValuesAreCovered == isEmptyValuesCovered()) {
            return;
        }
        guard = true;
        try {
            settings.setBoolean(COUNT_EMPTY_VALUES, emptyValuesAreCovered);
        } finally {
            guard = false;
        }
    }

    // ------------------------------------------------------------------

    public boolean valueIsCovered(String value) {
        // Blank or whitespace-only values follow the empty-values flag, and the literal "?"
        // follows the generated-values flag. Any other value, such as "0", counts as covered.
        if (value == null || value.trim().equals("")) {
            return isEmptyValuesCovered();
        } else {
            if (value.equals("?")) {
                return isGeneratedValuesCovered();
            }
        }
        return true;
    }

    // ------------------------------------------------------------------

    public void setExcludedTypes(String excluded) {
        // The parsed set is updated before the string is stored.
        guard = true;
        try {
            updateExcludedTypes(excluded);
            settings.setString(EXCLUDED_ELEMENTS, excluded);
        } finally {
            guard = false;
        }
    }

    private void updateExcludedTypes(String excludedTypes) {
        // Clearing before adding replaces the whole set, so a name removed from the string is
        // dropped here too.
        Collection<? extends QName> list = SettingUtils.string2QNames(excludedTypes);
        excludedTypesMap.clear();
        excludedTypesMap.addAll(list);
    }

    public String getExcludedTypes() {
        return settings.getString(EXCLUDED_ELEMENTS, null);
    }

    public boolean isExcludedType(QName name) {
        return excludedTypesMap.contains(name);
    }

    public boolean isExcludedType(Node node) {
        // A node whose getLocalName is null is never treated as excluded.
        if (node.getLocalName() == null) {
            return false;
        }
        QName name = new QName(node.getNamespaceURI(), node.getLocalName());
        return isExcludedType(name);
    }

    // ------------------------------------------------------------------

    public void setMultiValues(String multiValues) {
        guard = true;
        try {
            updateMultiValues(multiValues);
            settings.setString(MULTI_VALUES, multiValues);
        } finally {
            guard = false;
        }
    }

    private void updateMultiValues(String string) {
        multiValuesMap = SettingUtils.string2QNameValues(string);
    }

    public String getMultiValues() {
        return settings.getString(MULTI_VALUES, null);
    }

    public Map<QName, String[]> getMultiValuesMap() {
        return multiValuesMap;
    }

    String[] getMultiValues(QName qname) {
        return multiValuesMap.get(qname);
    }

    /**
     * An empty map answers null without any lookup. Only element and attribute nodes with a local
     * name are looked up; text and other node types give null.
     */
    String[] getMultiValues(Node node) {
        if (multiValuesMap.isEmpty()) {
            return null;
        } else if (!(node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.ATTRIBUTE_NODE)) {
            return null;
        } else if (node.getLocalName() == null) {
            return null;
        }
        QName name = new QName(node.getNamespaceURI(), node.getLocalName());
        return getMultiValues(name);
    }

    String[] getMultiValues(String localName) {
        if (multiValuesMap.isEmpty()) {
            return null;
        }
        // The QName has no namespace, so it only matches entries configured without one.
        QName name = new QName(localName);
        return getMultiValues(name);
    }
}
