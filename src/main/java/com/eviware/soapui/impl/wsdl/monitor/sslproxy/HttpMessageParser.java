/*
 * Turns two raw byte streams, one with client-to-server bytes and one with server-to-client bytes,
 * into paired HTTP request and response objects. Callers write captured traffic into the two piped
 * output streams, and run, on its own thread, reads each pipe through an HttpCore session buffer.
 * Each loop parses a request and its body, then parses the next response, and hands both to the
 * data filter. Requests and responses are matched only by order, so both pipes must carry messages
 * in the same sequence. Bodies are framed by chunked, identity or content-length rules and
 * unwrapped when gzip or deflate encoded.
 */
package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpMessage;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.DeflateDecompressingEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentLengthStrategy;
import org.apache.http.impl.entity.StrictContentLengthStrategy;
import org.apache.http.impl.io.ChunkedInputStream;
import org.apache.http.impl.io.ContentLengthInputStream;
import org.apache.http.impl.io.DefaultHttpRequestParser;
import org.apache.http.impl.io.DefaultHttpResponseParser;
import org.apache.http.impl.io.HttpTransportMetricsImpl;
import org.apache.http.impl.io.IdentityInputStream;
import org.apache.http.impl.io.SessionInputBufferImpl;

/**
 * Parses HTTP requests and responses and pairs them up and forwards them to a data filter.
 */

public class HttpMessageParser implements Runnable {
    /**
     * Compared case-insensitively with the first Content-Encoding element; x-gzip is handled
     * exactly like gzip.
     */
    private static final String GZIP_ENCODING = "gzip";
    private final static String X_GZIP_ENCODING = "x-gzip";
    private final static String DEFLATE_ENCODING = "deflate";

    /**
     * The size of the input buffer.
     */
    private static int bufferSize = (1024 * 64);

    /**
     * Receives every parsed pair; handle is called on the thread that runs this parser.
     */
    private final ProxyDataFilter dataFilter;
    /**
     * Each pipe holds up to bufferSize (65536) bytes; a writer blocks while its pipe is full,
     * until run reads from it.
     */
    private final PipedInputStream requestPipeIn;
    private final PipedOutputStream requestPipeOut;
    private final PipedInputStream responsePipeIn;
    private final PipedOutputStream responsePipeOut;

    /**
     * Sets up one pipe for the request data and one for the response data, so that both can be parsed.
     */

    public HttpMessageParser(ProxyDataFilter dataFilter) throws IOException {
        this.dataFilter = dataFilter;
        requestPipeIn = new PipedInputStream(bufferSize);
        requestPipeOut = new PipedOutputStream(requestPipeIn);
        responsePipeIn = new PipedInputStream(bufferSize);
        responsePipeOut = new PipedOutputStream(responsePipeIn);
    }

    /**
     * Sink for captured client bytes; closing it gives the parser end of stream, which surfaces in
     * run as an IOException and ends the loop.
     */
    public OutputStream getRequestOutputStream() {
        return requestPipeOut;
    }

    public OutputStream getResponseOutputStream() {
        return responsePipeOut;
    }

    /**
     * Parses a request, then its response, and passes the pair to the data filter.
     */


    public void run() {

        // The same session buffer is later used to read the body, so bytes read ahead while
        // parsing the head stay available.
        final SessionInputBufferImpl requestInBuffer = createInputBuffer(requestPipeIn);
        final DefaultHttpRequestParser requestParser = new DefaultHttpRequestParser(requestInBuffer);

        final SessionInputBufferImpl responseInBuffer = createInputBuffer(responsePipeIn);
        final DefaultHttpResponseParser responseParser = new DefaultHttpResponseParser(responseInBuffer);


        // One iteration handles one exchange, and the loop exits only through the IOException
        // branch.
        while (true) {
            try {
                HttpRequest reqMsg = requestParser.parse();

                if (reqMsg instanceof HttpEntityEnclosingRequest) {
                    // The request body is read fully into memory before the response is parsed, so
                    // its bytes are consumed from the request pipe first.
                    HttpEntity entity = new BufferedHttpEntity(createEntity(reqMsg, requestInBuffer));
                    ((HttpEntityEnclosingRequest) reqMsg).setEntity(entity);
                }

                // Blocks until a response head arrives on the response pipe.
                HttpResponse resMsg = responseParser.parse();

                // Unlike the request, this entity is not buffered: its stream still reads from
                // responseInBuffer, so handle must consume it before the next iteration parses
                // another response head from the same buffer.
                HttpEntity entity = createEntity(resMsg, responseInBuffer);
                resMsg.setEntity(entity);

                dataFilter.handle(reqMsg, resMsg);
            } catch (IOException e) {
                 /* Pipe was broken, connection was closed by a peer. */
                try {
                    requestPipeIn.close();
                } catch (IOException e2) {
                }
                try {

                    responsePipeIn.close();
                } catch (IOException e2) {
                }
                break;
            } catch (HttpException e) {
                // A malformed head or invalid length header drops this attempt, and parsing
                // restarts from wherever the buffers now stand.
                continue;
            }
        }
    }

    private SessionInputBufferImpl createInputBuffer(InputStream stream) {

        SessionInputBufferImpl buf = new SessionInputBufferImpl(new HttpTransportMetricsImpl(), bufferSize);
        buf.bind(stream);
        return buf;
    }

    private HttpEntity createEntity(HttpMessage message,
                                    SessionInputBufferImpl buffer) throws IOException, HttpException {
        InputStream in;
        // Chunked Transfer-Encoding gives CHUNKED, a Content-Length gives its value, and neither
        // gives IDENTITY; for example, Content-Length: 42 yields a stream that stops after 42
        // bytes, while IDENTITY reads until the pipe closes.
        long len = StrictContentLengthStrategy.INSTANCE
                .determineLength(message);

        if (len == ContentLengthStrategy.CHUNKED) {
            in = new ChunkedInputStream(buffer);
        } else if (len == ContentLengthStrategy.IDENTITY) {
            in = new IdentityInputStream(buffer);
        } else {
            in = new ContentLengthInputStream(buffer, len);
        }

        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(in);
        // Copies the header onto the entity so that decompress can read it from there.
        entity.setContentEncoding(message.getFirstHeader("Content-Encoding"));
        return decompress(message, entity);
    }

    private HttpEntity decompress(HttpMessage message, HttpEntity entity) {
        Header contentEncoding = entity.getContentEncoding();
        if (contentEncoding == null) {
            return entity;
        }
        // Only the first element counts: for "gzip, deflate" the name is "gzip", so only the gzip
        // wrapper is applied.
        String encoding = contentEncoding.getElements()[0].getName();

        // Stays null for any other encoding, such as "br" or "identity", leaving the entity and
        // headers untouched.
        HttpEntity decompressedEntity = null;

        if (encoding.equalsIgnoreCase(GZIP_ENCODING)
                || encoding.equalsIgnoreCase(X_GZIP_ENCODING)) {
            decompressedEntity = new GzipDecompressingEntity(entity);
        } else if (encoding.equalsIgnoreCase(DEFLATE_ENCODING)) {
            decompressedEntity = new DeflateDecompressingEntity(entity);
        }

        if (decompressedEntity == null) {
            //No compression applied
            return entity;
        }

        // These headers describe the compressed bytes, so they are dropped once the message
        // carries the decoded body.
        message.removeHeaders("Content-Length");
        message.removeHeaders("Content-Encoding");
        message.removeHeaders("Content-MD5");
        return decompressedEntity;
    }
}
