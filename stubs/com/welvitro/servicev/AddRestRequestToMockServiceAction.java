package com.welvitro.servicev;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: adds a REST request
 * with its response to a virtual service. Its list of response headers that are not copied into
 * the mock response is used by the tree.
 */
public class AddRestRequestToMockServiceAction {
    public static final Set<String> HEADERS_TO_IGNORE;

    static {
        Set<String> headers = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        headers.addAll(Arrays.asList("#status#", "Content-Length", "Transfer-Encoding", "Content-Encoding",
                "Connection", "Date", "Server", "Keep-Alive"));
        HEADERS_TO_IGNORE = Collections.unmodifiableSet(headers);
    }
}
