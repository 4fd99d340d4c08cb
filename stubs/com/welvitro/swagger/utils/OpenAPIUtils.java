package com.welvitro.swagger.utils;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class OpenAPIUtils {
    private OpenAPIUtils() {
    }

    /** Whether a request path fits a definition path whose {name} segments match any one segment. */
    public static boolean compareResourceWithPath(String requestPath, String definitionPath) {
        if (requestPath == null || definitionPath == null) {
            return false;
        }
        String[] request = trim(requestPath).split("/", -1);
        String[] definition = trim(definitionPath).split("/", -1);
        if (request.length != definition.length) {
            return false;
        }
        for (int i = 0; i < request.length; i++) {
            String segment = definition[i];
            boolean template = segment.startsWith("{") && segment.endsWith("}");
            if (!template && !segment.equals(request[i])) {
                return false;
            }
        }
        return true;
    }

    private static String trim(String path) {
        int query = path.indexOf('?');
        String result = query >= 0 ? path.substring(0, query) : path;
        while (result.endsWith("/") && result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        }
        return result.startsWith("/") ? result.substring(1) : result;
    }
}
