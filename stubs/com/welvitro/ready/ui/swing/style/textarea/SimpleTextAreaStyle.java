package com.welvitro.ready.ui.swing.style.textarea;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SimpleTextAreaStyle {
}
