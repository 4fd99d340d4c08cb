/*
 * Wraps a capture interface for display in list controls, while the getter hands the wrapped
 * interface back for capturing.
 */
package com.welvitro.ready.logging;

import com.eviware.soapui.support.StringUtils;

import jakarta.validation.constraints.NotNull;

import org.pcap4j.core.PcapNetworkInterface;

/**
 * Provides a more user friendly way to display the current available network interfaces list
 */
public class PcapNetworkInterfaceWrapper {
    private final PcapNetworkInterface pcapNetworkInterface;

    public PcapNetworkInterfaceWrapper(@NotNull PcapNetworkInterface pcapNetworkInterface) {
        this.pcapNetworkInterface = pcapNetworkInterface;
    }

    public PcapNetworkInterface getPcapNetworkInterface() {
        return pcapNetworkInterface;
    }

    @Override
    public String toString() {
        // The description is shown when present; if it is null or empty, the system device name is
        // shown instead.
        return (StringUtils.isNullOrEmpty(pcapNetworkInterface.getDescription()))
                ? pcapNetworkInterface.getName()
                : pcapNetworkInterface.getDescription();
    }
}
