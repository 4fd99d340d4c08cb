/*
 * Declares the one operation that turns a templated connection pattern into a concrete connection
 * string from per-property values.
 */
package com.eviware.soapui.service;

import com.eviware.soapui.service.enums.DatabaseConnectionTemplateProperty;

import java.util.Map;

public interface DatabaseConnectionBuilderService {
    String buildConnectionString(String pattern, Map<DatabaseConnectionTemplateProperty, String> usedProperties);
}
