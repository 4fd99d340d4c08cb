package com.eviware.soapui.model.util;

import com.eviware.soapui.model.PanelBuilder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface PanelBuilderFactory<T extends com.eviware.soapui.model.ModelItem> {
    PanelBuilder<T> createPanelBuilder();

    Class<T> getTargetModelItem();
}
