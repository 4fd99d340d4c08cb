/*
 * Maps V1_2 to the classic handler and every other format to the extended one; a null format makes
 * the switch throw NullPointerException.
 */
package com.eviware.soapui.impl.support.loadsave;

public class CompositeProjectHandlerFactory {
    public CompositeProjectHandler getCompositeProjectHandler(CompositeProjectFormat compositeProjectFormat) {
        switch (compositeProjectFormat) {
            case V1_2:
                return new ClassicCompositeProjectHandler();
            default:
                return new ExtendedGranularityProjectHandler();
        }
    }
}
