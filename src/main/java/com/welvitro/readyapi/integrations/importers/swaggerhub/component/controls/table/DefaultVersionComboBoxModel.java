/*
 * Combo-box model over an array of version strings that also keeps one default version, read back
 * through a package-private getter.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import javax.swing.DefaultComboBoxModel;

public class DefaultVersionComboBoxModel extends DefaultComboBoxModel {
    private String defaultVersion;

    DefaultVersionComboBoxModel(String[] items, String defaultVersion) {
        super(items);
        this.defaultVersion = defaultVersion;
    }

    String getDefaultVersion() {
        return defaultVersion;
    }

}
