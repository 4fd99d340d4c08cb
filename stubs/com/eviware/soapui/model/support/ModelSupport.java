package com.eviware.soapui.model.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelSupport {
    public static String generateModelItemID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Gives the item and all its descendants new ids.
     */
    public static void createNewIds(AbstractWsdlModelItem<?> modelItem) {
        if (modelItem == null) {
            return;
        }
        modelItem.setId(generateModelItemID());
        for (ModelItem child : modelItem.getChildren()) {
            if (child instanceof AbstractWsdlModelItem) {
                createNewIds((AbstractWsdlModelItem<?>) child);
            }
        }
    }

    public static Project getModelItemProject(ModelItem modelItem) {
        while (modelItem != null) {
            if (modelItem instanceof Project) {
                return (Project) modelItem;
            }
            if (modelItem instanceof TestStep && ((TestStep) modelItem).getTestCase() != null
                    && modelItem.getParent() == null) {
                modelItem = ((TestStep) modelItem).getTestCase();
                continue;
            }
            modelItem = modelItem.getParent();
        }
        return null;
    }

    public static TestCase getModelItemTestCase(ModelItem modelItem) {
        while (modelItem != null) {
            if (modelItem instanceof TestCase) {
                return (TestCase) modelItem;
            }
            if (modelItem instanceof TestStep) {
                return ((TestStep) modelItem).getTestCase();
            }
            modelItem = modelItem.getParent();
        }
        return null;
    }

    public static TestSuite getModelItemTestSuite(ModelItem modelItem) {
        while (modelItem != null) {
            if (modelItem instanceof TestSuite) {
                return (TestSuite) modelItem;
            }
            if (modelItem instanceof TestCase) {
                return ((TestCase) modelItem).getTestSuite();
            }
            modelItem = modelItem.getParent();
        }
        return null;
    }

    public static ModelItem findModelItemById(String id, ModelItem root) {
        if (id == null || root == null) {
            return null;
        }
        if (id.equals(root.getId())) {
            return root;
        }
        for (ModelItem child : root.getChildren()) {
            ModelItem found = findModelItemById(id, child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static <T extends ModelItem> T findModelItemById(Collection<T> items, String id) {
        for (T item : items) {
            if (id != null && id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    public static <T extends ModelItem> T findModelItemByName(Collection<T> items, String name) {
        for (T item : items) {
            if (name != null && name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    public static String[] getNames(Collection<? extends ModelItem> items) {
        List<String> names = new ArrayList<>();
        for (ModelItem item : items) {
            names.add(item.getName());
        }
        return names.toArray(new String[0]);
    }

    public static String[] getNames(Collection<? extends ModelItem> items, String[] lastNames) {
        List<String> names = new ArrayList<>(List.of(getNames(items)));
        names.addAll(List.of(lastNames));
        return names.toArray(new String[0]);
    }

    public static String[] getNames(String[] firstNames, Collection<? extends ModelItem> items) {
        List<String> names = new ArrayList<>(List.of(firstNames));
        names.addAll(List.of(getNames(items)));
        return names.toArray(new String[0]);
    }

    public static ModelItem getNonVirtualModelItem(ModelItem modelItem) {
        return modelItem;
    }

    /**
     * The project selected in the navigator; the stand-in has no navigator selection.
     */
    public static Project getSelectedProject() {
        return null;
    }

    public static boolean isOneOf(ModelItem modelItem, Class<?>... classes) {
        for (Class<?> type : classes) {
            if (type.isInstance(modelItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls the visitor for each descendant of the root that is of the given type.
     */
    public static <T> void walkModelItemTree(ModelItem root, Consumer<ModelItem> visitor, Class<T> type) {
        for (ModelItem child : root.getChildren()) {
            if (type.isInstance(child)) {
                visitor.accept(child);
            }
            walkModelItemTree(child, visitor, type);
        }
    }
}
