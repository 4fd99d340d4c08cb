package com.eviware.soapui.support.dnd;

import javax.swing.JComponent;
import java.awt.Rectangle;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SoapUIDragAndDropable<T> {
    T getModelItemForLocation(int x, int y);

    JComponent getComponent();

    Rectangle getModelItemBounds(T modelItem);

    void setDragInfo(String dragInfo);

    void selectModelItem(T modelItem);

    void toggleExpansion(T modelItem);
}
