package com.welvitro.ready.logging.table;

import org.pcap4j.packet.Packet;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one captured packet
 * as a row of the traffic table.
 */
public class PacketTableItem {
    private final Packet packet;
    private final String source;
    private final String destination;
    private final String protocol;
    private final Integer length;
    private final String timestamp;
    private final String httpContent;

    public PacketTableItem(Packet packet, String source, String destination, String protocol, Integer length,
                           String timestamp, String httpContent) {
        this.packet = packet;
        this.source = source;
        this.destination = destination;
        this.protocol = protocol;
        this.length = length;
        this.timestamp = timestamp;
        this.httpContent = httpContent;
    }

    public Packet getPacket() {
        return packet;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public String getProtocol() {
        return protocol;
    }

    public Integer getLength() {
        return length;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getHttpContent() {
        return httpContent;
    }
}
