/*
 * Turns one captured packet into a table row. It reads IPv4 addresses and TCP ports, labels the
 * protocol, and decodes the payload as text when either port is 80. Any layer that is absent
 * leaves its fields at "Unknown".
 */
package com.welvitro.ready.logging;

import com.welvitro.ready.logging.table.PacketTableItem;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

import org.pcap4j.packet.IpV4Packet;
import org.pcap4j.packet.Packet;
import org.pcap4j.packet.TcpPacket;

/**
 * Utility class for packet-related actions
 */
public class PacketsUtils {
    public static final String TCP = "TCP";
    public static final String HTTP = "HTTP";
    public static final String UNKNOWN = "Unknown";
    public static final String HTTP_PORT = "80";

    /**
     * @param length    captures length
     * @param timestamp captured timestamp
     * @param p         the packet to parse
     * @return a new PacketTableItem object containing all the processed captured information
     */
    public static PacketTableItem buildPacketTableItem(Integer length, Timestamp timestamp, Packet p) {
        // These defaults survive for packets without an IPv4 layer, such as ARP or IPv6 traffic.
        String source = UNKNOWN;
        String destination = UNKNOWN;
        String protocol = UNKNOWN;
        String httpContent = null;

        // Packet.get searches the packet's chain of layers for the first IPv4 packet.
        IpV4Packet ethernetFrame = p.get(IpV4Packet.class);
        if (ethernetFrame != null && ethernetFrame.getHeader() != null) {
            source = ethernetFrame.getHeader().getSrcAddr().toString();
            destination = ethernetFrame.getHeader().getDstAddr().toString();
            TcpPacket tcpPacket = ethernetFrame.get(TcpPacket.class);
            if (tcpPacket != null) {
                protocol = TCP;
                // Ports are kept as decimal text, so a source port of 51000 is appended to the
                // address as ":51000".
                String srcPort = tcpPacket.getHeader().getSrcPort().valueAsString();
                source += ":" + srcPort;
                String dstPort = tcpPacket.getHeader().getDstPort().valueAsString();
                destination += ":" + dstPort;
                //if the packet is http we dissect its contents
                if ((srcPort.equals(HTTP_PORT) || dstPort.equals(HTTP_PORT))
                        && tcpPacket.getPayload() != null) {
                    // The payload is decoded as UTF-8, with byte sequences that are not valid
                    // UTF-8 replaced rather than failing.
                    httpContent = new String(tcpPacket.getPayload().getRawData(), StandardCharsets.UTF_8);
                    protocol = HTTP;
                }
            }
        }

        // The timestamp is stored as Timestamp.toString text, and the length is passed through
        // unchanged.
        return new PacketTableItem(p, source, destination, protocol, length, timestamp.toString(), httpContent);
    }
}
