/*
 * Modal dialog that collects what a new REST mock response step needs: a step name, a port, and a
 * service, resource and method chosen from the project's REST interfaces. The three combo boxes
 * cascade through item listeners. Picking a service rebuilds the resource list, and selecting a
 * resource rebuilds the method list; each list gets a placeholder entry when it would otherwise be
 * empty. The combo models read the servicesList, resourcesList and methodsList fields directly, so
 * those lists are the only data behind the boxes. OK validates the input and sets the flag that
 * isOk reports, and both OK and Cancel hide the dialog, which ends the blocking setVisible(true)
 * call so the caller can then read the getters.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.ButtonAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.components.JButtonBar;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class RestMockResponseStepChooseResourceDialog extends JDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(RestMockResponseStepChooseResourceDialog.class);
    private static final int VERTICAL_GAP = 5;
    private static final int TOP_PANEL_GAP = 7;
    private static final String HELP_LINK_TEXT = "Learn more about the REST VirtResponse step";
    private static final ImageIcon SERVICE_ICON = UISupport.createImageIcon("/rest_api.png");
    private static final ImageIcon RESOURCE_ICON = SVGCollectionManager.getOrCreateImage("/rest_resource.svg",
            SVGIconState.DEFAULT);
    private static final ImageIcon METHOD_ICON = SVGCollectionManager.getOrCreateImage("/rest_request_step.svg",
            SVGIconState.DEFAULT);
    /**
     * Prefilled into the port field by buildContextPanel; the user may overwrite it before
     * pressing OK.
     */
    private static final String DEFAULT_PORT_VALUE = "8080";

    private ComboBox servicesComboBox;
    protected ComboBox resourcesComboBox;
    protected ComboBox methodsComboBox;
    protected JTextField name = TextFieldFactory.createTextField();
    protected JTextField port = TextFieldFactory.createTextField();
    /**
     * Set only when doOk parses the port field successfully, so it stays 0 until then.
     */
    private int portValue;

    private WsdlProject project;
    private String testStepName;
    /**
     * Becomes true only after doOk passes every check; Cancel leaves it false, so callers should
     * consult isOk before reading the selection getters.
     */
    private boolean finalState = false;
    /**
     * Resource ids to leave out of the resource combo; a listed resource is skipped together with
     * all its descendants, because the recursion never reaches them.
     */
    List<String> sourceResourcesIdList = new ArrayList<>();

    /**
     * Backing lists for the three combo models; the item listeners clear and refill them, and the
     * models read them on every getSize and getElementAt call.
     */
    private ArrayList<ServiceWrapper> servicesList = new ArrayList<>();
    private ArrayList<ResourceWrapper> resourcesList = new ArrayList<>();
    private ArrayList<MethodWrapper> methodsList = new ArrayList<>();

    /**
     * The dialog is modal, so showing it blocks until OK or Cancel hides it. buildUI runs after
     * project and testStepName are stored because it loads services from the project and prefills
     * the name field.
     */
    public RestMockResponseStepChooseResourceDialog(Frame parent, String testStepName, WsdlProject project) {
        super(parent, messages.get("RestMockResponseStepChooseResourceDialog.caption"), true);
        this.name.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.caption"));
        this.port.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.port"));
        this.project = project;
        this.testStepName = testStepName;
        setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        buildUI();
        setMinimumSize(new Dimension(510, 288));
    }

    /**
     * Recenters on every call, including the calls from OK and Cancel that hide the dialog.
     */
    @Override
    public void setVisible(boolean value) {
        UISupport.centerDialog(this);
        super.setVisible(value);
    }

    public String getTestStepName() {
        return name.getText();
    }

    /**
     * Reads the current service selection; intended for use after the dialog closes with isOk
     * true.
     */
    public AbstractRestService getRestService() {
        ServiceWrapper serviceWrapper = (ServiceWrapper) servicesComboBox.getSelectedItem();
        return serviceWrapper.getBaseService();
    }

    public RestResource getRestResource() {
        ResourceWrapper resourceWrapper = (ResourceWrapper) resourcesComboBox.getSelectedItem();
        return resourceWrapper.getBaseResource();
    }

    /**
     * When isOk is true, doOk has already rejected the method placeholder, and since a placeholder
     * resource only ever yields a placeholder method, the resource selection is real as well.
     */
    public RestMethod getRestMethod() {
        MethodWrapper methodWrapper = (MethodWrapper) methodsComboBox.getSelectedItem();
        return methodWrapper.getBaseMethod();
    }

    public int getPort() {
        return portValue;
    }

    protected boolean isOk() {
        return finalState;
    }

    /**
     * Services must be loaded before the combo boxes are created, because createComboBoxes selects
     * the first service and that selection fills the resource and method lists. The content pane
     * gets the description on top, the form in the center, and the help link plus buttons at the
     * bottom.
     */
    protected JPanel buildUI() {
        loadServiceList(project);
        createComboBoxes();
        JPanel panel = buildContextPanel();
        panel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        panel.setBorder(BorderFactory.createEmptyBorder(TOP_PANEL_GAP, GlobalStyles.Gap.DOUBLE_AND_HALF, GlobalStyles.Gap.BASE_AND_HALF, GlobalStyles.Gap.DOUBLE_AND_HALF));
        ActionList actions = buildOkCancelHelpActions("/soapui/steps/rest-virt-response.html");
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        buttonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
                        GlobalStyles.Borders.DEFAULT_COLOR),
                BorderFactory.createEmptyBorder(GlobalStyles.Gap.BASE_AND_HALF, GlobalStyles.Gap.DOUBLE_AND_HALF, GlobalStyles.Gap.BASE_AND_HALF, GlobalStyles.Gap.DOUBLE_AND_HALF)));
        JButtonBar buttons = UISupport.initDialogActions(actions, this);
        buttonPanel.add(UISupport.createLabelLink("/soapui/steps/rest-virt-response.html", HELP_LINK_TEXT), BorderLayout.WEST);
        buttonPanel.add(buttons, BorderLayout.EAST);
        getContentPane().add(UISupport.buildDescription(messages.get("RestMockResponseStepChooseResourceDialog.description"), null), BorderLayout.NORTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        return null;
    }

    /**
     * Prefills the name field with the constructor argument and the port field with 8080 before
     * any input. Each addComponent call nests the panel so the new row sits below the rows already
     * added.
     */
    public JPanel buildContextPanel() {
        JPanel resultPanel = new JPanel(new BorderLayout());
        resultPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        name.setText(testStepName);
        port.setText(DEFAULT_PORT_VALUE);
        resultPanel = addComponent(resultPanel,
                initEditRow(messages.get("RestMockResponseStepChooseResourceDialog.field.name.caption"), name));
        resultPanel = addComponent(resultPanel,
                initEditRow(messages.get("RestMockResponseStepChooseResourceDialog.field.name.port"), port));
        resultPanel = addComponent(resultPanel, generateDestinationPanel());
        return resultPanel;
    }

    /**
     * Puts the existing panel at NORTH and the new one in CENTER of a fresh panel; applied three
     * times, this gives name, port, then the combo block, from top to bottom.
     */
    private JPanel addComponent(JPanel basePanel, JPanel additionalPanel) {
        JPanel resultPanel = new JPanel(new BorderLayout());
        resultPanel.add(basePanel, BorderLayout.NORTH);
        resultPanel.add(additionalPanel);
        return resultPanel;
    }

    public ActionList buildOkCancelHelpActions(String url) {
        DefaultActionList actions = new DefaultActionList("Actions");
        OKAction okAction = new OKAction();
        actions.addAction(okAction);
        actions.addAction(new CancelAction());
        // OK is made the default action, so it shares doOk with the Enter key handling in the text
        // fields.
        actions.setDefaultAction(okAction);
        return actions;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing an error and leaving the
     * dialog open: an empty name first, then a port that Integer.valueOf cannot parse (for example
     * "80a" or an empty field), then a missing or placeholder method. Only when all three pass is
     * finalState set and the dialog hidden.
     */
    public void doOk() {
        String portText = port.getText();
        String testStepName = name.getText();
        if (StringUtils.isNullOrEmpty(testStepName)) {
            UISupport.showErrorMessage(messages.get("RestMockResponseStepChooseResourceDialog.error.incorrect_test_step_name"));
            return;
        }
        try {
            // "8080" becomes 8080; any parse exception is caught and reported instead of
            // propagating.
            portValue = Integer.valueOf(portText);
        } catch (Exception e) {
            UISupport.showErrorMessage(messages.get("RestMockResponseStepChooseResourceDialog.error.incorrect_port_value"));
            return;
        }
        MethodWrapper methodWrapper = (MethodWrapper) methodsComboBox.getSelectedItem();
        // The placeholder MethodWrapper wraps null, so a resource without methods, or the
        // empty-resource placeholder, fails this check.
        if (methodWrapper == null || methodWrapper.getBaseMethod() == null) {
            UISupport.showErrorMessage(messages.get("RestMockResponseStepChooseResourceDialog.error.empty_rest_method"));
            return;
        }
        finalState = true;
        this.setVisible(false);
    }

    protected final class OKAction extends AbstractAction {
        public OKAction() {
            super(messages.get("RestMockResponseStepChooseResourceDialog.action.ok"));
            putValue("buttonActionName", ButtonAction.TYPE.OK);
        }

        public void actionPerformed(ActionEvent e) {
            doOk();
        }
    }

    /**
     * Hides the dialog without touching finalState, so isOk stays false after a cancel.
     */
    protected final class CancelAction extends AbstractAction {
        public CancelAction() {
            super(messages.get("RestMockResponseStepChooseResourceDialog.action.cancel"));
        }

        public void actionPerformed(ActionEvent e) {
            RestMockResponseStepChooseResourceDialog.this.setVisible(false);
        }
    }

    /**
     * Stacks the service, resource and method rows vertically; the combos must already exist,
     * which buildUI ensures by calling createComboBoxes first.
     */
    private JPanel generateDestinationPanel() {
        JPanel helperPanel = new JPanel();
        helperPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        helperPanel.setLayout(new BoxLayout(helperPanel, BoxLayout.Y_AXIS));
        addComboBoxRow(helperPanel,
                initComboRow(SERVICE_ICON,
                        messages.get("RestMockResponseStepChooseResourceDialog.field.name.service"), servicesComboBox));
        addComboBoxRow(helperPanel,
                initComboRow(RESOURCE_ICON,
                        messages.get("RestMockResponseStepChooseResourceDialog.field.name.resource"), resourcesComboBox));
        addComboBoxRow(helperPanel,
                initComboRow(METHOD_ICON,
                        messages.get("RestMockResponseStepChooseResourceDialog.field.name.method"), methodsComboBox));
        return helperPanel;
    }

    /**
     * Besides laying out the label and field, this attaches a key listener so that Enter in the
     * name or port field runs the same validation as OK. The event is consumed so it goes no
     * further.
     */
    private JPanel initEditRow(String text, JTextField textArea) {
        textArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (KeyStroke.getKeyStrokeForEvent(e).equals(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))) {
                    doOk();
                    e.consume();
                    return;
                }
            }
        });

        JLabel label = LabelFactory.createDefaultLabel(text);
        // The fixed 80-pixel label width matches the left part of the combo rows, so the text
        // fields and combo boxes line up in one column.
        label.setPreferredSize(new Dimension(80, 20));
        JPanel rowPanel = new JPanel(new BorderLayout());
        rowPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        rowPanel.add(label, BorderLayout.WEST);
        rowPanel.add(textArea);
        rowPanel.setBorder(new EmptyBorder(VERTICAL_GAP, 0, 0, 0));
        return rowPanel;
    }

    private JPanel initComboRow(ImageIcon imageIcon, String text, ComboBox combo) {
        JPanel leftTextPanel = new JPanel(new BorderLayout());
        leftTextPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        leftTextPanel.setPreferredSize(new Dimension(80, 20));
        leftTextPanel.add(new JLabel(imageIcon), BorderLayout.WEST);
        JLabel label = LabelFactory.createDefaultLabel(text);
        label.setBorder(new EmptyBorder(0, 10, 0, 0));
        leftTextPanel.add(label);
        JPanel comboRowPanel = new JPanel(new BorderLayout());
        comboRowPanel.add(leftTextPanel, BorderLayout.WEST);
        comboRowPanel.add(combo);
        return comboRowPanel;
    }

    private void addComboBoxRow(JPanel basePanel, JPanel comboBoxPanel) {
        comboBoxPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        comboBoxPanel.setBorder(BorderFactory.createEmptyBorder(VERTICAL_GAP, 0, 0, 0));
        basePanel.add(comboBoxPanel);
    }

    /**
     * Gathers interfaces of both the rest and rest_ex types into servicesList, casting each to
     * AbstractRestService. With a null project the list stays empty, so createComboBoxes selects
     * nothing and the resource and method lists are never filled.
     */
    private void loadServiceList(WsdlProject project) {
        servicesList.clear();
        List<AbstractInterface<?, ? extends Operation>> serviceList;
        if (project != null) {
            serviceList = project.getInterfaces("rest");
            serviceList.addAll(project.getInterfaces("rest_ex"));
            for (AbstractInterface<?, ? extends Operation> service : serviceList) {
                servicesList.add(new ServiceWrapper((AbstractRestService) service));
            }
        } else return;
    }

    /**
     * Depth-first, parent before children: a service holding /a (with child /a/b) and /c yields
     * /a, /a/b, /c. A child whose id is in sourceResourcesIdList is skipped with its whole
     * subtree.
     */
    private void loadCurrentResourceWithChildren(RestResource resource) {
        resourcesList.add(new ResourceWrapper(resource));
        for (RestResource childResource : resource.getChildResourceList()) {
            if (!(sourceResourcesIdList.contains(childResource.getId()))) {
                loadCurrentResourceWithChildren(childResource);
            }
        }
    }

    /**
     * Rebuilds resourcesList for the given service, or leaves it empty when the service is null.
     */
    private void loadResourceList(AbstractRestService service) {
        resourcesList.clear();
        if (service != null) {
            for (RestResource resource : service.getResourceList()) {
                if (!(sourceResourcesIdList.contains(resource.getId()))) {
                    loadCurrentResourceWithChildren(resource);
                }
            }
        }
        // getItemCount reads resourcesList through the model, so this sees what the loop just
        // added. When nothing was added, a null-resource placeholder goes in, which keeps index 0
        // valid for the selection below.
        if (resourcesComboBox.getItemCount() == 0) {
            resourcesList.add(new ResourceWrapper(null));
        }
        // Selecting index 0 makes the resource model fire a change, which reaches the resource
        // item listener and so rebuilds the method list.
        resourcesComboBox.setSelectedIndex(0);
        resourcesComboBox.repaint();
    }

    /**
     * Follows the same pattern as loadResourceList: a null resource, which is what the placeholder
     * holds, produces only the method placeholder, and doOk later rejects it.
     */
    private void loadMethodList(RestResource resource) {
        methodsList.clear();
        if (resource != null) {
            for (RestMethod method : resource.getRestMethodList()) {
                methodsList.add(new MethodWrapper(method));
            }
        }
        if (methodsComboBox.getItemCount() == 0) {
            methodsList.add(new MethodWrapper(null));
        }
        methodsComboBox.setSelectedIndex(0);
        methodsComboBox.repaint();
    }

    /**
     * All three boxes must exist before the first service is selected at the end, because that
     * selection runs loadResourceList and, through the resource listener, loadMethodList, and both
     * touch their combo boxes.
     */
    private void createComboBoxes() {
        servicesComboBox = ComboBoxFactory.createComboBox(new ServiceComboBoxModel()).withXSSize();
        servicesComboBox.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.service"));
        servicesComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Clearing both lists drops the entries of the previously selected service
                    // before the reload; loadResourceList also clears resourcesList itself.
                    resourcesList.clear();
                    methodsList.clear();
                    loadResourceList(((ServiceWrapper) e.getItem()).getBaseService());
                }
            }
        });
        resourcesComboBox = ComboBoxFactory.createComboBox(new ResourcesComboBoxModel()).withXSSize();
        resourcesComboBox.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.resource"));
        resourcesComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    methodsList.clear();
                    loadMethodList(((ResourceWrapper) e.getItem()).getBaseResource());
                }
            }
        });
        methodsComboBox = ComboBoxFactory.createComboBox(new MethodsComboBoxModel()).withXSSize();
        methodsComboBox.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.method"));
        // Guarded because index 0 does not exist when no service was found; in that case the
        // resource and method boxes stay empty.
        if (servicesComboBox.getItemCount() > 0) {
            servicesComboBox.setSelectedIndex(0);
        }
    }

    /**
     * Shown in the service combo under the service name, through toString.
     */
    private class ServiceWrapper implements Wrapper {
        private AbstractRestService baseService;

        ServiceWrapper(AbstractRestService baseService) {
            this.baseService = baseService;
        }

        public AbstractRestService getBaseService() {
            return baseService;
        }

        @Override
        public String toString() {
            return baseService.getName();
        }

        @Override
        public ModelItem getBaseItem() {
            return getBaseService();
        }
    }

    /**
     * The selection is stored apart from the list and no change events are fired. The resource and
     * method models fire a change on each selection, which ends every reload of their lists.
     */
    private class ServiceComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private ServiceWrapper selectService = null;

        @Override
        public void setSelectedItem(Object anItem) {
            selectService = (ServiceWrapper) anItem;
        }

        @Override
        public Object getSelectedItem() {
            return selectService;
        }

        @Override
        public int getSize() {
            return servicesList.size();
        }

        @Override
        public Object getElementAt(int index) {
            return servicesList.get(index);
        }
    }

    /**
     * A null resource is the placeholder used when a service yields no resources; toString then
     * shows the empty-resource message instead of a full path.
     */
    private class ResourceWrapper implements Wrapper {
        private RestResource baseResource;

        public ResourceWrapper(RestResource baseResource) {
            initialize(baseResource);
        }

        public void initialize(RestResource baseResource) {
            this.baseResource = baseResource;
        }

        public RestResource getBaseResource() {
            return baseResource;
        }

        @Override
        public String toString() {
            if (baseResource != null) {
                return baseResource.getFullPath();
            } else {
                return messages.get("RestMockResponseStepChooseResourceDialog.field.empty_resource");
            }
        }

        @Override
        public ModelItem getBaseItem() {
            return getBaseResource();
        }
    }

    /**
     * Unlike the service model, this model fires a contents change with the range -1 to -1 on
     * every selection. That range marks a selection change rather than edited elements.
     */
    private class ResourcesComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private ResourceWrapper selectResource = null;

        @Override
        public void setSelectedItem(Object anItem) {
            selectResource = (ResourceWrapper) anItem;
            fireContentsChanged(this, -1, -1);
        }

        @Override
        public Object getSelectedItem() {
            return selectResource;
        }

        @Override
        public int getSize() {
            return resourcesList.size();
        }

        @Override
        public Object getElementAt(int index) {
            return resourcesList.get(index);
        }
    }

    private class MethodWrapper implements Wrapper {
        private RestMethod baseMethod;

        MethodWrapper(RestMethod baseMethod) {
            this.baseMethod = baseMethod;
        }

        public RestMethod getBaseMethod() {
            return baseMethod;
        }

        /**
         * A null method is the placeholder and shows the empty-method message. Without a name the
         * label is just the method type name; with a name, the type and the name are passed to the
         * localized mask, type first.
         */
        @Override
        public String toString() {
            if (baseMethod == null) {
                return messages.get("RestMockResponseStepChooseResourceDialog.field.empty_method");
            }
            String name = baseMethod.getName();
            String type = baseMethod.getMethod().name();
            return StringUtils.isNullOrEmpty(name) ? type :
                    String.format(messages.get("RestMockResponseStepChooseResourceDialog.field.full_method_name_mask"),
                            type, name);
        }

        @Override
        public ModelItem getBaseItem() {
            return getBaseMethod();
        }
    }

    /**
     * Mirrors the resource model over methodsList; its selection is what both getRestMethod and
     * doOk read.
     */
    private class MethodsComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private MethodWrapper selectMethod = null;

        @Override
        public void setSelectedItem(Object anItem) {
            selectMethod = (MethodWrapper) anItem;
            fireContentsChanged(this, -1, -1);
        }

        @Override
        public Object getSelectedItem() {
            return selectMethod;
        }

        @Override
        public int getSize() {
            return methodsList.size();
        }

        @Override
        public Object getElementAt(int index) {
            return methodsList.get(index);
        }
    }

    /**
     * Common view of the three wrappers that exposes the underlying model item, which is null for
     * the resource and method placeholders.
     */
    protected interface Wrapper {
        ModelItem getBaseItem();
    }
}
