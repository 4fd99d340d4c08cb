package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.iface.Attachment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class FileAttachment implements Attachment {
    private final AbstractHttpRequest<?> request;
    private final File file;
    private String contentType;
    private String part;
    private String contentID;

    protected FileAttachment(AbstractHttpRequest<?> request, File file) {
        this.request = request;
        this.file = file;
        this.contentType = file == null ? null : URLConnection.guessContentTypeFromName(file.getName());
    }

    public AbstractHttpRequest<?> getRequest() {
        return request;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file == null ? null : file.getName();
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getSize() {
        return file == null ? 0 : file.length();
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public InputStream getInputStream() throws Exception {
        return new FileInputStream(file);
    }

    public String getUrl() {
        return file == null ? null : file.getAbsolutePath();
    }

    public boolean isCached() {
        return false;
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
