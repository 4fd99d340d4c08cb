package com.eviware.soapui.support.components;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes inspector panels of the class the program sets at start ({@link #inspectorPanelClass});
 * the class needs constructors (JComponent), (JComponent, int orientation) and
 * (JComponent, JLabel helpLink); the class of request panels, when set, needs (JComponent, String name).
 */
public class JInspectorPanelFactory {
    public static Class<? extends JInspectorPanel> inspectorPanelClass;
    public static Class<? extends JInspectorPanel> requestInspectorPanelClass;

    public static JInspectorPanel build(JComponent content) {
        return build(content, SwingConstants.BOTTOM);
    }

    public static JInspectorPanel build(JComponent content, int orientation) {
        return create(inspectorPanelClass, new Class<?>[] {JComponent.class, int.class}, content, orientation);
    }

    public static JInspectorPanel build(JComponent content, JLabel helpLink) {
        return create(inspectorPanelClass, new Class<?>[] {JComponent.class, JLabel.class}, content, helpLink);
    }

    /** The panel of a request's editors; the name is that of the request's kind (for the host's analytics). */
    public static JInspectorPanel buildRequestInspectorPanel(JComponent content, String modelItemName) {
        if (requestInspectorPanelClass != null) {
            return create(requestInspectorPanelClass, new Class<?>[] {JComponent.class, String.class}, content, modelItemName);
        }
        return create(inspectorPanelClass, new Class<?>[] {JComponent.class, int.class}, content, SwingConstants.BOTTOM);
    }

    private static JInspectorPanel create(Class<? extends JInspectorPanel> type, Class<?>[] parameterTypes,
                                          Object... arguments) {
        // Fails until the program sets a panel class; the host factory builds its own panel
        // directly.
        if (type == null) {
            throw new IllegalStateException("No inspector panel class set");
        }
        try {
            return type.getConstructor(parameterTypes).newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
