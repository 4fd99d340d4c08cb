/*
 * Holds the string identifiers of the APIs module's action groups: one for its main menu and one
 * for its API list. It also has top-level groups for each kind of API node (REST, GraphQL and SOAP
 * APIs, XML-RPC and GraphQL operations, resources, methods and requests), plus groups for tools
 * and toolbar components.
 */
package com.welvitro.ready.actions;

public interface ApisActionGroups {
    String APIS_MODULE_MAIN_MENU_ACTIONS = "ApisModuleMainMenuActions";
    /**
     * This value does not carry the ApisModule prefix the others use, so lookups must use it
     * exactly as written.
     */
    String APIS_MODULE_APIS_ACTIONS = "InterfacesModelItemActions";

    String APIS_MODULE_TOP_LEVEL_REST_API_ACTIONS = "ApisModuleTopLevelRestApiActions";
    String APIS_MODULE_TOP_LEVEL_REST_EX_API_ACTIONS = "ApisModuleTopLevelRestExApiActions";
    String APIS_MODULE_TOP_LEVEL_GRAPHQL_API_ACTIONS = "ApisModuleTopLevelGraphQLApiActions";
    String APIS_MODULE_TOP_LEVEL_SOAP_API_ACTIONS = "ApisModuleTopLevelSoapApiActions";
    String APIS_MODULE_TOP_LEVEL_XMLRPC_OPERATION_ACTIONS = "ApisModuleTopLevelXmlrpcOperationActions";
    String APIS_MODULE_TOP_LEVEL_GRAPHQL_OPERATION_ACTIONS = "ApisModuleTopLevelGraphQLOperationActions";
    String APIS_MODULE_TOP_LEVEL_OPERATION_ACTIONS = "ApisModuleTopLevelOperationActions";
    String APIS_MODULE_TOP_LEVEL_RESOURCE_ACTIONS = "ApisModuleTopLevelResourceActions";
    String APIS_MODULE_TOP_LEVEL_METHOD_ACTIONS = "ApisModuleTopLevelMethodActions";
    String APIS_MODULE_TOP_LEVEL_REST_REQUEST_ACTIONS = "ApisModuleTopLevelRestRequestActions";
    String APIS_MODULE_TOP_LEVEL_SOAP_REQUEST_ACTIONS = "ApisModuleTopLevelSoapRequestActions";
    String APIS_MODULE_TOP_LEVEL_GRAPHQL_REQUEST_ACTIONS = "ApisModuleTopLevelGraphQLRequestActions";

    String APIS_MODULE_TOP_LEVEL_TOOLS_ACTIONS = "ApisModuleTopLevelToolsActions";

    String APIS_MODULE_TOOLBAR_COMPONENTS = "ApisModuleToolbarComponents";
}
