/*
 * Factory that returns a new AsyncAPI import descriptor on each call; the descriptor only supplies
 * its label.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

public class AsyncApiImportMethodFactory implements ImportMethodFactory {
    @Override
    public ImportMethod createNewImportMethod() {
        return new AsyncApiImportMethod();
    }

    public static class AsyncApiImportMethod implements ImportMethod {

        public static final String LABEL = "AsyncAPI Definition";

        @Override
        public SoapUIAction<WorkspaceImpl> getImportAction() {
            // The AsyncAPI option has no import action here: callers always get null.
            return null;
        }

        @Override
        public String getLabel() {
            return LABEL;
        }
    }
}
