package com.eviware.soapui.model.util;

import java.util.HashMap;
import java.util.Map;

import com.eviware.soapui.impl.wsdl.panels.teststeps.WsdlRunTestCaseTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PanelBuilderRegistry {
    /**
     * This stub starts with only these few builders, while SoapUI's own registry also registers
     * builders for its model items, projects and interfaces among them.
     */
    private static final Map<Class<?>, PanelBuilder<?>> builders = new HashMap<>();

    static {
        // the host's own builder of a core step whose panel the program does not register itself
        register(WsdlRunTestCaseTestStep.class, new WsdlRunTestCaseTestStepPanelBuilder());
        register(com.eviware.soapui.impl.rest.mock.RestMockService.class,
                new com.eviware.soapui.impl.rest.mock.panels.RestMockServicePanelBuilder());
        register(com.eviware.soapui.impl.wsdl.mock.WsdlMockService.class,
                new com.eviware.soapui.impl.rest.mock.panels.RestMockServicePanelBuilder());
        register(com.eviware.soapui.security.SecurityTest.class,
                new com.eviware.soapui.security.panels.SecurityTestPanelBuilder());
        // a project's groups without a panel of the program's own list their items
        register(com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem.class,
                new com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItemPanelBuilder());
    }

    public static void register(Class<? extends ModelItem> modelItemClass, PanelBuilder<?> panelBuilder) {
        builders.put(modelItemClass, panelBuilder);
    }

    /**
     * The builder registered for the item's class, or for its nearest registered supertype.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ModelItem> PanelBuilder<T> getPanelBuilder(T modelItem) {
        if (modelItem == null) {
            return null;
        }
        for (Class<?> type = modelItem.getClass(); type != null; type = type.getSuperclass()) {
            PanelBuilder<?> builder = builders.get(type);
            if (builder != null) {
                return (PanelBuilder<T>) builder;
            }
            for (Class<?> iface : type.getInterfaces()) {
                builder = builders.get(iface);
                if (builder != null) {
                    return (PanelBuilder<T>) builder;
                }
            }
        }
        return null;
    }
}
