package com.eviware.soapui.impl;

import javax.swing.DefaultComboBoxModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The standard HTTP status codes as combo box items.
 */
public class HttpStatusCodeComboBoxModel extends DefaultComboBoxModel<CompleteHttpStatus> {
    private static final int[] CODES = {100, 101, 200, 201, 202, 203, 204, 205, 206, 300, 301, 302, 303, 304, 305, 307,
            400, 401, 402, 403, 404, 405, 406, 407, 408, 409, 410, 411, 412, 413, 414, 415, 416, 417, 422, 429,
            500, 501, 502, 503, 504, 505};

    public HttpStatusCodeComboBoxModel() {
        for (int code : CODES) {
            addElement(CompleteHttpStatus.from(code));
        }
    }
}
