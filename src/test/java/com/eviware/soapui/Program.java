package com.eviware.soapui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;

/**
 * Starts the program once per test run as ProStarter does (unlicensed, so with its window: the
 * command line mode asks for a licence source), and makes projects the way the workspace does.
 */
public final class Program {
    private static boolean started;

    private Program() {
    }

    public static synchronized void start() throws Exception {
        if (!started) {
            ProStarter.main(new String[0]);
            started = true;
        }
    }

    public static WsdlProjectPro newProject(String name) throws Exception {
        WsdlProjectPro project = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew();
        project.setName(name);
        return project;
    }
}
