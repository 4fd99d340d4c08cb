/*
 * Holds one SwaggerHub credential as it is kept in settings: id, username, API key and URL. One
 * constructor copies these from live credentials. The other reads a SwaggerHubSettingConfig and
 * decrypts the key and URL with AESCipher. toConfig writes the fields back, encrypting those same
 * two, while the id and username are stored as plain text.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.settings;

import com.eviware.soapui.config.SwaggerHubSettingConfig;
import com.eviware.soapui.settings.AESCipher;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;

import java.util.UUID;

public class SwaggerHubCredentialSettingEntry {
	private final UUID id;
	private final String apiKey;
	private final String url;
	private final String username;

	public SwaggerHubCredentialSettingEntry(UUID id, SwaggerHubCredentials credential) {
		this.id = id;
		this.apiKey = credential.getAPIKey();
		this.url = credential.getUrlHolder().getSwaggerHubUrlValue();
		this.username = credential.getName();
	}

	public SwaggerHubCredentialSettingEntry(SwaggerHubSettingConfig swaggerHubSettingConfig) throws Exception {
		// UUID.fromString throws if the stored id is not a valid UUID string.
		this.id = UUID.fromString(swaggerHubSettingConfig.getId());
		this.username = swaggerHubSettingConfig.getUsername();
		String encryptedApiKey = swaggerHubSettingConfig.getApiKey();
		// A missing key stays null and skips decryption; any decryption failure propagates as an
		// Exception.
		this.apiKey = encryptedApiKey == null ? null : AESCipher.decrypt(encryptedApiKey);

		String encryptedUrl = swaggerHubSettingConfig.getUrl();
		this.url = encryptedUrl == null ? null : AESCipher.decrypt(encryptedUrl);
	}

	public UUID getId() {
		return id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public void toConfig(SwaggerHubSettingConfig swaggerHubSettingConfig) throws Exception {
		swaggerHubSettingConfig.setId(id.toString());
		swaggerHubSettingConfig.setUsername(username);
		// A null key or URL leaves the config's existing value in place rather than clearing it.
		if (apiKey != null) {
			swaggerHubSettingConfig.setApiKey(AESCipher.encrypt(apiKey));
		}
		if (url != null) {
			swaggerHubSettingConfig.setUrl(AESCipher.encrypt(url));
		}
	}
}
