package com.eviware.soapui.testondemand;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: sends a test case
 * with its project to the Test On Demand service. The service can't be had here; what the tree
 * overrides, saving the project to a temporary file, is kept.
 */
public class TestOnDemandCaller {
    protected File saveTemporaryProject(WsdlProject project) {
        try {
            File tempFile = File.createTempFile("project-temp-", ".xml");
            project.saveIn(tempFile);
            return tempFile;
        } catch (IOException e) {
            return null;
        }
    }
}
