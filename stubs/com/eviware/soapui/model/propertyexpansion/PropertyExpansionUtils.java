package com.eviware.soapui.model.propertyexpansion;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.resolvers.GlobalPropertyResolver;
import com.eviware.soapui.model.propertyexpansion.resolvers.ModelItemPropertyResolver;
import com.eviware.soapui.model.propertyexpansion.resolvers.TraceablePropertyResolver;
import com.eviware.soapui.model.support.MapTestPropertyHolder;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PropertyExpansionUtils {
    private static final MapTestPropertyHolder globalProperties = new MapTestPropertyHolder(null, "Global Properties");

    public static MutableTestPropertyHolder getGlobalProperties() {
        return globalProperties;
    }

    public static boolean containsPropertyExpansion(String content) {
        return content != null && content.contains("${") && content.indexOf('}', content.indexOf("${")) > 0;
    }

    /**
     * In this stub the XPath comes back unchanged and value is ignored, unlike soapUI, where this
     * method tries to work out a shorter XPath for use in a property expansion.
     */
    public static String shortenXPathForPropertyExpansion(String xpath, String value) {
        return xpath;
    }

    /**
     * Finds the ${...} expansions in a bean property of the target and maps each to the test
     * property it names.
     */
    public static List<PropertyExpansion> extractPropertyExpansions(ModelItem modelItem, Object target,
            String propertyName) {
        List<PropertyExpansion> result = new ArrayList<>();
        String content = readProperty(target, propertyName);
        if (content == null) {
            return result;
        }
        DefaultPropertyExpansionContext context = new DefaultPropertyExpansionContext(modelItem);
        int start = content.indexOf("${");
        while (start >= 0) {
            int end = content.indexOf('}', start);
            if (end < 0) {
                break;
            }
            String name = content.substring(start + 2, end);
            TestProperty property = null;
            for (TraceablePropertyResolver resolver : new TraceablePropertyResolver[] { new ModelItemPropertyResolver(),
                    new GlobalPropertyResolver() }) {
                resolver.resolveProperty(context, name, false);
                if (resolver.getResolvedProperty() != null) {
                    property = resolver.getResolvedProperty();
                    break;
                }
            }
            if (property != null) {
                result.add(new MutablePropertyExpansionImpl(property, null, target, propertyName));
            }
            start = content.indexOf("${", end);
        }
        return result;
    }

    private static String readProperty(Object target, String propertyName) {
        if (target == null || propertyName == null || propertyName.isEmpty()) {
            return null;
        }
        String suffix = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        for (String prefix : new String[] { "get", "is" }) {
            try {
                Method getter = target.getClass().getMethod(prefix + suffix);
                Object value = getter.invoke(target);
                return value == null ? null : value.toString();
            } catch (ReflectiveOperationException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * Renames the property and rewrites every expansion in the tree under root that names it.
     * Returns the rewritten expansions, or null when the property cannot be renamed.
     */
    public static List<MutablePropertyExpansion> renameProperty(TestProperty property, String newName, ModelItem root) {
        if (!(property instanceof RenameableTestProperty)) {
            return null;
        }
        List<MutablePropertyExpansion> expansions = new ArrayList<>();
        if (root != null) {
            List<ModelItem> items = new ArrayList<>();
            items.add(root);
            ModelSupport.walkModelItemTree(root, items::add, PropertyExpansionContainer.class);
            for (ModelItem item : items) {
                if (item instanceof PropertyExpansionContainer) {
                    PropertyExpansion[] found = ((PropertyExpansionContainer) item).getPropertyExpansions();
                    for (PropertyExpansion expansion : found == null ? new PropertyExpansion[0] : found) {
                        if (expansion.getProperty() == property && expansion instanceof MutablePropertyExpansion) {
                            expansions.add((MutablePropertyExpansion) expansion);
                        }
                    }
                }
            }
        }
        ((RenameableTestProperty) property).setName(newName);
        for (MutablePropertyExpansion expansion : expansions) {
            try {
                expansion.update();
            } catch (Exception e) {
                // an expansion whose container cannot be written keeps its old text
            }
        }
        return expansions;
    }

    /** A property can be expanded in the scope of a model item when that item can reach it. */
    public static boolean canExpandProperty(ModelItem contextModelItem, TestProperty property) {
        if (property == null) {
            return false;
        }
        ModelItem owner = property.getModelItem();
        if (owner == null || contextModelItem == null) {
            return true;
        }
        for (ModelItem item = contextModelItem; item != null; item = item.getParent()) {
            if (item == owner) {
                return true;
            }
        }
        return owner == ModelSupport.getModelItemProject(contextModelItem);
    }

    public static class GlobalPropertyExpansionContext extends DefaultPropertyExpansionContext {
        public GlobalPropertyExpansionContext() {
            super(null);
        }
    }
}
