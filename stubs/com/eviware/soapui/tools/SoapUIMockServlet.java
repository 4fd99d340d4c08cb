package com.eviware.soapui.tools;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.SoapUICore;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a servlet that
 * makes its core from the "settingsFile" and "settingsPassword" init parameters.
 */
public class SoapUIMockServlet extends HttpServlet {
    /**
     * No service method is overridden, so HttpServlet's defaults answer every request with an
     * error status, where the host servlet answers with its mock services.
     */
    private static final long serialVersionUID = 1L;

    private SoapUICore soapUICore;

    @Override
    public void init() throws ServletException {
        super.init();
        soapUICore = createSoapUICore(getInitParameter("settingsFile"), getInitParameter("settingsPassword"));
    }

    protected SoapUICore createSoapUICore(String settingsFile, String soapUISettingsPassword) {
        DefaultSoapUICore core = new DefaultSoapUICore(soapUISettingsPassword);
        core.init(settingsFile, true);
        return core;
    }

    public SoapUICore getSoapUICore() {
        return soapUICore;
    }
}
