package com.welvitro.ready.ui.panel;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RunnableDesktopPanel<T extends ModelItem> {
}
