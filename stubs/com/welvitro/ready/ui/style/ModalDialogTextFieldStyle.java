package com.welvitro.ready.ui.style;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModalDialogTextFieldStyle {
}
