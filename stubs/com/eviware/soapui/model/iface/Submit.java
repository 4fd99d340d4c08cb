package com.eviware.soapui.model.iface;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Submit {
    enum Status {
        INITIALIZED, RUNNING, CANCELED, FINISHED, ERROR
    }

    Request getRequest();

    void cancel();

    Status getStatus();

    SubmitContext getSubmitContext();

    Response getResponse();

    Exception getError();

    Status waitUntilFinished();
}
