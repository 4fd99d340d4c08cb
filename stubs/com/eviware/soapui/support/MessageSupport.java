package com.eviware.soapui.support;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The tree ships no message texts: each key is answered with the key itself (arguments,
 * when given, follow it after a colon so that they are not lost).
 */
public class MessageSupport {
    private final Class<?> clazz;

    public MessageSupport(Class<?> clazz) {
        this.clazz = clazz;
    }

    public static MessageSupport getMessages(Class<?> clazz) {
        return new MessageSupport(clazz);
    }

    public static String get(Class<?> clazz, String key) {
        return key;
    }

    public Class<?> getMessagesClass() {
        return clazz;
    }

    public String get(String key) {
        return key;
    }

    public String get(String key, Object... args) {
        if (args == null || args.length == 0) {
            return key;
        }
        return key + ": " + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", "));
    }
}
