package io.confluent.kafka.schemaregistry.client.rest.utils;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UrlList {
}
