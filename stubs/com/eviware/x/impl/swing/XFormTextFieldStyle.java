package com.eviware.x.impl.swing;

import com.welvitro.soapui.ui.components.textfield.TextFieldStyle;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The look of text fields in form dialogs (the platform's default text field colours).
 */
public class XFormTextFieldStyle extends TextFieldStyle {
}
