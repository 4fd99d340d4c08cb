/*
 * Holds trimmed Zephyr cloud credentials and a base URL, and builds from them the JWT settings
 * used to sign requests. The constructor throws NullPointerException if any argument is null.
 * createJWTConfig produces an HS256 configuration signed with the secret key. Its header carries
 * alg and typ, and its payload carries iss (the access key), sub (the user name), exp and iat.
 */
package com.eviware.soapui.plugins.zephyr.cloud.rest.model;

import com.eviware.soapui.config.JwtConfigurationConfig;
import com.eviware.soapui.config.JwtSignAlgorithmConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.support.editor.inspectors.auth.JwtPayloadPropertiesHolder;

public class ZFJCloudConfig {

    private String secretKey;

    private String accessKey;

    private String userName;

    private String zephyrBaseUrl;

    public ZFJCloudConfig(String accessKey, String secretKey, String userName, String zephyrBaseUrl) {
        this.accessKey = accessKey.trim();
        this.secretKey = secretKey.trim();
        this.userName = userName.trim();
        this.zephyrBaseUrl = zephyrBaseUrl.trim();
    }

    /**
     * Each call builds a new object, and exp and iat take the default values current at the time
     * of the call.
     */
    public JwtConfigurationConfig createJWTConfig() {
        JwtConfigurationConfig jwtConfigurationConfig = JwtConfigurationConfig.Factory.newInstance();
        // The signing algorithm set here and the "alg" header below both come from HS_256, so they
        // agree.
        jwtConfigurationConfig.setSignAlgorithm(JwtSignAlgorithmConfig.HS_256);
        jwtConfigurationConfig.setSecretKey(this.secretKey);

        // Header properties
        PropertiesTypeConfig headerProperties = jwtConfigurationConfig.addNewHeaderProperties();
        PropertyConfig algorithmHeaderProperty = headerProperties.addNewProperty();
        setProperty(
                algorithmHeaderProperty,
                "alg",
                JwtSignAlgorithmConfig.HS_256.toString());
        PropertyConfig typeHeaderProperty = headerProperties.addNewProperty();
        setProperty(
                typeHeaderProperty,
                "typ",
                "JWT");

        // Payload properties
        PropertiesTypeConfig payloadProperties = jwtConfigurationConfig.addNewPayloadProperties();
        PropertyConfig issuerProperty = payloadProperties.addNewProperty();
        // The issuer is the access key and the subject is the user name, each already trimmed by
        // the constructor.
        setProperty(issuerProperty, "iss", this.accessKey);
        PropertyConfig subjectProperty = payloadProperties.addNewProperty();
        setProperty(subjectProperty, "sub", this.userName);
        PropertyConfig expirationTimeProperty = payloadProperties.addNewProperty();
        setProperty(expirationTimeProperty, "exp",
                String.valueOf(JwtPayloadPropertiesHolder.getDefaultExpirationTime()));
        PropertyConfig issuedAtProperty = payloadProperties.addNewProperty();
        setProperty(issuedAtProperty, "iat",
                String.valueOf(JwtPayloadPropertiesHolder.getDefaultIssuedAt()));

        return jwtConfigurationConfig;
    }

    public String getAccessKey() {
        return this.accessKey;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getZephyrBaseUrl() {
        // Only one trailing slash is removed, so a value ending in "//" comes back ending in "/".
        // An empty value is returned unchanged.
        return zephyrBaseUrl.endsWith("/")? zephyrBaseUrl.substring(0,zephyrBaseUrl.length()-1) : zephyrBaseUrl;
    }

    private void setProperty(PropertyConfig property, String name, String value) {
        property.setName(name);
        property.setValue(value);
    }
}
