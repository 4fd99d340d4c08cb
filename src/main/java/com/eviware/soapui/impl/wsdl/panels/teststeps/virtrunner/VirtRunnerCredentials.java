/*
 * A get/set pair for a virt runner username and password, with no behavior of its own.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner;

public interface VirtRunnerCredentials {

    void setUsername(String virtRunnerUsername);

    String getUsername();

    void setPassword(String password);

    String getPassword();
}
