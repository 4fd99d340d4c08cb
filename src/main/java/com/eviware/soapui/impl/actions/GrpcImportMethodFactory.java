/*
 * Factory that returns a new gRPC import descriptor on each call; the descriptor supplies a label
 * but no import action.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

public class GrpcImportMethodFactory implements ImportMethodFactory {


    @Override
    public ImportMethod createNewImportMethod() {
        return new GrpcImportMethod();
    }

    public static class GrpcImportMethod implements ImportMethod {

        public static final String LABEL = "gRPC Definition";

        @Override
        public SoapUIAction<WorkspaceImpl> getImportAction() {
            // The gRPC option has no import action here: callers always get null.
            return null;
        }

        @Override
        public String getLabel() {
            return LABEL;
        }
    }
}
