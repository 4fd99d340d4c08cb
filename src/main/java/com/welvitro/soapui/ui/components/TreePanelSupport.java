/*
 * Classifies model items by the service that contains them, walking the getParent chain upward
 * until a service type is found or the chain ends at null. The three ancestor checks feed both the
 * tree panels' node filters and getModelItemMCType, while the package check inspects only the node
 * itself.
 */
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.multiconfiguration.MCProtocolType;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.nodes.support.PackageModelItem;

public class TreePanelSupport {
    /**
     * Checks run in the order Kafka, REST, gRPC, and the first match wins; null input fails all
     * three and gives UNKNOWN.
     */
    public static MCProtocolType getModelItemMCType(ModelItem modelItem) {
        if (isPartOfKafkaService(modelItem)) {
            return MCProtocolType.KAFKA;
        } else if (isPartOfRestService(modelItem)) {
            return MCProtocolType.REST;
        } else if (isPartOfGrpcService(modelItem)) {
            return MCProtocolType.GRPC;
        } else {
            return MCProtocolType.UNKNOWN;
        }
    }

    public static boolean isPartOfRestService(ModelItem modelItem) {

        while (!(modelItem instanceof AbstractRestService)) {

            if (modelItem == null) {
                return false;
            }

            // Stopping at a RestRequest means requests, and anything nested under them, count as
            // outside the service even when a REST service sits higher up.
            if (modelItem instanceof RestRequest) {
                return false;
            }

            modelItem = modelItem.getParent();
        }

        return true;

    }

    public static boolean isPartOfKafkaService(ModelItem modelItem) {

        while (!(modelItem instanceof MessageDrivenService)) {
            if (modelItem == null) {
                return false;
            }
            modelItem = modelItem.getParent();
        }

        return true;
    }

    public static boolean isPartOfPackage(ModelItem node) {
        return node instanceof PackageModelItem;
    }

    public static boolean isPartOfGrpcService(ModelItem modelItem) {

        while (!(modelItem instanceof GrpcService)) {
            if (modelItem == null) {
                return false;
            }
            modelItem = modelItem.getParent();
        }

        return true;

    }
}
