/*
 * Builds the client properties for reaching a schema registry. It reads the registry URL and an
 * optional auth profile from the connection settings, turns a BASIC profile into a user-info
 * credential pair, and stores everything in one Properties object. initializeSecurityProperties
 * must run before getSchemaRegistryUrlString, getProperties or shareProperties return anything
 * useful; until then the URL is null and the properties are empty. release drops the project and
 * auth entry references but keeps the properties already built.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.schema;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.multiconfiguration.exceptions.MultiConfigurationStepException;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonConnectionSettings;
import com.eviware.soapui.impl.multiconfiguration.kafka.authentication.SchemaRegistryBasicAuthenticationSourceType;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.StringUtils;

import java.util.Properties;

import javax.annotation.Nonnull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class KafkaConfluentSchemaAuthorization implements Releasable {
    private static final Logger log = LogManager.getLogger(KafkaConfluentSchemaAuthorization.class);
    /**
     * Joins user name and password with a colon; for example, user "u" and password "p" give
     * "u:p".
     */
    private static final String BASIC_CREDENTIALS_TEMPLATE = "%s:%s";
    private WsdlProject project;
    /**
     * This is the auth profile found by name; it stays null when no profile is named or the
     * project is null.
     */
    private AuthEntries.BaseAuthEntry baseAuthEntry;
    private Properties properties;
    private String schemaRegistryUrlString;

    public KafkaConfluentSchemaAuthorization(WsdlProject project) {
        this.project = project;

        properties = new Properties();
    }

    private void initializeSchemaRegistryUrl(KafkaCommonConnectionSettings connectionSettings)
            throws MultiConfigurationStepException {
        schemaRegistryUrlString = connectionSettings.getSchemaRegistryUrl();

        // A null or empty URL stops setup here, so no credentials are processed without an
        // endpoint.
        if (StringUtils.isNullOrEmpty(schemaRegistryUrlString)) {
            String message = "The schema registry URL is empty. Go to Connection Settings to specify it.";
            log.error(message);
            throw new MultiConfigurationStepException(message);
        }

        String authProfileName = connectionSettings.getSchemaRegistryAuthProfile();

        // The profile is looked up only when a name is set and a project is present; otherwise the
        // entry from any earlier call is kept.
        if (StringUtils.hasContent(authProfileName)
                && project != null) {
            AuthRepository authRepository = project.getAuthRepository();
            baseAuthEntry = authRepository.getEntry(authProfileName);
        }
    }

    public void initializeSecurityProperties(KafkaCommonConnectionSettings connectionSettings)
            throws MultiConfigurationStepException {
        initializeSchemaRegistryUrl(connectionSettings);

        // Only BASIC profiles add credential keys; other profile types add nothing here beyond the
        // URL.
        if (baseAuthEntry != null
                && baseAuthEntry.getType().equals(AuthEntryTypeConfig.BASIC)) {

            AuthEntries.BasicAuthEntry basicAuthEntry = (AuthEntries.BasicAuthEntry) baseAuthEntry;
            String basicKey = String.format(BASIC_CREDENTIALS_TEMPLATE, basicAuthEntry.getUsername(), basicAuthEntry.getPassword());
            properties.setProperty("schema.registry.basic.auth.user.info", basicKey);
            properties.setProperty("basic.auth.credentials.source", SchemaRegistryBasicAuthenticationSourceType.USER_INFO.getName());
        }

        // The URL is written on every call, so repeated calls overwrite it with the current
        // setting.
        properties.setProperty("schema.registry.url", schemaRegistryUrlString);
    }

    public String getSchemaRegistryUrlString() {
        return schemaRegistryUrlString;
    }

    protected Properties getProperties() {
        return properties;
    }

    @Override
    public void release() {
        project = null;
        baseAuthEntry = null;
    }

    /**
     * Copies each string-keyed entry into the caller's map, overwriting keys already present
     * there; the target must not be null.
     */
    public void shareProperties(@Nonnull Properties externalProperties) {
        for (String key : properties.stringPropertyNames()) {
            externalProperties.put(key, properties.get(key));
        }
    }
}
