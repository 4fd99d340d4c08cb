package com.welvitro.ready.messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the virtualization
 * servers found on the network, posted on the event bus.
 */
public class AvailableVirtServersMessage {
    private final List<VirtServerInfo> serverList;

    public AvailableVirtServersMessage(List<VirtServerInfo> serverList) {
        this.serverList = new ArrayList<>(serverList);
    }

    public List<VirtServerInfo> getServerList() {
        return serverList;
    }

    /** One server found. */
    public static class VirtServerInfo {
        private final String url;

        public VirtServerInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
