/*
 * Sends a request as a JMS message over a connection built from a named JMS server, and turns any
 * reply into a response object. sendRequest stores the receive timeout and the transport in the
 * submit context, then execute runs init, createJmsConnection, messageSend, and then makeResponse
 * or makeEmptyResponse. init fills instance fields from the request and context, and later steps
 * read those fields, so init has to run first on every request. Outcomes are also published under
 * context keys, and the request filter list is static, so every instance shares it.
 */
package com.eviware.soapui.impl.wsdl.submit.transports.jms;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestTransport;
import com.eviware.soapui.impl.wsdl.submit.RequestTransportRegistry;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.util.JMSUtils;
import com.eviware.soapui.impl.wsdl.support.ResponseFileAttachment;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.soapui.impl.wsdl.support.jms.header.JMSHeaderConfig;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.ready.jms.JmsClientIdWrapper;
import com.eviware.soapui.ready.jms.JmsConfigurationProducer;
import com.eviware.soapui.ready.jms.JmsConnection;
import com.eviware.soapui.ready.jms.JmsConnectionManager;
import com.eviware.soapui.ready.jms.ManualJmsConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.exception.ReadyApiException;
import com.welvitro.ready.util.ReadyTools;

import jakarta.jms.BytesMessage;
import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.MapMessage;
import jakarta.jms.Message;
import jakarta.jms.MessageConsumer;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.naming.NamingException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProJmsRequestTransport implements RequestTransport {
    private static final Logger log = LoggerFactory.getLogger(ProJmsRequestTransport.class);
    protected final static MessageSupport messages = MessageSupport.getMessages(ProJmsRequestTransport.class);
    /**
     * Context key that init sets to false and makeResponse sets to true only after a reply
     * arrives. Its string value differs from the constant's name, so readers must use the
     * constant.
     */
    public static final String IS_JMS_MESSAGE_RECEIVED = "JMS_MESSAGE_RECEIVE";
    /**
     * Context key for the sent message. It is set only after MessageProducer.send returns.
     */
    public static final String JMS_MESSAGE_SEND = "JMS_MESSAGE_SEND";
    /**
     * Context key for the response. It is set on a received reply, on a send-only response and on
     * an error response, but not when the receive times out.
     */
    public static final String JMS_RESPONSE = "JMS_RESPONSE";
    /**
     * Context key for the failure that execute caught: either a JMSException or any other
     * Throwable.
     */
    public static final String JMS_ERROR = "JMS_ERROR";
    /**
     * Context key for the receive timeout as a long in milliseconds. A value of 0 means the
     * timeout was empty or not a number.
     */
    public static final String JMS_RECEIVE_TIMEOUT = "JMS_RECEIVE_TIMEOUT";
    /**
     * JMS transport in SubmitContext
     */
    public static final String JMS_TRANSPORT = "JMS_TRANSPORT";
    /**
     * JMS test step in SubmitContext
     */
    public static final String JMS_TEST_STEP = "JMS_TEST_STEP";
    /**
     * Per-request state that each init call overwrites. Later steps read it from the instance
     * rather than from parameters.
     */
    protected String username;
    protected String password;
    protected JMSEndpoint jmsEndpoint;
    protected String messageSelector;
    protected boolean sendAsBytesMessage;
    protected boolean addSoapAction;
    protected JmsConnectionManager jmsConnectionManager;
    /**
     * Static, so filters added through any instance apply to every request of every instance, in
     * list order.
     */
    protected static List<RequestFilter> filters = new ArrayList<>();
    private String durableSubscriptionName;
    private String clientID;

    /**
     * The start time is taken before init and connection setup, so the response's elapsed time
     * includes both.
     */
    @Override
    public Response sendRequest(SubmitContext submitContext, Request request) throws Exception {
        long timeStarted = Calendar.getInstance().getTimeInMillis();
        submitContext.setProperty(JMS_RECEIVE_TIMEOUT, getTimeout(submitContext, request));
        submitContext.setProperty(JMS_TRANSPORT, this);
        return execute(submitContext, request, timeStarted);
    }

    /**
     * Throws if the context has no JMS test step. The cast to AbstractHttpRequest fails for other
     * request types, and execute turns that failure into a null result. The message selector is
     * used as written, while the credentials, subscription name and client ID get property
     * expansion.
     */
    private void init(SubmitContext submitContext, Request request) throws ReadyApiException {
        jmsEndpoint = new JMSEndpoint(request, submitContext);
        JmsConfigurationProducer configurationProducer = getJmsConfigurationProducer(submitContext);
        jmsConnectionManager = JmsConnectionManager.Factory.getInstance().getJmsConnectionManager(configurationProducer);
        username = submitContext.expand(request.getUsername());
        password = submitContext.expand(request.getPassword());
        JMSHeaderConfig jmsConfig = ((AbstractHttpRequest<?>) request).getJMSHeaderConfig();
        durableSubscriptionName = submitContext.expand(jmsConfig.getDurableSubscriptionName());
        clientID = submitContext.expand(jmsConfig.getClientID());
        messageSelector = jmsConfig.getMessageSelector();
        sendAsBytesMessage = jmsConfig.getSendAsBytesMessage();
        addSoapAction = jmsConfig.getSoapActionAdd();
        // Reset so a true left by an earlier request on the same context does not carry over.
        submitContext.setProperty(IS_JMS_MESSAGE_RECEIVED, false);
    }

    /**
     * The connection is released in finally on every path. A JMSException becomes an error
     * response. Any other failure is logged, published under JMS_ERROR and yields null, including a
     * missing JMS test step or an unknown server.
     */
    private Response execute(SubmitContext submitContext, Request request, long timeStarted) throws Exception {
        JmsConnection connection = null;
        try {
            // Runs inside the try, so a missing test step or unknown server lands in the Throwable
            // branch instead of escaping.
            init(submitContext, request);
            connection = createJmsConnection(submitContext);
            if (connection == null) {
                return null;
            }
            Session queueSession = connection.getSession();
            // Returns null without sending when the connection has no producer. The connection's
            // default reply-to destination is offered for the message.
            Message messageSend = messageSend(submitContext, request, queueSession, connection,
                    connection.getDefaultReplyToDestination());
            // A null consumer means nothing is received, and the response keeps only the sent
            // message.
            MessageConsumer consumer = connection.getConsumer(submitContext);
            if (consumer != null) {
                return makeResponse(submitContext, request, timeStarted, messageSend, consumer);
            } else {
                return makeEmptyResponse(submitContext, request, timeStarted, messageSend);
            }

        } catch (JMSException jmse) {
            // A JMSException from sending or receiving still yields a response with an empty
            // payload, not null.
            return errorResponse(submitContext, request, timeStarted, jmse);
        } catch (Throwable t) {
            // This branch does not return. Control passes through finally to the trailing return
            // null.
            Logging.logError(t);
            submitContext.setProperty(JMS_ERROR, t);
        } finally {
            // Null when init or connection creation failed, so there is nothing to release.
            if (connection != null) {
                connection.release();
            }
        }
        return null;
    }

    /**
     * Parses the expanded timeout. For example, "30000" gives 30000, while "30s" logs a warning
     * and gives 0, as does an empty value. A 0 passed to MessageConsumer.receive waits without
     * expiring, as the JMS API defines.
     */
    private long getTimeout(SubmitContext submitContext, Request request) {
        String timeout = PropertyExpander.expandProperties(submitContext, request.getTimeout());
        long to = 0;
        if (StringUtils.hasContent(timeout)) {
            try {
                to = Long.parseLong(timeout);
            } catch (Exception e) {
                log.warn("Invalid timeout extracted (not a number): " + timeout);
            }
        }
        return to;
    }

    /**
     * Applies the configured headers and properties first, then fills the reply-to and SOAP
     * properties. A JMSException here is only logged, and the header is still returned so the send
     * goes ahead.
     */
    private JMSHeader createJMSHeader(SubmitContext submitContext, Request request, JmsConnection connection,
                                      Message message, Destination replyToDestination) {
        JMSHeader jmsHeader = new JMSHeader();
        jmsHeader.setMessageHeaders(message, request, connection, submitContext);
        JMSHeader.setMessageProperties(message, request, submitContext);
        try {
            // Keeps a reply-to that the header configuration already set, and uses the connection
            // default only as a fallback.
            if (message.getJMSReplyTo() == null) {
                message.setJMSReplyTo(replyToDestination);
            }
            // SOAPJMS_soapAction always carries the operation name. SOAPAction carries the WSDL
            // action for a WSDL operation and the name otherwise.
            if (addSoapAction) {
                message.setStringProperty("SOAPJMS_soapAction", request.getOperation().getName());
                if (request.getOperation() instanceof WsdlOperation) {
                    message.setStringProperty("SOAPAction", ((WsdlOperation) request.getOperation()).getAction());
                } else {
                    message.setStringProperty("SOAPAction", request.getOperation().getName());
                }
            }
        } catch (JMSException e) {
            log.warn("Problem creating JMS Header", e);
        }
        return jmsHeader;
    }

    /**
     * Stores both the exception and an empty-payload response in the context. The response
     * references neither the sent nor a received message.
     */
    private Response errorResponse(SubmitContext submitContext, Request request, long timeStarted, JMSException jmse) {
        if (shouldLogJmsError(submitContext)) {
            log.warn("Error Response", jmse);
        }
        submitContext.setProperty(JMS_ERROR, jmse);
        JMSResponse response = createJMSResponse("", null, null, request, timeStarted);
        submitContext.setProperty(JMS_RESPONSE, response);
        return response;
    }

    /**
     * Returns false only when the context is a load test's and the connection manager is closed.
     * For example, errors from connections aborted at the end of a load test are not logged, while
     * every other case logs.
     */
    private boolean shouldLogJmsError(SubmitContext submitContext) {
        return !submitContext.hasProperty("LoadTestContext") || !jmsConnectionManager.isClosed();
    }

    /**
     * With no producer, a receive-only setup, the method returns null and nothing is sent. execute
     * then goes straight to receiving.
     */
    private Message messageSend(SubmitContext submitContext, Request request, Session session, JmsConnection connection,
                                Destination replyToDestination) throws JMSException {
        MessageProducer messageProducer = connection.getProducer();
        if (messageProducer == null) {
            return null;
        }
        Message messageSend = createMessage(submitContext, request, session);
        return send(submitContext, request, connection, messageProducer, messageSend, replyToDestination);
    }

    /**
     * The header is built before sending because delivery mode and priority are read back from the
     * message after the header set them. The time-to-live comes from the header object itself.
     */
    private Message send(
            SubmitContext submitContext, Request request, JmsConnection connection,
            MessageProducer messageProducer, Message message, Destination replyToDestination
    ) throws JMSException {

        JMSHeader jmsHeader = createJMSHeader(submitContext, request, connection, message, replyToDestination);
        messageProducer.send(message, message.getJMSDeliveryMode(), message.getJMSPriority(), jmsHeader.getTimeTolive());
        submitContext.setProperty(JMS_MESSAGE_SEND, message);
        return message;
    }

    private Response makeResponse(SubmitContext submitContext, Request request, long timeStarted, Message messageSend,
                                  MessageConsumer messageConsumer) throws JMSException {
        // Recomputed from the request rather than read from the JMS_RECEIVE_TIMEOUT property, so
        // both come from the same expansion.
        long timeout = getTimeout(submitContext, request);
        Message messageReceive = messageConsumer.receive(timeout);
        if (messageReceive != null) {
            JMSResponse response = resolveMessage(request, timeStarted, messageSend, messageReceive);
            submitContext.setProperty(IS_JMS_MESSAGE_RECEIVED, true);
            submitContext.setProperty(JMS_RESPONSE, response);
            return response;
        }
        // On timeout, the response has an empty payload and no sent-message reference. It is not
        // stored under JMS_RESPONSE, and the received flag stays false.
        return createJMSResponse("", null, null, request, timeStarted);
    }

    /**
     * Maps the reply type to a payload. TextMessage uses its text, and MapMessage is converted to
     * XML. For a BytesMessage, the bytes decoded with the platform default charset become the
     * payload if they look like XML; otherwise the payload is empty and the bytes become a file
     * attachment. Any other message type gives null.
     */
    private JMSResponse resolveMessage(Request request, long timeStarted, Message messageSend, Message messageReceive) throws JMSException {

        if (messageReceive instanceof TextMessage textMessageReceive) {
            return createJMSResponse(textMessageReceive.getText(), messageSend, textMessageReceive, request, timeStarted);
        }

        if (messageReceive instanceof MapMessage mapMessageReceive) {
            return createJMSResponse(JMSUtils.extractMapMessagePayloadToXML(mapMessageReceive), messageSend, mapMessageReceive, request, timeStarted);
        }

        if (messageReceive instanceof BytesMessage bytesMessageReceive) {
            String bytesMessageAsString = new String(JMSUtils.extractByteArrayFromMessage(bytesMessageReceive));
            if (XmlUtils.seemsToBeXml(bytesMessageAsString)) {
                return createJMSResponse(bytesMessageAsString, messageSend, bytesMessageReceive, request, timeStarted);
            }
            // The extraction above has already read the body, so addAttachment resets it before
            // copying.
            JMSResponse jmsResponse = createJMSResponse("", messageSend, bytesMessageReceive, request, timeStarted);
            addAttachment(request, bytesMessageReceive, jmsResponse);
            return jmsResponse;
        }
        return null;
    }

    /**
     * Used when no consumer exists. The sent message is kept so its headers are still available on
     * the response.
     */
    private Response makeEmptyResponse(SubmitContext submitContext, Request request, long timeStarted, Message messageSend) {
        JMSResponse response = createJMSResponse("", messageSend, null, request, timeStarted);
        submitContext.setProperty(JMS_RESPONSE, response);
        return response;
    }

    /**
     * Chooses the response class from the request type: WsdlRequest or RestRequest. Any other type
     * throws IllegalArgumentException. If that happens inside errorResponse, the exception leaves
     * execute, because it is raised from within a catch block.
     */
    private static JMSResponse createJMSResponse(String payload, Message messageSend, Message messageReceive,
                                                 Request request, long requestStartedTime) {
        if (request instanceof WsdlRequest) {
            return new JMSResponseFromWsdlService(payload, messageSend, messageReceive, (WsdlRequest) request, requestStartedTime);
        } else if (request instanceof RestRequest) {
            return new JMSResponseFromRestService(payload, messageSend, messageReceive, (RestRequest) request, requestStartedTime);
        }
        throw new IllegalArgumentException(messages.get("HermesJmsRequestTransport.JMSResponse.Error", request.getClass().getSimpleName()));
    }

    /**
     * Only the first attachment is used. A text-like attachment becomes a TextMessage unless
     * sending as bytes is configured, and any other attachment becomes a BytesMessage. Without
     * attachments, the filtered request content is sent as bytes or text. Requests of other types
     * give null.
     */
    private Message createMessage(SubmitContext context, Request request, Session session) throws JMSException {

        if (request instanceof WsdlRequest || request instanceof HttpTestRequest || request instanceof RestRequest) {
            if (hasAttachment(request)) {
                if (isTextAttachment(request) && !sendAsBytesMessage) {
                    return createTextMessageFromAttachment(context, request, session);
                } else {
                    return createBytesMessage(request, session);
                }
            } else {
                String requestContent = applyFilters(context, request);
                if (sendAsBytesMessage) {
                    return createBytesMessageFromText(requestContent, session);
                } else {
                    return createTextMessage(requestContent, session);
                }
            }
        }
        return null;
    }

    /**
     * Filters read and may replace the "requestContent" property, and can reach the request under
     * "wsdlRequest". A filter that throws is logged and skipped, so later filters still run on the
     * content as it stands.
     */
    private String applyFilters(SubmitContext context, Request request) {
        context.setProperty("requestContent", request.getRequestContent());
        context.setProperty("wsdlRequest", request);
        for (RequestFilter filter : filters) {
            try {
                filter.filterRequest(context, request);
            } catch (Throwable e) {
                log.warn("Error while filtering JMS request " + request, e);
            }
        }
        return (String) context.getProperty("requestContent");
    }

    private Message createBytesMessageFromText(String requestContent, Session session) throws JMSException {
        BytesMessage bytesMessage = session.createBytesMessage();
        // Encodes with the platform default charset.
        bytesMessage.writeBytes(requestContent.getBytes());
        return bytesMessage;
    }

    /**
     * Reads the first attachment as a string and expands property expressions in it before
     * sending. Any failure is logged and yields null.
     */
    private Message createTextMessageFromAttachment(SubmitContext context, Request request, Session session) {
        try {
            String content = IOUtils.toString(request.getAttachments()[0].getInputStream());
            TextMessage textMessageSend = session.createTextMessage();
            String messageBody = PropertyExpander.expandProperties(context, content);
            textMessageSend.setText(messageBody);
            return textMessageSend;
        } catch (Exception e) {
            log.warn("Problem creating text message from attachment", e);
        }
        return null;
    }

    private boolean hasAttachment(Request request) {
        if (request.getAttachments().length > 0) {
            return true;
        }
        return false;
    }

    private Message createTextMessage(String requestContent, Session session) throws JMSException {
        TextMessage textMessageSend = session.createTextMessage();
        textMessageSend.setText(requestContent);
        return textMessageSend;
    }

    /**
     * Matches on substrings of the first attachment's content type. For example, "application/xml"
     * matches "/xml" and "text/plain" matches directly, but "text/html" matches none of the three
     * checks and is sent as bytes.
     */
    private boolean isTextAttachment(Request request) {
        if (request.getAttachments().length > 0
                && (request.getAttachments()[0].getContentType().contains("/text")
                || request.getAttachments()[0].getContentType().contains("/xml")
                || request.getAttachments()[0].getContentType().contains("text/plain"))) {
            return true;
        }
        return false;
    }

    /**
     * Copies the first attachment into memory one byte at a time. Any failure is logged and yields
     * null instead of a message.
     */
    private Message createBytesMessage(Request request, Session session) {
        try {
            InputStream in = request.getAttachments()[0].getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int buff;

            while ((buff = in.read()) != -1) {
                baos.write(buff);
            }

            BytesMessage bytesMessage = session.createBytesMessage();
            bytesMessage.writeBytes(baos.toByteArray());
            return bytesMessage;

        } catch (Exception e) {
            log.warn("Problem creating byte message", e);
        }
        return null;
    }

    /**
     * reset rewinds the body that resolveMessage already consumed. The bytes are then written one
     * at a time to a temp file, which is attached to the response and removed at JVM exit. An
     * IOException is only logged, and the response keeps no attachment.
     */
    private void addAttachment(Request request, BytesMessage bytesMessageReceive, JMSResponse jmsResponse) throws JMSException {
        try {
            byte[] buff = new byte[1];
            File temp = File.createTempFile("bytesmessage", ".tmp");

            try (OutputStream out = new FileOutputStream(temp)) {
                bytesMessageReceive.reset();
                while (bytesMessageReceive.readBytes(buff) != -1) {
                    out.write(buff);
                }
            }
            Attachment[] attachments = new Attachment[]{new ResponseFileAttachment((AbstractHttpRequest<?>) request, temp)};
            jmsResponse.setAttachments(attachments);
            ReadyTools.deleteOnExit(temp);
        } catch (IOException e) {
            log.warn("Problem adding attachment", e);
        }
    }

    /**
     * Combines the configured client ID with the endpoint's server name and receive destination.
     */
    private JmsClientIdWrapper getClientID() {
        return new JmsClientIdWrapper(clientID, jmsEndpoint.getSessionName(), jmsEndpoint.getReceive());
    }

    private String getDurableSubscriptionName() {
        // Falls back to a fixed name when none is configured, so durable subscriptions always get
        // a name.
        return StringUtils.hasContent(durableSubscriptionName) ? durableSubscriptionName : "durableSubscription";
    }

    /**
     * Releases through the shared connection manager rather than one connection. Before the first
     * init there is no manager, and the call does nothing.
     */
    @Override
    public void abortRequest(SubmitContext submitContext) {
        if (jmsConnectionManager != null) {
            jmsConnectionManager.release();
        }
    }

    public void addRequestFilter(RequestFilter filter) {
        filters.add(filter);
    }

    public void removeRequestFilter(RequestFilter filter) {
        filters.remove(filter);
    }

    /**
     * Inserts before the reference filter, or appends when it is absent. For example, with [A, B],
     * inserting X before B gives [A, X, B], and inserting before a filter that is not in the list
     * gives [A, B, X].
     */
    public void insertRequestFilter(RequestFilter filter, RequestFilter refFilter) {
        int ix = filters.indexOf(refFilter);
        if (ix == -1) {
            filters.add(filter);
        } else {
            filters.add(ix, filter);
        }
    }

    /**
     * Looks up the JMS server named by the endpoint's session name in the project's server
     * container. An unknown name throws, and execute turns that into a null result.
     */
    private JmsConnection createJmsConnection(SubmitContext submitContext) throws RequestTransportRegistry.CannotResolveJmsTypeException {
        // Find JMS server by name
        JmsConfigurationProducer modelItem = jmsConnectionManager.getJmsModelItem();
        // The model item's project must be a WsdlProjectPro, or this cast throws.
        WsdlProjectPro project = (WsdlProjectPro) modelItem.getProject();
        DefaultJmsServerContainer jmsServerContainer = DefaultJmsServerContainer.getInstance(project);
        String jmsServerName = jmsEndpoint.getSessionName();
        JmsServer jmsServer = jmsServerContainer.getResourceByName(jmsServerName);
        if (jmsServer == null) {
            throw new RequestTransportRegistry.CannotResolveJmsTypeException(messages.get("ProJmsRequestTransport.UnknownJmsServer", jmsServerName));
        }
        // Create manual configuration from resolved JMS server
        ManualJmsConfiguration jmsConfiguration = jmsServer.createManualJmsConfiguration();
        // Destinations come from the endpoint and replace whatever the server configuration holds.
        jmsConfiguration.setSendDestinationJndiName(jmsEndpoint.getSend());
        jmsConfiguration.setReceiveDestinationJndiName(jmsEndpoint.getReceive());
        String username = this.username;
        String password = this.password;
        // Credentials from the request replace the server's own only when a username is given.
        // Otherwise the server configuration keeps its values.
        if (StringUtils.hasContent(username)) {
            jmsConfiguration.setUserName(username);
            jmsConfiguration.setPassword(password);
        }
        // Prepare the class loader for resolving JNDI name.
        ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
        ClassLoader contextClassLoader = jmsServerContainer.getJmsClassLoader(jmsConfiguration);
        try {
            // The JNDI lookup and provider classes are loaded through the server-specific class
            // loader. finally restores the thread's original loader, even when creation fails.
            Thread.currentThread().setContextClassLoader(contextClassLoader);
            return jmsConnectionManager.createConnection(jmsConfiguration, jmsServer.getExtraProperties(),
                    true, messageSelector, getClientID(), getDurableSubscriptionName());
        } catch (NamingException e) {
            Logging.logError(e, "Error getting manually configured JMS connection");
            // Naming and JMS failures are wrapped in a non-JMS exception. They therefore reach
            // execute's Throwable branch and yield null, not an error response.
            throw new RequestTransportRegistry.CannotResolveJmsTypeException(messages.get("ProJmsRequestTransport.JndiNamingError", e.getMessage()));
        } catch (JMSException e) {
            Logging.logError(e, "Error getting manually configured JMS connection");
            throw new RequestTransportRegistry.CannotResolveJmsTypeException(messages.get("ProJmsRequestTransport.JmsConnectionError", jmsServerName));
        } finally {
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    /**
     * The caller must put the JMS test step in the context under JMS_TEST_STEP before sending.
     * Without it, execute logs the exception and returns null.
     */
    private JmsConfigurationProducer getJmsConfigurationProducer(SubmitContext submitContext) throws ReadyApiException {
        JMSTestStep jmsTestStep = (JMSTestStep) submitContext.getProperty(JMS_TEST_STEP);
        if (jmsTestStep == null) {
            throw new ReadyApiException("Manually configured JMS endpoints are available for JMS test step only");
        }
        return jmsTestStep;
    }
}
