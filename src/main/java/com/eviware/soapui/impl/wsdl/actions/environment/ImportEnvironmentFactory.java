/*
 * Creates the environment import method objects that ImportEnvironment describes.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

public interface ImportEnvironmentFactory {

    ImportEnvironment createNewEnvironmentImportMethod();
}
