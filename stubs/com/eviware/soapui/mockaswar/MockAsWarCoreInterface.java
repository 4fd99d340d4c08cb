package com.eviware.soapui.mockaswar;

import com.eviware.soapui.impl.wsdl.mock.DispatchException;

import java.io.IOException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the core behind a
 * virtual service deployed as a WAR.
 */
public interface MockAsWarCoreInterface {
    void dispatchRequest(HttpServletRequest request, HttpServletResponse response) throws DispatchException, IOException;

    void stop();
}
