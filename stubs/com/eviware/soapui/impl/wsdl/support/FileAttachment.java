package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.AttachmentConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.support.editor.inspectors.attachments.ContentTypeHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An attached file: its name, content type (from the file's name), size and path, and the file's
 * bytes when it is cached, kept in its config (in a request's config, saved with the project).
 */
public abstract class FileAttachment implements Attachment {
    private final AbstractHttpRequest<?> request;
    private final AttachmentConfig config;
    private String part;
    private String contentID;

    protected FileAttachment(AbstractHttpRequest<?> request, File file) {
        this(request, file, null, AttachmentConfig.Factory.newInstance());
    }

    /** Writes the file's name, content type, size, path and (when not null) its bytes to the config. */
    protected FileAttachment(AbstractHttpRequest<?> request, File file, byte[] data, AttachmentConfig config) {
        this(request, config);
        config.setName(file.getName());
        config.setContentType(ContentTypeHandler.getContentTypeFromFilename(file.getName()));
        config.setSize(file.length());
        config.setUrl(file.getPath());
        if (data != null) {
            config.setData(data);
        }
    }

    /** An attachment kept in the config, as a loaded project holds it. */
    protected FileAttachment(AbstractHttpRequest<?> request, AttachmentConfig config) {
        this.request = request;
        this.config = config;
    }

    public AbstractHttpRequest<?> getRequest() {
        return request;
    }

    public AttachmentConfig getConfig() {
        return config;
    }

    public File getFile() {
        return config.getUrl() == null ? null : new File(config.getUrl());
    }

    public String getName() {
        return config.getName();
    }

    public String getContentType() {
        return config.getContentType();
    }

    public void setContentType(String contentType) {
        config.setContentType(contentType);
    }

    public long getSize() {
        return config.getSize();
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    /** The cached bytes, else the file's. */
    public InputStream getInputStream() throws Exception {
        return isCached() ? new ByteArrayInputStream(config.getData()) : new FileInputStream(getFile());
    }

    public String getUrl() {
        return config.getUrl();
    }

    public boolean isCached() {
        return config.isSetData();
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getId() {
        return contentID;
    }
}
