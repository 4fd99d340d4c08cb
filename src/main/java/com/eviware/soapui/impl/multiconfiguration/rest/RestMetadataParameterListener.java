/*
 * Callback given the name of a REST metadata parameter whose value changed.
 */
package com.eviware.soapui.impl.multiconfiguration.rest;

public interface RestMetadataParameterListener {

    public void dataWasChanged(String name);

}
