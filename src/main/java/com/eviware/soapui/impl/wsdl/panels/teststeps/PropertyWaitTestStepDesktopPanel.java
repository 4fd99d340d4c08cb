/*
 * Builds a Swing editor for a PropertyWaitTestStep and keeps it in step with the model. A scope
 * combo picks one of seven property-source panels, the chosen panel supplies the names shown in
 * the property combo, and further controls set the compare method, comparison value and timeout.
 * Each control's listener writes its value straight into the step, while updateContent and the
 * fill methods copy the step's values back into the controls. The shared lockedObject field links
 * the two directions: a fill method sets it to the component it is filling, and that component's
 * listener returns early, so refilling never writes values back into the step. A "generation"
 * property change from the step triggers a full refresh.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.MockServiceLifecycleListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.jgoodies.binding.PresentationModel;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor for one PropertyWaitTestStep; every listener below reads and writes the step returned by
 * getModelItem().
 */
public class PropertyWaitTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<PropertyWaitTestStep> {
    private static final MessageSupport messages = MessageSupport.getMessages(PropertyWaitTestStepDesktopPanel.class);

    /**
     * Localized labels for the scope choices; each source panel returns one of these from toString
     * and getViewName, and toString is the value stored as the step's scope.
     */
    public static final String CURRENT_PROJECT_PROPERTIES = messages.get("PropertyWaitTestStepDesktopPanel.CurrentProjectProperties.Option");
    public static final String TEST_SUITE_PROPERTIES = messages.get("PropertyWaitTestStepDesktopPanel.TestSuiteProperties.Option");
    public static final String MOCK_SERVICES_PROPERTIES = messages.get("PropertyWaitTestStepDesktopPanel.VirtProperties.Option", "Virtual Service");
    public static final String GLOBAL_PROPERTIES = messages.get("PropertyWaitTestStepDesktopPanel.GlobalProperties.Option");
    public static final String SYSTEM_PROPERTIES = messages.get("PropertyWaitTestStepDesktopPanel.SystemProperties.Option");
    public static final String ENVIRONMENT_PROPERTIES = messages.get("PropertyWaitTestStepDesktopPanel.EnvironmentProperties.Option");
    public static final String USER_DEFINED_PROPERTIES = messages.get("PropertyWaitTestStepDesktopPanel.UserDefinedProperties.Option");
    /**
     * Regex the user-defined panel uses to recognise a stored scope; "Propert" followed by one to
     * three characters accepts both "Use Property Syntax" and "Use Properties Syntax".
     */
    public static final String USER_DEFINED_PROPERTIES_PATTERN = "Use Propert.{1,3} Syntax";

    /**
     * Holds one item per source panel, in the order added in initScopePanel; the selected item
     * decides which panel is active.
     */
    private DefaultComboBoxModel<PropertyWaitTestStepDesktopPanel.ScopeComboBoxItem> scopeModel;
    private JPanel propertySourcePanel;
    /**
     * Source panel for the selected scope; it stays null until a scope is matched or chosen, and
     * fillPropertiesCombo then only clears the property list.
     */
    private BasePropertySourcePanel activePanel = null;
    private DefaultComboBoxModel<String> propertiesModel;
    private DefaultComboBoxModel<String> compareMethodsModel;
    private JTextField valueToCompareTextField;
    private JSpinner timeoutSpinner;
    private DefaultComboBoxModel<String> timeoutMeasuresModel;
    /**
     * Set while propertyChange runs so that a change fired during the refresh does not start a
     * second, nested refresh.
     */
    private boolean inPropertyChange = false;
    // Component being filled from code; its listeners ignore events while this is set
    private Object lockedObject;
    /**
     * Free-text property name, shown instead of propertiesComboBox only when the user-defined
     * scope is active.
     */
    private JTextField propertyTextField;
    private JComboBox<String> propertiesComboBox;

    /**
     * The UI must exist before updateContent runs, because updateContent fills the combo models
     * created while the view is built.
     */
    public PropertyWaitTestStepDesktopPanel(PropertyWaitTestStep testStep) {
        super(testStep);

        buildDesktopPanelUI();

        initListeners();
        updateContent();
    }

    /**
     * propertySourcePanel is created before initScopePanel because each source panel's constructor
     * adds its form to it; appending it after the scope box places the source controls below the
     * scope selector.
     */
    protected Component buildViewContainer() {
        PresentationModel<PropertyWaitTestStep> propertyWaitTestStepForm = new PresentationModel<PropertyWaitTestStep>(
                this.getModelItem());
        SimpleBindingForm form = new SimpleBindingForm(propertyWaitTestStepForm);

        // The help toolbar is the first row of the form; its glue pushes the button to the right
        // edge.
        form.addComponent((JComponent) buildHelpButton());

        propertySourcePanel = new JPanel();
        propertySourcePanel.setLayout(new BoxLayout(propertySourcePanel, BoxLayout.Y_AXIS));
        propertySourcePanel.setBorder(BorderFactory
                .createTitledBorder(messages.get("PropertyWaitTestStepDesktopPanel.Border.SelectPropertySource.Title")));

        initScopePanel(form);
        form.append(propertySourcePanel);

        initPropertyPanel(form);
        initTimeoutPanel(form);

        return form.getPanel();
    }

    protected Component buildToolbar() {
        return null;
    }

    protected Component buildHelpButton() {
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addGlue();
        JButton helpButton = UISupport
                .createToolbarButton(new ShowOnlineHelpAction("/soapui/steps/property-wait.html"));
        toolbar.addFixed(helpButton);
        return toolbar;
    }

    private void initListeners() {
    }

    /**
     * Scope is restored first because the property list depends on the active panel and on what
     * that panel has selected, such as a project or virtual service.
     */
    private void updateContent() {
        PropertyWaitTestStep step = this.getModelItem();

        setCurrentScope(step.getScope());
        if (activePanel != null) {
            activePanel.updateContent();
        }
        fillPropertiesCombo();
        fillCompareMethodsCombo();
        fillValueToCompare();
        fillTimeoutSpinner();
    }

    /**
     * Walks from the step to its test case, test suite and project; the asserts only check this
     * chain when assertions are enabled.
     */
    private Project getProject() {
        PropertyWaitTestStep step = this.getModelItem();
        WsdlTestCase testCase = step.getTestCase();
        assert (testCase != null);
        WsdlTestSuite testSuite = testCase.getTestSuite();
        assert (testSuite != null);
        return testSuite.getProject();
    }

    private Workspace getWorkspace() {
        Project project = getProject();
        assert (project != null);
        return project.getWorkspace();
    }

    /**
     * Returns null when the property combo has no selection, for example after fillPropertiesCombo
     * cleared it for an empty stored name.
     */
    @Nullable
    private String getCurrentPropertyName() {
        return (String) propertiesModel.getSelectedItem();
    }

    /**
     * Finds the first scope item whose panel accepts scopeName; if none matches, the selection and
     * activePanel stay as they were.
     */
    private void setCurrentScope(String scopeName) {
        for (int i = 0; i < scopeModel.getSize(); ++i) {
            ScopeComboBoxItem item = scopeModel.getElementAt(i);
            if (!item.isEqual(scopeName)) {
                continue;
            }
            // The lock keeps the scope combo's listener from writing the scope back. Without it, a
            // stored "Use Property Syntax" would be rewritten as "Use Properties Syntax", the
            // user-defined panel's toString.
            lockedObject = scopeModel;
            try {
                scopeModel.setSelectedItem(item);
            } finally {
                lockedObject = null;
            }
            // The previous panel is hidden only when it differs, so reselecting the same scope
            // does not hide and reshow its form.
            if (activePanel != null && activePanel != item.panel) {
                activePanel.setVisible(false);
            }
            activePanel = item.panel;
            activePanel.updateContent();
            activePanel.setVisible(true);
            break;
        }
    }

    private void initScopePanel(SimpleBindingForm parentForm) {
        JPanel basePanel = new JPanel();
        basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
        basePanel.setBorder(BorderFactory.createTitledBorder(
                messages.get("PropertyWaitTestStepDesktopPanel.Border.SelectPropertyScope.Title")));
        parentForm.append(basePanel);

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        basePanel.add(panel);

        JLabel label = new JLabel(messages.get("PropertyWaitTestStepDesktopPanel.Label.Scope.Text"));
        panel.add(label);

        // DefaultComboBoxModel selects the first element it receives, so the projects item becomes
        // selected without the listener firing, because the listener is attached only after all
        // items are added.
        scopeModel = new DefaultComboBoxModel<ScopeComboBoxItem>();
        JComboBox<ScopeComboBoxItem> scopeCombo = new JComboBox<ScopeComboBoxItem>(scopeModel);
        // Shows getViewName rather than toString; the two differ only for the user-defined panel,
        // whose stored value is a fixed English phrase but whose label is localized.
        scopeCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof ScopeComboBoxItem) {
                    ScopeComboBoxItem scopeComboboxItem = (ScopeComboBoxItem) value;
                    setText(scopeComboboxItem.getViewName());
                }
                return this;
            }
        });
        panel.add(scopeCombo);

        scopeModel.addElement(new ScopeComboBoxItem(new ProjectsPanel(propertySourcePanel)));
        scopeModel.addElement(new ScopeComboBoxItem(new TestSuitesPanel(propertySourcePanel)));
        scopeModel.addElement(new ScopeComboBoxItem(new MockServicesPanel(propertySourcePanel)));
        scopeModel.addElement(new ScopeComboBoxItem(new GlobalPanel(propertySourcePanel)));
        scopeModel.addElement(new ScopeComboBoxItem(new SystemPanel(propertySourcePanel)));
        scopeModel.addElement(new ScopeComboBoxItem(new EnvironmentPanel(propertySourcePanel)));
        scopeModel.addElement(new ScopeComboBoxItem(new UserDefinedPanel(propertySourcePanel)));

        // Reacts only to user selections: programmatic selection through setCurrentScope is
        // skipped by the lock, and the DESELECTED event for the old item is ignored.
        scopeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (lockedObject == scopeModel) {
                    return;
                }
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                if (activePanel != null) {
                    activePanel.setVisible(false);
                }
                // A null selection leaves no active panel and stores an empty scope, so the next
                // setCurrentScope finds no match.
                ScopeComboBoxItem item = (ScopeComboBoxItem) scopeModel.getSelectedItem();
                if (item != null) {
                    activePanel = item.panel;
                    activePanel.updateContent();
                    activePanel.setVisible(true);
                    // Stores the panel's toString, not its view name, so the value survives locale
                    // changes and matches that panel's isEqual on reload.
                    getModelItem().setScope(activePanel.toString());
                } else {
                    activePanel = null;
                    getModelItem().setScope("");
                }
            }
        });
    }

    /**
     * Lays out property selector, compare-method combo and comparison-value field in one
     * horizontal row; the property combo and the free-text field share a slot and only one is
     * visible at a time.
     */
    private void initPropertyPanel(SimpleBindingForm parentForm) {
        JPanel groupBox = new JPanel();
        groupBox.setLayout(new BoxLayout(groupBox, BoxLayout.Y_AXIS));
        groupBox.setBorder(BorderFactory.createTitledBorder(
                messages.get("PropertyWaitTestStepDesktopPanel.Border.WaitUntil.Title")));

        JPanel controlBasePanel = new JPanel();
        controlBasePanel.setLayout(new BoxLayout(controlBasePanel, BoxLayout.X_AXIS));

        JLabel label = new JLabel(messages.get("PropertyWaitTestStepDesktopPanel.Label.Property.Text"));
        controlBasePanel.add(Box.createRigidArea(new Dimension(5, 0)));
        controlBasePanel.add(label);

        propertiesModel = new DefaultComboBoxModel<String>();
        propertiesComboBox = new JComboBox<String>(propertiesModel);
        controlBasePanel.add(Box.createRigidArea(new Dimension(5, 0)));
        controlBasePanel.add(propertiesComboBox);

        propertyTextField = new JTextField(30);
        controlBasePanel.add(Box.createRigidArea(new Dimension(5, 0)));
        controlBasePanel.add(propertyTextField);
        // Hidden until the user-defined scope is active; UserDefinedPanel.setVisible swaps it with
        // the combo.
        propertyTextField.setVisible(false);

        compareMethodsModel = new DefaultComboBoxModel<String>();
        JComboBox<String> conditionsCombo = new JComboBox<String>(compareMethodsModel);
        controlBasePanel.add(Box.createRigidArea(new Dimension(5, 0)));
        controlBasePanel.add(conditionsCombo);

        valueToCompareTextField = new JTextField(50);
        controlBasePanel.add(Box.createRigidArea(new Dimension(5, 0)));
        controlBasePanel.add(valueToCompareTextField);

        groupBox.add(controlBasePanel);
        groupBox.add(Box.createRigidArea(new Dimension(0, 5)));
        parentForm.append(groupBox);

        // During construction activePanel is still null here, so the property combo is only
        // cleared; updateContent fills it properly once the scope is restored.
        fillPropertiesCombo();
        fillCompareMethodsCombo();
        fillValueToCompare();

        propertiesComboBox.addItemListener(new PropertiesComboBoxItemListener());
        conditionsCombo.addItemListener(new CompareMethodsComboBoxItemListener());

        // One listener object handles both Enter and focus loss, so the value reaches the step
        // whichever way the user leaves the field.
        ValueToCompareTextFieldListener valueToCompareTextFieldListener = new ValueToCompareTextFieldListener();
        valueToCompareTextField.addActionListener(valueToCompareTextFieldListener);
        valueToCompareTextField.addFocusListener(valueToCompareTextFieldListener);

        UserDefinedPropertyTextFieldListener userDefinedPropertyTextFieldListener = new UserDefinedPropertyTextFieldListener();
        propertyTextField.addActionListener(userDefinedPropertyTextFieldListener);
        propertyTextField.addFocusListener(userDefinedPropertyTextFieldListener);

    }

    private void initTimeoutPanel(SimpleBindingForm parentForm) {
        JPanel basePanel = new JPanel();
        basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
        basePanel.setBorder(BorderFactory.createTitledBorder(
                messages.get("PropertyWaitTestStepDesktopPanel.Border.WaitTimeout.Title")));
        parentForm.append(basePanel);

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        basePanel.add(panel);

        JLabel label = new JLabel(messages.get("PropertyWaitTestStepDesktopPanel.Label.WaitFor.FirstPart.Text"));
        panel.add(label);

        // Range is 0 up to the step's getMaxTimeout in steps of 1; fillTimeoutSpinner resets the
        // maximum on every refresh.
        timeoutSpinner = TextFieldFactory
                .createSpinner(new SpinnerNumberModel(this.getModelItem().getTimeout(), 0, this.getModelItem()
                        .getMaxTimeout(), 1));
        panel.add(timeoutSpinner);

        timeoutMeasuresModel = new DefaultComboBoxModel<String>();
        JComboBox<String> measuresCombo = new JComboBox<String>(timeoutMeasuresModel);
        panel.add(measuresCombo);

        label = new JLabel(messages.get("PropertyWaitTestStepDesktopPanel.Label.WaitFor.SecondPart.Text"));
        panel.add(label);

        fillTimeoutMeasuresCombo();
        fillTimeoutSpinner();

        measuresCombo.addItemListener(new TimeoutMeasuresComboBoxItemListener());
        timeoutSpinner.addChangeListener(new TimeoutSpinnerListener());
    }

    /**
     * Fills the property selector from the active panel. The user-defined scope gets a text field
     * instead of a list, and a panel with no current source returns null names, leaving the combo
     * empty.
     */
    private void fillPropertiesCombo() {
        propertiesModel.removeAllElements();
        if (activePanel == null) {
            return;
        }
        String currentPropertyName = getModelItem().getPropertyName();
        // For UserDefinedPanel, isEqual tests the pattern, so this branch is taken only while the
        // USER_DEFINED_PROPERTIES label matches USER_DEFINED_PROPERTIES_PATTERN; other panels
        // compare their toString with the label.
        if (activePanel.isEqual(USER_DEFINED_PROPERTIES)) {
            lockedObject = propertyTextField;
            try {
                propertyTextField.setText(currentPropertyName);
            } finally {
                lockedObject = null;
            }
        } else {
            String[] propertyList = activePanel.getPropertyNames();
            if (propertyList == null) {
                return;
            }
            // Locking propertiesModel stops the property listener from storing whichever name the
            // model selects on its own while it is being refilled.
            lockedObject = propertiesModel;
            try {
                for (String propertyName : propertyList) {
                    // DefaultComboBoxModel selects the first added name automatically; with names
                    // "a", "b" and a stored name "c", no loop match happens and "a" stays selected
                    // on screen while the step still holds "c".
                    propertiesModel.addElement(propertyName);
                }
                // An empty stored name clears the automatic selection so no property appears
                // chosen; the name is assumed non-null here.
                if (currentPropertyName.isEmpty()) {
                    propertiesModel.setSelectedItem(null);
                } else {
                    for (int i = 0; i < propertiesModel.getSize(); i++) {
                        String propertyName = propertiesModel.getElementAt(i);
                        if (propertyName.equals(currentPropertyName)) {
                            propertiesModel.setSelectedItem(propertyName);
                            break;
                        }
                    }
                }

            } finally {
                lockedObject = null;
            }
        }

    }

    /**
     * Lists every CompareMethod by its toString and selects the step's current one by name; a name
     * not in the list leaves the selection as set.
     */
    private void fillCompareMethodsCombo() {
        compareMethodsModel.removeAllElements();
        lockedObject = compareMethodsModel;
        try {
            for (PropertyWaitTestStep.CompareMethod compareMethod : PropertyWaitTestStep.CompareMethod.values()) {
                compareMethodsModel.addElement(compareMethod.toString());
            }
            compareMethodsModel.setSelectedItem(getModelItem().getCompareMethodName());
        } finally {
            lockedObject = null;
        }
    }

    private void fillValueToCompare() {
        String valueToCompare = getModelItem().getValueToCompare();
        lockedObject = valueToCompareTextField;
        try {
            valueToCompareTextField.setText(valueToCompare);
        } finally {
            lockedObject = null;
        }
    }

    /**
     * Same pattern as the compare-method combo, using TimeoutMeasure constants and the step's
     * stored measure name.
     */
    private void fillTimeoutMeasuresCombo() {
        timeoutMeasuresModel.removeAllElements();
        lockedObject = timeoutMeasuresModel;
        try {
            for (PropertyWaitTestStep.TimeoutMeasure timeoutMeasure : PropertyWaitTestStep.TimeoutMeasure.values()) {
                timeoutMeasuresModel.addElement(timeoutMeasure.toString());
            }
            timeoutMeasuresModel.setSelectedItem(getModelItem().getTimeoutMeasureName());
        } finally {
            lockedObject = null;
        }
    }

    /**
     * Locked so that updating the spinner's maximum and value does not fire TimeoutSpinnerListener
     * and write the timeout back.
     */
    private void fillTimeoutSpinner() {
        lockedObject = timeoutSpinner;
        try {
            ((SpinnerNumberModel) timeoutSpinner.getModel()).setMaximum(this.getModelItem().getMaxTimeout());
            timeoutSpinner.getModel().setValue(this.getModelItem().getTimeout());
        } finally {
            lockedObject = null;
        }
    }

    /**
     * The superclass handles the event first; only a "generation" change reloads all controls from
     * the step.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        // Writes made by listeners during updateContent may fire further property changes; this
        // guard makes those return at once instead of refreshing again.
        if (inPropertyChange) {
            return;
        }

        inPropertyChange = true;

        try {
            String changedPropertyName = evt.getPropertyName();
            if (changedPropertyName.equals("generation")) {
                updateContent();
            }
        } finally {
            inPropertyChange = false;
        }
    }

    /**
     * Combo entry wrapping one source panel; all of its methods delegate to the panel and fall
     * back to "" or false when the panel is null.
     */
    private class ScopeComboBoxItem {
        private BasePropertySourcePanel panel;

        ScopeComboBoxItem(BasePropertySourcePanel panel) {
            this.panel = panel;
        }

        public String getViewName() {
            return (panel == null) ? "" : panel.getViewName();
        }

        public boolean isEqual(String scopeName) {
            return (panel == null) ? false : panel.isEqual(scopeName);
        }

        @Override
        public String toString() {
            return (panel == null) ? "" : panel.toString();
        }
    }

    /**
     * Stores the selected property name, or "" when none is selected, so the step never receives
     * null from this combo.
     */
    private class PropertiesComboBoxItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            if (lockedObject == propertiesModel) {
                return;
            }
            String currentTestPropertyName = getCurrentPropertyName();
            if (currentTestPropertyName != null) {
                getModelItem().setPropertyName(currentTestPropertyName);
            } else {
                getModelItem().setPropertyName("");
            }

        }
    }

    /**
     * Stores the chosen compare-method name; the name must be one of the CompareMethod toString
     * values the combo was filled with.
     */
    private class CompareMethodsComboBoxItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            if (lockedObject == compareMethodsModel) {
                return;
            }
            String currentCondition = (String) compareMethodsModel.getSelectedItem();
            getModelItem().setCompareMethodName(currentCondition);

        }
    }

    private class TimeoutMeasuresComboBoxItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            if (lockedObject == timeoutMeasuresModel) {
                return;
            }
            String currentTimeoutMeasure = (String) timeoutMeasuresModel.getSelectedItem();
            getModelItem().setTimeoutMeasureName(currentTimeoutMeasure);

        }
    }

    /**
     * Any spinner change, including arrow clicks, is written to the step at once as an int.
     */
    private class TimeoutSpinnerListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            if (lockedObject == timeoutSpinner) {
                return;
            }
            getModelItem().setTimeout(((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue());

        }
    }

    /**
     * Commits the comparison value on Enter or when the field loses focus; focusGained does
     * nothing.
     */
    private class ValueToCompareTextFieldListener implements ActionListener, FocusListener {

        public void actionPerformed(ActionEvent e) {
            if (lockedObject == valueToCompareTextField) {
                return;
            }
            String valueToCompare = valueToCompareTextField.getText();
            getModelItem().setValueToCompare(valueToCompare);
        }

        public void focusGained(FocusEvent e) {
        }

        /**
         * Writes the field text even if it did not change, so leaving the field always stores the
         * current text.
         */
        public void focusLost(FocusEvent e) {
            String valueToCompare = valueToCompareTextField.getText();
            getModelItem().setValueToCompare(valueToCompare);
        }
    }

    /**
     * Same commit rules as the comparison-value field, but the text becomes the step's property
     * name for the user-defined scope.
     */
    private class UserDefinedPropertyTextFieldListener implements ActionListener, FocusListener {

        public void actionPerformed(ActionEvent e) {
            if (lockedObject == propertyTextField) {
                return;
            }
            String property = propertyTextField.getText();
            getModelItem().setPropertyName(property);
        }

        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            String property = propertyTextField.getText();
            getModelItem().setPropertyName(property);
        }
    }

    /**
     * Common base for the seven scope panels. Each subclass names itself through toString and
     * getViewName, supplies property names, and may add its own form to the shared parent panel.
     */
    private abstract class BasePropertySourcePanel extends SimpleForm {
        protected JPanel parentPanel;

        public BasePropertySourcePanel(JPanel parentPanel) {
            this.parentPanel = parentPanel;
            // Every panel starts hidden; setCurrentScope or the scope listener shows only the
            // active one.
            setVisible(false);
        }

        public abstract void updateContent();

        public abstract String[] getPropertyNames();

        public abstract String getViewName();

        /**
         * By default shows or hides this panel's form but keeps the shared source box visible;
         * scopes with no extra controls override this to hide the box.
         */
        public void setVisible(boolean visible) {
            getPanel().setVisible(visible);
            parentPanel.setVisible(true);
        }

        /**
         * A stored scope matches when it equals this panel's toString, which is the value the
         * scope listener stores.
         */
        public boolean isEqual(String scopeName) {
            return toString().equals(scopeName);
        }
    }

    /**
     * Lets the user pick a workspace project; property names come from the selected project.
     */
    private class ProjectsPanel extends BasePropertySourcePanel {
        private DefaultComboBoxModel<String> projectsModel;

        public ProjectsPanel(JPanel parentPanel) {
            super(parentPanel);
            assert parentPanel != null;

            projectsModel = new DefaultComboBoxModel<String>();

            addSpace();
            JComboBox projectsCombo = appendComboBox(
                    messages.get("PropertyWaitTestStepDesktopPanel.ComboBox.Project.Text"), projectsModel, "");
            addSpace();

            ComboBoxItemListener comboBoxListener = new ComboBoxItemListener();
            projectsCombo.addItemListener(comboBoxListener);

            // The form is added to the shared source box, which holds the forms of all panels,
            // hidden except the active one.
            parentPanel.add(getPanel());
            initListeners();
        }

        @Override
        public String toString() {
            return CURRENT_PROJECT_PROPERTIES;
        }

        @Override
        public String getViewName() {
            return CURRENT_PROJECT_PROPERTIES;
        }

        /**
         * Lists every workspace project by name and reselects the step's stored project, locked so
         * the combo listener does not rewrite it.
         */
        private void fillProjectsCombo() {
            projectsModel.removeAllElements();

            Project project = getProject();
            assert (project != null);
            Workspace workspace = project.getWorkspace();
            assert (workspace != null);
            lockedObject = projectsModel;
            try {
                for (Project item : workspace.getProjectList()) {
                    projectsModel.addElement(item.getName());
                }
                projectsModel.setSelectedItem(getModelItem().getProjectName());

            } finally {
                lockedObject = null;
            }
        }

        /**
         * Looks the selected name up in the workspace; null or "" selection yields null, which
         * makes getPropertyNames return null.
         */
        @Nullable
        private Project getCurrentProject() {
            Workspace workspace = getWorkspace();
            String projectName = (String) projectsModel.getSelectedItem();
            if (projectName == null || projectName.isEmpty()) {
                return null;
            } else {
                return workspace.getProjectByName(projectName);
            }
        }

        protected void initListeners() {
        }

        @Override
        public void updateContent() {
            fillProjectsCombo();
        }

        @Override
        @Nullable
        public String[] getPropertyNames() {
            Project project = getCurrentProject();
            if (project == null) {
                return null;
            }
            return project.getPropertyNames();
        }

        /**
         * Stores the selected project's name, or "" when no project is selected or the name no
         * longer resolves.
         */
        private class ComboBoxItemListener implements ItemListener {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                if (lockedObject == projectsModel) {
                    return;
                }
                Project project = getCurrentProject();
                if (project == null) {
                    getModelItem().setProjectName("");
                } else {
                    getModelItem().setProjectName(project.getName());
                }
            }
        }

    }

    /**
     * Lets the user pick a test suite of the current project; property names come from that suite.
     */
    private class TestSuitesPanel extends BasePropertySourcePanel {
        private DefaultComboBoxModel<String> testSuitesModel;

        public TestSuitesPanel(JPanel parentPanel) {
            super(parentPanel);
            assert parentPanel != null;

            testSuitesModel = new DefaultComboBoxModel<String>();

            addSpace();
            JComboBox testSuitesCombo = appendComboBox(
                    messages.get("PropertyWaitTestStepDesktopPanel.ComboBox.TestSuite.Text"), testSuitesModel, "");
            addSpace();

            ComboBoxItemListener comboBoxListener = new ComboBoxItemListener();
            testSuitesCombo.addItemListener(comboBoxListener);

            parentPanel.add(getPanel());
            initListeners();
        }

        @Override
        public String toString() {
            return TEST_SUITE_PROPERTIES;
        }

        @Override
        public String getViewName() {
            return TEST_SUITE_PROPERTIES;
        }

        /**
         * Lists the current project's test suites and reselects the stored suite name, with the
         * combo listener locked out.
         */
        private void fillTestSuitesCombo() {
            testSuitesModel.removeAllElements();

            Project project = getProject();
            assert (project != null);
            lockedObject = testSuitesModel;
            try {
                for (TestSuite item : project.getTestSuiteList()) {
                    testSuitesModel.addElement(item.getName());
                }
                testSuitesModel.setSelectedItem(getModelItem().getTestSuiteName());

            } finally {
                lockedObject = null;
            }
        }

        /**
         * Resolves the selected suite name in the current project; null or empty names give null.
         */
        @Nullable
        private TestSuite getCurrentTestSuite() {
            Project project = getProject();
            String testSuiteName = (String) testSuitesModel.getSelectedItem();
            if (testSuiteName == null || testSuiteName.isEmpty()) {
                return null;
            } else {
                return project.getTestSuiteByName(testSuiteName);
            }
        }

        protected void initListeners() {
        }

        @Override
        public void updateContent() {
            fillTestSuitesCombo();
        }

        @Override
        @Nullable
        public String[] getPropertyNames() {
            TestSuite testSuite = getCurrentTestSuite();
            if (testSuite == null) {
                return null;
            }
            return testSuite.getPropertyNames();
        }

        /**
         * Stores the selected suite's name, or "" when nothing is selected or the name does not
         * resolve.
         */
        private class ComboBoxItemListener implements ItemListener {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                if (lockedObject == testSuitesModel) {
                    return;
                }
                TestSuite testSuite = getCurrentTestSuite();
                if (testSuite == null) {
                    getModelItem().setTestSuiteName("");
                } else {
                    getModelItem().setTestSuiteName(testSuite.getName());
                }
            }
        }
    }

    /**
     * Three linked combos choose a virtual service, one of its operations and one of that
     * operation's responses; each level is filled from the selection of the level above.
     */
    private class MockServicesPanel extends BasePropertySourcePanel {
        private DefaultComboBoxModel<String> mockServicesModel;
        private DefaultComboBoxModel<String> mockOperationsModel;
        private DefaultComboBoxModel<String> mockResponsesModel;

        public MockServicesPanel(JPanel parentPanel) {
            super(parentPanel);

            addSpace();
            mockServicesModel = new DefaultComboBoxModel<String>();
            JComboBox mockServicesCombo = appendComboBox("Virtual Service", mockServicesModel, "");
            mockOperationsModel = new DefaultComboBoxModel<String>();
            JComboBox operationsCombo = appendComboBox("VirtOperation", mockOperationsModel, "");
            mockResponsesModel = new DefaultComboBoxModel<String>();
            JComboBox responsesCombo = appendComboBox("VirtResponse", mockResponsesModel, "");
            addSpace();

            ComboBoxItemListener comboBoxListener = new ComboBoxItemListener();
            mockServicesCombo.addItemListener(comboBoxListener);
            operationsCombo.addItemListener(comboBoxListener);
            responsesCombo.addItemListener(comboBoxListener);

            parentPanel.add(getPanel());
            initListeners();
        }

        @Override
        public String toString() {
            return MOCK_SERVICES_PROPERTIES;
        }

        @Override
        public String getViewName() {
            return MOCK_SERVICES_PROPERTIES;
        }

        /**
         * The lock is set before the null check so the early return still runs the finally block
         * that clears it.
         */
        private void fillMockServicesCombo() {
            mockServicesModel.removeAllElements();
            lockedObject = mockServicesModel;
            try {
                Project project = getProject();
                if (project == null) {
                    return;
                }
                for (int i = 0; i < project.getMockServiceCount(); i++) {
                    MockService mockService = project.getMockServiceAt(i);
                    if (mockService != null) {
                        String mockServiceName = mockService.getName();
                        mockServicesModel.addElement(mockServiceName);
                    }
                }
                String currentMockServiceName = getModelItem().getMockServiceName();
                mockServicesModel.setSelectedItem(currentMockServiceName);
            } finally {
                lockedObject = null;
            }
        }

        /**
         * Reads the selected service before clearing, so updateContent must fill services first;
         * with no service selected the operation list stays empty.
         */
        private void fillMockOperationsCombo() {
            GenericMockService mockService = getCurrentMockService();
            mockOperationsModel.removeAllElements();
            if (mockService == null) {
                return;
            }
            lockedObject = mockOperationsModel;
            try {
                List<MockOperation> operationList = mockService.getMockOperationList();
                // A leading "" entry lets the user choose no operation; getCurrentMockOperation
                // turns it into null. An operation list of 3 gives 4 entries.
                if (!operationList.isEmpty()) {
                    mockOperationsModel.addElement("");
                }
                for (MockOperation operation : operationList) {
                    String operationName = operation.getName();
                    mockOperationsModel.addElement(operationName);
                }
                String currentMockOperationName = getModelItem().getMockOperationName();
                mockOperationsModel.setSelectedItem(currentMockOperationName);
            } finally {
                lockedObject = null;
            }
        }

        private void fillMockResponsesCombo() {
            // Depends on the operation combo, so it must run after fillMockOperationsCombo; a
            // leading "" again stands for no response.
            MockOperation mockOperation = getCurrentMockOperation();
            mockResponsesModel.removeAllElements();
            if (mockOperation == null) {
                return;
            }
            lockedObject = mockResponsesModel;
            try {
                List<GenericMockResponse> responseList = mockOperation.getMockResponses();
                if (!responseList.isEmpty()) {
                    mockResponsesModel.addElement("");
                }
                for (GenericMockResponse response : responseList) {
                    String responseName = response.getName();
                    mockResponsesModel.addElement(responseName);
                }
                String currentMockResponseName = getModelItem().getMockResponseName();
                mockResponsesModel.setSelectedItem(currentMockResponseName);
            } finally {
                lockedObject = null;
            }
        }

        @Nullable
        private GenericMockService getCurrentMockService() {
            Project project = getProject();
            if (project == null) {
                return null;
            }
            String mockServiceName = (String) mockServicesModel.getSelectedItem();
            if (mockServiceName == null || mockServiceName.isEmpty()) {
                return null;
            } else {
                return project.getMockServiceByName(mockServiceName);
            }
        }

        @Nullable
        private MockOperation getCurrentMockOperation() {
            GenericMockService mockService = getCurrentMockService();
            if (mockService == null) {
                return null;
            }
            String mockOperationName = (String) mockOperationsModel.getSelectedItem();
            if (mockOperationName == null || mockOperationName.isEmpty()) {
                return null;
            } else {
                return mockService.getMockOperationByName(mockOperationName);
            }
        }

        @Nullable
        private GenericMockResponse getCurrentMockResponse() {
            MockOperation mockOperation = getCurrentMockOperation();
            if (mockOperation == null) {
                return null;
            }
            String mockResponseName = (String) mockResponsesModel.getSelectedItem();
            if (mockResponseName == null || mockResponseName.isEmpty()) {
                return null;
            } else {
                return mockOperation.getMockResponseByName(mockResponseName);
            }
        }

        /**
         * Keeps the service combo's list current as virtual services are added to or removed from
         * the project while the panel is open.
         */
        protected void initListeners() {
            Project project = getProject();
            if (project == null) {
                return;
            }
            project.addMockServiceLifecycleListener(new InternalProjectListener());
        }

        @Override
        public void updateContent() {
            fillMockServicesCombo();
            fillMockOperationsCombo();
            fillMockResponsesCombo();
        }

        /**
         * A selected response's properties take precedence; otherwise the selected service's
         * properties are used; with neither selected the property combo stays empty.
         */
        @Override
        @Nullable
        public String[] getPropertyNames() {
            GenericMockResponse mockResponse = getCurrentMockResponse();
            GenericMockService mockService = getCurrentMockService();
            if (mockResponse != null) {
                return mockResponse.getPropertyNames();
            }
            if (mockService != null) {
                return mockService.getPropertyNames();
            }
            return null;
        }

        /**
         * Adds or removes the service name only in the combo list; the step's stored names are not
         * touched.
         */
        private class InternalProjectListener implements MockServiceLifecycleListener {
            public void mockServiceAdded(GenericMockService mockService) {
                String mockServiceName = mockService.getName();
                mockServicesModel.addElement(mockServiceName);
            }

            public void mockServiceRemoved(GenericMockService mockService) {
                String mockServiceName = mockService.getName();
                mockServicesModel.removeElement(mockServiceName);
            }
        }

        /**
         * Shared by all three combos; the source combo's model tells which level changed, and only
         * that level's name is written to the step.
         */
        private class ComboBoxItemListener implements ItemListener {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                @SuppressWarnings("unchecked")
                DefaultComboBoxModel<String> sourceCombo = (DefaultComboBoxModel<String>) ((JComboBox) e.getSource())
                        .getModel();
                // Each fill method locks its own model, so only the combo being filled is ignored.
                if (lockedObject == sourceCombo) {
                    return;
                }
                // All three lookups are made, but only the one for the firing combo is used; an
                // unresolved or "" selection stores "".
                GenericMockResponse mockResponse = getCurrentMockResponse();
                MockOperation mockOperation = getCurrentMockOperation();
                GenericMockService mockService = getCurrentMockService();
                if (sourceCombo == mockResponsesModel) {
                    if (mockResponse == null) {
                        getModelItem().setMockResponseName("");
                    } else {
                        getModelItem().setMockResponseName(mockResponse.getName());
                    }
                }
                if (sourceCombo == mockOperationsModel) {
                    if (mockOperation == null) {
                        getModelItem().setMockOperationName("");
                    } else {
                        getModelItem().setMockOperationName(mockOperation.getName());
                    }
                }
                if (sourceCombo == mockServicesModel) {
                    if (mockService == null) {
                        getModelItem().setMockServiceName("");
                    } else {
                        getModelItem().setMockServiceName(mockService.getName());
                    }
                }
            }
        }
    }

    /**
     * System scope has no extra controls; property names are the JVM system property keys.
     */
    private class SystemPanel extends BasePropertySourcePanel {
        public SystemPanel(JPanel parentPanel) {
            super(parentPanel);
        }

        @Override
        public void updateContent() {
        }

        @Override
        public String toString() {
            return SYSTEM_PROPERTIES;
        }

        @Override
        public String getViewName() {
            return SYSTEM_PROPERTIES;
        }

        /**
         * Hides the whole source box whatever is asked, since this scope needs no further
         * selection.
         */
        @Override
        public void setVisible(boolean visible) {
            parentPanel.setVisible(false);
        }

        @Override
        @Nullable
        public String[] getPropertyNames() {
            Properties properties = System.getProperties();
            // stringPropertyNames returns only keys whose key and value are both strings; the
            // array is sized by the full property count, so any extra slots stay null.
            return properties.stringPropertyNames().toArray(new String[properties.size()]);
        }
    }

    /**
     * Global scope takes its names from the global test property holder and has no extra controls.
     */
    private class GlobalPanel extends BasePropertySourcePanel {
        public GlobalPanel(JPanel parentPanel) {
            super(parentPanel);
        }

        @Override
        public void updateContent() {
        }

        @Override
        public String toString() {
            return GLOBAL_PROPERTIES;
        }

        @Override
        public String getViewName() {
            return GLOBAL_PROPERTIES;
        }

        @Override
        public void setVisible(boolean visible) {
            // Hides the shared source box as this scope needs no project, suite or service choice.
            parentPanel.setVisible(false);
        }

        @Override
        @Nullable
        public String[] getPropertyNames() {
            MutableTestPropertyHolder mutableTestPropertyHolder = PropertyExpansionUtils.getGlobalProperties();
            return mutableTestPropertyHolder.getPropertyNames();
        }
    }

    /**
     * Environment scope lists the names of the process environment variables and has no extra
     * controls.
     */
    private class EnvironmentPanel extends BasePropertySourcePanel {
        public EnvironmentPanel(JPanel parentPanel) {
            super(parentPanel);
        }

        @Override
        public void updateContent() {
        }

        @Override
        public String toString() {
            return ENVIRONMENT_PROPERTIES;
        }

        @Override
        public String getViewName() {
            return ENVIRONMENT_PROPERTIES;
        }

        @Override
        public void setVisible(boolean visible) {
            parentPanel.setVisible(false);
        }

        @Override
        @Nullable
        public String[] getPropertyNames() {
            // Copies each environment variable name into a string array; values are not read.
            Set<String> keys = System.getenv().keySet();
            StringList result = new StringList();
            for (Object key : keys) {
                result.add(key.toString());
            }
            return result.toStringArray();
        }
    }

    /**
     * User-defined scope has no name list; the property is typed into propertyTextField instead of
     * chosen from the combo.
     */
    private class UserDefinedPanel extends BasePropertySourcePanel {
        public UserDefinedPanel(JPanel parentPanel) {
            super(parentPanel);
        }

        @Override
        public void updateContent() {
        }

        @Override
        public String toString() {
            // Fixed stored value; isEqual below also accepts other spellings matched by the
            // pattern, so older stored values still select this panel.
            return "Use Properties Syntax";
        }

        @Override
        public String getViewName() {
            return USER_DEFINED_PROPERTIES;
        }

        /**
         * Uses the pattern rather than equality, so "Use Property Syntax" and "Use Properties
         * Syntax" both select this panel.
         */
        @Override
        public boolean isEqual(String scopeName) {
            return scopeName.matches(USER_DEFINED_PROPERTIES_PATTERN);
        }

        /**
         * Hides the source box and swaps the property combo for the free-text field when shown,
         * and back when hidden.
         */
        @Override
        public void setVisible(boolean visible) {
            parentPanel.setVisible(false);
            // This is also called from the base constructor inside initScopePanel, before
            // initPropertyPanel creates these fields, so they can still be null then.
            if (propertyTextField != null && propertiesComboBox != null) {
                if (visible) {
                    propertyTextField.setVisible(true);
                    propertiesComboBox.setVisible(false);
                } else {
                    propertyTextField.setVisible(false);
                    propertiesComboBox.setVisible(true);
                }
            }
        }

        @Override
        @Nullable
        public String[] getPropertyNames() {
            // Never used for this scope, as fillPropertiesCombo fills the text field instead of
            // asking for names.
            return null;
        }
    }
}
