package com.welvitro.ready.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the list of dashboard
 * updates read from the updates file (JSON: {"updates": [{"version": ..., "fileName": ...}]}).
 */
public class DashboardUpdates {
    private List<Update> updates = new ArrayList<>();

    public List<Update> getUpdates() {
        return updates;
    }

    /** The update made for the given version of the application, if the file lists one. */
    public Optional<DashboardUpdateInfo> getUpdateForVersion(String version) {
        if (updates == null) {
            return Optional.empty();
        }
        for (Update update : updates) {
            if (Objects.equals(update.version, version)) {
                return Optional.of(update);
            }
        }
        return Optional.empty();
    }

    /** One update: the version it is for and its file. */
    public static class Update implements DashboardUpdateInfo {
        private String version;
        private String fileName;

        public String getVersion() {
            return version;
        }

        @Override
        public String getFileName() {
            return fileName;
        }
    }
}
