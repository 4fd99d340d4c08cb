/*
 * Returns the Log4j logger "reporting.log", first registering a "Report Log" area with the
 * application log monitor when a monitor exists and lacks that area.
 */
package com.eviware.soapui;

import com.eviware.soapui.support.log.Log4JMonitor;
import com.welvitro.ready.core.Logging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReportLog {

    public static Logger getReportLog() {
        Log4JMonitor logMonitor = Logging.getLogMonitor();
        // Without a monitor, the logger is still returned, just without a UI area.
        if (logMonitor != null) {
            if (!logMonitor.hasLogArea("reporting.log")) {
                logMonitor.addLogArea("Report Log", "reporting.log", false, false);
            }
        }
        return LogManager.getLogger("reporting.log");
    }
}
