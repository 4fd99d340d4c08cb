/*
 * Collects the user-facing texts for Kafka publishing, subscribing and schema-registry errors as
 * constants, plus two builders for the received-message count. Most templates take one or two %s
 * arguments for String.format; the messages-received limit text takes a %d and so needs an
 * integer. The count sentence is assembled from its template and the plural pieces, and the
 * interrupted variant prefixes it with the interruption notice.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

public class KafkaMessages
{

    public static final String SUBJECT_NOT_FOUND_EXCEPTION = "Subject \"%s\" was not found.";
    public static final String UNSUPPORTED_SCHEMA_TYPE = "The schema type is \"%s\". Only the \"%s\" schema type is supported.";
    public static final String ABSENT_SCHEMA_REGISTRY_URL_SETTINGS = "Unable to find Confluent settings.";
    public static final String INVALID_SCHEMA_REGISTRY_URL_SETTINGS = "The schema registry URL is empty. Go to Connection Settings to specify it.";
    public static final String CANNOT_READ_PARTITION_ERROR_MESSAGE = "Unable to read partition value \"%s\".";
    public static final String UNABLE_TO_PUBLISH_MESSAGE = "Unable to publish the message because of connection issues: \"%s\"";
    public static final String EMPTY_AVRO_CONTENT_ERROR_MESSAGE = "The Avro message is empty. Please add data according to the schema.";
    public static final String INVALID_TOPIC_EXCEPTION_MESSAGE = "Invalid topics: \"%s\"";
    public static final String AUTHENTICATION_FAILED_EXCEPTION_MESSAGE = "Authentication failed.";

    public static final String SUCCESS = "The message was published successfully.";

    public static final String POLL_TO_KAFKA_SERVER_IS_FAILED = "Poll to kafka server is failed";

    public static final String POLL_TO_KAFKA_SERVER_WAS_CANCELLED = "Poll to kafka server was cancelled";

    public static final String LIMIT_OF_MESSAGES_WAS_EXCEED = "Limit of message was exceed";

    public static final String IDLE_TIME_PARAMETER_IS_INCORRECT = "The \"Idle Time\" value must be a positive, non-zero number.";
    /**
     * The %d is the upper limit on messages received, so it must be formatted with an integer
     * argument, not a string.
     */
    public static final String MESSAGES_RECEIVED_PARAMETER_IS_INCORRECT = "The \"Messages Received\" value must be a positive, non-zero number less than or equal to \"%d\".";
    public static final String RUN_TIME_PARAMETER_IS_INCORRECT = "The \"Run Time\" value must be a positive, non-zero number.";
    public static final String UNABLE_TO_SUBSCRIBE_MESSAGE = "Unable to subscribe because of connection issues: %s";


    public static final String DISCONNECT_ISSUE = "Disconnect was aborted";

    public static final String CONNECTION_TO_KAFKA_SERVER_WAS_INTERRUPTED = "Connection to kafka server was interrupted";

    /**
     * Placeholders in order are count, noun ending and verb; formReceivedMessagesNumberMessage
     * fills all three.
     */
    public static final String RECEIVED_MESSAGE_NUMBER_MESSAGE = "%s message%s %s received.";
    public static final String PLURAL_NOUN_ENDING = "s";
    public static final String PLURAL_TO_BE_IN_PAST = "were";
    public static final String SINGULAR_TO_BE_IN_PAST = "was";

    public static String formReceivedMessagesNumberMessage( int messageNumber )
    {
        // Only exactly 1 is singular: 1 gives "1 message was received.", while 0, 2 or -1 give,
        // for example, "0 messages were received.".
        boolean notSingleMessage = messageNumber != 1;
        return String.format( RECEIVED_MESSAGE_NUMBER_MESSAGE,
                messageNumber,
                notSingleMessage ? PLURAL_NOUN_ENDING : "",
                notSingleMessage ? PLURAL_TO_BE_IN_PAST : SINGULAR_TO_BE_IN_PAST );
    }


    public static String formInterruptedReceivedMessagesNumberMessage( int messageNumber )
    {
        // With 2 this yields "Connection to kafka server was interrupted - 2 messages were
        // received.".
        return new StringBuilder()
                .append( CONNECTION_TO_KAFKA_SERVER_WAS_INTERRUPTED )
                .append( " - " )
                .append( formReceivedMessagesNumberMessage( messageNumber ) )
                .toString();
    }
}
