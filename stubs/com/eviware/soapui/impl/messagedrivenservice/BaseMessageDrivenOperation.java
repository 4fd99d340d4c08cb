package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.SchemaConfig;
import com.eviware.soapui.impl.support.schema.SchemasCache;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Request;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A publish or subscribe operation of a channel, naming the value and key schemas it uses.
 */
public abstract class BaseMessageDrivenOperation<T extends ModelItemConfig> extends AbstractWsdlModelItem<T>
        implements com.eviware.soapui.model.iface.Operation {
    public static final String SCHEMA_ID_PROPERTY = "schemaId";
    public static final String KEY_SCHEMA_ID_PROPERTY = "keySchemaId";

    private String schemaId;
    private String keySchemaId;

    protected BaseMessageDrivenOperation(T config, MessageDrivenChannel channel, String icon) {
        super(config, channel, icon);
    }

    public MessageDrivenChannel getChannel() {
        return (MessageDrivenChannel) getParent();
    }

    public MessageDrivenService getInterface() {
        return getChannel() == null ? null : getChannel().getInterface();
    }

    @Override
    public WsdlProject getProject() {
        return super.getProject();
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        String old = this.schemaId;
        this.schemaId = schemaId;
        notifyPropertyChanged(SCHEMA_ID_PROPERTY, old, schemaId);
    }

    public String getKeySchemaId() {
        return keySchemaId;
    }

    public void setKeySchemaId(String keySchemaId) {
        String old = this.keySchemaId;
        this.keySchemaId = keySchemaId;
        notifyPropertyChanged(KEY_SCHEMA_ID_PROPERTY, old, keySchemaId);
    }

    public SchemaConfig getSchemaConfig() {
        return schemaId == null ? null : new SchemasCache(getProject()).getSchemaConfig(schemaId);
    }

    public SchemaConfig getKeySchemaConfig() {
        return keySchemaId == null ? null : new SchemasCache(getProject()).getSchemaConfig(keySchemaId);
    }

    public int getRequestCount() {
        return 0;
    }

    public Request getRequestAt(int index) {
        return null;
    }

    public Request getRequestByName(String requestName) {
        return null;
    }

    public List<? extends Request> getRequestList() {
        return Collections.emptyList();
    }

    public boolean isUnidirectional() {
        return true;
    }

    public boolean isBidirectional() {
        return false;
    }
}
