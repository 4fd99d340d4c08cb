/*
 * Named metadata parameter that also carries a REST parameter type and a flag for disabling value
 * encoding. Setting a value notifies an optional single listener with the parameter name, but only
 * when the string actually differs. Release clears the listener before the base class releases.
 */
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.impl.multiconfiguration.BaseMetadataParameter;
import com.eviware.soapui.support.StringUtils;

public class RestMetadataParameter extends BaseMetadataParameter {
    private RestMetadataParameterListener changeListener;
    private RestParameterType type;
    private boolean encodingDisabled;

    public RestMetadataParameter(String name, RestParameterType type, String value) {
        // Encoding stays enabled unless the caller asks otherwise.
        this(name, type, value, false);
    }

    public RestMetadataParameter(String name, RestParameterType type, String value, boolean encodingDisabled) {
        super(name, value);
        this.type = type;
        this.encodingDisabled = encodingDisabled;
    }

    public void setChangeListener(RestMetadataParameterListener changeListener) {
        this.changeListener = changeListener;
    }

    public RestParameterType getType() {
        return type;
    }

    public void setType(RestParameterType type) {
        this.type = type;
    }

    @Override
    public void setValue(String value) {
        String oldValue = getValue();
        // The old value is read before the base class overwrites it. Setting "a" over "a" stores
        // it but notifies no one.
        boolean needUpdates = !StringUtils.sameString(oldValue, value);
        super.setValue(value);
        if (needUpdates && changeListener != null) {
            changeListener.dataWasChanged(getName());
        }
    }

    public boolean isEncodingDisabled() {
        return this.encodingDisabled;
    }

    public void setEncodingDisabled(boolean encodingDisabled) {
        // Only query, matrix and template parameters may turn encoding off. For any other type the
        // flag is forced to false, even when true is passed. The constructor and setType don't
        // apply this check.
        if (getType() == RestParameterType.QUERY ||
                getType() == RestParameterType.MATRIX ||
                getType() == RestParameterType.TEMPLATE) {
            this.encodingDisabled = encodingDisabled;
            return;
        }

        this.encodingDisabled = false;
    }

    @Override
    public void release() {
        // Cleared first, so nothing from the base release can reach the listener.
        this.changeListener = null;
        super.release();
    }

}
