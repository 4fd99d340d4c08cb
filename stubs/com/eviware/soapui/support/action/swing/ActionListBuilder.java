package com.eviware.soapui.support.action.swing;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.google.common.reflect.TypeToken;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.core.utils.TargetProviderUtil;
import com.welvitro.ready.ui.SelectedModelItemProvider;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the Swing actions of a model item from the action group of its type: the group
 * "&lt;SimpleClassName&gt;Actions" (with an optional suffix) of the item's class, or else of its
 * superclasses and interfaces. A project action in a project group node's menu works on the
 * project. Actions built without a model item (main menus, toolbars) work on
 * the selected item: the nearest of the action's target type among it and its parents, else the
 * workspace when the action takes one.
 */
public class ActionListBuilder {
    public static <T extends ModelItem> ActionList buildActions(T modelItem) {
        return buildActions(modelItem, "", false);
    }

    public static <T extends ModelItem> ActionList buildActions(T modelItem, String suffix, boolean contextMenu) {
        SoapUIActionRegistry registry = Registries.getActionRegistry();
        if (modelItem == null || registry == null) {
            return new DefaultActionList();
        }
        ActionList actions = new DefaultActionList();
        for (Class<?> type : typesOf(modelItem.getClass())) {
            String groupId = type.getSimpleName() + "Actions" + (suffix == null ? "" : suffix);
            if (registry.getActionGroup(groupId) != null) {
                actions = buildActions(groupId, modelItem, contextMenu);
                break;
            }
        }
        // without a default of its group, an item's default action (a double-click) opens its panel
        if (!actions.hasDefaultAction()) {
            actions.setDefaultAction(new javax.swing.AbstractAction("Open") {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    com.eviware.soapui.support.UISupport.showDesktopPanel(modelItem);
                }
            });
        }
        return actions;
    }

    public static <T extends ModelItem> ActionList buildActions(String groupId, T modelItem, boolean contextMenu) {
        SoapUIActionRegistry registry = Registries.getActionRegistry();
        SoapUIActionGroup<T> group = registry == null ? null : registry.getActionGroup(groupId);
        DefaultActionList actions = new DefaultActionList(group == null ? null : group.getName());
        if (group == null) {
            return actions;
        }
        for (SoapUIActionMapping<T> mapping : group.getActionMappings(modelItem)) {
            switch (mapping.getType()) {
                case SEPARATOR -> actions.addSeparator();
                case GROUP -> {
                    ActionList subActions = buildActions(String.valueOf(mapping.getParam()), modelItem, contextMenu);
                    if (subActions.getActionCount() > 0) {
                        actions.addAction(new ActionSupport.ActionListAction(subActions));
                    }
                }
                default -> {
                    SoapUIAction<T> action = mapping.getAction();
                    if (action != null && mapping.isEnabled() && action.applies(modelItem)) {
                        SwingActionDelegate<T> delegate = new SwingActionDelegate<>(mapping, modelItem);
                        if (modelItem == null) {
                            delegate.setTargetProvider(selectionTargetProvider(action));
                        } else if (modelItem instanceof ProjectTopModelItem && !targetTypeOf(action).isInstance(modelItem)) {
                            // A project action in the menu of one of the project's group nodes works on the project.
                            delegate.setTarget((T) ((ProjectTopModelItem) modelItem).getProject());
                        }
                        actions.addAction(delegate, mapping.isDefault());
                    }
                }
            }
        }
        return actions;
    }

    @SuppressWarnings("unchecked")
    private static <T extends ModelItem> TargetProvider<T> selectionTargetProvider(SoapUIAction<T> action) {
        Class<?> type = targetTypeOf(action);
        return () -> {
            ModelItem selected = SelectedModelItemProvider.getInstance().getSelectedModelItem();
            ModelItem target = TargetProviderUtil.getModelItemForType(selected, (Class<? extends ModelItem>) type);
            if (target == null && type.isInstance(ApplicationEnvironment.getWorkspace())) {
                target = ApplicationEnvironment.getWorkspace();
            }
            return (T) target;
        };
    }

    private static Class<?> targetTypeOf(SoapUIAction<?> action) {
        if (action instanceof AbstractToolBarAction) {
            return ((AbstractToolBarAction<?>) action).getTargetType();
        }
        ActionConfiguration configuration = action.getClass().getAnnotation(ActionConfiguration.class);
        if (configuration != null && ModelItem.class.isAssignableFrom(configuration.targetType())) {
            return configuration.targetType();
        }
        Class<?> type = TypeToken.of(action.getClass()).resolveType(SoapUIAction.class.getTypeParameters()[0]).getRawType();
        return ModelItem.class.isAssignableFrom(type) ? type : ModelItem.class;
    }

    private static List<Class<?>> typesOf(Class<?> type) {
        List<Class<?>> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            result.add(c);
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (!result.contains(i)) {
                    result.add(i);
                }
            }
        }
        return result;
    }
}
