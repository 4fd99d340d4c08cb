/*
 * Contract for format-specific composite project work: saving to a target, reacting to format or
 * property changes, and applying a VCS update.
 */
package com.eviware.soapui.impl.support.loadsave;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.io.File;
import java.io.IOException;

public interface CompositeProjectHandler {
    void saveCompositeProject(WsdlProjectPro project, File target) throws IOException;

    void handleProjectFormatChange(WsdlProjectPro project);

    void handleCompositeProjectPropertyChange(WsdlProjectPro project);

    void performVcsUpdate(String input, File target);
}
