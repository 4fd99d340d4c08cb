/*
 * Keeps a process-wide catalogue of event handler types. registerEventHandler adds each handler to
 * the listener registry. When the handler also implements EventHandlerMetaData, it records each of
 * the handler's type names so that the lookup methods can later return that type's keywords and
 * keyword types.
 */
package com.eviware.soapui.eventhandlers;

import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.Registries;

import java.util.HashMap;
import java.util.Map;

public class EventHandlersManager {
    /**
     * Holds type names in the order they were registered, as returned by getAvailableHandlerTypes.
     */
    private static StringList handlerTypes = new StringList();
    private static Map<String, EventHandlerMetaData> handlerMetaData = new HashMap<>();

    public static String[] getAvailableHandlerTypes() {
        return handlerTypes.toStringArray();
    }

    public static <T> void registerEventHandler(Class<T> handlerClass, T handler) {
        Registries.getListenerRegistry().addSingletonListener(handlerClass, handler);

        if (handler instanceof EventHandlerMetaData) {
            EventHandlerMetaData metaData = (EventHandlerMetaData) handler;
            for (String type : metaData.getHandlerTypes()) {
                handlerTypes.add(type);
                // If a type is registered twice, the map keeps only the metadata from the later
                // registration.
                handlerMetaData.put(type, metaData);
            }
        }
    }

    public static String[] getHandlerKeywords(String type) {
        EventHandlerMetaData metaData = handlerMetaData.get(type);
        if (metaData == null) {
            // An unknown type gives an empty array rather than null, so callers can loop over the
            // result directly.
            return new String[0];
        }

        return metaData.getKeywords(type);
    }

    public static String getHandlerKeywordType(String type, String keyword) {
        EventHandlerMetaData metaData = handlerMetaData.get(type);
        if (metaData == null) {
            // Unlike getHandlerKeywords, an unknown type returns null here.
            return null;
        }

        return metaData.getKeywordType(type, keyword);
    }
}
