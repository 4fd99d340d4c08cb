package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ImportMethod extends Labeled {
    SoapUIAction<WorkspaceImpl> getImportAction();
}
