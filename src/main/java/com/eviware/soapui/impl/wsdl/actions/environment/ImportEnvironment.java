/*
 * Describes one environment import method: its label, the action that imports into a project, a
 * description and an icon path.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.actions.Labeled;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

public interface ImportEnvironment extends Labeled {
    AbstractNewEnvironmentAction getImportEnvironmentAction(WsdlProjectPro project);

    String getShortDescription();

    String getButtonIconPath();
}
