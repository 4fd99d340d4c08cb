package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.plugins.vcs.ImportProjectFromVcsGui;

/**
 * Keeps GUI for a certain VCS in "import from VCS" dialog.
 * @deprecated
 */
@Deprecated
public class ImportProjectGuiItem {
    /**
     * Pairs a VCS-specific repository selection GUI with the display name shown for it.
     */
    private ImportProjectFromVcsGui gui;
    private String name;

    public ImportProjectGuiItem(ImportProjectFromVcsGui gui, String name) {
        this.gui = gui;
        this.name = name;
    }

    public ImportProjectFromVcsGui getRepositorySelectionGui() {
        return this.gui;
    }

    public String getName() {
        return this.name;
    }
}
