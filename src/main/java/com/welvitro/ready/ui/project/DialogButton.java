/*
 * Describes a dialog button by its label, cancel and default flags, and an observable enabled
 * state.
 */
package com.welvitro.ready.ui.project;

import javafx.beans.property.BooleanProperty;

public interface DialogButton {

    String getLabel();

    boolean isCancel();

    boolean isDefault();

    BooleanProperty enabled();
}
