package com.welvitro.ready.core;

import com.eviware.soapui.support.log.Log4JMonitor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the program's logs,
 * written through log4j.
 */
public final class Logging {
    private static final Logger LOG = LogManager.getLogger("soapui");
    private static final Logger ERROR_LOG = LogManager.getLogger("error");
    private static final Logger GROOVY_LOG = LogManager.getLogger("groovy.log");
    private static Log4JMonitor logMonitor;

    private Logging() {
    }

    public static void log(String message) {
        LOG.info(message);
    }

    public static void log(Throwable e) {
        LOG.info(String.valueOf(e), e);
    }

    public static void logError(Throwable e) {
        ERROR_LOG.error(String.valueOf(e), e);
    }

    public static void logError(Throwable e, String message) {
        ERROR_LOG.error(message, e);
    }

    public static Logger getErrorLog() {
        return ERROR_LOG;
    }

    public static Logger ensureGroovyLog() {
        return GROOVY_LOG;
    }

    public static Log4JMonitor getLogMonitor() {
        return logMonitor;
    }

    public static void setLogMonitor(Log4JMonitor monitor) {
        logMonitor = monitor;
    }
}
