package com.eviware.soapui.ui.support;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility methods for the projects's description used in the project starter page (quick view).
 */
public class ProjectDescriptionStarterPageUtil {

    private ProjectDescriptionStarterPageUtil() {
    }

    /**
     * Blank input (null, empty or whitespace only) yields ""; otherwise the description is
     * inserted into the HTML as is, after a bold title paragraph.
     */
    public static String emptyOrDescriptionWithTitle(String description) {
        return StringUtils.isBlank(description) ? "" : new StringBuilder(
                "<p style=\"margin-bottom:5px\"><b>Project description</b></p>")
                .append("<p style=\"margin-top:5px\">").append(description).append("</p>").toString();
    }
}
