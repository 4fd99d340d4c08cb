package com.eviware.soapui.tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: finds TestComplete
 * and TestExecute installations (from the Windows registry in the host; none are found here)
 * and runs a command.
 */
public final class TestCompleteIntegrationUtil {
    private TestCompleteIntegrationUtil() {
    }

    public static List<TCItem> getItemsList() {
        return new ArrayList<>();
    }

    /** Starts the command; the flags ask for a visible window and for waiting, which a plain process ignores. */
    public static Process exec(String[] command, boolean showWindow, boolean wait) throws IOException {
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    /** One installation: its runner's name, its version and the executable's path. */
    public static class TCItem {
        private final String run;
        private final String ver;
        private final String exec;

        public TCItem(String run, String ver, String exec) {
            this.run = run;
            this.ver = ver;
            this.exec = exec;
        }

        public String getRun() {
            return run;
        }

        public String getVer() {
            return ver;
        }

        public String getExec() {
            return exec;
        }
    }
}
