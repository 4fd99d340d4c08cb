package com.eviware.soapui.eventhandlers;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a script the project
 * runs on an event of a type, for targets whose name matches.
 */
public interface SoapUIEventHandler extends Releasable {
    Object invoke(StringToObjectMap params) throws Exception;

    boolean isDisabled();

    String getType();

    String getTarget();

    String getName();
}
