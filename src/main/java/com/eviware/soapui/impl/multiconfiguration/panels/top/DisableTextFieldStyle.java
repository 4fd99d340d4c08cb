/*
 * Text-field style that keeps every color from TextFieldStyle except foreground and background,
 * which it replaces with the multi-configuration header's disabled-label colors.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.textfield.TextFieldStyle;

public class DisableTextFieldStyle extends TextFieldStyle {

    @Override
    protected void initColors() {
        super.initColors();

        foregroundColor = GlobalStyles.MultiConfigurationPanelHeader.DISABLED_LABEL_FOREGROUND_COLOR;
        backgroundColor = GlobalStyles.MultiConfigurationPanelHeader.DISABLED_LABEL_BACKGROUND_COLOR;
    }

}
