package com.eviware.soapui.support;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.ApplicationEnvironment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes names that no sibling has yet: "Name", "Name 2", "Name 3"...
 */
public class ModelItemNamer {
    public enum NumberSuffixStrategy {
        SUFFIX_ALWAYS, SUFFIX_WHEN_CONFLICT_FOUND
    }

    public enum NamingStrategy {
        PROVIDE_DEFAULT_NAME, PROVIDE_EMPTY_NAME
    }

    private static List<String> namesOf(List<?> items) {
        List<String> names = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                names.add(item instanceof ModelItem ? ((ModelItem) item).getName() : String.valueOf(item));
            }
        }
        return names;
    }

    public static String createName(String base, List<?> existing) {
        return createName(base, existing, NumberSuffixStrategy.SUFFIX_ALWAYS);
    }

    public static String createName(String base, List<?> existing, NumberSuffixStrategy strategy) {
        List<String> names = namesOf(existing);
        if (strategy == NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND && !names.contains(base)) {
            return base;
        }
        int index = names.size() + 1;
        while (names.contains(base + " " + index)) {
            index++;
        }
        return base + " " + index;
    }

    public static boolean isUnique(String name, List<?> existing) {
        return !namesOf(existing).contains(name);
    }

    public static String getUniqueName(String base, ModelItem parent) {
        List<?> children = parent == null ? null : parent.getChildren();
        return createName(base, children, NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
    }

    public static String getUniqueProjectName(String base) {
        List<?> projects = ApplicationEnvironment.getWorkspace() == null ? null
                : ApplicationEnvironment.getWorkspace().getProjectList();
        return createName(base, projects, NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
    }

    public static String promptForUniqueName(String verb, String typeName, ModelItem parent, String defaultName) {
        String name = UISupport.prompt("Specify name of " + typeName, verb + " " + typeName,
                getUniqueName(defaultName, parent));
        while (name != null && !isUnique(name, parent == null ? null : parent.getChildren())) {
            name = UISupport.prompt("Specify unique name of " + typeName, verb + " " + typeName, name);
        }
        return name;
    }

    public static String promptForUniqueName(String verb, String typeName, ModelItem parent, NamingStrategy strategy) {
        String defaultName = strategy == NamingStrategy.PROVIDE_DEFAULT_NAME
                ? getUniqueName(typeName, parent) : "";
        return promptForUniqueName(verb, typeName, parent, defaultName);
    }
}
