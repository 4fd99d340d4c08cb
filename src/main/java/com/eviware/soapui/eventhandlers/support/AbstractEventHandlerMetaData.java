/*
 * Keeps, for each handler type, its keyword names and a parallel array of keyword types, and runs
 * a project's event handlers of a given type against a model item. Handlers run only when the
 * item's project is a WsdlProjectPro. The caller's params receive a "log" entry and also seed an
 * expansion context, which is used only to decide, from each handler's target, whether that
 * handler runs. Results are collected in handler order, and a failing handler is logged without
 * stopping the rest.
 */
package com.eviware.soapui.eventhandlers.support;

import com.eviware.soapui.eventhandlers.EventHandlerMetaData;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.eventhandlers.impl.EventHandlersRequestFilter;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractEventHandlerMetaData implements EventHandlerMetaData {
    private final static Logger logger = LogManager.getLogger(EventHandlersRequestFilter.class);

    /**
     * Maps a handler type to its keyword names; keywordTypes holds a matching array where index i
     * gives the type of keyword i.
     */
    private Map<String, String[]> types = new HashMap<String, String[]>();
    private Map<String, String[]> keywordTypes = new HashMap<String, String[]>();

    public String[] getHandlerTypes() {
        // Order follows the HashMap, so callers get no fixed ordering of types.
        return types.keySet().toArray(new String[types.size()]);
    }

    public String[] getKeywords(String type) {
        return types.get(type);
    }

    /**
     * The type must already be registered through addType. Returns null when the keyword is absent
     * or the type array is shorter, e.g. keywords {"a","b"} with types {"X"} gives null for "b".
     */
    public String getKeywordType(String type, String keyword) {
        String[] keywords = types.get(type);
        String[] keywordTypes = this.keywordTypes.get(type);

        for (int i = 0; i < keywords.length; i++) {
            if (keyword.equals(keywords[i])) {
                if (i < keywordTypes.length) {
                    return keywordTypes[i];
                }

                return null;
            }
        }

        return null;
    }

    /**
     * Registering a type again replaces both arrays; the caller's arrays are stored by reference.
     */
    public void addType(String type, String[] keywords, String[] keywordTypes) {
        types.put(type, keywords);
        this.keywordTypes.put(type, keywordTypes);
    }

    public void invokeHandlers(ModelItem modelItem, StringToObjectMap params, String type) {
        invokeHandlers(modelItem, params, type, false);
    }

    /**
     * Returns one entry per handler that ran, nulls included; with returnOnResult the first
     * non-null result ends the loop and is the last element. Returns an empty array when there is
     * no WsdlProjectPro or no handler.
     */
    public Object[] invokeHandlers(ModelItem modelItem, StringToObjectMap params, String type, boolean returnOnResult) {
        List<Object> result = new ArrayList<Object>();

        Project project = ModelSupport.getModelItemProject(modelItem);
        if (project != null && project instanceof WsdlProjectPro) {
            WsdlProjectPro projectPro = (WsdlProjectPro) project;
            SoapUIEventHandler[] eventHandlers = projectPro.getEventHandlers(type);
            if (eventHandlers.length > 0) {
                // Mutates the caller's map, so the handlers and the caller both see the added log.
                params.put("log", Logging.ensureGroovyLog());

                DefaultPropertyExpansionContext context = new DefaultPropertyExpansionContext(modelItem);
                context.putAll(params);

                for (SoapUIEventHandler handler : eventHandlers) {
                    if (!handler.isDisabled() && shouldRun(handler, modelItem, context)) {
                        try {
                            Object ret = handler.invoke(params);
                            result.add(ret);

                            if (ret != null && returnOnResult) {
                                break;
                            }
                        } catch (Throwable t) {
                            logger.error(t);
                            Logging.logError(t);
                        }
                    }
                }
            }
        }

        return result.toArray();
    }

    private boolean shouldRun(SoapUIEventHandler handler, ModelItem modelItem, PropertyExpansionContext context) {
        if (StringUtils.isNullOrEmpty(handler.getTarget())) {
            return true;
        }

        String target = context.expand(handler.getTarget());

        // Checks the raw target, not the expanded one: "${...}" expanding to "TRUE" or "false"
        // decides directly.
        if (handler.getTarget().startsWith("${")) {
            if (target.equalsIgnoreCase("true")) {
                return true;
            }

            if (target.equalsIgnoreCase("false")) {
                return false;
            }
        }

        // Anything else is a regex that must match the whole name: "Login.*" matches
        // "LoginRequest" but not "MyLogin".
        return Pattern.matches(target, modelItem.getName());
    }

}
