/*
 * Restyles the inherited year chooser. The constructor swaps in a spinner built by the shared text
 * field factory around the inherited text field. Both that setup and every action event apply the
 * standard enabled text colours.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.custom;

import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;
import com.toedter.calendar.JYearChooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.SpinnerNumberModel;

public class CustomJYearChooser extends JYearChooser {

    public CustomJYearChooser(){
        super();

        setSpinner();
    }

    public void setSpinner(){
        // The replacement spinner starts from a default number model (value 0, step 1, no bounds)
        // and reports its changes back to this chooser as its listener.
        spinner = TextFieldFactory.createSpinner( new SpinnerNumberModel() );

        spinner.setEditor( textField );
        spinner.addChangeListener( this );
        add( spinner,BorderLayout.CENTER );

        super.darkGreen = GlobalColors.EUCALYPTUS;

        // Use standard text field colours.
        setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        textField.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
        textField.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The inherited handler runs first, so any foreground colour it sets is then overwritten
        // with the standard one.
        super.actionPerformed(actionEvent);

        textField.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
    }
}
