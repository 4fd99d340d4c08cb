package com.welvitro.ready.logging.table;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PacketTableItem {
}
