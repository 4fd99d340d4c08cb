package com.eviware.soapui.service.enums;

import java.util.Optional;

/**
 * Placeholder markers used in database connection string patterns; most hold only the opening part
 * of a block.
 */
public enum DatabaseConnectionTemplateProperty {

    HOST_TEMPLATE_START("<HOST"),
    PORT_TEMPLATE_START("<PORT"),
    /**
     * The only complete template, so it is returned as is without searching the connection string.
     */
    PORT_TEMPLATE_WHOLE("<PORT>"),
    USERNAME_TEMPLATE_START("<USER"),
    PASSWORD_TEMPLATE_START("<PASSWORD"),
    DB_TEMPLATE_START("<DB"),
    SID_TEMPLATE_START("<SID"),
    SERVER_NAME_TEMPLATE_START("<SERVER_NAME"),
    ODBC_DSN_NAME_TEMPLATE_START("<ODBC_DSN_NAME");

    public final static String TEMPLATE_END = ">";

    private static final int NOT_FOUND_INDEX = -1;

    private final String template;

    DatabaseConnectionTemplateProperty(final String template) {
        this.template = template;
    }

    /**
     * Returns property's template. Can either be a complete, full template block, e.g.
     * "<HOST>" or just the beginning, e.g. "<HOST". This is based on that being able to identify the full template is
     * dependent on the context, e.g. the connection string.
     *
     * @return property template
     */
    public String getTemplate() {
        return template;
    }

    /**
     * @return <code>true</code> if this property is complete, e.g. "<PORT>", <code>false</code> if it starts
     *         the template.
     */
    public boolean isComplete() {
        return template.endsWith(TEMPLATE_END);
    }

    /**
     * Fetches the particular database template property from the supplied connection template. If the template
     * property supplied is complete, e.g. "<HOST>", then this will be returned. In other cases, the connection
     * template will be searched to determine if the template property occurs and then return its full in-situ
     * alternative, e.g. "<HOST" will return "<HOST:8080>".
     *
     * @param connectionTemplate A raw connection string that may contain templates for properties
     * @return Optional full property template
     */
    public Optional<String> fetchTemplateProperty(final String connectionTemplate) {
        if(isComplete())
            return Optional.of(getTemplate());

        // Only the first occurrence is found, so a second block of the same property with
        // different contents is left in place.
        final int templateStartIndex = connectionTemplate.indexOf(getTemplate());
        if(templateStartIndex == NOT_FOUND_INDEX)
            return Optional.empty();

        final String templateSubstring = connectionTemplate.substring(templateStartIndex);
        // Searches from the template start, so the nearest ">" closes the block. "x<HOST:8080>y"
        // yields "<HOST:8080>".
        final int templateLength = templateSubstring.indexOf(TEMPLATE_END);
        return (templateLength == NOT_FOUND_INDEX)
                ? Optional.empty()
                : Optional.of(templateSubstring.substring(0, templateLength + 1));
    }

}
