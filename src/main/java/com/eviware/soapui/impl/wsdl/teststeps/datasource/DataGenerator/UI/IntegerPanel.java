/*
 * Swing form panel that edits the IntegerProperties held by a generator descriptor and previews
 * generated samples. init builds a generation-mode combo box, minimum, maximum and increment
 * spinners, an extension hook, duplicate controls, a sample area and a reset button. Each
 * control's listener writes its value back into the properties and regenerates the sample. The
 * listeners also keep min ≤ max and force the increment to 0 when min equals max. The shared
 * needShowSample flag suppresses sample refreshes while a listener or setDefaultValue changes
 * spinners programmatically, so one user edit does not regenerate the sample several times.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.IntegerProperties;
import com.eviware.soapui.support.components.SimpleForm;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IntegerPanel extends PropertyTypeBasePanel {
    private static final String TYPE = "Integer";

    /*** generation mode ***/

    private static final String GENERATION_MODE_LABEL = "Generation mode";
    /**
     * The order matters: index 1 ("Sequential") is tested by index in the mode listener and in
     * setDefaultValue.
     */
    private final String[] GENERATION_MODE_LIST = new String[] {"Random", "Sequential"};
    private static final String GENERATION_MODE_HINT = "Select generation mode";
    private JComboBox generationModeComboBoxField;

    /*** minimum value***/

    private static final String MINVALUE_LABEL = "Minimum value";
    private static final String MINVALUE_HINT = "Set minimum value";
    private JSpinner minimumValueSpinnerField;

    /*** maximum value***/

    private static final String MAXVALUE_LABEL = "Maximum value";
    private static final String MAXVALUE_HINT = "Set maximum value";
    private JSpinner maximumValueSpinnerField;

    /*** increment value***/

    private static final String INCREMENT_LABEL = "Increment value";
    private static final String INCREMENT_HINT = "Set increment value";
    private JSpinner incrementValueSpinnerField;

    /**
     * Cleared around programmatic spinner and combo changes so that the listeners they trigger
     * skip loadSampleTestArea. Whoever clears it must set it back to true.
     */
    protected boolean needShowSample = true;

    public IntegerPanel(GeneratorDescriptor descriptor) {
        super(descriptor);
        // init runs inside the constructor, so an overriding appendAdditionsFields executes before
        // the subclass's own field initializers have run.
        init();
    }

    protected void init() {
        SimpleForm form = getForm();
        form.addSpace(10);
        final IntegerProperties properties = (IntegerProperties) descriptor.getProperties();

        /*** generation mode ***/
        generationModeComboBoxField = form.appendComboBox(GENERATION_MODE_LABEL, GENERATION_MODE_LIST,
                GENERATION_MODE_HINT);
        // Restores the stored mode before the listener is attached, so this initial selection does
        // not write back or refresh the sample.
        generationModeComboBoxField.setSelectedItem(properties.isSequent() ? GENERATION_MODE_LIST[1]
                : GENERATION_MODE_LIST[0]);
        // Item listeners fire for both the deselected and the selected item, so this body runs
        // twice per user change. Both runs compute the same state. The increment spinner is
        // editable only in Sequential mode.
        generationModeComboBoxField.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                incrementValueSpinnerField.setEnabled(generationModeComboBoxField.getSelectedIndex() == 1);
                properties.setSequent(generationModeComboBoxField.getSelectedIndex() == 1);
                incrementValueSpinnerField.setEnabled(properties.isSequent());
                if (needShowSample) {
                    loadSampleTestArea(descriptor);
                }
            }
        });

        form.addSpace(5);

        /*** minimum value***/

        form.append(MINVALUE_LABEL, getMinimumValueSpinnerControl());

        form.addSpace(5);

        /*** maximum value***/

        form.append(MAXVALUE_LABEL, getMaximumValueSpinnerControl());

        form.addSpace(5);

        /*** increment value***/
        form.append(INCREMENT_LABEL, getIncrementValueSpinnerControl());

        form.addSpace(5);

        /*** fields for subclasses***/

        appendAdditionsFields(form);

        /*** duplicate ***/
        appendDuplicate();

        /*** field to show generated samples ***/
        appendSampleField(15);

        appendSetDefaultValueButton();
        // Shows an initial sample once every control exists, because the listeners only refresh
        // after later changes.
        loadSampleTestArea(descriptor);
    }

    @Override
    protected void setDefaultValue() {
        // Suppresses per-control sample refreshes while the defaults are applied. The finally
        // block restores the flag and loads exactly one fresh sample, even if a setter throws. The
        // defaults are Sequential mode, range 1 to 100, and duplicates off with count 1.
        try {
            needShowSample = false;

            generationModeComboBoxField.setSelectedIndex(1);
            minimumValueSpinnerField.setValue(1d);
            maximumValueSpinnerField.setValue(100d);

            setDuplicateSelected(false);
            setDuplicateValue(1);
        } finally {
            needShowSample = true;
            loadSampleTestArea(descriptor);
        }
    }

    @Override
    protected String getPanelType() {
        return TYPE;
    }

    protected SpinnerNumberModel getMinSpinnerNumberModel() {
        IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
        // The spinners use double models bounded by the int range, with step 1. This is why every
        // programmatic setValue in this class passes a double.
        return new SpinnerNumberModel(properties.getMin(), -2147483648d, 2147483647d, 1d);
    }

    protected SpinnerNumberModel getMaxSpinnerNumberModel() {
        IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
        return new SpinnerNumberModel(properties.getMax(), -2147483648d, 2147483647d, 1d);
    }

    protected SpinnerNumberModel getStepSpinnerNumberModel() {
        IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
        return new SpinnerNumberModel(properties.getStep(), -2147483648d, 2147483647d, 1d);
    }

    int getMinValue() {
        // The spinner holds a double, and intValue truncates toward zero before the range checks
        // compare it.
        return ((SpinnerNumberModel) minimumValueSpinnerField.getModel()).getNumber().intValue();
    }

    int getMaxValue() {
        return ((SpinnerNumberModel) maximumValueSpinnerField.getModel()).getNumber().intValue();
    }

    int getStepValue() {
        return ((SpinnerNumberModel) incrementValueSpinnerField.getModel()).getNumber().intValue();
    }

    /*** spinners for integer ***/
    private JSpinner getMinimumValueSpinnerControl() {
        final IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
        minimumValueSpinnerField = TextFieldFactory.createSpinner(getMinSpinnerNumberModel());

        minimumValueSpinnerField.setToolTipText(MINVALUE_HINT);
        // Set before the listener is added, so this initial value neither writes back nor
        // refreshes the sample.
        minimumValueSpinnerField.setValue((double) properties.getMin());

        minimumValueSpinnerField.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // Reads all three values from the spinners rather than from the properties,
                // because the other spinners may hold edits already applied to the UI.
                int min = getMinValue();
                int max = getMaxValue();
                int step = getStepValue();

                // Clamps min down to max. With max 10, typing 15 resets the spinner to 10. That
                // setValue re-enters this listener with min 10, and the cleared flag stops the
                // nested call from refreshing the sample.
                if (min > max) {
                    needShowSample = false;
                    minimumValueSpinnerField.setValue((double) max);
                    needShowSample = true;
                    min = max;
                }
                // A single-value range has no meaningful increment. With min = max = 5, a step of
                // 3 is reset to 0, and the step listener then stores 0 without refreshing.
                if (min == max && step != 0) {
                    needShowSample = false;
                    incrementValueSpinnerField.setValue(0d);
                    needShowSample = true;
                }
                final IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
                properties.setMin(min);
                if (needShowSample) {
                    loadSampleTestArea(descriptor);
                }
            }
        });
        return minimumValueSpinnerField;
    }

    private JSpinner getMaximumValueSpinnerControl() {
        final IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
        maximumValueSpinnerField = TextFieldFactory.createSpinner(getMaxSpinnerNumberModel());
        maximumValueSpinnerField.setToolTipText(MAXVALUE_HINT);
        maximumValueSpinnerField.setValue((double) properties.getMax());
        maximumValueSpinnerField.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                int min = getMinValue();
                int max = getMaxValue();

                // Mirror of the minimum rule: max is raised to min. With min 20, entering 8 sets
                // the maximum back to 20.
                if (max < min) {
                    needShowSample = false;
                    maximumValueSpinnerField.setValue((double) min);
                    needShowSample = true;
                    max = min;
                }

                int step = getStepValue();

                if (min == max && step != 0) {
                    needShowSample = false;
                    incrementValueSpinnerField.setValue(0d);
                    needShowSample = true;
                }

                final IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
                properties.setMax(max);
                if (needShowSample) {
                    loadSampleTestArea(descriptor);
                }
            }
        });
        return maximumValueSpinnerField;
    }

    private JSpinner getIncrementValueSpinnerControl() {
        incrementValueSpinnerField = TextFieldFactory.createSpinner(getStepSpinnerNumberModel());

        final IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
        incrementValueSpinnerField.setToolTipText(INCREMENT_HINT);
        // The increment only applies to Sequential mode, so it starts disabled when the stored
        // mode is Random.
        incrementValueSpinnerField.setEnabled(properties.isSequent());
        incrementValueSpinnerField.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                final IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
                int min = getMinValue();
                int max = getMaxValue();
                int step = getStepValue();

                // Rejects any non-zero step while min equals max. Setting the spinner to 0
                // re-enters this listener, which then stores 0. The local step is also zeroed, so
                // this outer call stores 0 as well.
                if (min == max && step != 0) {
                    needShowSample = false;
                    incrementValueSpinnerField.setValue(0d);
                    needShowSample = true;
                    step = 0;
                }
                properties.setStep(step);
                if (needShowSample) {
                    loadSampleTestArea(descriptor);
                }
            }
        });
        return incrementValueSpinnerField;
    }

    /**
     * Extension point for subclasses. Fields added here appear below the increment spinner and
     * above the duplicate controls.
     */
    protected void appendAdditionsFields(SimpleForm form) {
    }

    /**
     * Programmatic setter. The change fires the mode listener, so properties and sample update as
     * if the user had chosen it. A null index fails on unboxing.
     */
    public void setGenerationMode(Integer index) {
        generationModeComboBoxField.setSelectedIndex(index);
    }

    /**
     * Goes through the spinner's listener, so the same clamping against the maximum and the step
     * reset apply.
     */
    public void setMinimumValue(double value) {
        minimumValueSpinnerField.setValue(value);
    }

    public void setMaximumValue(double value) {
        maximumValueSpinnerField.setValue(value);
    }

    public void setIncrementValue(double value) {
        incrementValueSpinnerField.setValue(value);
    }

}
