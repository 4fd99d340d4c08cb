package io.confluent.kafka.schemaregistry.client.rest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RestService {
}
