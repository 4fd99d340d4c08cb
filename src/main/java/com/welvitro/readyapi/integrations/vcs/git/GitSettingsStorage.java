/*
 * Reads the older-format repository list, kept as string-list XML under its own settings key, so
 * that GitRepositoryStorage can convert it; an absent setting is read as an empty string.
 */
package com.welvitro.readyapi.integrations.vcs.git;

import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.ApplicationEnvironment;

import org.apache.xmlbeans.XmlException;

public class GitSettingsStorage {
    private static final String VCS_REPO_SETTINGS = "VcsSettings@repoSettings";

    // return old settings list
    public static StringList getSettingsStringList() throws XmlException {
        String settings = ApplicationEnvironment.getSettings().getString(VCS_REPO_SETTINGS, "");
        return StringList.fromXml(settings);
    }
}
