/*
 * Swing form panel that edits the NameProperties of a generator descriptor with two combo boxes,
 * one for gender and one for name kind. Each selection is written into the properties, and the
 * sample area is regenerated. The duplicate controls, sample field and reset button come from the
 * base panel. getArg1 and getArg2 expose the selected positions in the two option arrays.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.NameGender;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.NameProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.NameValueConsistency;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class NamePanel extends PropertyTypeBasePanel {
    private final static String TYPE = "Name";

    /*** gender ***/

    private static final String GENDER_LABEL = "Gender";
    /**
     * The array order defines the index returned by getArg1 and the reset default: index 0, Any.
     */
    public static final NameGender.Gender[] GENDER_TYPE = {NameGender.Gender.Any, NameGender.Gender.Male, NameGender.Gender.Female};
    private static final String GENDER_HINT = "Select gender";

    private JComboBox genderComboBoxField;

    /*** name kind ***/

    private static final String NAME_KIND_LABEL = "Name kind";
    /**
     * The array order defines the index returned by getArg2, and index 0, Full, is the reset
     * default.
     */
    public static final NameValueConsistency.NameType[] NAME_KIND_TYPE = {NameValueConsistency.NameType.Full, NameValueConsistency.NameType.FirstName, NameValueConsistency.NameType.LastName};
    private static final String NAME_KIND_HINT = "Select name kind";

    private JComboBox nameKindComboBoxField;

    public NamePanel(GeneratorDescriptor descriptor) {
        super(descriptor);
        init();
    }

    private void init() {
        SimpleForm form = getForm();
        form.addSpace(10);

        final NameProperties properties = (NameProperties) descriptor.getProperties();

        /*** gender ***/
        genderComboBoxField = form.appendComboBox(GENDER_LABEL, GENDER_TYPE, GENDER_HINT);
        // Restores the stored gender before the listener exists, so this selection triggers no
        // write-back.
        genderComboBoxField.setSelectedItem(properties.getGender());
        genderComboBoxField.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Only the SELECTED event is handled, so a change writes the properties and
                // reloads the sample once instead of also on deselection.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Reads the properties from the descriptor when the event fires, not from the
                    // instance captured in init.
                    final NameProperties properties = (NameProperties) descriptor.getProperties();
                    properties.setGender((NameGender.Gender)
                            genderComboBoxField.getSelectedItem());
                    loadSampleTestArea(descriptor);
                }
            }
        });

        form.addSpace(5);

        /*** name kind ***/
        nameKindComboBoxField = form.appendComboBox(NAME_KIND_LABEL, NAME_KIND_TYPE, NAME_KIND_HINT);
        nameKindComboBoxField.setSelectedItem(properties.getNameType());
        nameKindComboBoxField.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    final NameProperties properties = (NameProperties) descriptor.getProperties();
                    properties.setNameType((NameValueConsistency.NameType)
                            nameKindComboBoxField.getSelectedItem());
                    loadSampleTestArea(descriptor);
                }
            }
        });

        form.addSpace(5);

        /*** duplicate ***/
        appendDuplicate();

        /*** field to show generated samples ***/
        appendSampleField(15);

        appendSetDefaultValueButton();
        loadSampleTestArea(descriptor);
    }

    @Override
    protected void setDefaultValue() {
        // If the selection actually changes, these calls fire the item listeners, which already
        // store the value and reload the sample. If it does not change, nothing fires, which is
        // why the sample is reloaded again below.
        genderComboBoxField.setSelectedIndex(0);
        nameKindComboBoxField.setSelectedIndex(0);
        setDuplicateSelected(false);
        setDuplicateValue(1);
        // getPanelType here returns a non-null constant, so the sample is always reloaded after a
        // reset.
        if (getPanelType() != null) {
            loadSampleTestArea(descriptor);
        }
    }

    @Override
    protected String getPanelType() {
        return TYPE;
    }

    @Override
    protected int getArg1() {
        // The index maps into GENDER_TYPE, for example 1 for Male.
        return genderComboBoxField.getSelectedIndex();
    }

    @Override
    protected int getArg2() {
        // The index maps into NAME_KIND_TYPE, for example 2 for LastName.
        return nameKindComboBoxField.getSelectedIndex();
    }
}
