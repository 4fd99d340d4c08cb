package com.eviware.soapui.mockaswar;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.mock.RestMockRunner;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.support.SoapUIException;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the servlet of a
 * virtual service deployed as a WAR. It loads the project named by the "projectFile" init
 * parameter and starts its virtual services with the servlet's core as their mock engine (they
 * open no port); each request goes to the running service whose path holds the request's path.
 */
public class MockAsWarServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    protected static final Logger logger = LogManager.getLogger(MockAsWarServlet.class);
    protected WsdlProject project;

    @Override
    public void init() throws ServletException {
        super.init();
        try {
            String settings = initMockServiceParameters();
            initProject(settings);
            for (GenericMockService mockService : project.getAllMockServices().values()) {
                ((AbstractMockService<?, ?>) mockService).start(null);
            }
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    /** The path of the project file to serve. */
    protected String initMockServiceParameters() {
        String projectFile = getInitParameter("projectFile");
        return projectFile == null ? null : getServletContext().getRealPath(projectFile);
    }

    protected void initProject(String projectFile) throws XmlException, IOException, SoapUIException {
        project = new WsdlProject(projectFile, (WorkspaceImpl) null);
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        MockEngine engine = ApplicationEnvironment.getSoapUICore() == null ? null
                : ApplicationEnvironment.getSoapUICore().getMockEngine();
        if (!(engine instanceof MockAsWarCoreInterface)) {
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return;
        }
        try {
            ((MockAsWarCoreInterface) engine).dispatchRequest(request, response);
        } catch (DispatchException e) {
            throw new IOException(e);
        }
    }

    /** The plain core behind the servlet: keeps the mock runners it is given. */
    public static class MockServletSoapUICore implements MockAsWarCoreInterface {
        private final MockAsWarServlet servlet;
        private final ServletContext context;
        private final String projectFileName;
        private final List<MockRunner> mockRunners = new CopyOnWriteArrayList<>();

        public MockServletSoapUICore(MockAsWarServlet servlet, ServletContext context) {
            this(servlet, context, null);
        }

        public MockServletSoapUICore(MockAsWarServlet servlet, ServletContext context, String projectFileName) {
            this.servlet = servlet;
            this.context = context;
            this.projectFileName = projectFileName;
        }

        public MockAsWarServlet getServlet() {
            return servlet;
        }

        public ServletContext getContext() {
            return context;
        }

        public String getProjectFileName() {
            return projectFileName;
        }

        @Override
        public void dispatchRequest(HttpServletRequest request, HttpServletResponse response) throws DispatchException, IOException {
            String path = request.getPathInfo() == null ? "/" : request.getPathInfo();
            RestMockRunner match = null;
            String matchPath = null;
            for (MockRunner runner : mockRunners) {
                if (runner instanceof RestMockRunner) {
                    String servicePath = ((RestMockRunner) runner).getServicePath().replaceAll("/+$", "");
                    if ((path.equals(servicePath) || path.startsWith(servicePath + "/"))
                            && (matchPath == null || servicePath.length() > matchPath.length())) {
                        match = (RestMockRunner) runner;
                        matchPath = servicePath;
                    }
                }
            }
            if (match == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            String pathInfo = path.substring(matchPath.length());
            match.dispatchRequest(new HttpServletRequestWrapper(request) {
                @Override
                public String getPathInfo() {
                    return pathInfo.isEmpty() ? "/" : pathInfo;
                }
            }, response);
        }

        @Override
        public void stop() {
            mockRunners.forEach(MockRunner::stop);
            mockRunners.clear();
        }

        public MockRunner[] getMockRunners() {
            return mockRunners.toArray(new MockRunner[0]);
        }

        public boolean hasRunningMock(MockService mockService) {
            return mockRunners.stream().anyMatch(r -> r.getMockContext() != null
                    && r.getMockContext().getMockService() == mockService);
        }

        public void startMockService(MockRunner mockRunner) throws Exception {
            mockRunners.add(mockRunner);
        }

        public void stopMockService(MockRunner mockRunner) {
            mockRunners.remove(mockRunner);
        }
    }
}
