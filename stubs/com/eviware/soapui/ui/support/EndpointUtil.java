package com.eviware.soapui.ui.support;

import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.StringUtils;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EndpointUtil {
    private EndpointUtil() {
    }

    /**
     * A Kafka endpoint is a comma-separated list of host:port brokers, optionally prefixed with a
     * scheme; anything else is refused.
     */
    public static void checkKafkaEndpoint(String endpoint, String stepName) {
        if (StringUtils.isNullOrEmpty(endpoint) || endpoint.trim().isEmpty()) {
            throw new MissedEndpointException("No endpoint set for [" + stepName + "]");
        }
        for (String broker : endpoint.split(",")) {
            String address = broker.trim().replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
            int colon = address.lastIndexOf(':');
            if (colon <= 0 || colon == address.length() - 1
                    || !address.substring(colon + 1).chars().allMatch(Character::isDigit)) {
                throw new IncorrectEndpointException("Invalid endpoint [" + broker.trim() + "] for [" + stepName
                        + "]; expected host:port");
            }
        }
    }
}
