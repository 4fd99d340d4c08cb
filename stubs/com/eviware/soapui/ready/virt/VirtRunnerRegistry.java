package com.eviware.soapui.ready.virt;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the virt runner of
 * each project. The host's runner can't be had; the one made here runs nothing and answers
 * every call with exit code 1, so a step that uses it fails.
 */
public final class VirtRunnerRegistry {
    public static final int NOT_AVAILABLE_EXIT_CODE = 1;

    private static final Map<WsdlProject, ReadyApiVirtRunner> RUNNERS = new WeakHashMap<>();

    private VirtRunnerRegistry() {
    }

    public static synchronized void register(WsdlProject project, ReadyApiVirtRunner runner) {
        RUNNERS.put(project, runner);
    }

    public static synchronized ReadyApiVirtRunner getRunnerFor(WsdlProject project) {
        return RUNNERS.computeIfAbsent(project, p -> new UnavailableVirtRunner());
    }

    private static final class UnavailableVirtRunner implements ReadyApiVirtRunner {
        private int exitCode;

        @Override
        public void run(String virtName) {
            exitCode = NOT_AVAILABLE_EXIT_CODE;
        }

        @Override
        public void run(String virtName, String virtServerUrl) {
            exitCode = NOT_AVAILABLE_EXIT_CODE;
        }

        @Override
        public void stop(String virtName) {
            exitCode = NOT_AVAILABLE_EXIT_CODE;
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
