/*
 * Keeps one process-wide map from each repository URL to the UUID of the credentials used for it.
 * The map is loaded once from application settings when the singleton is built, and each public
 * change writes the whole map back as XML. Loading prefers the entry list stored under the new
 * key. Only when that list is empty does it convert the older string list from GitSettingsStorage,
 * matching each old entry to existing credentials by name and by a type chosen from the URL, and
 * then it saves. A failure while loading sets a flag that stops every later save.
 */
package com.welvitro.readyapi.integrations.vcs.git;

import com.eviware.soapui.config.RepositorySettingConfig;
import com.eviware.soapui.config.RepositorySettingListConfig;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.settings.OldSettingEntry;
import com.welvitro.readyapi.integrations.vcs.git.settings.RepositorySettingEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.xmlbeans.XmlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GitRepositoryStorage extends GitSettingsStorage {
    private static final Logger logger = LoggerFactory.getLogger(GitRepositoryStorage.class);
    private static final MessageSupport messages = MessageSupport.getMessages(GitRepositoryStorage.class);
    private static final String VCS_NEW_REPO_LIST_SETTINGS = "VcsSettings@repositoryList";
    /**
     * Created eagerly when the class loads, so the constructor's settings read runs the first time
     * the class is touched.
     */
    private static GitRepositoryStorage instance = new GitRepositoryStorage();
    /**
     * Holds one credentials ID per URL, so adding a URL that is already present replaces its
     * earlier ID.
     */
    private Map<String, UUID> repositoryMap;
    /**
     * Set only when loading throws. From then on saveSettings returns at once, so the stored
     * setting is never overwritten for the rest of the process.
     */
    private boolean readFailed;

    private GitRepositoryStorage() {
        repositoryMap = new HashMap<>();
        readSavedSettings();
    }

    public static GitRepositoryStorage instance() {
        return instance;
    }

    public void addRepository(String gitRepo, UUID credentialsId) {
        addRepository(gitRepo, credentialsId, true);
    }

    /**
     * The flag lets loading fill the map without rewriting the settings for every entry, while the
     * public overload always saves.
     */
    private void addRepository(String gitRepo, UUID credentialsId, boolean saveSettings) {
        repositoryMap.put(gitRepo, credentialsId);
        if (saveSettings) {
            saveSettings();
        }
    }

    public UUID getCredentialId(String gitRepo) {
        return repositoryMap.get(gitRepo);
    }

    // Returns a list of repositories registered for the given Credentials
    public List<String> getRepositoryList(UUID credentialsId) {
        // Scans every entry. The order of the result follows HashMap iteration, and an ID used by
        // no repository gives an empty list.
        List<String> result = new LinkedList<>();
        for (Map.Entry<String, UUID> entry : repositoryMap.entrySet()) {
            if (entry.getValue().equals(credentialsId)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public void deleteRepository(String gitRepo) {
        repositoryMap.remove(gitRepo);
        saveSettings();
    }

    public void deleteRepositories(UUID credentialsId) {
        repositoryMap.entrySet().removeIf(r -> r.getValue().equals(credentialsId));
        saveSettings();
    }

    /**
     * True only when the URL maps to a non-null ID, so a URL mapped to null counts as absent.
     */
    public boolean repositoryExist(String gitRepo) {
        if (getCredentialId(gitRepo) != null) {
            return true;
        }
        return false;
    }

    /**
     * A missing or empty setting gives an empty list, while malformed XML reaches the caller as
     * XmlException.
     */
    private static List<RepositorySettingConfig> getRepositorySettingList(String settingId) throws XmlException {
        String settings = ApplicationEnvironment.getSettings().getString(settingId, "");
        if (StringUtils.isNullOrEmpty(settings)) {
            return Collections.emptyList();
        }
        return RepositorySettingListConfig.Factory.parse(settings).getEntryList();
    }

    private void readSavedSettings() {
        try {
            List<RepositorySettingConfig> repositorySettingList = getRepositorySettingList(VCS_NEW_REPO_LIST_SETTINGS);
            for (RepositorySettingConfig repositorySettingConfig : repositorySettingList) {
                RepositorySettingEntry setting = new RepositorySettingEntry(repositorySettingConfig);
                addRepository(setting.getRepoUrl(), setting.getCredentialId(), false);
            }
            // Conversion runs only while the new-format list is empty, so once it has been saved
            // this branch is skipped on later starts.
            if (repositorySettingList.isEmpty()) {
                // migrate old repo settings, binding each repository to existing credentials
                StringList oldSettingsList = getSettingsStringList();
                for (String s : oldSettingsList) {
                    OldSettingEntry setting = new OldSettingEntry(s);
                    // Skips URLs that are already mapped, so if the old list names a URL twice,
                    // the first binding wins.
                    if (repositoryExist(setting.getRepoUrl())) {
                        continue;
                    }
                    String customName = setting.getUserNameOrKeyPath();
                    CredentialsType requestedCredentialsType;
                    // The URL decides which credentials type is looked up: a URL that
                    // HttpUtils.isHttpUrl accepts looks for GIT_HTTPS credentials, and any other
                    // URL looks for GIT_SSH.
                    if (HttpUtils.isHttpUrl(setting.getRepoUrl())) {
                        requestedCredentialsType = CredentialsType.GIT_HTTPS;
                    } else {
                        requestedCredentialsType = CredentialsType.GIT_SSH;
                    }
                    UUID existingCredentialsId = GitCredentialStorage.instance()
                            .getCredentialsId(customName, requestedCredentialsType);
                    if (existingCredentialsId == null) {
                        // One unmatched entry aborts the whole conversion, including the entries
                        // after it. For example, with three old entries where the second has no
                        // matching credentials, only the first ends up in the map and nothing is
                        // saved.
                        throw new Exception(messages.get("GitRepositoryStorage.NoCredentials.Error.Message", customName));
                    }
                    addRepository(setting.getRepoUrl(), existingCredentialsId, false);
                }
                // save migrated data to settings
                saveSettings();
            }
        } catch (Exception e) {
            // Errors while loading are logged rather than thrown, so the store still starts with
            // whatever was read up to that point. That partial map is not written back.
            readFailed = true;
            logger.error(messages.get("GitRepositoryStorage.ReadSettings.Error.Message"), e);
        }
    }

    /**
     * Rebuilds the full XML list from the map on every call instead of editing the stored text, so
     * the saved value mirrors the map at that moment.
     */
    private void saveSettings() {
        if (readFailed) {
            return;
        }
        RepositorySettingListConfig repositorySettingListConfig = RepositorySettingListConfig.Factory.newInstance();
        for (Map.Entry<String, UUID> repositoryMapEntry : repositoryMap.entrySet()) {
            try {
                RepositorySettingEntry repoSettingEntry = new RepositorySettingEntry(repositoryMapEntry.getKey(), repositoryMapEntry.getValue());
                repoSettingEntry.toConfig(repositorySettingListConfig.addNewEntry());
            } catch (Exception e) {
                logger.error(messages.get("GitRepositoryStorage.SaveSettings.Error.Message"), e);
            }
        }
        // Replaces the stored value, so an empty map is written as a list with no entries.
        ApplicationEnvironment.getSettings().setString(VCS_NEW_REPO_LIST_SETTINGS, repositorySettingListConfig.xmlText());
    }
}
