package com.eviware.soapui.security.result;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SecurityResult {
    enum ResultStatus {
        INITIALIZED, UNKNOWN, OK, FAILED, SKIPPED, CANCELED, MISSING_ASSERTIONS, MISSING_PARAMETERS;

        public boolean isAlert() {
            return this == FAILED;
        }
    }

    String getResultType();

    ResultStatus getExecutionProgressStatus();

    ResultStatus getLogIconStatus();
}
