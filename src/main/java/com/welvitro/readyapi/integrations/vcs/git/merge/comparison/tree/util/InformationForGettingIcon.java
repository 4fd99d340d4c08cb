/*
 * Mutable holder for the facts that ModelItemConfigIconFactory.getIcon reads to choose an icon for
 * an XML config node. The javaClass field picks the branch, and each other field is read only for
 * one class: mockServiceType for CustomMockServiceConfig, restMethod for RestMethodConfig,
 * graphQLOperation for GraphQLOperationConfig and testStepType for TestStepConfig.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.util;

import com.eviware.soapui.config.GraphQLOperationGroupEnumConfig;

import org.apache.xmlbeans.XmlObject;

public class InformationForGettingIcon {
    /**
     * Must be set before getIcon runs, because getIcon calls equals on it directly; the other
     * fields may stay null when their branch does not apply.
     */
    private Class<? extends XmlObject> javaClass;
    private String mockServiceType;
    private String restMethod;
    private GraphQLOperationGroupEnumConfig.Enum graphQLOperation;
    private String testStepType;

    public Class<? extends XmlObject> getJavaClass() {
        return javaClass;
    }

    public void setJavaClass(Class<? extends XmlObject> javaClass) {
        this.javaClass = javaClass;
    }

    public String getMockServiceType() {
        return mockServiceType;
    }

    public void setMockServiceType(String mockServiceType) {
        this.mockServiceType = mockServiceType;
    }

    public String getRestMethod() {
        return restMethod;
    }

    public void setRestMethod(String restMethod) {
        this.restMethod = restMethod;
    }

    public GraphQLOperationGroupEnumConfig.Enum getGraphQLOperation() {
        return graphQLOperation;
    }

    public void setGraphQLOperation(GraphQLOperationGroupEnumConfig.Enum graphQLOperation) {
        this.graphQLOperation = graphQLOperation;
    }

    public String getTestStepType() {
        return testStepType;
    }

    public void setTestStepType(String testStepType) {
        this.testStepType = testStepType;
    }
}
