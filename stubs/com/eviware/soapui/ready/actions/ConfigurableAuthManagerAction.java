package com.eviware.soapui.ready.actions;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: opens the auth
 * manager with a profile and a holder to select, set before it is performed.
 */
public abstract class ConfigurableAuthManagerAction<T extends ModelItem> extends AbstractSoapUIAction<T> {
    public static final String SOAPUI_ACTION_ID = "ConfigurableAuthManagerAction";

    private String profileNameToSelect;
    private String holderNameToSelect;

    protected ConfigurableAuthManagerAction() {
        super(SOAPUI_ACTION_ID, "Auth Manager", "Opens the auth manager");
    }

    public String getProfileNameToSelect() {
        return profileNameToSelect;
    }

    public void setProfileNameToSelect(String profileNameToSelect) {
        this.profileNameToSelect = profileNameToSelect;
    }

    public String getHolderNameToSelect() {
        return holderNameToSelect;
    }

    public void setHolderNameToSelect(String holderNameToSelect) {
        this.holderNameToSelect = holderNameToSelect;
    }
}
