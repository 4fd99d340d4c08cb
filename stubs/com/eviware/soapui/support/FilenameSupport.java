package com.eviware.soapui.support;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Turns names into strings safe to use as file names, and back.
 */
public class FilenameSupport {
    public static String encode(String name) {
        return name == null ? null : URLEncoder.encode(name, StandardCharsets.UTF_8);
    }

    public static String decode(String name) {
        return name == null ? null : URLDecoder.decode(name, StandardCharsets.UTF_8);
    }
}
