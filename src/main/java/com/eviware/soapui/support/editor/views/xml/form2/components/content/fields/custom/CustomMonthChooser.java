/*
 * Replaces the inherited month combo box with an extra-small one from the shared factory, built on
 * the original combo's model, and wraps it in a spinner placed on the west edge. getComboBox is
 * overridden so callers get the replacement.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.custom;

import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;
import com.toedter.calendar.JMonthChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class CustomMonthChooser extends JMonthChooser {

    private static final int COMBO_WIDTH = 80;
    private JSpinner spinner;
    private JComboBox comboBox;

    public CustomMonthChooser() {
        super();

        JComboBox origCombo = (JComboBox) super.getComboBox();
        // Built from the original model, so the replacement lists the same months as the inherited
        // combo.
        comboBox = ComboBoxFactory.createComboBox(origCombo.getModel()).withXXSSize();

        comboBox.addItemListener( this );
        comboBox.setBorder( BorderFactory.createEmptyBorder() );

        spinner = TextFieldFactory.createSpinner( new SpinnerNumberModel() );
        spinner.addChangeListener( this );
        spinner.setEditor((JComponent) getComboBox() );

        // Only the width is fixed at 80 pixels; the height stays whatever the factory combo
        // prefers.
        comboBox.setPreferredSize(new Dimension(COMBO_WIDTH, comboBox.getPreferredSize().height));
        spinner.setEditor(comboBox);
        add( spinner,BorderLayout.WEST );
    }

    public Component getSpinner() {

        return spinner;
    }

    @Override
    public Component getComboBox() {

        return comboBox;
    }
}
