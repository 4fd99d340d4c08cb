package com.eviware.soapui.eventhandlers;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the event types a
 * handler class offers and the variables a script of each type gets.
 */
public interface EventHandlerMetaData {
    String[] getHandlerTypes();

    String[] getKeywords(String type);

    String getKeywordType(String type, String keyword);
}
