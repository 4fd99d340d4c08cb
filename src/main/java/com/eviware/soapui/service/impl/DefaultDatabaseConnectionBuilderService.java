/*
 * Fills a connection pattern by replacing each template property in the map with its value, one
 * entry at a time. Partial templates are resolved against the string as it has already been
 * rewritten.
 */
package com.eviware.soapui.service.impl;

import com.eviware.soapui.service.DatabaseConnectionBuilderService;
import com.eviware.soapui.service.enums.DatabaseConnectionTemplateProperty;
import com.eviware.soapui.support.MessageSupport;
import com.google.inject.Singleton;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DefaultDatabaseConnectionBuilderService implements DatabaseConnectionBuilderService {

    private static final String EMPTY_CONNECTION_STRING = "";
    private static final String TEMPLATE_PROPERTY_NOT_FOUND_KEY = "DefaultDatabaseConnectionBuilderService.TemplatePropertyNotFound";
    private final Logger logger = LoggerFactory.getLogger(DefaultDatabaseConnectionBuilderService.class);
    private final MessageSupport messages = MessageSupport.getMessages(DefaultDatabaseConnectionBuilderService.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public String buildConnectionString(final String pattern, final Map<DatabaseConnectionTemplateProperty, String> usedProperties) {
        // A null pattern yields an empty string rather than an exception.
        if(pattern == null) {
            return EMPTY_CONNECTION_STRING;
        }
        String result = pattern;
        for(final Map.Entry<DatabaseConnectionTemplateProperty, String> entry : usedProperties.entrySet()) {
            // The lookup runs on the current result, so map iteration order decides what later
            // entries see. A complete template such as "<PORT>" always resolves, so an absent
            // "<PORT>" changes nothing and logs no warning.
            final Optional<String> propertyTemplate = entry.getKey().fetchTemplateProperty(result);
            if(propertyTemplate.isPresent()) {
                result = result.replace(propertyTemplate.get(), entry.getValue());
            }
            else {
                // The warning quotes the original pattern, not the partially filled result.
                final String warningMessage = messages.get(TEMPLATE_PROPERTY_NOT_FOUND_KEY, entry.getKey().getTemplate(), pattern);
                logger.warn(warningMessage);
            }
        }
        return result;
    }
}
