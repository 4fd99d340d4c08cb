package com.eviware.soapui.eventhandlers;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SoapUIScript extends Releasable {
    String getScriptLanguage();

    String getScriptText();

    void setScriptText(String text);

    Object invoke(StringToObjectMap params) throws Exception;

    boolean isDisabled();

    void setDisabled(boolean disabled);
}
