/*
 * Static helpers that route messages, confirmations and prompts through one lazily built dialogs
 * object, which setDialogs replaces and suppressErrorDialogs swaps out until restoreDialogs puts
 * it back. The frame given to setMainFrame becomes the owner of the dialogs only if it is set
 * before their first use, since getDialogs and getFileDialogs build their objects once and keep
 * them.
 */
package com.eviware.soapui.support;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.jdesktop.swingx.decorator.SortOrder;
import org.apache.logging.log4j.Logger;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.components.JButtonBar;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.PreviewCorner;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.ui.readydialog.support.AddGraphQLTestRequestDialog;
import com.eviware.soapui.ui.readydialog.support.AddGrpcMethodDialog;
import com.eviware.soapui.ui.readydialog.support.AddMessageDrivenOperationDialog;
import com.eviware.soapui.ui.readydialog.support.AddMCRestTestMethodDialog;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XFileDialogs;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiModule;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Real Swing helpers. Messages and questions go through a dialogs object that can be swapped
 * ({@link #setDialogs}); icons are blank placeholders (the tree ships no art). Selecting and
 * showing model items goes to the desktop of {@link ApplicationEnvironment}, when there is one.
 */
public class UISupport {
    private static final Logger log = LogManager.getLogger(UISupport.class);

    public static final ImageIcon OPTIONS_ICON = createBlankIcon(16, 16);
    public static final ImageIcon TOOL_ICON = createBlankIcon(16, 16);
    public static final ImageIcon HELP_ICON = createBlankIcon(16, 16);

    private static XDialogs dialogs;
    private static XDialogs suppressedDialogs;
    private static XFileDialogs fileDialogs;
    private static AddTestRequestDialogFactory addTestRequestDialogFactory = AddMCRestTestMethodDialog::new;
    private static JToolBar mainToolBar;
    private static boolean selectModelItems = true;
    private static Component frameComponent;
    private static final List<JButton> toolbarButtons = new ArrayList<>();

    /** Creates the dialogs that a stand-in cannot build itself. */
    public interface AddTestRequestDialogFactory {
        AddMCRestTestMethodDialog createMCRestTestMethodDialog(String title, String description, Project project);
    }

    // ---- dialogs ----

    public static synchronized XDialogs getDialogs() {
        if (dialogs == null) {
            dialogs = new ThemedSwingDialogs(frameComponent);
        }
        return dialogs;
    }

    public static synchronized void setDialogs(XDialogs newDialogs) {
        dialogs = newDialogs;
    }

    /** Swaps in dialogs that answer nothing until {@link #restoreDialogs()}. */
    public static synchronized void suppressErrorDialogs() {
        suppressedDialogs = getDialogs();
        dialogs = new ThemedSwingDialogs(frameComponent) {
            @Override
            public void showErrorMessage(String message) {
                log.error(message);
            }
        };
    }

    public static synchronized void restoreDialogs() {
        if (suppressedDialogs != null) {
            dialogs = suppressedDialogs;
            suppressedDialogs = null;
        }
    }

    public static synchronized XFileDialogs getFileDialogs() {
        if (fileDialogs == null) {
            fileDialogs = new SwingFileDialogs(frameComponent);
        }
        return fileDialogs;
    }

    public static synchronized void setFileDialogs(XFileDialogs newFileDialogs) {
        fileDialogs = newFileDialogs;
    }

    public static void showErrorMessage(String message) {
        getDialogs().showErrorMessage(message);
    }

    public static void showErrorMessage(Throwable error) {
        log.error(error.getMessage(), error);
        getDialogs().showErrorMessage(error.getMessage() == null ? error.toString() : error.getMessage());
    }

    public static void showInvalidDefinitionExceptionMessage(InvalidDefinitionException error) {
        showErrorMessage(error);
    }

    public static void showInfoMessage(String message) {
        getDialogs().showInfoMessage(message);
    }

    public static void showInfoMessage(String message, String title) {
        getDialogs().showInfoMessage(message, title);
    }

    public static void showExtendedInfo(String title, String description, String content, Dimension size) {
        getDialogs().showExtendedInfo(title, description, content, size);
    }

    public static void showWarnMessage(String message) {
        log.warn(message);
        getDialogs().showInfoMessage(message, "Warning");
    }

    public static boolean confirmExtendedInfo(String title, String description, String content, Dimension size) {
        return getDialogs().confirm(description + "\n\n" + content, title);
    }

    /** Shows one button per option and answers the index of the chosen one (-1 when closed). */
    public static int showOptionButtons(String question, String title, String[] options) {
        return javax.swing.JOptionPane.showOptionDialog(frameComponent, question, title,
                javax.swing.JOptionPane.DEFAULT_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE, null, options,
                options.length > 0 ? options[0] : null);
    }

    public static JLabel buildBoldLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }

    public static ImageIcon createSVGIconWithManagerOrDefault(String path) {
        return com.eviware.soapui.support.svg.SVGCollectionManager.getOrCreateImage(path);
    }

    /** Placeholder icons carry no path. */
    public static String getIconPath(ImageIcon icon) {
        return icon == null ? null : icon.getDescription();
    }

    public static boolean confirm(String question, String title) {
        return getDialogs().confirm(question, title);
    }

    public static Boolean confirmOrCancel(String question, String title) {
        return getDialogs().confirmOrCancel(question, title);
    }

    public static XDialogs.ConfirmDontAskResult confirmDontAsk(String question, String title) {
        return getDialogs().confirmDontAsk(question, title);
    }

    public static String prompt(String question, String title, String value) {
        return getDialogs().prompt(question, title, value);
    }

    /** The font is the one the dialog's text field would use; the stand-in's dialog keeps its own. */
    public static String prompt(String question, String title, String value, Font font) {
        return getDialogs().prompt(question, title, value);
    }

    public static String prompt(String question, String title) {
        return getDialogs().prompt(question, title);
    }

    public static Object prompt(String question, String title, Object[] objects) {
        return getDialogs().prompt(question, title, objects);
    }

    public static Object prompt(String question, String title, Object[] objects, String value) {
        return getDialogs().prompt(question, title, objects, value);
    }

    public static String selectXPath(String title, String info, String xml, String xpath) {
        return getDialogs().selectXPath(title, info, xml, xpath);
    }

    public static String selectJsonPath(String title, String info, String json, String jsonPath) {
        return getDialogs().selectJsonPath(title, info, json, jsonPath);
    }

    public static void showDialog(JDialog dialog) {
        centerDialog(dialog);
        dialog.setVisible(true);
    }

    public static void centerDialog(Window dialog) {
        // A dialog made without an owner has Swing's hidden shared frame as owner.
        Window owner = dialog.getOwner();
        dialog.setLocationRelativeTo(owner == null || !owner.isShowing() ? getMainFrame() : owner);
    }

    public static AddGraphQLTestRequestDialog createAddGraphQLTestRequestDialog(Project project, String operationType) {
        return new AddGraphQLTestRequestDialog("Add GraphQL Request", null, project, operationType);
    }

    public static AddGraphQLTestRequestDialog createAddGraphQLTestRequestDialog(String title, String description,
                                                                                Project project, Object type) {
        return new AddGraphQLTestRequestDialog(title, description, project, type);
    }

    public static AddGrpcMethodDialog createAddGrpcMethodDialog(String title, String description, Project project,
                                                                Object currentMethod) {
        return new AddGrpcMethodDialog(title, description, project, currentMethod);
    }

    public static AddMessageDrivenOperationDialog createAddMessageDrivenOperationDialog(String title,
            String description, Project project, Object currentOperation) {
        return new AddMessageDrivenOperationDialog(title, description, project, currentOperation);
    }

    public static AddTestRequestDialogFactory getAddTestRequestDialogFactory() {
        return addTestRequestDialogFactory;
    }

    public static void setAddTestRequestDialogFactory(AddTestRequestDialogFactory factory) {
        addTestRequestDialogFactory = factory;
    }

    // ---- frame, desktop, modules ----

    public static JFrame getMainFrame() {
        return SoapUI.getMainFrame();
    }

    public static void setMainFrame(Component component) {
        frameComponent = component;
    }

    public static Frame getParentFrame(Component component) {
        Window window = component == null ? null : SwingUtilities.getWindowAncestor(component);
        return window instanceof Frame ? (Frame) window : getMainFrame();
    }

    public static JToolBar getMainToolBar() {
        return mainToolBar;
    }

    public static void setMainToolBar(JToolBar toolBar) {
        mainToolBar = toolBar;
    }

    public static List<Image> getFrameIcons() {
        List<Image> icons = new ArrayList<>();
        icons.add(createBlankIcon(16, 16).getImage());
        return icons;
    }

    public static boolean isTabbedDesktop() {
        return true;
    }

    public static DesktopPanel showDesktopPanel(ModelItem modelItem) {
        SoapUIDesktop desktop = ApplicationEnvironment.getDesktop();
        return desktop == null || modelItem == null ? null : desktop.showDesktopPanel(modelItem);
    }

    public static DesktopPanel showDesktopPanel(DesktopPanel desktopPanel) {
        SoapUIDesktop desktop = ApplicationEnvironment.getDesktop();
        return desktop == null || desktopPanel == null ? null : desktop.showDesktopPanel(desktopPanel);
    }

    public static void disableComponents(Component... components) {
        for (Component component : components) {
            if (component != null) {
                component.setEnabled(false);
                if (component instanceof java.awt.Container) {
                    disableComponents(((java.awt.Container) component).getComponents());
                }
            }
        }
    }

    public static DesktopPanel selectAndShow(ModelItem modelItem) {
        select(modelItem);
        return showDesktopPanel(modelItem);
    }

    public static DesktopPanel selectAndShow(ModelItem modelItem, String moduleId) {
        return selectAndShow(modelItem);
    }

    /** Selects the item in the application's navigator, if one is shown. */
    public static void select(ModelItem modelItem) {
        com.eviware.soapui.ui.Navigator navigator = ApplicationEnvironment.getNavigator();
        if (navigator != null && modelItem != null && selectModelItems) {
            navigator.selectModelItem(modelItem);
        }
    }

    public static void forceSelect(ModelItem modelItem) {
        select(modelItem);
    }

    public static void displayItem(ModelItem modelItem, String moduleId, boolean select) {
        if (select) {
            select(modelItem);
        }
        showDesktopPanel(modelItem);
    }

    public static void displayItem(ModelItem modelItem, String moduleId) {
        selectAndShow(modelItem, moduleId);
    }

    public static void itemDisplayed(ModelItem modelItem) {
    }

    public static void setSelectModelItems(boolean select) {
        selectModelItems = select;
    }

    public static boolean isSelectModelItems() {
        return selectModelItems;
    }

    public static ReadyApiModule getActiveModule() {
        return com.eviware.soapui.SoapUI.getActiveModule();
    }

    public static String getActiveModuleId() {
        ReadyApiModule module = getActiveModule();
        return module == null ? null : module.getId();
    }

    public static ModuleType getLegacyActiveModuleType() {
        return null;
    }

    public static String getLegacyActiveModuleName() {
        return null;
    }

    public static void refreshMenu() {
    }

    public static void refreshGitButton(boolean enabled) {
    }

    public static void updateToolbarState(ModelItem modelItem) {
    }

    public static void notifyOfTestStarted(ModelItem modelItem) {
    }

    public static void notifyOfTestStopped(ModelItem modelItem) {
    }

    // ---- threads and cursors ----

    public static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    public static void invokeAndWaitIfNotInEDT(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            log.error("Error in event dispatch thread", e.getCause());
        }
    }

    /** Without a screen (a servlet container's WAR) there is no main window whose cursor to set. */
    public static void setHourglassCursor() {
        if (!GraphicsEnvironment.isHeadless()) {
            getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void resetCursor() {
        if (!GraphicsEnvironment.isHeadless()) {
            getMainFrame().setCursor(Cursor.getDefaultCursor());
        }
    }

    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    public static KeyStroke getKeyStroke(String keyStroke) {
        return KeyStroke.getKeyStroke(keyStroke.replace("menu", isMac() ? "meta" : "ctrl"));
    }

    // ---- icons and fonts ----

    /** A transparent placeholder icon of the given size. */
    public static ImageIcon createBlankIcon(int width, int height) {
        return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public static ImageIcon createImageIcon(String path) {
        return createBlankIcon(16, 16);
    }

    public static ImageIcon createCurrentModeIcon(String path) {
        return createImageIcon(path);
    }

    public static ImageIcon loadSelectedIcon(ImageIcon icon) {
        return icon;
    }

    public static URL getImageResourceUrl(String path) {
        return UISupport.class.getResource(path);
    }

    public static URL getImageUrlByPath(String path) {
        return getImageResourceUrl(path);
    }

    public static Font getEditorFont() {
        return new Font(Font.MONOSPACED, Font.PLAIN, 12);
    }

    public static Font getTextFieldFont() {
        return new JLabel().getFont();
    }

    // ---- components ----

    public static JXToolBar createToolbar() {
        return new JXToolBar();
    }

    public static JXToolBar createSmallToolbar(java.awt.Color background) {
        JXToolBar toolbar = createSmallToolbar();
        toolbar.setBackground(background);
        return toolbar;
    }

    public static JXToolBar createSmallToolbar() {
        return new JXToolBar();
    }

    public static JButton createToolbarButton(Action action) {
        JButton button = new JButton(action);
        button.setFocusable(false);
        if (action.getValue(Action.SMALL_ICON) != null) {
            button.setText(null);
        }
        toolbarButtons.add(button);
        return button;
    }

    public static JButton createToolbarButton(Icon icon) {
        JButton button = new JButton(icon);
        button.setFocusable(false);
        toolbarButtons.add(button);
        return button;
    }

    public static JButton createToolbarButton(Action action, boolean enabled) {
        JButton button = createToolbarButton(action);
        button.setEnabled(enabled);
        return button;
    }

    public static void unregisterToolbarButton(JButton button) {
        toolbarButtons.remove(button);
    }

    public static JButton createFormButton(Action action) {
        return new JButton(action);
    }

    public static JSplitPane createHorizontalSplit() {
        return new com.eviware.soapui.support.swing.splitpane.ReadyApiSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    }

    public static JSplitPane createHorizontalSplit(Component left, Component right) {
        JSplitPane split = createHorizontalSplit();
        split.setLeftComponent(left);
        split.setRightComponent(right);
        return split;
    }

    public static JSplitPane createVerticalSplit() {
        return new com.eviware.soapui.support.swing.splitpane.ReadyApiSplitPane(JSplitPane.VERTICAL_SPLIT);
    }

    public static JSplitPane createVerticalSplit(Component top, Component bottom) {
        JSplitPane split = createVerticalSplit();
        split.setTopComponent(top);
        split.setBottomComponent(bottom);
        return split;
    }

    public static JPanel createEmptyPanel(int top, int left, int bottom, int right) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
        return panel;
    }

    public static JComponent wrapInEmptyPanel(JComponent component, Border border) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        panel.setBorder(border);
        return panel;
    }

    public static JComponent addTitledBorder(JComponent component, String title) {
        component.setBorder(BorderFactory.createTitledBorder(title));
        return component;
    }

    public static JPanel createTabPanel(JTabbedPane tabs, boolean addBorder) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabs, BorderLayout.CENTER);
        if (addBorder) {
            panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        }
        return panel;
    }

    public static JPanel createPlainProgressBarPanel(JProgressBar progressBar, int padding) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(progressBar, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));
        return panel;
    }

    public static DescriptionPanel buildDescription(String description, Icon icon) {
        return new DescriptionPanel(null, description, icon);
    }

    public static JLabel createLabelLink(String url, String text) {
        JLabel label = new JLabel("<html><u>" + text + "</u></html>");
        label.setToolTipText(url);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return label;
    }

    public static JLabel createLabelExternalLink(String url, String text) {
        return createLabelLink(url, text);
    }

    public static JPanel createPanelWithLearnAboutLink(JComponent component, JLabel link) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        panel.add(link, BorderLayout.EAST);
        return panel;
    }

    public static PreviewCorner addPreviewCorner(javax.swing.JScrollPane scrollPane, boolean forceScrollbars) {
        PreviewCorner corner = new PreviewCorner(scrollPane);
        scrollPane.setCorner(javax.swing.ScrollPaneConstants.LOWER_RIGHT_CORNER, corner);
        return corner;
    }

    public static JButtonBar initDialogActions(ActionList actions, JDialog dialog) {
        JButtonBar buttons = new JButtonBar();
        buttons.addActions(actions);
        dialog.getRootPane().setDefaultButton(buttons.getDefaultButton());
        return buttons;
    }

    public static void initDialogActions(JDialog dialog, Action helpAction, JButton defaultButton) {
        dialog.getRootPane().setDefaultButton(defaultButton);
    }

    public static void setFixedSize(JComponent component, int width, int height) {
        setFixedSize(component, new Dimension(width, height));
    }

    public static void setFixedSize(JComponent component, Dimension size) {
        component.setPreferredSize(size);
        component.setMinimumSize(size);
        component.setMaximumSize(size);
    }

    public static void setFocusLineBorder(JComponent component) {
        component.setFocusable(true);
    }

    public static void setFocusOnBorderLessButton(JButton button) {
        button.setFocusable(true);
    }

    public static void setFocusOnTab(JTabbedPane tabbedPane) {
        tabbedPane.setFocusable(true);
    }

    public static void setFocusableTableHeader(JTable table) {
        table.getTableHeader().setFocusable(true);
    }

    public static void configureCustomFocusTraversal(JTable table) {
        table.setFocusTraversalKeysEnabled(true);
    }

    public static void configureTableHeaderLabel(Object value, boolean hasFocus, JLabel label, SortOrder sortOrder) {
        label.setText(value == null ? "" : value.toString());
        label.setBorder(hasFocus ? BorderFactory.createLineBorder(Color.GRAY) : BorderFactory.createEmptyBorder(1, 1, 1, 1));
    }

    public static void setComboBoxArrowButtonNonFocusable(JComboBox<?> comboBox) {
        for (Component component : comboBox.getComponents()) {
            if (component instanceof JButton) {
                component.setFocusable(false);
            }
        }
    }

    public static void updateComboboxAccessibleState(JComboBox<?> comboBox, String name) {
        comboBox.getAccessibleContext().setAccessibleName(name);
    }

    public static void addTooltipListener(JComboBox<?> comboBox, String defaultTooltip) {
        comboBox.addItemListener(e -> {
            Object item = comboBox.getSelectedItem();
            comboBox.setToolTipText(item == null ? defaultTooltip : item.toString());
        });
    }

    public static void stopCellEditing(JTable table) {
        if (table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
    }

    public static void cancelCellEditing(JTable table) {
        if (table.getCellEditor() != null) {
            table.getCellEditor().cancelCellEditing();
        }
    }

    public static boolean isComponentChild(Component component, Component parent) {
        return component != null && parent != null && SwingUtilities.isDescendingFrom(component, parent);
    }

    public static int getComponentIndex(Container container, Component component) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] == component) {
                return i;
            }
        }
        return -1;
    }

    public static Point convertToGlobalCoordinates(Component component, int x, int y) {
        Point point = new Point(x, y);
        SwingUtilities.convertPointToScreen(point, component);
        return point;
    }
}
