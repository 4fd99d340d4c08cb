/*
 * Serves mock services from a deployed web application, swapping in pro variants of the core and
 * the project used by the base servlet. initMockServiceParameters builds a
 * MockServletSoapUIProCore and, when a "scripts" init parameter is present, points soapui.home at
 * the web application root and the Script Library setting at that folder before delegating to the
 * base. The inner core is its own MockEngine and forwards dispatching and each mock-runner
 * operation to a MockServletSoapUICore of the base servlet.
 */
package com.eviware.soapui.mockaswar;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.google.inject.Guice;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.db.DashboardDbModule;
import com.welvitro.ready.db.DbModule;
import com.welvitro.ready.db.h2.migration.impl.MockedMigrationModule;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.xmlbeans.XmlException;

public class MockAsWarProServlet extends MockAsWarServlet {
    private static final long serialVersionUID = -2751042210717937620L;


    @Override
    protected String initMockServiceParameters() {
        // The core is built whether or not scripts are configured; its constructor already
        // registers it with ApplicationEnvironment.
        MockServletSoapUIProCore soapUICore = new MockServletSoapUIProCore(getServletContext());
        if (StringUtils.hasContent(this.getInitParameter("scripts"))) {
            logger.info("Init scripts");
            // Both the logged path and the Script Library setting come from resolving the init
            // parameter against the servlet context with getRealPath.
            logger.info("To " + this.getServletContext().getRealPath(this.getInitParameter("scripts")));
            System.setProperty("soapui.home", this.getServletContext().getRealPath("/"));
            soapUICore.getSettings().setString("Script Library", this.getServletContext().getRealPath(this.getInitParameter("scripts")));
            logger.info("=====> Init MockServletSoapUIProCore " + soapUICore.toString());
            // Registers the core again, now with the extra true flag, once the script library
            // setting is in place.
            ApplicationEnvironment.setSoapUICore(soapUICore, true);
        } else {
            logger.info("Scripts dir not set!");
        }
        // The base setup runs only after the pro core has been created and registered.
        return super.initMockServiceParameters();
    }

    /**
     * Overrides the base step so the inherited project field holds a WsdlProjectPro built from the
     * settings string.
     */
    protected void initProject(String settings) throws XmlException, IOException, SoapUIException
    {
        project = new WsdlProjectPro(settings);
        logger.info("=====> Init project " + project.toString());
    }

    /**
     * An inner class so its constructors can pass the enclosing servlet to MockServletSoapUICore.
     */
    class MockServletSoapUIProCore extends SoapUIProCore implements MockEngine, MockAsWarCoreInterface {
        MockAsWarServlet.MockServletSoapUICore mockServletSoapUICore;


        /**
         * Resolves the project file against the servlet context and builds its injector from
         * DbModule alone, whereas the context-only constructor passes a null project path and adds
         * MockedMigrationModule and DashboardDbModule.
         */
        public MockServletSoapUIProCore(ServletContext context, String projectFileName)
        {
            super(Guice.createInjector(new DbModule()), false, context.getRealPath(projectFileName));
            // Registration happens after the superclass constructor and before the delegate
            // exists.
            ApplicationEnvironment.setSoapUICore(this);
            this.mockServletSoapUICore = new MockAsWarServlet.MockServletSoapUICore(MockAsWarProServlet.this, context, projectFileName);
        }

        public MockServletSoapUIProCore(ServletContext context)
        {
            super(Guice.createInjector(new MockedMigrationModule(), new DbModule(), new DashboardDbModule()), false, null);
            ApplicationEnvironment.setSoapUICore(this);
            this.mockServletSoapUICore = new MockAsWarServlet.MockServletSoapUICore(MockAsWarProServlet.this, context);
        }


        /**
         * Dispatch and each mock-runner call below go straight to the base servlet's core.
         */
        public void dispatchRequest(HttpServletRequest request, HttpServletResponse response) throws DispatchException, IOException {
            mockServletSoapUICore.dispatchRequest(request, response);
        }

        public void stop()
        {
            mockServletSoapUICore.stop();
        }

        /**
         * Returning this makes the pro core its own mock engine, so engine calls reach the
         * delegating methods in this class.
         */
        @Override
        protected MockEngine buildMockEngine() {
            return this;
        }

        public MockRunner[] getMockRunners() {
            return mockServletSoapUICore.getMockRunners();
        }

        public boolean hasRunningMock(MockService mockService) {
            return mockServletSoapUICore.hasRunningMock(mockService);
        }

        public void startMockService(MockRunner mockRunner) throws Exception {
            mockServletSoapUICore.startMockService(mockRunner);
        }

        public void stopMockService(MockRunner mockRunner) {
            mockServletSoapUICore.stopMockService(mockRunner);
        }
    }
}
