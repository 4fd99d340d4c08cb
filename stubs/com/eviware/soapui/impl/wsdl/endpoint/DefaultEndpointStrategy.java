package com.eviware.soapui.impl.wsdl.endpoint;

import java.util.HashMap;
import java.util.Map;

import com.eviware.soapui.model.project.EndpointStrategy;
import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DefaultEndpointStrategy implements EndpointStrategy {
    private Project project;
    private final Map<String, EndpointDefaults> defaults = new HashMap<>();

    /**
     * This stub only keeps the project, so every endpoint starts with empty defaults; soapUI's own
     * strategy also reads the saved endpoint defaults from the project's configuration when it is
     * initialised.
     */
    public void init(Project project) {
        this.project = project;
    }

    public void release() {
        defaults.clear();
    }

    public Project getProject() {
        return project;
    }

    public EndpointDefaults getEndpointDefaults(String endpoint) {
        return defaults.computeIfAbsent(endpoint, EndpointDefaults::new);
    }

    public static class EndpointDefaults {
        private final String endpoint;
        private String username;
        private String password;
        private String domain;
        private String incomingWss;
        private String outgoingWss;
        private String wssTimeToLive;
        private String wssType;

        public EndpointDefaults(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getIncomingWss() {
            return incomingWss;
        }

        public void setIncomingWss(String incomingWss) {
            this.incomingWss = incomingWss;
        }

        public String getOutgoingWss() {
            return outgoingWss;
        }

        public void setOutgoingWss(String outgoingWss) {
            this.outgoingWss = outgoingWss;
        }

        public String getWssTimeToLive() {
            return wssTimeToLive;
        }

        public void setWssTimeToLive(String wssTimeToLive) {
            this.wssTimeToLive = wssTimeToLive;
        }

        public String getWssType() {
            return wssType;
        }

        public void setWssType(String wssType) {
            this.wssType = wssType;
        }
    }
}
