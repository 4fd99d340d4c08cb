package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.config.AttachmentConfig;
import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.support.methods.IAfterRequestInjection;
import com.eviware.soapui.impl.wsdl.support.FileAttachment;
import com.eviware.soapui.impl.wsdl.support.RequestFileAttachment;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringsMap;

import javax.swing.ImageIcon;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps the request's settings, content, headers, attachments and listeners (its auth profile in its
 * config); submit sends it through the transport of its endpoint's protocol.
 */
public abstract class AbstractHttpRequest<T extends ModelItemConfig> extends AbstractWsdlModelItem<T> implements AbstractHttpRequestInterface<T>, AuthProfileHolder {
    private final com.eviware.soapui.impl.wsdl.support.jms.header.JMSHeaderConfig jmsHeaderConfig =
            new com.eviware.soapui.impl.wsdl.support.jms.header.JMSHeaderConfig();

    public static final String ATTACHMENTS_PROPERTY = "attachments";
    public static final String REQUEST_PROPERTY = "request";
    public static final String ENCODING_PROPERTY = "encoding";

    private final boolean forLoadTest;
    private final List<SubmitListener> submitListeners = new ArrayList<>();
    private final List<Attachment> attachments = new ArrayList<>();
    private final List<PropertyChangeListener> attachmentsListeners = new ArrayList<>();
    /**
     * Content, timeout, credentials and the other settings below live only in these fields here,
     * so only the endpoint and the auth profile reach the config. The public class keeps these
     * settings in the request's config, so they are saved with the project.
     */
    private String requestContent;
    private String endpoint;
    private String encoding;
    private String timeout;
    private String username;
    private String password;
    private String domain;
    private String authType;
    private String authProfile;
    private String bindAddress;
    private String dumpFile;
    private long maxSize;
    private boolean removeEmptyContent;
    private boolean stripWhitespaces;
    private boolean followRedirects = true;
    private boolean useGetOn302;
    private boolean entitizeProperties;
    private boolean multipartEnabled;
    private boolean prettyPrint;
    private boolean propertyExpansionsDisabled;
    private WssCrypto sslKeystore;
    private StringToStringsMap requestHeaders = new StringToStringsMap();
    private HttpResponse response;
    private RequestIconAnimator<?> iconAnimator;

    protected AbstractHttpRequest(T config, ModelItem parent, String icon, boolean forLoadTest) {
        super(config, parent, icon);
        this.forLoadTest = forLoadTest;
        if (config instanceof AbstractRequestConfig requestConfig) {
            authProfile = requestConfig.getAuthProfile();
            endpoint = requestConfig.getEndpoint();
            loadAttachments(requestConfig);
        }
    }

    /** The attachments the request's config keeps (again when a moved step's request gets its new config). */
    protected void loadAttachments(AbstractRequestConfig requestConfig) {
        attachments.clear();
        for (AttachmentConfig attachment : requestConfig.getAttachmentList()) {
            attachments.add(new RequestFileAttachment(this, attachment));
        }
    }

    public static String escapeCarriageReturnsIn(String content) {
        return content == null ? null : content.replace("\r", "&#13;");
    }

    public static String unescapeCarriageReturnsIn(String content) {
        return content == null ? null : content.replace("&#13;", "\r");
    }

    public boolean isForLoadTest() {
        return forLoadTest;
    }

    public abstract Operation getOperation();

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String request) {
        String old = requestContent;
        requestContent = request;
        notifyPropertyChanged(REQUEST_PROPERTY, old, request);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        String old = this.endpoint;
        this.endpoint = endpoint;
        notifyPropertyChanged(ENDPOINT_PROPERTY, old, endpoint);
    }

    public boolean hasEndpoint() {
        return endpoint != null && endpoint.length() > 0;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        String old = this.encoding;
        this.encoding = encoding;
        notifyPropertyChanged(ENCODING_PROPERTY, old, encoding);
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void addSubmitListener(SubmitListener listener) {
        submitListeners.add(listener);
    }

    public void removeSubmitListener(SubmitListener listener) {
        submitListeners.remove(listener);
    }

    public SubmitListener[] getSubmitListeners() {
        return submitListeners.toArray(new SubmitListener[0]);
    }

    /** Sends the request through the transport of its endpoint's protocol, between its submit listeners. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public com.eviware.soapui.impl.wsdl.WsdlSubmit submit(SubmitContext submitContext, boolean async) throws Request.SubmitException {
        String endpoint = com.eviware.soapui.model.propertyexpansion.PropertyExpander.expandProperties(submitContext, getEndpoint());
        int colon = endpoint == null ? -1 : endpoint.indexOf("://");
        String protocol = colon > 0 ? endpoint.substring(0, colon) : "http";
        try {
            com.eviware.soapui.impl.wsdl.WsdlSubmit submit = new com.eviware.soapui.impl.wsdl.WsdlSubmit(this, getSubmitListeners(),
                    com.eviware.soapui.impl.wsdl.submit.RequestTransportRegistry.getTransport(protocol));
            submit.submitRequest(submitContext, async);
            return submit;
        } catch (com.eviware.soapui.impl.wsdl.submit.RequestTransportRegistry.MissingTransportException e) {
            throw new Request.SubmitException(e.getMessage());
        }
    }

    public HttpResponse getResponse() {
        return response;
    }

    public void setResponse(HttpResponse response, SubmitContext context) {
        HttpResponse old = this.response;
        this.response = response;
        notifyPropertyChanged(RESPONSE_PROPERTY, old, response);
    }

    public StringToStringsMap getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(StringToStringsMap headers) {
        StringToStringsMap old = requestHeaders;
        requestHeaders = headers;
        notifyPropertyChanged(REQUEST_HEADERS_PROPERTY, old, headers);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getAuthProfile() {
        return authProfile;
    }

    public void setAuthProfile(String authProfile) {
        String old = this.authProfile;
        this.authProfile = authProfile;
        if (getConfig() instanceof AbstractRequestConfig requestConfig) {
            if (authProfile == null) {
                if (requestConfig.isSetAuthProfile()) {
                    requestConfig.unsetAuthProfile();
                }
            } else {
                requestConfig.setAuthProfile(authProfile);
            }
        }
        notifyPropertyChanged("authProfile", old, authProfile);
    }

    public AuthProfileHolder getAuthProfileHolder() {
        return this;
    }

    public WssCrypto getSslKeystore() {
        return sslKeystore;
    }

    public void setSslKeystore(WssCrypto sslKeystore) {
        this.sslKeystore = sslKeystore;
    }

    public String getBindAddress() {
        return bindAddress;
    }

    public void setBindAddress(String bindAddress) {
        this.bindAddress = bindAddress;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public String getDumpFile() {
        return dumpFile;
    }

    public void setDumpFile(String dumpFile) {
        this.dumpFile = dumpFile;
    }

    public boolean isRemoveEmptyContent() {
        return removeEmptyContent;
    }

    public void setRemoveEmptyContent(boolean b) {
        removeEmptyContent = b;
    }

    public boolean isStripWhitespaces() {
        return stripWhitespaces;
    }

    public void setStripWhitespaces(boolean b) {
        stripWhitespaces = b;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public boolean getUseGetMethodOn302Redirect() {
        return useGetOn302;
    }

    public void setUseGetMethodOn302Redirect(boolean b) {
        useGetOn302 = b;
    }

    public boolean isEntitizeProperties() {
        return entitizeProperties;
    }

    public void setEntitizeProperties(boolean entitize) {
        entitizeProperties = entitize;
    }

    public boolean isMultipartEnabled() {
        return multipartEnabled;
    }

    public void setMultipartEnabled(boolean multipart) {
        multipartEnabled = multipart;
    }

    public boolean isPrettyPrint() {
        return prettyPrint;
    }

    public void setPrettyPrint(boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
    }

    public boolean isPropertyExpansionsDisabled() {
        return propertyExpansionsDisabled;
    }

    public void setPropertyExpansionsDisabled(boolean disabled) {
        propertyExpansionsDisabled = disabled;
    }

    public boolean isReadOnly() {
        return false;
    }

    public IAfterRequestInjection getAfterRequestInjection() {
        return null;
    }

    // attachments

    /** Attaches the file, kept in the request's config; a cached one keeps the file's bytes too. */
    public Attachment attachFile(File file, boolean cache) throws IOException {
        byte[] data = cache ? Files.readAllBytes(file.toPath()) : null;
        AttachmentConfig config = getConfig() instanceof AbstractRequestConfig requestConfig
                ? requestConfig.addNewAttachment() : AttachmentConfig.Factory.newInstance();
        return importAttachment(new RequestFileAttachment(this, file, data, config));
    }

    public Attachment importAttachment(Attachment sourceAttachment) {
        attachments.add(sourceAttachment);
        notifyPropertyChanged(ATTACHMENTS_PROPERTY, null, sourceAttachment);
        return sourceAttachment;
    }

    public void removeAttachment(Attachment attachment) {
        attachments.remove(attachment);
        if (getConfig() instanceof AbstractRequestConfig requestConfig && attachment instanceof FileAttachment fileAttachment) {
            requestConfig.getAttachmentList().remove(fileAttachment.getConfig());
        }
        notifyPropertyChanged(ATTACHMENTS_PROPERTY, attachment, null);
    }

    public void copyAttachmentsTo(WsdlRequest wsdlRequest) {
        for (Attachment attachment : attachments) {
            wsdlRequest.importAttachment(attachment);
        }
    }

    public int getAttachmentCount() {
        return attachments.size();
    }

    public Attachment getAttachmentAt(int index) {
        return attachments.get(index);
    }

    public Attachment[] getAttachments() {
        return attachments.toArray(new Attachment[0]);
    }

    public Attachment[] getAttachmentsForPart(String partName) {
        List<Attachment> result = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (partName != null && partName.equals(attachment.getPart())) {
                result.add(attachment);
            }
        }
        return result.toArray(new Attachment[0]);
    }

    public MessagePart.AttachmentPart[] getDefinedAttachmentParts() {
        return new MessagePart.AttachmentPart[0];
    }

    public MessagePart.AttachmentPart getAttachmentPart(String partName) {
        return null;
    }

    public void addAttachmentsChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(ATTACHMENTS_PROPERTY, listener);
    }

    public void removeAttachmentsChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(ATTACHMENTS_PROPERTY, listener);
    }

    public MessagePart[] getRequestParts() {
        return new MessagePart[0];
    }

    public MessagePart[] getResponseParts() {
        return new MessagePart[0];
    }

    /**
     * Always returns no expansions here. The public class gathers the property expansions found in
     * the request's fields, such as its content and endpoint.
     */
    public PropertyExpansion[] getPropertyExpansions() {
        return new PropertyExpansion[0];
    }

    public boolean dependsOn(ModelItem modelItem) {
        return modelItem == getOperation();
    }

    /**
     * Does nothing here. The public class adds the files of the request's file attachments as
     * external dependencies.
     */
    public void addExternalDependencies(List list) {
    }

    /**
     * Does nothing here. The public class also has the request's file attachments resolve their
     * files.
     */
    public void resolve(ResolveContext context) {
    }

    public RequestIconAnimator<?> getIconAnimator() {
        return iconAnimator;
    }

    public void setIconAnimator(RequestIconAnimator<?> iconAnimator) {
        this.iconAnimator = iconAnimator;
    }

    public ImageIcon getIcon() {
        return iconAnimator != null && iconAnimator.getIcon() != null ? iconAnimator.getIcon() : super.getIcon();
    }

    /** Writes the endpoint to the request's config. */
    public void beforeSave() {
        if (getConfig() instanceof AbstractRequestConfig && endpoint != null) {
            ((AbstractRequestConfig) getConfig()).setEndpoint(endpoint);
        }
    }

    public void afterLoad() {
    }

    public void release() {
        submitListeners.clear();
        super.release();
    }

    /**
     * Swaps a request's icon while it runs. Holds its target and icon paths; the icons are blank
     * placeholders made by the host's icon loader.
     */
    public static class RequestIconAnimator<T extends ModelItem> implements SubmitListener {
        private final T target;
        private final String baseIcon;
        private final String animIconRoot;
        private final int iconCount;
        private boolean enabled = true;
        private boolean running;

        public RequestIconAnimator(T target, String baseIcon, String animIconRoot, int iconCount) {
            this.target = target;
            this.baseIcon = baseIcon;
            this.animIconRoot = animIconRoot;
            this.iconCount = iconCount;
        }

        public T getTarget() {
            return target;
        }

        public String getBaseIcon() {
            return baseIcon;
        }

        public String getAnimIconRoot() {
            return animIconRoot;
        }

        public int getIconCount() {
            return iconCount;
        }

        public ImageIcon getIcon() {
            // Always null here, so getIcon of the request falls back to its own icon. The public
            // animator gives the current animation frame while it runs.
            return null;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Only sets the flag here. The public animator also runs a thread that steps through the
         * animation icons until stop is called.
         */
        public void start() {
            running = enabled;
        }

        public void stop() {
            running = false;
        }

        public boolean beforeSubmit(Submit submit, SubmitContext context) {
            start();
            return true;
        }

        public void afterSubmit(Submit submit, SubmitContext context) {
            stop();
        }
    }

    /** The JMS header settings used when this request goes to a JMS endpoint. */
    public com.eviware.soapui.impl.wsdl.support.jms.header.JMSHeaderConfig getJMSHeaderConfig() {
        return jmsHeaderConfig;
    }
}
