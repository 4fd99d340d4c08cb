package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AuthOptionsProvider {
    WsdlProject getProject();

    List<String> getSupportedAuthOptions(AuthRepository authRepository);
}
