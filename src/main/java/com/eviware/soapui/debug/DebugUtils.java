/*
 * Reads debug context filter tokens from the application settings, stored as XML, and tests text
 * against them. A token that starts with "~" after trimming is a regular expression matched
 * against the whole property-expanded text. Any other token matches as a case-insensitive
 * substring. filterInContext returns true on the first token that matches.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.settings.DebugContextFilterSettings;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;

import org.apache.xmlbeans.XmlException;

/**
 * Helper class which allows elements outside of the debug package to work with debugging filter tokens.
 */
public class DebugUtils {

    private static final String PREFIX = "~";

    public static StringList getDebugContextFilterTokens() {
        String filterXml = ApplicationEnvironment.getSettings().getString(DebugContextFilterSettings.DEBUG_CONTEXT_FILTER, null);
        try {
            return StringList.fromXml(filterXml);
        } catch (XmlException e) {
            Logging.logError(e, "Debug filter context tokens cannot be resolved!");
            return new StringList();
        }
    }

    public static boolean filterInContext(WsdlTestRunContext context, String content) {
        for (String filter : getDebugContextFilterTokens()) {
            if (contains(context, content, filter)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(SubmitContext context,String content, String filter) {
        if (StringUtils.isNullOrEmpty(filter)) {
            return false;
        }
        boolean useRegexp = filter.trim().startsWith(PREFIX);
        if (useRegexp) {
            // indexOf removes the prefix along with any leading spaces, e.g. " ~Err.*" becomes
            // "Err.*".
            filter = filter.substring(filter.indexOf(PREFIX) + 1);
        }

        String expandedContent = PropertyExpander.expandProperties(context, content);
        // Text that expands to empty never matches, not even with a pattern that accepts empty
        // input.
        if (expandedContent.length() > 0) {
            if (useRegexp) {
                // String.matches needs the whole text to match: "~Err" fails on "Error 500", while
                // "~Err.*" and the plain token "err" both match.
                return expandedContent.matches(filter);
            } else {
                if (expandedContent.toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
