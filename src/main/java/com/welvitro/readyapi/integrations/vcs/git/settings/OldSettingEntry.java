/*
 * Parses one legacy setting string made of a repo URL, an encrypted user name or key path, and an
 * encrypted password, joined by "#_#"; the last two are decrypted on construction.
 */
package com.welvitro.readyapi.integrations.vcs.git.settings;

import com.eviware.soapui.settings.AESCipher;

public class OldSettingEntry {
    private static final String SEPARATOR = "#_#";

    private final String repoUrl;
    private final String userNameOrKeyPath;
    private final String password;

    /**
     * At least three parts are needed after splitting, else indexing throws
     * ArrayIndexOutOfBoundsException; extra parts are ignored.
     */
    public OldSettingEntry(String setting) throws Exception {
        String[] values = setting.split(SEPARATOR);
        this.repoUrl = values[0];
        this.userNameOrKeyPath = AESCipher.decrypt(values[1]);
        this.password = AESCipher.decrypt(values[2]);
    }

    public String getRepoUrl() {
        return repoUrl;
    }

    public String getUserNameOrKeyPath() {
        return userNameOrKeyPath;
    }

    public String getPassword() {
        return password;
    }
}
