/*
 * Asks the user to pick a replacement gRPC method for a test step. It collects every method of
 * every "grpcservice" interface in the project, keyed by method name in project order. It then
 * adds a delete choice mapped to null and returns whatever the chosen key maps to.
 */
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.util.LinkedHashMap;
import java.util.Map;

public class GrpcTestStepConverter {

    private static final String RESOLVE_OPERATION_DIALOG_MESSAGE = "Select a new method to place test step \"%s\" in.";
    private static final String RESOLVE_OPERATION_DIALOG_TITLE = "Missing Method for Test Step";

    private static Map<String, GrpcMethod> getAvailableMethods(GrpcStep testStep) {
        Map<String, GrpcMethod> list = new LinkedHashMap<>();
        WsdlProject project = testStep.getTestCase().getTestSuite().getProject();
        for (Interface abstractInterface : project.getInterfaceList()) {
            if (abstractInterface.getInterfaceType().equals("grpcservice")) {
                for (Object o : ((GrpcService) abstractInterface).getOperationList()) {
                    GrpcMethod operation = (GrpcMethod) o;
                    // Keyed by name, so a later method with the same name replaces the earlier one
                    // but keeps the earlier key's place in the order.
                    list.put(operation.getName(), operation);
                }
            }
        }
        return list;
    }

    public static GrpcMethod resolveOperation(GrpcStep testStep) {
        Map<String, GrpcMethod> methodMap = getAvailableMethods(testStep);
        // Added last, so it is listed after the methods. Choosing it, or any value not in the map,
        // makes the result null.
        methodMap.put("<Delete test step>", null);
        String message = String.format(RESOLVE_OPERATION_DIALOG_MESSAGE, testStep.getName());
        Object op = UISupport.prompt(message, RESOLVE_OPERATION_DIALOG_TITLE,
                methodMap.keySet().toArray());
        return methodMap.get(op);
    }
}
