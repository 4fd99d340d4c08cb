/*
 * Lets callers reach a view's endpoint combo-box model without depending on the view class.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;

public interface EndpointModelProvider {
    EndpointsComboBoxModelPro getEndpointsModel();
}
