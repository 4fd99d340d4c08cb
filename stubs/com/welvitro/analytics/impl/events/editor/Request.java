package com.welvitro.analytics.impl.events.editor;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class Request {
    private Request() {
    }

    public static class HTTPRequestFormatJSONPayload extends ActionEvent {
        public HTTPRequestFormatJSONPayload(Object... params) {
            super(params);
        }
    }

    public static class RestRequestFormatJSONPayload extends ActionEvent {
        public RestRequestFormatJSONPayload(Object... params) {
            super(params);
        }
    }
}
