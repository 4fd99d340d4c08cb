/*
 * Maps a ReadyAPI XML config class, plus a few extra attributes, to a Swing icon so that merge
 * comparison tree nodes can show the same images as the model items they describe. getIcon tests
 * the classes that need special handling first, in a fixed order, and only then falls back to a
 * static table from config class to model item class, which ModelItemIconFactoryPro turns into an
 * icon. Test steps are resolved through the step factory registered for their type string. When no
 * rule matches, the result is null, and callers must allow for that.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.util;

import com.eviware.soapui.config.AuthRepositoryConfig;
import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.GraphQLOperationConfig;
import com.eviware.soapui.config.GraphQLOperationGroupConfig;
import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.config.GraphQLServiceConfig;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.config.XmlRpcMethodConfig;
import com.eviware.soapui.config.XmlRpcRequestConfig;
import com.eviware.soapui.config.XmlRpcServiceConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.rpc.XmlRpcMethod;
import com.eviware.soapui.impl.rpc.XmlRpcRequest;
import com.eviware.soapui.impl.rpc.XmlRpcService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactoryPro;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlString;

public class ModelItemConfigIconFactory {
    /**
     * Fallback table that getIcon consults only after its explicit checks; the key must equal the
     * exact runtime class, so subclasses of a listed config class are not matched.
     */
    private static Map<Class<? extends XmlObject>, Class<? extends ModelItem>> xmlConfigAndItsModelItem = new HashMap<>();
    private static ModelItemIconFactoryPro modelItemIconFactoryPro = new ModelItemIconFactoryPro();

    static {
        // Filled once when the class loads, so the table is complete before any getIcon call.
        xmlConfigAndItsModelItem.put(TestCaseConfig.class, TestCase.class);
        xmlConfigAndItsModelItem.put(TestSuiteConfig.class, TestSuite.class);
        xmlConfigAndItsModelItem.put(LoadUITestConfig.class, LoadTest.class);
        xmlConfigAndItsModelItem.put(SecurityTestConfig.class, SecurityTest.class);
        xmlConfigAndItsModelItem.put(RESTMockServiceConfig.class, RestMockService.class);
        xmlConfigAndItsModelItem.put(MockServiceConfig.class, MockService.class);
        xmlConfigAndItsModelItem.put(PropertiesTypeConfig.class, WsdlPropertiesTestStep.class);
        xmlConfigAndItsModelItem.put(RestRequestStepConfig.class, RestTestRequestStep.class);
        xmlConfigAndItsModelItem.put(OperationConfig.class, Operation.class);
        xmlConfigAndItsModelItem.put(TestAssertionConfig.class, TestAssertion.class);
        xmlConfigAndItsModelItem.put(RestServiceConfig.class, AbstractRestService.class);
        xmlConfigAndItsModelItem.put(GraphQLServiceConfig.class, GraphQLService.class);
        xmlConfigAndItsModelItem.put(WsdlInterfaceConfig.class, WsdlInterface.class);
        xmlConfigAndItsModelItem.put(RestResourceConfig.class, RestResource.class);
        xmlConfigAndItsModelItem.put(RestRequestConfig.class, RestRequest.class);
        xmlConfigAndItsModelItem.put(GraphQLRequestConfig.class, GraphQLRequest.class);
        xmlConfigAndItsModelItem.put(GraphQLOperationGroupConfig.class, GraphQLOperationGroup.class);
        xmlConfigAndItsModelItem.put(XmlRpcServiceConfig.class, XmlRpcService.class);
        xmlConfigAndItsModelItem.put(XmlRpcMethodConfig.class, XmlRpcMethod.class);
        xmlConfigAndItsModelItem.put(XmlRpcRequestConfig.class, XmlRpcRequest.class);
    }

    @Nullable
    public static ImageIcon getIcon(InformationForGettingIcon information) {
        // Plain string values in the config tree get no icon at all.
        if (information.getJavaClass().equals(XmlString.class)) {
            return null;
        }
        if (information.getJavaClass().equals(ProjectConfig.class)) {
            return UISupport.createImageIcon("/composite_project.png");
        }
        if (information.getJavaClass().equals(AuthRepositoryConfig.class)) {
            return UISupport.createImageIcon("/auth_security.png");
        }
        // Custom mock services share one config class, so the mock service type string decides the
        // icon: JMS and JDBC load SVG images, TCP loads a PNG, and any other value gives null.
        if (information.getJavaClass().equals(CustomMockServiceConfig.class)) {
            switch (information.getMockServiceType()) {
                case "JMS":
                    return SVGCollectionManager.getOrCreateImage("/jms_virt.svg", SVGIconState.DEFAULT);
                case "TCP":
                    return UISupport.createImageIcon("/tcp_virt.png");
                case "JDBC":
                    return SVGCollectionManager.getOrCreateImage("/jdbc_virt.svg", SVGIconState.DEFAULT);
                default:
                    return null;
            }
        }
        if (information.getJavaClass().equals(RestMethodConfig.class)) {
            // RestMethod.getIconName needs a method name, so a null or empty name stops here with
            // null.
            if (StringUtils.isNullOrEmpty(information.getRestMethod())) {
                return null;
            }
            return SVGCollectionManager.getOrCreateImage(RestMethod.getIconName(information.getRestMethod()), SVGIconState.DEFAULT);
        }
        if (information.getJavaClass().equals(GraphQLOperationConfig.class)) {
            // The operation group enum is passed as stored; the icon name comes from
            // GraphQLOperationGroup.
            return SVGCollectionManager.getOrCreateImage((GraphQLOperationGroup.getIconName(information.getGraphQLOperation())), SVGIconState.DEFAULT);
        }
        // TestStepConfig is checked before the table lookup because one config class covers many
        // step kinds, and only the type string separates them.
        if (information.getJavaClass().equals(TestStepConfig.class)) {
            return getTestStepIcon(information.getTestStepType());
        }
        if (xmlConfigAndItsModelItem.containsKey(information.getJavaClass())) {
            return ModelItemIconFactoryPro.getIcon(xmlConfigAndItsModelItem.get(information.getJavaClass()));
        }
        return null;
    }

    @Nullable
    private static ImageIcon getTestStepIcon(String testStepType) {
        if (StringUtils.isNullOrEmpty(testStepType)) {
            return null;
        }
        WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory(testStepType);
        if (factory == null) {
            return null;
        }

        // Builds the icon from the path through the SVG manager, or falls back to the default that
        // UISupport provides.
        return UISupport.createSVGIconWithManagerOrDefault(factory.getTestStepIconPath());
    }

}
