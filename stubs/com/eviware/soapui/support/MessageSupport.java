package com.eviware.soapui.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Looks keys up in the properties resource beside this class (messages.properties), which holds
 * the values the program uses as data: scripts, file extensions and format masks. Any other key
 * is answered with the key itself (arguments, when given, follow it after a colon so that they
 * are not lost).
 */
public class MessageSupport {
    private static final Properties VALUES = load();
    private final Class<?> clazz;

    public MessageSupport(Class<?> clazz) {
        this.clazz = clazz;
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = MessageSupport.class.getResourceAsStream("messages.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    public static MessageSupport getMessages(Class<?> clazz) {
        return new MessageSupport(clazz);
    }

    public static String get(Class<?> clazz, String key) {
        return VALUES.getProperty(key, key);
    }

    public Class<?> getMessagesClass() {
        return clazz;
    }

    public String get(String key) {
        return VALUES.getProperty(key, key);
    }

    public String get(String key, Object... args) {
        if (args == null || args.length == 0) {
            return get(key);
        }
        return key + ": " + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", "));
    }
}
