package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionImpl;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestSuite;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Fills a "Get Data" menu with the properties in scope of a model item when its popup opens;
 * choosing one puts its expansion into the target.
 */
public class PropertyExpansionPopupListener implements PopupMenuListener {
    public static final String GET_DATA_MENU_TITLE = "Get Data";

    private final JComponent menu;
    private final ModelItem modelItem;
    private final PropertyExpansionTarget target;
    private JMenu getDataMenu;

    public PropertyExpansionPopupListener(JComponent menu, ModelItem modelItem, PropertyExpansionTarget target) {
        this.menu = menu;
        this.modelItem = modelItem;
        this.target = target;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public PropertyExpansionTarget getTarget() {
        return target;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        JMenu holder;
        if (menu instanceof JMenu) {
            holder = (JMenu) menu;
            holder.removeAll();
        } else {
            if (getDataMenu == null) {
                getDataMenu = new JMenu(GET_DATA_MENU_TITLE);
                menu.add(getDataMenu);
            }
            holder = getDataMenu;
            holder.removeAll();
        }
        for (TestPropertyHolder scope : getScopes()) {
            String[] names = scope.getPropertyNames();
            if (names == null || names.length == 0) {
                continue;
            }
            JMenu scopeMenu = new JMenu(scope instanceof ModelItem ? ((ModelItem) scope).getName() : "Properties");
            for (String name : names) {
                TestProperty property = scope.getProperty(name);
                scopeMenu.add(new JMenuItem(new AbstractAction(name) {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        target.insertPropertyExpansion(new PropertyExpansionImpl(property, null), null);
                    }
                }));
            }
            holder.add(scopeMenu);
        }
    }

    private List<TestPropertyHolder> getScopes() {
        List<TestPropertyHolder> scopes = new ArrayList<>();
        if (modelItem == null) {
            return scopes;
        }
        Project project = ModelSupport.getModelItemProject(modelItem);
        TestSuite testSuite = ModelSupport.getModelItemTestSuite(modelItem);
        TestCase testCase = ModelSupport.getModelItemTestCase(modelItem);
        for (Object scope : new Object[]{project, testSuite, testCase}) {
            if (scope instanceof TestPropertyHolder) {
                scopes.add((TestPropertyHolder) scope);
            }
        }
        if (testCase != null) {
            for (int i = 0; i < testCase.getTestStepCount(); i++) {
                scopes.add(testCase.getTestStepAt(i));
            }
        } else if (modelItem instanceof TestPropertyHolder && !scopes.contains(modelItem)) {
            scopes.add((TestPropertyHolder) modelItem);
        }
        return scopes;
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    public static void enable(JTextComponent textComponent, ModelItem modelItem) {
        JPopupMenu popup = textComponent.getComponentPopupMenu();
        enable(textComponent, modelItem, popup == null ? new JPopupMenu() : popup);
    }

    public static void enable(JTextComponent textComponent, ModelItem modelItem, JPopupMenu popup) {
        if (getExpansionListener(popup) == null) {
            popup.addPopupMenuListener(new PropertyExpansionPopupListener(popup, modelItem,
                    new JTextComponentPropertyExpansionTarget(textComponent, modelItem)));
        }
        textComponent.setComponentPopupMenu(popup);
    }

    public static JPanel addPropertyExpansionPopup(JTextField textField, JPopupMenu popup, ModelItem modelItem) {
        enable(textField, modelItem, popup);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(textField, BorderLayout.CENTER);
        return panel;
    }

    public static void disable(JTextComponent textComponent) {
        JPopupMenu popup = textComponent.getComponentPopupMenu();
        if (popup != null) {
            for (PopupMenuListener listener : popup.getPopupMenuListeners()) {
                if (listener instanceof PropertyExpansionPopupListener) {
                    popup.removePopupMenuListener(listener);
                }
            }
        }
    }

    public static void disable(ComboBoxEditor editor) {
        if (editor != null && editor.getEditorComponent() instanceof JTextComponent) {
            disable((JTextComponent) editor.getEditorComponent());
        }
    }

    public static PropertyExpansionPopupListener getExpansionListener(JPopupMenu popup) {
        if (popup != null) {
            for (PopupMenuListener listener : popup.getPopupMenuListeners()) {
                if (listener instanceof PropertyExpansionPopupListener) {
                    return (PropertyExpansionPopupListener) listener;
                }
            }
        }
        return null;
    }

    public static JMenu getPropertyExpansionMenu(JPopupMenu popup) {
        if (popup != null) {
            for (Component component : popup.getComponents()) {
                if (component instanceof JMenu && GET_DATA_MENU_TITLE.equals(((JMenu) component).getText())) {
                    return (JMenu) component;
                }
            }
        }
        return null;
    }

    public static boolean popupContainsMenu(JPopupMenu popup, String title) {
        for (Component component : popup.getComponents()) {
            if (component instanceof JMenuItem && title != null && title.equals(((JMenuItem) component).getText())) {
                return true;
            }
        }
        return false;
    }
}
