/*
 * Holds the single store of Git credentials keyed by UUID and keeps it as XML in the application
 * settings. The constructor loads saved entries and migrates the older per-repository settings
 * when no new entries exist, then writes the map back. Lookups treat credentials as the same when
 * both the names and the VCS names match. Deleting credentials also drops the repositories stored
 * under that id.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.eviware.soapui.config.RepositoryCredentialsConfig;
import com.eviware.soapui.config.RepositoryCredentialsListConfig;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.credentials.storage.AccountCredentialsStorage;
import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;
import com.welvitro.readyapi.integrations.vcs.git.GitSettingsStorage;
import com.welvitro.readyapi.integrations.vcs.git.settings.CredentialsSettingEntry;
import com.welvitro.readyapi.integrations.vcs.git.settings.OldSettingEntry;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.xmlbeans.XmlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GitCredentialStorage extends AccountCredentialsStorage<Credentials, CredentialsType> {
	private static final Logger logger = LoggerFactory.getLogger(GitCredentialStorage.class);
	private static final MessageSupport messages = MessageSupport.getMessages(GitCredentialStorage.class);

	private static final String VCS_CREDENTIALS_SETTINGS = "VcsSettings@credentials";
	/**
	 * Created when the class loads, so settings are read the first time the class is used.
	 */
	private static GitCredentialStorage instance = new GitCredentialStorage();
	/**
	 * Set only when loading throws; after that, saveSettings writes nothing.
	 */
	private boolean readFailed;

	private GitCredentialStorage() {
		readSavedSettings();
	}

	public static GitCredentialStorage instance() {
		return instance;
	}

	@Nullable
	public UUID getCredentialsId(String customName, CredentialsType credentialsType) {
		Map.Entry<UUID, Credentials> entry = getCredentialsMapEntry(customName, credentialsType);
		return entry != null ? entry.getKey() : null;
	}

	@Override
	public void deleteCredentials(UUID id) {
		super.deleteCredentials(id);
		// Removes the repositories tied to this id so none refer to credentials that are gone.
		GitRepositoryStorage.instance().deleteRepositories(id);
	}

	private boolean credentialsExist(String customName, CredentialsType credentialsType) {
		if (getCredentialsMapEntry(customName, credentialsType) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first entry whose name matches and whose type has the same VCS name; a null type
	 * matches on name alone. Because GIT_SSH and GIT_HTTPS both report "Git", an SSH entry named
	 * "ci" is found when "ci" is looked up with GIT_HTTPS.
	 */
	@Override
	@Nullable
	protected Map.Entry<UUID, Credentials> getCredentialsMapEntry(String name, CredentialsType credentialsType) {
		for (Map.Entry<UUID, Credentials> entry : credentialsMap.entrySet()) {
			if (entry.getValue().getName().equals(name)
				&& (credentialsType == null || entry.getValue().getType().getVcsName().equals(credentialsType.getVcsName()))) {
				return entry;
			}
		}
		return null;
	}

	private static List<RepositoryCredentialsConfig> getRepositoryCredentialsList(String settingId) throws XmlException {
		String settings = ApplicationEnvironment.getSettings().getString(settingId, "");
		// An absent or empty setting gives an empty list instead of an XML parse error.
		if (StringUtils.isNullOrEmpty(settings)) {
			return Collections.emptyList();
		}
		return RepositoryCredentialsListConfig.Factory.parse(settings).getEntryList();
	}

	private void readSavedSettings() {
		try {
			List<RepositoryCredentialsConfig> credentialsSettingList = getRepositoryCredentialsList(VCS_CREDENTIALS_SETTINGS);
			for (RepositoryCredentialsConfig credentialsSetting : credentialsSettingList) {
				CredentialsSettingEntry setting = new CredentialsSettingEntry(credentialsSetting);
				Credentials credentials = CredentialsFactory.createCredentials(setting);
				// Entries for which CredentialsFactory returns null are skipped, not stored.
				if (credentials != null) {
					setCredentials(setting.getId(), credentials, false);
				}
			}
			// Old-format migration runs only when the new setting held no entries.
			if (credentialsSettingList.isEmpty()) {
				StringList oldSettingsList = GitSettingsStorage.getSettingsStringList();
				for (String s : oldSettingsList) {
					OldSettingEntry setting = new OldSettingEntry(s);
					String credentialsName = setting.getUserNameOrKeyPath();
					// An HTTP(S) repository URL gives HttpCredentials; any other URL gives
					// SshPassphraseCredentials built from the same name and password.
					Credentials credentials = HttpUtils.isHttpUrl(setting.getRepoUrl())
							? new HttpCredentials(credentialsName, setting.getUserNameOrKeyPath(), setting.getPassword())
							: new SshPassphraseCredentials(credentialsName, setting.getPassword(), setting.getUserNameOrKeyPath());
					// Several old entries can name the same user, so only the first one with a
					// given name and VCS name is added.
					if (!credentialsExist(credentialsName, credentials.getType())) {
						addCredentials(credentials, false);
					}
				}
			}
			saveSettings();
		} catch (Exception e) {
			// The partial map is not written back, so the entries not read stay stored.
			readFailed = true;
			logger.error(messages.get("GitCredentialStorage.ReadSettings.Error.Message"), e);
		}
	}

	/**
	 * Rebuilds the whole list from the map and replaces the stored setting. An entry that fails to
	 * convert is logged and left out, while the rest are still written.
	 */
	@Override
	protected final void saveSettings() {
		if (readFailed) {
			return;
		}
		RepositoryCredentialsListConfig repositoryCredentialsListConfig = RepositoryCredentialsListConfig.Factory.newInstance();
		for (Map.Entry<UUID, Credentials> credentialsMapEntry : credentialsMap.entrySet()) {
			Credentials credentials = credentialsMapEntry.getValue();
			try {
				CredentialsSettingEntry credentialsSettingEntry = new CredentialsSettingEntry(
						credentialsMapEntry.getKey(),
						credentials
				);
				credentialsSettingEntry.toConfig(repositoryCredentialsListConfig.addNewEntry());
			} catch (Exception e) {
				logger.error(messages.get("GitCredentialStorage.SaveSettings.Error.Message"), e);
			}
		}
		ApplicationEnvironment.getSettings().setString(VCS_CREDENTIALS_SETTINGS, repositoryCredentialsListConfig.xmlText());
	}
}
