/*
 * Builds the editor for a file-wait test step: a form with the monitored file path and a browse
 * button, a timeout spinner paired with a unit combo, and a delete-file checkbox. The file name
 * and delete flag are bound to the step by property name through a PresentationModel. The spinner
 * and combo instead push their values to the step from their own listeners. Changes made on the
 * step come back through propertyChange, which refreshes the matching widget, mostly only when its
 * value differs, so the UI and the step stay in sync in both directions.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.jgoodies.binding.PresentationModel;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class FileWaitDesktopPanel extends ModelItemHeaderDesktopPanel<FileWaitTestStep> {
    private static final MessageSupport messages = MessageSupport.getMessages(FileWaitDesktopPanel.class);

    private final FileWaitTestStep fileWaitStep;
    private JTextField fileNameField;
    private JButton selectFileButton;
    private JSpinner timeoutSpinner;
    private JComboBox<?> timeoutMeasureCombo;
    private JCheckBox deleteFileCheckBox;

    /**
     * The position in this array is the measure value exchanged with the step: the combo's
     * selected index goes to setMeasure and getMeasure selects the index, so 0 is milliseconds and
     * 1 is seconds.
     */
    private final String[] measureNames = { "milliseconds", "seconds" };

    private PresentationModel<FileWaitTestStep> fileWaitForm;

    public FileWaitDesktopPanel(FileWaitTestStep testStep) {
        super(testStep);
        fileWaitStep = testStep;

        buildDesktopPanelUI();
    }

    protected Component buildViewContainer() {
        JPanel viewContainer = new JPanel(new BorderLayout());
        viewContainer.setBorder(createViewContainerBorder());
        JXToolBar toolbar = UISupport.createToolbar();

        JButton helpButton = UISupport.createToolbarButton(new ShowOnlineHelpAction("/soapui/steps/file-wait.html"));

        toolbar.addGlue();
        toolbar.add(new JLabel(messages.get("FileWaitDesktopPanel.HelpDescription")));
        toolbar.addFixed(helpButton);
        viewContainer.add(toolbar, BorderLayout.NORTH);
        viewContainer.add(createPropertiesField());
        return viewContainer;
    }

    protected Component buildToolbar() {
        // The help toolbar is added inside buildViewContainer instead of here.
        return null;
    }

    @SuppressWarnings("unchecked")
    private JComponent createPropertiesField() {
        // The raw PresentationModel is why the method suppresses unchecked warnings. The strings
        // "fileName" and "deleteFile" passed to the form below bind by name to these step
        // properties.
        fileWaitForm = new PresentationModel(getModelItem());
        SimpleBindingForm form = new SimpleBindingForm(fileWaitForm);
        fileNameField = form.appendTextField("fileName", "File Name",
                "Full path to the file to be monitored", 50);
        // Adds a menu item to the file name field for inserting property-expansion data from the
        // step.
        PropertyExpansionUI.addGetDataMenuItem(fileNameField, fileWaitStep);

        form.addRightButton(new SelectFileAction());

        // Range is 0 up to the step's maximum for the current measure, in steps of 1, and it
        // starts at the timeout expressed in that measure.
        timeoutSpinner = TextFieldFactory.createNumberSpinner(this.getModelItem().getTimeoutInMeasures(), 0, this.getModelItem().getMaxTimeoutInMeasures(), 1);
        timeoutSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Every spinner change is written back as a count of the currently selected unit.
                getModelItem().setTimeoutInMeasures(((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue());
            }
        });
        timeoutMeasureCombo = ComboBoxFactory.createComboBox(new DefaultComboBoxModel(measureNames));
        timeoutMeasureCombo.setSelectedIndex(this.getModelItem().getMeasure());
        timeoutMeasureCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Switching items also fires a DESELECTED event for the old item, so acting only
                // on SELECTED updates the step once per switch.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getModelItem().setMeasure(timeoutMeasureCombo.getSelectedIndex());
                    // The spinner's number is re-sent after the measure changes so the step takes
                    // it in the newly selected unit.
                    getModelItem().setTimeoutInMeasures(
                            ((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue());
                }
            }
        });

        // Column constraints give a 3px left gap, an 8px gap between spinner and combo and none on
        // the right. The single row has no vertical gaps.
        JPanel panel = new JPanel(new MigLayout("", "3[]8[]0", "0[]0"));
        panel.add(timeoutSpinner);
        JPanel comboPanel = new JPanel(new BorderLayout());
        comboPanel.add(timeoutMeasureCombo);
        panel.add(comboPanel);
        form.append("Timeout", panel);

        deleteFileCheckBox = form.appendCheckBox("deleteFile", "Delete File", "Delete the file after it appears.");

        form.getPanel().setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        return new CommonJScrollPane(form.getPanel());
    }

    private int getTimeoutSpinnerValue() {
        return ((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        if (evt.getPropertyName().equals("fileName")) {
            String newValue = String.valueOf(evt.getNewValue());
            // Skipped when equal, so an update that came from this field does not rewrite its own
            // text.
            if (!newValue.equals(fileNameField.getText())) {
                fileNameField.setText(newValue);
            }
        }
        else if (evt.getPropertyName().equals("timeout")) {
            // resets spinner to milliseconds and displays timeout in right measure
            if (!getModelItem().hasMeasureEnoughPrecision()) {
                int newValue = ((Number) evt.getNewValue()).intValue();
                timeoutMeasureCombo.setSelectedIndex(0);
                // Setting the spinner fires its change listener, which writes this value back to
                // the step while milliseconds is selected.
                timeoutSpinner.setValue(newValue);
            }
            // Runs in both branches and shows the step's timeout converted into whichever measure
            // is selected now.
            timeoutSpinner.setValue(getModelItem().getTimeoutInMeasures());

        }
        else if (evt.getPropertyName().equals("measure")) {
            int newValue = ((Number) evt.getNewValue()).intValue();
            // Re-selects only when the change did not already come from the combo.
            if (newValue != timeoutMeasureCombo.getSelectedIndex()) {
                timeoutMeasureCombo.setSelectedIndex(newValue);
            }
            int curTimeout = getTimeoutSpinnerValue();
            int maxTimeout = getModelItem().getMaxTimeoutInMeasures();
            // keeps the current value within the new maximum
            if (curTimeout > maxTimeout)
                timeoutSpinner.setValue(maxTimeout);
            ((SpinnerNumberModel) timeoutSpinner.getModel()).setMaximum(maxTimeout);
        }
        else if (evt.getPropertyName().equals("deleteFile")) {
            boolean deleteFile = (Boolean) evt.getNewValue();
            // Same guard as for the file name, so a change made by the user on the checkbox is not
            // set again.
            if (deleteFile != deleteFileCheckBox.isSelected()) {
                deleteFileCheckBox.setSelected(deleteFile);
            }
        }
    }

    /**
     * Browse button for the file name. A cancelled dialog returns null and leaves the field
     * unchanged.
     */
    public class SelectFileAction extends AbstractAction {

        public SelectFileAction() {
            super("Browse...");
        }

        @Override
        public void actionPerformed(ActionEvent event) {

            File file = UISupport.getFileDialogs().open(this, null, null, null, null);
            if (file != null) {
                fileNameField.setText(file.getAbsolutePath());
            }
        }
    }
}
