package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcRequest;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcResponse;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One gRPC call of a request: its status, and the response or the error it ended with.
 */
public class GrpcSubmit implements Submit {
    private final GrpcRequest request;
    private final SubmitContext submitContext;
    private volatile Status status = Status.INITIALIZED;
    private Thread thread;
    private GrpcResponse response;
    private Exception error;

    public GrpcSubmit(GrpcRequest request, SubmitContext submitContext) {
        this.request = request;
        this.submitContext = submitContext;
    }

    /** Runs the call in a thread of its own; the submit is running until the call finishes it. */
    public void start(Runnable call) {
        status = Status.RUNNING;
        thread = new Thread(call, "gRPC call of " + request.getName());
        thread.start();
    }

    public void finish(GrpcResponse response, Exception error) {
        this.response = response;
        this.error = error;
        if (status != Status.CANCELED) {
            status = error != null ? Status.ERROR : Status.FINISHED;
        }
    }

    public GrpcRequest getRequest() {
        return request;
    }

    /** Cancelling a running call interrupts its thread, which ends the call. */
    public void cancel() {
        if (status == Status.INITIALIZED || status == Status.RUNNING) {
            status = Status.CANCELED;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    public Status getStatus() {
        return status;
    }

    public SubmitContext getSubmitContext() {
        return submitContext;
    }

    public GrpcResponse getResponse() {
        return response;
    }

    public Exception getError() {
        return error;
    }

    public Status waitUntilFinished() {
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return status;
    }
}
