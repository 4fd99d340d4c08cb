package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.custom;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.toedter.calendar.JDayChooser;

/**
 * Day chooser that paints day cells and the week panel in the shared text field background instead
 * of the library defaults.
 */
public class CustomDayChooser extends JDayChooser {

    public CustomDayChooser(){
        // use the text field background colour for days and the week panel
        oldDayBackgroundColor = GlobalStyles.TextField.ENABLED_COLOR;
        weekPanel.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
    }
}
