/*
 * Joins the given lines with HTML line-break tags and wraps the result in an html element, so each
 * line renders on its own row.
 */
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui.tooltip;

public class TooltipBuilder {
    public static final String BREAK_TAG = "<br/>";

    public static String buildMultilineTooltip(String... lines) {
        var content = String.join(BREAK_TAG, lines);
        return """
                <html>
                %s
                </html>
                """.formatted(content);
    }
}
