package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AbstractHttpRequestInterface<T> extends Request, AttachmentContainer, PropertyExpansionContainer {
    String RESPONSE_PROPERTY = "com.eviware.soapui.impl.support.AbstractHttpRequest@response";
    String REQUEST_HEADERS_PROPERTY = "requestHeaders";
    String ENDPOINT_PROPERTY = "endpoint";

    Attachment attachFile(File file, boolean parseAttachment) throws IOException;

    void removeAttachment(Attachment attachment);

    Attachment importAttachment(Attachment sourceAttachment);

    void copyAttachmentsTo(WsdlRequest wsdlRequest);

    HttpResponse getResponse();

    void setResponse(HttpResponse response, SubmitContext context);

    StringToStringsMap getRequestHeaders();

    void setRequestHeaders(StringToStringsMap headers);

    void setRequestContent(String request);

    String getTimeout();

    String getDomain();

    String getAuthType();

    void setUsername(String username);

    void setPassword(String password);

    void setDomain(String domain);

    WssCrypto getSslKeystore();

    void setSslKeystore(WssCrypto sslKeystore);

    String getBindAddress();

    void setBindAddress(String bindAddress);

    long getMaxSize();

    void setMaxSize(long maxSize);

    String getDumpFile();

    void setDumpFile(String dumpFile);

    boolean isRemoveEmptyContent();

    void setRemoveEmptyContent(boolean b);

    boolean isStripWhitespaces();

    void setStripWhitespaces(boolean b);

    boolean isFollowRedirects();

    void setFollowRedirects(boolean followRedirects);

    boolean getUseGetMethodOn302Redirect();

    void setUseGetMethodOn302Redirect(boolean b);

    boolean isEntitizeProperties();

    void setEntitizeProperties(boolean entitize);

    void setMultipartEnabled(boolean multipart);

    boolean isPrettyPrint();

    void setPrettyPrint(boolean prettyPrint);

    boolean isReadOnly();

    boolean hasEndpoint();

    boolean isPropertyExpansionsDisabled();

    SubmitListener[] getSubmitListeners();

    void addExternalDependencies(List list);

    void resolve(ResolveContext context);

    AbstractHttpRequest.RequestIconAnimator<?> getIconAnimator();

    void beforeSave();

    void afterLoad();

    void release();

    /** Whether the request sends a body; a SOAP request always does, HTTP requests go by their method. */
    default boolean hasRequestBody() {
        return true;
    }
}
