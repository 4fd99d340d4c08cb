package com.eviware.soapui.ready.virt;

import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.mock.MockService;
import com.welvitro.ready.core.Logging;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the virt runner of
 * each project. Run and stop by name start and stop the project's own virtual service of that
 * name (exit code 0; 1 when the project has none of that name, 3 when it fails to start). A
 * remote virt server can't be had here: a call with its URL answers exit code 1.
 */
public final class VirtRunnerRegistry {
    public static final int NOT_AVAILABLE_EXIT_CODE = 1;
    public static final int INTERNAL_ERROR_EXIT_CODE = 3;

    private static final Map<WsdlProject, ReadyApiVirtRunner> RUNNERS = new WeakHashMap<>();

    private VirtRunnerRegistry() {
    }

    public static synchronized void register(WsdlProject project, ReadyApiVirtRunner runner) {
        RUNNERS.put(project, runner);
    }

    public static synchronized ReadyApiVirtRunner getRunnerFor(WsdlProject project) {
        ReadyApiVirtRunner runner = RUNNERS.get(project);
        return runner != null ? runner : new ProjectVirtRunner(project);
    }

    private static final class ProjectVirtRunner implements ReadyApiVirtRunner {
        private final WsdlProject project;
        private int exitCode;

        ProjectVirtRunner(WsdlProject project) {
            this.project = project;
        }

        @Override
        public void run(String virtName) {
            MockService mockService = project.getMockServiceByName(virtName);
            exitCode = mockService instanceof AbstractMockService ? 0 : NOT_AVAILABLE_EXIT_CODE;
            if (exitCode == 0) {
                try {
                    ((AbstractMockService<?, ?>) mockService).start(null);
                } catch (Exception e) {
                    Logging.logError(e);
                    exitCode = INTERNAL_ERROR_EXIT_CODE;
                }
            }
        }

        @Override
        public void run(String virtName, String virtServerUrl) {
            exitCode = NOT_AVAILABLE_EXIT_CODE;
        }

        @Override
        public void stop(String virtName) {
            MockService mockService = project.getMockServiceByName(virtName);
            exitCode = mockService == null ? NOT_AVAILABLE_EXIT_CODE : 0;
            if (mockService != null && mockService.getMockRunner() != null) {
                mockService.getMockRunner().stop();
            }
        }

        @Override
        public void stop(String virtName, String virtServerUrl) {
            exitCode = NOT_AVAILABLE_EXIT_CODE;
        }

        @Override
        public int getExitCode() {
            return exitCode;
        }
    }
}
