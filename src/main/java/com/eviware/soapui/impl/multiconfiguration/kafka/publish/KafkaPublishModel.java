/*
 * Mutable holder for one publish request: the target channel, an optional partition, headers in
 * insertion order, and separate models for the record key and value. The header list and value
 * models are created once and handed out directly, so callers change them in place.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.publish;

import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.common.header.Header;

public class KafkaPublishModel {
    private final List<Header> headers = new ArrayList<>();
    private final KafkaValueModel keyModel = new KafkaValueModel();
    private final KafkaValueModel valueModel = new KafkaValueModel();
    private String channelName;

    /**
     * Boxed so that null can mean no partition was chosen.
     */
    private Integer partition;

    public List<Header> getHeaders() {
        // Returns the live list rather than a copy, so changes made through it show up in the
        // model.
        return headers;
    }

    public void addHeader(Header header) {
        headers.add(header);
    }

    public KafkaValueModel getKeyModel() {
        return keyModel;
    }

    public KafkaValueModel getValueModel() {
        return valueModel;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Integer getPartition() {
        return partition;
    }

    public void setPartition(Integer partition) {
        this.partition = partition;
    }
}
