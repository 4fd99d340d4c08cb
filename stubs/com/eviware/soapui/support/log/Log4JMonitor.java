package com.eviware.soapui.support.log;

import javax.swing.JTabbedPane;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class Log4JMonitor extends JTabbedPane {
    private final Map<String, JLogList> logAreas = new LinkedHashMap<>();

    public Log4JMonitor() {
        super(BOTTOM);
    }

    /** A tab that shows what the named logger writes. */
    public JLogList addLogArea(String title, String loggerName, boolean isRoot, boolean selected) {
        JLogList logList = new JLogList(title);
        logAreas.put(loggerName, logList);
        addTab(title, logList);
        if (selected) {
            setSelectedComponent(logList);
        }
        return logList;
    }

    public boolean hasLogArea(String loggerName) {
        return logAreas.containsKey(loggerName);
    }

    public JLogList getLogArea(String loggerName) {
        return logAreas.get(loggerName);
    }

    public void logEvent(String loggerName, Object message) {
        JLogList logList = logAreas.get(loggerName);
        if (logList != null) {
            logList.addLine(message);
        }
    }
}
