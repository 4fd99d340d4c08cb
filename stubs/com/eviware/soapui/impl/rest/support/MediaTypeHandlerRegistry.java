package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.support.handlers.JsonMediaTypeHandler;
import com.eviware.soapui.model.iface.TypedContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The registered media type handlers; content no handler takes is handed back as it is.
 */
public final class MediaTypeHandlerRegistry {
    private static final List<MediaTypeHandler> handlers = new CopyOnWriteArrayList<>(List.of(new JsonMediaTypeHandler()));
    private static final MediaTypeHandler defaultHandler = new MediaTypeHandler() {
        @Override
        public boolean canHandle(String contentType) {
            return true;
        }

        @Override
        public String createXmlRepresentation(TypedContent content, String messageType, String originalUri) {
            return content == null ? null : content.getContentAsString();
        }
    };

    private MediaTypeHandlerRegistry() {
    }

    public static MediaTypeHandler getTypeHandler(String contentType) {
        for (MediaTypeHandler handler : handlers) {
            if (handler.canHandle(contentType)) {
                return handler;
            }
        }
        return defaultHandler;
    }

    public static MediaTypeHandler getDefaultTypeHandler() {
        return defaultHandler;
    }

    public static void registerTypeHandler(MediaTypeHandler handler) {
        handlers.add(0, handler);
    }
}
