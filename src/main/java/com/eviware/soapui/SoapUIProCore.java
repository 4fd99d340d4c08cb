/*
 * Extends the standalone core with the Pro startup sequence: settings defaults, extra test steps,
 * assertions, load strategies, mock dispatchers, event handlers, importers and request transports,
 * then UI editors, inspectors, panel builders and preference pages. The injected constructor runs
 * init, applies the command-line arguments, then calls afterStartup. afterStartup takes one of two
 * paths on the commandLine flag: a headless path that only initializes licensing, or a UI path
 * that also registers all visual components. Several pieces are static and shared by every
 * instance in the JVM: the Guice injector, the lazily built JDBC driver holder and the single
 * Groovy script engine factory. initExtensions and addExternalActions swap in that engine's class
 * loader.
 */
package com.eviware.soapui;

import com.eviware.soapui.actions.AnnotatedSettingsPrefs;
import com.eviware.soapui.actions.CodeTemplatesPrefs;
import com.eviware.soapui.actions.JdbcDriversPrefs;
import com.eviware.soapui.actions.Prefs;
import com.eviware.soapui.actions.PrefsFactory;
import com.eviware.soapui.actions.ZephyrPrefs;
import com.eviware.soapui.actions.git.GitPrefs;
import com.eviware.soapui.actions.swaggerhub.SwaggerHubPrefs;
import com.eviware.soapui.config.DriversTypeConfig;
import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.eventhandlers.impl.EventHandlersJmsMockRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersMockRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersMonitorListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersProjectRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersRequestFilter;
import com.eviware.soapui.eventhandlers.impl.EventHandlersSecurityTestRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersSubmitListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersTestRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersTestSuiteRunListener;
import com.eviware.soapui.impl.AuthRepository.AuthEntryTypeSelector;
import com.eviware.soapui.impl.AuthRepository.ProAuthEntryTypeSelectorImpl;
import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.impl.actions.GraphQLImportMethodFactory;
import com.eviware.soapui.impl.actions.ImportMethodFactory;
import com.eviware.soapui.impl.actions.InternalBrowserDiscoveryFactory;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentAsyncApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentGraphQLApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentGrpcImporterFactory;
import com.eviware.soapui.impl.actions.SilentSwaggerApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentWadlApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentWsdlApiImporterFactory;
import com.eviware.soapui.impl.actions.SoapUIProxyDiscoveryFactory;
import com.eviware.soapui.impl.actions.SwaggerImportMethodFactory;
import com.eviware.soapui.impl.actions.WadlImportMethodFactory;
import com.eviware.soapui.impl.actions.WsdlImportMethodFactory;
import com.eviware.soapui.impl.coverage.CoverageSettings;
import com.eviware.soapui.impl.coverage.inspector.CoverageInspectorFactory;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.graphql.panels.request.GraphQLRequestPanelBuilder;
import com.eviware.soapui.impl.graphql.panels.service.ProGraphQLServicePanelBuilder;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.grpc.panels.service.GrpcServicePanelBuilder;
import com.eviware.soapui.impl.messagedriven.panels.service.MessageDrivenChannelPanelBuilder;
import com.eviware.soapui.impl.messagedriven.panels.service.MessageDrivenPublishOperationPanelBuilder;
import com.eviware.soapui.impl.messagedriven.panels.service.MessageDrivenServicePanelBuilder;
import com.eviware.soapui.impl.messagedriven.panels.service.MessageDrivenSubscribeOperationPanelBuilder;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenPublishOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSubscribeOperation;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.UnknownMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.impl.multiconfiguration.panels.GrpcStepPanelBuilder;
import com.eviware.soapui.impl.multiconfiguration.panels.KafkaSubscriberStepPanelBuilder;
import com.eviware.soapui.impl.multiconfiguration.panels.MultiConfigurationTestStepPanelBuilder;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.panels.request.ProRestRequestPanelBuilder;
import com.eviware.soapui.impl.rest.panels.request.views.content.ProRestRequestContentViewFactory;
import com.eviware.soapui.impl.rest.panels.request.views.html.ProHttpHtmlResponseViewFactory;
import com.eviware.soapui.impl.rest.panels.request.views.json.ProJsonResponseViewFactory;
import com.eviware.soapui.impl.rest.panels.resource.ProRestResourcePanelBuilder;
import com.eviware.soapui.impl.rest.panels.service.ProRestServiceExPanelBuilder;
import com.eviware.soapui.impl.rest.panels.service.ProRestServicePanelBuilder;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepFactory;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepRequest;
import com.eviware.soapui.impl.rpc.panels.XmlRpcTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.FixedRateLoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.GridLoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.ScriptLoadStrategy;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ProQueryMatchMockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ProXPathMockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.RestParameterDispatcher;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListener;
import com.eviware.soapui.impl.wsdl.panels.iface.ProWsdlInterfacePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.request.ProWsdlRequestPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.CreateAndWaitForRemoveFilePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataGeneratorStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSinkStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceLoopStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DebuggableProGroovyScriptStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.FTPTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.FileWaitStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.GraphQLTestRequestTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.GraphQLTestRequestTestStepWithSchemaPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.JMSTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProGotoStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProGroovyScriptStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProHttpTestRequestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProJdbcRequestTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProManualTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProMockResponseStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProPropertiesStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProPropertyTransfersTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProRestTestRequestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlTestRequestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.PropertyWaitTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.SendMailTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.TCIntegrationTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.VirtRunnerTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.WebhookTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.submit.EnvironmentRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestFilterFactory;
import com.eviware.soapui.impl.wsdl.submit.RequestTransportRegistry;
import com.eviware.soapui.impl.wsdl.submit.filters.EndpointStrategyRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.PropertyExpansionRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.RemoveEmptyContentRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.StripWhitespacesRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.WsaRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.WssAuthenticationRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.WssRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpClientRequestTransport;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.ProJmsRequestTransport;
import com.eviware.soapui.impl.wsdl.support.connections.InitialDriversSettings;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.DebuggableWsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FTPTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLMutationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLQueryTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WebhookTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.BinaryEqualsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.EqualsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.MessageContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProGroovyScriptAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProXPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathCountAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathExistenceAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathRegExAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.AssertionTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.CreateAndWaitForRemoveFileTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataGeneratorStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSinkStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceLoopStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.FTPTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLMutationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLQueryTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLTestRequestTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ProJMSTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ProJdbcRequestTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.SendMailTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.TCIntegrationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.VirtRunnerTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WebHookTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStepPanelBuilder;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.mock.JmsMockRunListener;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.resolvers.ReportTemplateExpansionResolver;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.tree.nodes.ProjectTreeNodeFactoryRegistry;
import com.eviware.soapui.model.tree.nodes.ProjectTreeNodePro;
import com.eviware.soapui.model.support.SettingsTestJdbcDriverHolder;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.plugins.ListenerClassComparator;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.security.assertion.BasicAuthAssertion;
import com.eviware.soapui.security.assertion.SensitiveFilesHttpStatusCodeAssertion;
import com.eviware.soapui.security.assertion.WeakPasswordAssertion;
import com.eviware.soapui.security.registry.ProSecurityScanRegistry;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.settings.DebugContextFilterSettings;
import com.eviware.soapui.settings.DefaultTestCaseSettings;
import com.eviware.soapui.settings.JdbcDriversSettings;
import com.eviware.soapui.settings.TestHistorySettings;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.settings.impl.SoapUiProSettingsImpl;
import com.eviware.soapui.support.JettyMockEngine;
import com.eviware.soapui.support.ProSwingDialogs;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.actions.GroovyCodeCompletionAction;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JInspectorPanelImplPro;
import com.eviware.soapui.support.components.RequestJInspectorPanelPro;
import com.eviware.soapui.support.editor.inspectors.attachment.ProAttachmentsInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersProInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.schema.SchemaInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.schema.XmlSchemaDocInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.script.ScriptInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.source.XmlSourceInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.ssl.SSLInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.table.TableInspectorFactory;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.registry.InspectorRegistry;
import com.eviware.soapui.support.editor.views.table.JdbcTableViewEditorFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorFactory;
import com.eviware.soapui.support.editor.views.xml.overview.XmlOverviewEditorFactory;
import com.eviware.soapui.support.editor.views.xml.source.ProXmlSourceEditorFactory;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.preferences.LicenseUserPreferences;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.scripting.groovy.SoapUIGroovyClassLoader;
import com.eviware.soapui.support.scripting.groovy.SoapUIProGroovyScriptEngineFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.TabbedSoapUIDesktopFactory;
import com.eviware.soapui.ui.desktop.DesktopRegistry;
import com.eviware.soapui.ui.readydialog.steps.CreateAddTestStepDialogManager;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.name.Named;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.db.model.Setting;
import com.welvitro.ready.db.model.SettingsHolder;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.LicenseFlowParameters;
import com.welvitro.ready.license.LicenseUserInterface;
import com.welvitro.ready.license.ui.wizard.install.LicenseSource;
import com.welvitro.ready.ui.AddTestStepDialogManager;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;

import java.io.File;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.fife.ui.rsyntaxtextarea.CodeTemplateManager;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.templates.CodeTemplate;
import org.fife.ui.rsyntaxtextarea.templates.StaticCodeTemplate;

/**
 * Core for the Pro edition. Most methods override base-class hooks, so the base class decides when
 * each one runs, while this class decides what gets registered.
 */
public class SoapUIProCore extends StandaloneSoapUICore
{
	/**
	 * Name passed to the coverage preferences page built in afterStartup.
	 */
	public final static String COVERAGE = "Coverage";
	/**
	 * Guice injector shared by all instances. Every constructor overwrites it, so the most
	 * recently built core wins. initCoreComponents reads it to get the project factory, and
	 * initializeLicenses reads it to get the LicenseFacade.
	 */
	protected static Injector injector;

	/**
	 * Built lazily by getJdbcDriverProperties. It stays null until that call, so
	 * saveJdbcDriverProperties does nothing before then.
	 */
	private static SettingsTestJdbcDriverHolder jdbcDriverTestPropertyHolder;
	/**
	 * One Groovy engine factory per JVM, created by initGroovyClassLoader on first use. Later
	 * cores reuse it, together with the commandLine flag it was built with.
	 */
	private static SoapUIProGroovyScriptEngineFactory soapUIProGroovyScriptEngineFactory;
	/**
	 * Parsed arguments. Only the injected constructor sets this, and initializeLicenses passes it
	 * on to the license parameters.
	 */
	private final CommandLine cmd;
	/**
	 * Selects the headless branch in afterStartup. It is also handed to the Groovy engine factory
	 * if this core is the one that creates it.
	 */
	private final boolean commandLine;
	/**
	 * Assigned only in loadPlugins. getPluginManager triggers plugin loading when this is still
	 * null.
	 */
	private PluginManager pluginManager;
	/**
	 * Toolbar registry handed to the PluginManager. Only the injected constructor assigns it; the
	 * other constructors leave it null.
	 */
	private ReadyApiToolbarComponentRegistry toolbarComponentRegistry;

	/**
	 * Guice entry point that performs the full startup. An empty or null settings password reaches
	 * the base class as null.
	 */
	@Inject
	public SoapUIProCore( Injector injector, CommandLine cmd, ReadyApiToolbarComponentRegistry toolbarComponentRegistry,
								 @Named( "commandLine" ) Boolean commandLine,
								 @Named( "settingsFile" ) String settingsFile,
								 @Named( "settingsPassword" ) String settingsPassword ) throws SoapUIException
	{
		// For example, "" and null both become null here, while "secret" is passed through
		// unchanged.
		super( false, StringUtils.isNullOrEmpty( settingsPassword ) ? null : settingsPassword );
		this.toolbarComponentRegistry = toolbarComponentRegistry;

		// Fields are stored before init because init calls initGroovyClassLoader, which reads
		// commandLine.
		SoapUIProCore.injector = injector;
		this.cmd = cmd;
		this.commandLine = commandLine;
		// Loads settings and core components through the base init, then makes sure the Groovy
		// engine exists.
		init( settingsFile, commandLine );
		// Command-line arguments are applied only after init, once settings and registries exist.
		ApplicationEnvironment.processCommandLineArgs( cmd );
		// Runs the headless or UI startup branch selected by commandLine.
		afterStartup();
	}

	/**
	 * Builds a core without parsed arguments. It neither processes arguments nor calls
	 * afterStartup, and cmd stays null for any later license setup.
	 */
	public SoapUIProCore( Injector injector, boolean commandLine, String settingsFile )
	{
		super( false );
		SoapUIProCore.injector = injector;
		this.cmd = null;
		this.commandLine = commandLine;
		init( settingsFile, commandLine );
	}

	/**
	 * Same as the previous constructor, but the password goes to the base class exactly as given;
	 * an empty string is not turned into null here.
	 */
	public SoapUIProCore( Injector injector, boolean commandLine, String settingsFile, String soapUISettingsPassword )
	{
		super( false, soapUISettingsPassword );
		SoapUIProCore.injector = injector;
		this.cmd = null;
		this.commandLine = commandLine;
		init( settingsFile, commandLine );
	}

	/**
	 * Builds the static driver holder from the application settings. It is synchronized so that
	 * two threads inside this method cannot interleave while building the holder.
	 */
	private static synchronized void initJdbcDriverProperties()
	{
		// The holder is bound to the current application settings, so those settings must already
		// be initialized.
		jdbcDriverTestPropertyHolder = new SettingsTestJdbcDriverHolder( ApplicationEnvironment.getSettings(), null );
		String propFile = System.getProperty( "soapui.properties" );
		// A non-empty "soapui.properties" system property takes priority: drivers are read from
		// that file and the defaults are not added.
		if( StringUtils.hasContent( propFile ) )
		{
			jdbcDriverTestPropertyHolder.addDriversFromFile( propFile );
		}
		else if( ApplicationEnvironment.getSettings().getString( JdbcDriversSettings.DRIVERS, null ) == null )
		{
			// With no property file and no stored driver list, the built-in defaults are added to
			// the holder and written back as a string, so the next start finds DRIVERS set and
			// skips this branch.
			DriversTypeConfig defaultDriversList = InitialDriversSettings.populateDrivers();
			jdbcDriverTestPropertyHolder.addDefaultInitialDrivers( defaultDriversList );
			ApplicationEnvironment.getSettings().setString( JdbcDriversSettings.DRIVERS,
					defaultDriversList.toString() );
		}
	}

	/**
	 * Lazy accessor for the shared driver holder; the first call builds it through
	 * initJdbcDriverProperties.
	 */
	public static TestJdbcDriverHolder getJdbcDriverProperties()
	{
		// The null check sits outside the synchronized initializer; the holder is assigned once
		// initJdbcDriverProperties returns.
		if( jdbcDriverTestPropertyHolder == null )
		{
			initJdbcDriverProperties();
		}

		return jdbcDriverTestPropertyHolder;
	}

	/**
	 * Persists the driver holder into the application settings. It does nothing if the holder was
	 * never requested.
	 */
	public static void saveJdbcDriverProperties()
	{
		if( jdbcDriverTestPropertyHolder != null )
		{
			jdbcDriverTestPropertyHolder.saveTo( ApplicationEnvironment.getSettings() );
		}
	}

	/**
	 * Returns the core class loader of the shared Groovy engine factory. That factory is created
	 * by initGroovyClassLoader, which init, initExtensions and addExternalActions all call first.
	 */
	public static SoapUIGroovyClassLoader getSoapUIGroovyClassLoader()
	{
		return soapUIProGroovyScriptEngineFactory.getCoreClassLoader();
	}

	/**
	 * Drops the Groovy class loader kept for one project. When the engine factory does not exist
	 * yet, there is nothing to remove and the call does nothing.
	 */
	public static void removeGroovyClassLoaderFor( WsdlProjectPro project )
	{
		if( soapUIProGroovyScriptEngineFactory != null )
		{
			soapUIProGroovyScriptEngineFactory.removeProjectClassLoader( project );
		}
	}

	/**
	 * Casts the application-wide core. If that core is not a SoapUIProCore, the cast throws
	 * ClassCastException.
	 */
	public static SoapUIProCore getInstance()
	{
		return ( SoapUIProCore )ApplicationEnvironment.getSoapUICore();
	}

	/**
	 * Uses the Pro security scan registry singleton in place of the base registry.
	 */
	protected void initSecurityScanRegistry()
	{
		securityScanRegistry = ProSecurityScanRegistry.getInstance();
	}

	/**
	 * Runs the base initialization first, so settings and core components exist before the Groovy
	 * engine is created.
	 */
	@Override
	public void init( String settingsPath, boolean commandLine )
	{
		super.init( settingsPath, commandLine );
		// Safe to repeat, because initGroovyClassLoader only creates the factory when the static
		// field is null.
		initGroovyClassLoader();
	}

	/**
	 * Loads plugins in two stages: the base mechanism first, then the PluginManager.
	 */
	@Override
	protected void loadPlugins()
	{
		// A failure in the base loader is logged rather than rethrown, so the PluginManager still
		// gets to load plugins.
		try
		{
			super.loadPlugins();
		}
		catch( Exception e )
		{
			log.error( "Couldn't load old-style plugins! Proceeding to load normal plugins ...", e );
		}
		// The manager is wired to the same factory, action and listener registries as the core,
		// plus the toolbar registry, which may be null when a non-injected constructor was used.
		pluginManager = new PluginManager( getFactoryRegistry(), getActionRegistry(), getListenerRegistry(),
				toolbarComponentRegistry );
		pluginManager.loadPlugins();
	}

	/**
	 * The field is only set inside loadPlugins; while it is null, ensurePluginsLoaded is called
	 * before the field is returned.
	 */
	public PluginManager getPluginManager()
	{
		if( pluginManager == null )
		{
			ensurePluginsLoaded();
		}
		return pluginManager;
	}

	/**
	 * Creates the Groovy engine factory once per JVM and registers it under the engine name
	 * "Groovy".
	 */
	private void initGroovyClassLoader()
	{
		if( soapUIProGroovyScriptEngineFactory == null )
		{
			// The commandLine flag of whichever core gets here first fixes how the shared factory
			// is built.
			soapUIProGroovyScriptEngineFactory = new SoapUIProGroovyScriptEngineFactory( commandLine );
			SoapUIScriptEngineRegistry.registerScriptEngine( "Groovy", soapUIProGroovyScriptEngineFactory );
		}
	}

	/**
	 * Extensions are loaded with this class's own loader as parent, so they can see the Pro
	 * classes.
	 */
	protected ClassLoader getExtensionClassLoaderParent()
	{
		return SoapUIProCore.class.getClassLoader();
	}

	/**
	 * Supplies a ListenerClassComparator, a new instance on each call, for the base class to order
	 * listener classes.
	 */
	protected Comparator<Class<?>> getListenerComparator()
	{
		return new ListenerClassComparator();
	}

	/**
	 * Ignores the passed class loader and loads extensions through the Groovy core class loader
	 * instead.
	 */
	@Override
	protected void initExtensions( ClassLoader extensionClassLoader )
	{
		initGroovyClassLoader();
		// The engine is ensured on the line above, so getSoapUIGroovyClassLoader has a factory to
		// read even when the base class calls this before init reaches initGroovyClassLoader.
		super.initExtensions( getSoapUIGroovyClassLoader() );
	}

	/**
	 * Like initExtensions, replaces the given class loader with the Groovy core loader, creating
	 * the engine first if needed.
	 */
	@Override
	protected void addExternalActions( String folder, ClassLoader classLoader )
	{
		initGroovyClassLoader();
		super.addExternalActions( folder, getSoapUIGroovyClassLoader() );
	}

	/**
	 * Returns the file name unchanged, so no settings import happens at startup.
	 */
	protected String importSettingsOnStartup( String fileName )
	{
		return fileName;
	}

	/**
	 * Mocks are served by a JettyMockEngine.
	 */
	protected MockEngine buildMockEngine()
	{
		return new JettyMockEngine();
	}

	/**
	 * Throws away every configured JDBC driver and restores the built-in list, both in the holder
	 * and in the stored DRIVERS string. The holder must already exist, since this method reads the
	 * field directly instead of going through getJdbcDriverProperties.
	 */
	public void reloadDefaultDriversSettings()
	{
		// Driver names are read from the holder and each one is removed before the defaults are
		// added back.
		for( String name : jdbcDriverTestPropertyHolder.getDriverNames() )
		{
			jdbcDriverTestPropertyHolder.removeDriver( name );
		}
		// Same default list and write-back as the first-run branch of initJdbcDriverProperties.
		DriversTypeConfig defaultDriversList = InitialDriversSettings.populateDrivers();
		jdbcDriverTestPropertyHolder.addDefaultInitialDrivers( defaultDriversList );
		ApplicationEnvironment.getSettings().setString( JdbcDriversSettings.DRIVERS, defaultDriversList.toString() );
	}

	/**
	 * Loads settings through the base class, then fills in Pro defaults. Each default is written
	 * only when its key is unset, so values a user has already stored are never overwritten.
	 */
	@Override
	protected Settings initSettings( String filePath )
	{
		Settings settings = super.initSettings( filePath );

		// Default editors are stored by view name: "Form" for requests and "Outline" for
		// responses.
		if( !settings.isSet( SoapUIProSettings.DEFAULT_REQUEST_EDITOR ) )
		{
			settings.setString( SoapUIProSettings.DEFAULT_REQUEST_EDITOR, "Form" );
		}

		if( !settings.isSet( SoapUIProSettings.DEFAULT_RESPONSE_EDITOR ) )
		{
			settings.setString( SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, "Outline" );
		}

		if( !settings.isSet( SoapUIProSettings.OUTLINE_EDITOR_LIMIT ) )
		{
			// Size limits are stored as strings: 400000 for the outline editor and 200000 for the
			// form editor.
			settings.setString( SoapUIProSettings.OUTLINE_EDITOR_LIMIT, "400000" );
		}

		if( !settings.isSet( SoapUIProSettings.FORM_EDITOR_LIMIT ) )
		{
			settings.setString( SoapUIProSettings.FORM_EDITOR_LIMIT, "200000" );
		}

		// The script library defaults to the absolute path of a "scripts" directory under the
		// working directory at first start, e.g. /opt/app/scripts when started from /opt/app.
		if( !settings.isSet( "Script Library" ) )
		{
			settings.setString( "Script Library", new File( "scripts" ).getAbsolutePath() );
		}

		if( !settings.isSet( UISettings.DESKTOP_TYPE ) )
		{
			settings.setString( UISettings.DESKTOP_TYPE, "Tabbed" );
		}

		// First start writes the built-in code templates only. The editor's template manager is
		// filled later, by prepareUI.
		if( !settings.isSet( "CodeTemplates" ) )
		{
			resetCodeTemplates( settings, true, false );
		}

		if( !settings.isSet( JdbcDriversSettings.DRIVERS ) )
		{
			settings.setString( JdbcDriversSettings.DRIVERS, InitialDriversSettings.populateDrivers().toString() );
		}

		// The editor is shown by default only when a settings file already exists.
		if( !settings.isSet( UISettings.SHOW_EDITOR ) )
		{
			settings.setBoolean( UISettings.SHOW_EDITOR, settingsFileExists() );
		}
		if( !settings.isSet( DefaultTestCaseSettings.DISCARD_PASS_RESULTS_WITHIN_LOOP ) )
		{
			settings.setBoolean( DefaultTestCaseSettings.DISCARD_PASS_RESULTS_WITHIN_LOOP, true );
		}

		// The update flag is set before the ask flag because the ask flag is copied from it. On
		// fresh settings both become true; if the user had stored the update flag as false, the
		// ask flag starts as false too.
		if( !settings.isSet( "VcsSettings@updateProjectOnLoad" ) )
		{
			settings.setBoolean( "VcsSettings@updateProjectOnLoad", true );
		}

		// Defaults to the current value of VcsSettings@updateProjectOnLoad, which the block above
		// guarantees is set.
		if( !settings.isSet( "VcsSettings@askForUpdateOnLoad" ) )
		{
			settings.setBoolean( "VcsSettings@askForUpdateOnLoad",
					settings.getBoolean( "VcsSettings@updateProjectOnLoad" ) );
		}

		initDbSettingsHolder();
		return settings;
	}

	private void initDbSettingsHolder()
	{
		SettingsHolder settingsHolder = new SettingsHolder();

		settingsHolder.set( Setting.MAX_DASHBOARD_SIZE,
				getSettings().getString( TestHistorySettings.MAX_DASHBOARD_DB_SIZE, String.valueOf( 6L * 1024L ) ) );
	}

	/**
	 * Rebuilds the "CodeTemplates" setting. With clear set it starts from an empty map; otherwise
	 * it starts from the stored XML. Either way the two built-in templates are written over any
	 * entries with the same keys.
	 */
	public void resetCodeTemplates( Settings settings, boolean clear, boolean updateTemplateManager )
	{
		// Templates are stored as one XML-encoded string-to-string map under the "CodeTemplates"
		// key.
		StringToStringMap templates = clear ? new StringToStringMap() : StringToStringMap.fromXml( settings.getString(
				"CodeTemplates", null ) );
		// In these Java literals "\\n" is a backslash followed by n, not a newline, and '|' marks
		// where the caret goes. addTemplatesToTemplateManager turns both into real text.
		templates.put(
				"grut",
				"def groovyUtils = new com.eviware.soapui.support.GroovyUtils( context )\\n|" );
		// This template's caret lands between the opening quote and "#Response", so the user types
		// the step name there.
		templates.put( "xhre", "def holder = groovyUtils.getXmlHolder( \"|#Response\" )\\n" );

		// Any keys the user added are kept when clear is false, because the map was read from the
		// stored XML.
		settings.setString( "CodeTemplates", templates.toXml() );

		// Pass true only after the UI exists. addTemplatesToTemplateManager reads back the setting
		// written above and replaces every template in the editor.
		if( updateTemplateManager )
			addTemplatesToTemplateManager();
	}

	/**
	 * Public entry point to the base class's external library loading.
	 */
	public void reloadExternalLibraries()
	{
		loadExternalLibraries();
	}

	/**
	 * Adds the Pro action definitions to the action registry, loaded from a classpath XML resource
	 * using this class's loader.
	 */
	@Override
	protected SoapUIActionRegistry initActionRegistry()
	{
		SoapUIActionRegistry actionRegistry = super.initActionRegistry();

		// The resource path is assembled from three literals into
		// /com/eviware/soapui/resources/conf/soapui-pro-actions.xml.
		InputStream in = SoapUIProCore.class.getResourceAsStream( "/com/eviware/soapui/resources/conf/soapui-pro"
				+ "-actions" + ".xml" );
		if( in == null )
			System.err.println( "SoapUIPro: in=null" );
		actionRegistry.addConfig( in, SoapUIProCore.class.getClassLoader() );

		return actionRegistry;
	}

	/**
	 * Registers non-UI Pro components after the base components. Registrations made here are
	 * available in both headless and UI modes.
	 */
	@Override
	protected void initCoreComponents()
	{
		super.initCoreComponents();
		// Adds a report template resolver to the default property expansion resolvers.
		PropertyExpander.addDefaultResolver( new ReportTemplateExpansionResolver() );
		// Projects of type "wsdl" are created by the injector-built Pro project factory, so the
		// injector must be set before this runs.
		ProjectFactoryRegistry.registerProjectFactory( "wsdl",
				( ProjectFactory )injector.getInstance( WsdlProjectProFactory.class ) );
		// The project tree uses Pro nodes.
		ProjectTreeNodeFactoryRegistry.setFactory( new ProjectTreeNodePro.ProjectTreeNodeProFactory() );

		// Adds the Pro test step factories to the shared step registry.
		WsdlTestStepRegistry testStepRegistry = WsdlTestStepRegistry.getInstance();
		testStepRegistry.addFactory( new RestMockResponseStepFactory() );
		testStepRegistry.addFactory( new VirtRunnerTestStepFactory() );
		testStepRegistry.addFactory( new WebHookTestStepFactory() );
		testStepRegistry.addFactory( new TCIntegrationTestStepFactory() );
		testStepRegistry.addFactory( new SendMailTestStepFactory() );
		testStepRegistry.addFactory( new DataSourceStepFactory() );
		testStepRegistry.addFactory( new DataSourceLoopStepFactory() );
		testStepRegistry.addFactory( new DataSinkStepFactory() );
		testStepRegistry.addFactory( new DataGeneratorStepFactory() );
		testStepRegistry.addFactory( new ProJdbcRequestTestStepFactory() );
		testStepRegistry.addFactory( new AssertionTestStepFactory() );
		testStepRegistry.addFactory( new FileWaitTestStepFactory() );
		testStepRegistry.addFactory( new PropertyWaitTestStepFactory() );
		testStepRegistry.addFactory( new XmlRpcTestStepFactory() );
		testStepRegistry.addFactory( new CreateAndWaitForRemoveFileTestStepFactory() );
		testStepRegistry.addFactory( new ProJMSTestStepFactory() );
		testStepRegistry.addFactory( new FTPTestStepFactory() );
		testStepRegistry.addFactory( new GraphQLTestRequestTestStepFactory() );
		testStepRegistry.addFactory( new GraphQLQueryTestStepFactory() );
		testStepRegistry.addFactory( new GraphQLMutationTestStepFactory() );

		// The multi-configuration step factory is registered apart from the other step factories.
		testStepRegistry.addFactory( new MultiConfigurationTestStepFactory() );

		// Adds Pro assertion factories, including JSONPath, grouping, equality and the security
		// checks.
		TestAssertionRegistry wsdlAssertionRegistry = TestAssertionRegistry.getInstance();
		wsdlAssertionRegistry.addAssertion( new ProGroovyScriptAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new ProContainsAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new ProXPathContainsAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new JsonPathContentAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new JsonPathCountAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new JsonPathExistenceAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new JsonPathRegExAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new MessageContentAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new GroupAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new EqualsAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new BinaryEqualsAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new WeakPasswordAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new BasicAuthAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new SensitiveFilesHttpStatusCodeAssertion.Factory() );
		wsdlAssertionRegistry.addAssertion( new DataAndMetadataAssertion.Factory() );

		// Grid, script and fixed-rate load strategies join the base strategies.
		LoadStrategyRegistry.getInstance().addFactory( new GridLoadStrategy.Factory() );
		LoadStrategyRegistry.getInstance().addFactory( new ScriptLoadStrategy.Factory() );
		LoadStrategyRegistry.getInstance().addFactory( new FixedRateLoadStrategy.Factory() );

		// These static fields decide which classes JInspectorPanelFactory builds from now on:
		// general inspector panels and request inspector panels both switch to the Pro
		// implementations.
		JInspectorPanelFactory.inspectorPanelClass = JInspectorPanelImplPro.class;
		JInspectorPanelFactory.requestInspectorPanelClass = RequestJInspectorPanelPro.class;

		// XPath and query-match mock dispatch styles are mapped to Pro factories under the same
		// config keys, which replaces any factory stored earlier under those keys.
		MockOperationDispatchRegistry.putFactory(
				MockOperationDispatchStyleConfig.XPATH.toString(),
				new ProXPathMockOperationDispatcher.ProFactory() );

		MockOperationDispatchRegistry.putFactory(
				MockOperationDispatchStyleConfig.QUERY_MATCH.toString(),
				new ProQueryMatchMockOperationDispatcher.ProFactory() );

		// The PARAMETER dispatch style is handled by the REST parameter dispatcher.
		MockOperationDispatchRegistry.putFactory(
				MockOperationDispatchStyleConfig.PARAMETER.toString(),
				new RestParameterDispatcher.Factory() );

		// Each listener type gets an event-handler adapter, so event handlers also receive request
		// filtering, run, mock, submit, monitor and security events.
		EventHandlersManager.registerEventHandler( RequestFilter.class, new EventHandlersRequestFilter() );
		EventHandlersManager.registerEventHandler( TestSuiteRunListener.class,
				new EventHandlersTestSuiteRunListener() );
		EventHandlersManager.registerEventHandler( ProjectRunListener.class, new EventHandlersProjectRunListener() );
		EventHandlersManager.registerEventHandler( MockRunListener.class, new EventHandlersMockRunListener() );
		EventHandlersManager.registerEventHandler( JmsMockRunListener.class, new EventHandlersJmsMockRunListener() );
		EventHandlersManager.registerEventHandler( SubmitListener.class, new EventHandlersSubmitListener() );
		EventHandlersManager.registerEventHandler( TestRunListener.class, new EventHandlersTestRunListener() );
		EventHandlersManager.registerEventHandler( MonitorListener.class, new EventHandlersMonitorListener() );
		EventHandlersManager
				.registerEventHandler( SecurityTestRunListener.class, new EventHandlersSecurityTestRunListener() );

		// Registers the interactive import methods for WSDL, WADL, Swagger and GraphQL.
		SoapUIFactoryRegistry factoryRegistry = getFactoryRegistry();
		factoryRegistry.addFactory( ImportMethodFactory.class, new WsdlImportMethodFactory() );
		factoryRegistry.addFactory( ImportMethodFactory.class, new WadlImportMethodFactory() );
		getFactoryRegistry().addFactory( ImportMethodFactory.class, new SwaggerImportMethodFactory() );
		factoryRegistry.addFactory( ImportMethodFactory.class, new GraphQLImportMethodFactory() );

		// Registers the silent importers, which cover AsyncAPI and gRPC in addition to the four
		// formats above.
		factoryRegistry.addFactory( SilentApiImporterFactory.class, new SilentWsdlApiImporterFactory() );
		factoryRegistry.addFactory( SilentApiImporterFactory.class, new SilentWadlApiImporterFactory() );
		factoryRegistry.addFactory( SilentApiImporterFactory.class, new SilentSwaggerApiImporterFactory() );
		factoryRegistry.addFactory( SilentApiImporterFactory.class, new SilentGraphQLApiImporterFactory() );
		factoryRegistry.addFactory( SilentApiImporterFactory.class, new SilentAsyncApiImporterFactory() );
		factoryRegistry.addFactory( SilentApiImporterFactory.class, new SilentGrpcImporterFactory() );

		// Registers the two discovery methods, proxy-based and internal browser, plus the Pro
		// selector for auth entry types.
		factoryRegistry.addFactory( DiscoveryMethodFactory.class, new SoapUIProxyDiscoveryFactory() );
		factoryRegistry.addFactory( DiscoveryMethodFactory.class, new InternalBrowserDiscoveryFactory() );

		factoryRegistry.addFactory( AuthEntryTypeSelector.class, new ProAuthEntryTypeSelectorImpl() );

		// Reconfigures the HTTP transport and registers a JMS transport. A missing "http"
		// transport aborts the whole block, so the JMS transport is then not registered either.
		try
		{
			// Throws MissingTransportException when no transport is registered for "http".
			HttpClientRequestTransport transport = ( HttpClientRequestTransport )RequestTransportRegistry
					.getTransport( "http" );
			// The HTTP transport's endpoint-strategy filter is swapped for the environment-aware
			// filter.
			transport.replaceRequestFilter( EndpointStrategyRequestFilter.class, new EnvironmentRequestFilter() );

			// Filters run in the order they are added: authentication, property expansion,
			// empty-content removal and whitespace stripping, then WS-Addressing and WS-Security.
			ProJmsRequestTransport manualJmsTransport = new ProJmsRequestTransport();

			// Authentication is applied first, ahead of property expansion and content cleanup.
			manualJmsTransport.addRequestFilter( new WssAuthenticationRequestFilter() );
			manualJmsTransport.addRequestFilter( new PropertyExpansionRequestFilter() );
			manualJmsTransport.addRequestFilter( new RemoveEmptyContentRequestFilter() );
			manualJmsTransport.addRequestFilter( new StripWhitespacesRequestFilter() );

			manualJmsTransport.addRequestFilter( new WsaRequestFilter() );
			manualJmsTransport.addRequestFilter( new WssRequestFilter() );
			// Request filters contributed through the listener registry are appended after the
			// built-in filters, so they see the already processed request.
			for( RequestFilter filter : Registries.getListenerRegistry().getListeners( RequestFilter.class ) )
			{
				manualJmsTransport.addRequestFilter( filter );
			}

			// Factory-provided filters come last, and only those whose protocol is exactly
			// "readyjms" are used.
			List<RequestFilterFactory> filterFactories = Registries.getFactoryRegistry()
					.getFactories( RequestFilterFactory.class );
			for( RequestFilterFactory factory : filterFactories )
			{
				// The comparison is case-sensitive, so a factory reporting "ReadyJMS" is skipped.
				if( factory.getProtocol().equals( "readyjms" ) )
				{
					RequestFilter requestFilter = factory.createRequestFilter();
					manualJmsTransport.addRequestFilter( requestFilter );
					// Each created filter is also recorded as a custom filter for "readyjms", in
					// addition to being attached to this transport.
					RequestTransportRegistry.addToCustomRequestFilters( "readyjms", requestFilter );
				}
			}
			// The transport is registered only after all filters are attached.
			RequestTransportRegistry.addTransport( "readyjms", manualJmsTransport );
		}
		catch( RequestTransportRegistry.MissingTransportException e )
		{
			Logging.logError( e );
		}
	}

	/**
	 * Adds the tabbed desktop and loads code templates into the editor once the base UI
	 * preparation has run.
	 */
	@Override
	public void prepareUI()
	{
		super.prepareUI();

		// Registers the desktop that the DESKTOP_TYPE default "Tabbed" written in initSettings
		// refers to.
		DesktopRegistry.getInstance().addDesktop( "Tabbed", new TabbedSoapUIDesktopFactory() );

		// The templates read here are the ones stored in settings, including any user changes.
		addTemplatesToTemplateManager();
	}

	/**
	 * Rebuilds the syntax editor's global template manager from the "CodeTemplates" setting.
	 * Existing templates are cleared first, so repeated calls do not leave stale entries.
	 */
	private void addTemplatesToTemplateManager()
	{
		RSyntaxTextArea.setTemplatesEnabled( true );
		// The template manager is static on RSyntaxTextArea, so every editor instance shares these
		// templates.
		CodeTemplateManager ctm = RSyntaxTextArea.getCodeTemplateManager();
		// Removes everything currently registered, including templates added by earlier calls.
		for( CodeTemplate template : ctm.getTemplates() )
			ctm.removeTemplate( template );

		// Keys become the abbreviations the user types, and values are the template bodies.
		StringToStringMap templates = StringToStringMap.fromXml( getSettings().getString( "CodeTemplates", null ) );
		for( String key : templates.keySet() )
		{
			String template = templates.get( key );
			// The regex "\\\\n" matches a literal backslash followed by n, which is how stored
			// templates encode newlines.
			template = template.replaceAll( "\\\\n", "\n" );
			// the caret position is marked with '|'
			int index = template.indexOf( '|' );
			// Without '|' the whole body goes before the caret. Otherwise only the first '|'
			// splits it: "a|b" gives "a" before the caret and "b" after, and any later '|' stays
			// in the text.
			if( index == -1 )
				ctm.addTemplate( new StaticCodeTemplate( key, template, "" ) );
			else
				ctm.addTemplate( new StaticCodeTemplate( key, template.substring( 0, index ),
						template.substring( index + 1 ) ) );
		}
	}

	/**
	 * Builds license parameters from the parsed arguments (null when a non-injected constructor
	 * was used), user preferences and the UI mode, then starts the injector-provided
	 * LicenseFacade.
	 */
	protected void initializeLicenses( LicenseUserInterface licenseUserInterface )
	{
		InitializeLicenseParameters initializeLicenseParameters = new InitializeLicenseParameters( cmd,
				new LicenseUserPreferences(), licenseUserInterface );

		// The flow parameters and license source are both derived from the same
		// InitializeLicenseParameters instance.
		LicenseFlowParameters licenseFlowParameters = initializeLicenseParameters.getLicenseFlowParameters();
		LicenseSource licenseSource = initializeLicenseParameters.getLicenseSource();
		( ( LicenseFacade )injector.getInstance( LicenseFacade.class ) )
				.init( licenseUserInterface, licenseSource, licenseFlowParameters );
	}

	/**
	 * Chooses between headless and desktop startup. Headless mode skips every UI registration
	 * below, including editors, inspectors, panel builders and preference pages.
	 */
	@Override
	public void afterStartup() throws SoapUIException
	{
		// In command-line mode only licensing is set up; the base afterStartup is not called.
		if( commandLine )
		{
			initializeLicenses( LicenseUserInterface.COMMAND_LINE );
		}
		else
		{
			// The base startup runs before the main frame is used by ProSwingDialogs on the next
			// line.
			super.afterStartup();

			// Dialogs are replaced by the Pro Swing implementation parented to the main frame; the
			// look and feel is applied before the license UI can show anything.
			UISupport.setDialogs( new ProSwingDialogs( UISupport.getMainFrame() ) );
			initSoapUILookAndFeel();
			// Licensing starts with the UI mode before the workspace is created.
			initializeLicenses( LicenseUserInterface.UI );

			AddTestStepDialogManager addTestStepDialogManager = CreateAddTestStepDialogManager.getInstance();
			ApplicationEnvironment.setAddTestStepDialogManager( addTestStepDialogManager );

			// The workspace is created only after the add-step dialog manager is published to the
			// environment.
			ApplicationEnvironment.createWorkspace();

			// Groovy editors use GroovyCodeCompletionAction for code completion.
			GroovyEditor.setCodeCompletionActionClass( GroovyCodeCompletionAction.class );

			// setFactory replaces the view registered under a given name; addFactory registers
			// additional views.
			EditorViewFactoryRegistry editorViewRegistry = EditorViewFactoryRegistry.getInstance();
			editorViewRegistry.setFactory( "XML", new ProXmlSourceEditorFactory() );
			editorViewRegistry.setFactory( "HTTP Content", new ProRestRequestContentViewFactory() );
			editorViewRegistry.setFactory( "JSON Response", new ProJsonResponseViewFactory() );
			editorViewRegistry.setFactory( "HTML Response", new ProHttpHtmlResponseViewFactory() );
			// Adds the outline, JDBC table, overview and form views, plus the factories behind the
			// "Form" and "Outline" editor defaults.
			editorViewRegistry.addFactory( new XmlOutlineEditorFactory() );
			editorViewRegistry.addFactory( new JdbcTableViewEditorFactory() );
			editorViewRegistry.addFactory( new XmlOverviewEditorFactory() );
			editorViewRegistry.addFactory( new FormEditorViewFactory() );

			// Request and response inspectors include the coverage inspector and both the plain
			// and Pro HTTP headers inspectors.
			InspectorRegistry inspectorRegistry = InspectorRegistry.getInstance();
			inspectorRegistry.addFactory( new ScriptInspectorFactory() );
			inspectorRegistry.addFactory( new HttpHeadersInspectorFactory() );
			inspectorRegistry.addFactory( new ProAttachmentsInspectorFactory() );
			inspectorRegistry.addFactory( new SchemaInspectorFactory() );
			inspectorRegistry.addFactory( new TableInspectorFactory() );
			inspectorRegistry.addFactory( new XmlSourceInspectorFactory() );
			inspectorRegistry.addFactory( new XmlSchemaDocInspectorFactory() );
			inspectorRegistry.addFactory( new SSLInspectorFactory() );
			inspectorRegistry.addFactory( new CoverageInspectorFactory() );
			inspectorRegistry.addFactory( new HttpHeadersProInspectorFactory() );

			// Maps each model class to the builder that creates its panels in the UI. Registering
			// a class again replaces its builder, so these registrations override the base
			// builders.
			PanelBuilderRegistry.register( RestService.class, new ProRestServicePanelBuilder() );
			PanelBuilderRegistry.register( RestServiceEx.class, new ProRestServiceExPanelBuilder() );
			PanelBuilderRegistry.register( WsdlInterface.class, new ProWsdlInterfacePanelBuilder() );
			PanelBuilderRegistry.register( GraphQLService.class, new ProGraphQLServicePanelBuilder() );
			PanelBuilderRegistry.register( MessageDrivenService.class, new MessageDrivenServicePanelBuilder() );
			PanelBuilderRegistry.register( GrpcService.class, new GrpcServicePanelBuilder() );
			PanelBuilderRegistry.register( WsdlRequest.class, new ProWsdlRequestPanelBuilder() );
			PanelBuilderRegistry.register( RestRequest.class, new ProRestRequestPanelBuilder() );
			PanelBuilderRegistry.register( GraphQLRequest.class, new GraphQLRequestPanelBuilder() );
			PanelBuilderRegistry.register( WsdlTestRequestStep.class, new ProWsdlTestRequestStepPanelBuilder() );
			PanelBuilderRegistry.register( RestTestRequestStep.class, new ProRestTestRequestStepPanelBuilder() );
			PanelBuilderRegistry.register( HttpTestRequestStep.class, new ProHttpTestRequestStepPanelBuilder() );
			PanelBuilderRegistry.register( WsdlDataSourceTestStep.class, new DataSourceStepPanelBuilder() );
			PanelBuilderRegistry.register( WsdlDataSourceLoopTestStep.class, new DataSourceLoopStepPanelBuilder() );
			// Each registration pairs a concrete model class with its builder; the Pro builders
			// take precedence over the base ones for these classes.
			PanelBuilderRegistry.register( PropertyTransfersTestStep.class, new ProPropertyTransfersTestStepPanelBuilder
					() );
			PanelBuilderRegistry.register( ManualTestStep.class, new ProManualTestStepPanelBuilder() );
			PanelBuilderRegistry.register( WsdlGotoTestStep.class, new ProGotoStepPanelBuilder() );
			PanelBuilderRegistry.register( DebuggableWsdlGroovyScriptTestStep.class,
					new DebuggableProGroovyScriptStepPanelBuilder() );
			PanelBuilderRegistry.register( WsdlGroovyScriptTestStep.class, new ProGroovyScriptStepPanelBuilder() );
			PanelBuilderRegistry.register( WsdlPropertiesTestStep.class, new ProPropertiesStepPanelBuilder() );
			PanelBuilderRegistry.register( WsdlDataSinkTestStep.class, new DataSinkStepPanelBuilder() );
			PanelBuilderRegistry.register( WsdlDataGeneratorTestStep.class, new DataGeneratorStepPanelBuilder() );
			PanelBuilderRegistry.register( WsdlMockResponseTestStep.class, new ProMockResponseStepPanelBuilder() );
			PanelBuilderRegistry.register( RestResource.class, new ProRestResourcePanelBuilder() );
			PanelBuilderRegistry.register( ProJdbcRequestTestStep.class, new ProJdbcRequestTestStepPanelBuilder() );
			PanelBuilderRegistry.register( AssertionTestStep.class, new AssertionTestStepPanelBuilder() );
			PanelBuilderRegistry.register( FileWaitTestStep.class, new FileWaitStepPanelBuilder() );
			PanelBuilderRegistry.register( PropertyWaitTestStep.class, new PropertyWaitTestStepPanelBuilder() );
			// The cast to the raw PanelBuilder type is needed for this builder to fit the register
			// call.
			PanelBuilderRegistry.register( XmlRpcTestStepRequest.class, ( PanelBuilder )new XmlRpcTestStepPanelBuilder() );
			PanelBuilderRegistry.register( CreateAndWaitForRemoveFileTestStep.class,
					new CreateAndWaitForRemoveFilePanelBuilder() );
			PanelBuilderRegistry.register( SendMailTestStep.class, new SendMailTestStepPanelBuilder() );
			PanelBuilderRegistry.register( VirtRunnerTestStep.class, new VirtRunnerTestStepPanelBuilder() );
			PanelBuilderRegistry.register( WebhookTestStep.class, new WebhookTestStepPanelBuilder() );
			PanelBuilderRegistry.register( TCIntegrationTestStep.class, new TCIntegrationTestStepPanelBuilder() );
			PanelBuilderRegistry.register( JMSTestStep.class, new JMSTestStepPanelBuilder() );
			PanelBuilderRegistry.register( RestMockResponseTestStep.class, new RestMockResponseTestStepPanelBuilder() );
			PanelBuilderRegistry.register( FTPTestStep.class, new FTPTestStepPanelBuilder() );
			PanelBuilderRegistry.register( GraphQLTestRequestTestStep.class, new GraphQLTestRequestTestStepPanelBuilder
					() );
			// GraphQL query and mutation steps use the same schema-aware builder class, each with
			// its own instance.
			PanelBuilderRegistry.register( GraphQLQueryTestStep.class, new GraphQLTestRequestTestStepWithSchemaPanelBuilder<>() );
			PanelBuilderRegistry
					.register( GraphQLMutationTestStep.class, new GraphQLTestRequestTestStepWithSchemaPanelBuilder<>() );
			PanelBuilderRegistry.register( MessageDrivenChannel.class, new MessageDrivenChannelPanelBuilder() );
			PanelBuilderRegistry.register( MessageDrivenPublishOperation.class,
					new MessageDrivenPublishOperationPanelBuilder<>() );
			PanelBuilderRegistry.register( MessageDrivenSubscribeOperation.class,
					new MessageDrivenSubscribeOperationPanelBuilder<>() );
			// Several multi-configuration step types share the generic multi-configuration
			// builder; Kafka subscriber and gRPC steps get dedicated builders.
			PanelBuilderRegistry.register( ProMultiConfigurationTestStep.class,
					new MultiConfigurationTestStepPanelBuilder<>() );
			PanelBuilderRegistry.register( KafkaSubscriberStep.class, new KafkaSubscriberStepPanelBuilder() );
			PanelBuilderRegistry.register( KafkaPublisherStep.class, new MultiConfigurationTestStepPanelBuilder<>() );
			PanelBuilderRegistry
					.register( RestMultiConfigurationTestStep.class, new MultiConfigurationTestStepPanelBuilder<>() );
			PanelBuilderRegistry.register( GrpcStep.class, new GrpcStepPanelBuilder() );
			PanelBuilderRegistry
					.register( UnknownMultiConfigurationTestStep.class, new MultiConfigurationTestStepPanelBuilder<>() );

			// Preference pages follow. Each Prefs object is wrapped in a factory and registered
			// under PrefsFactory; the constant READY_API_NAME and the string "Other" are passed to
			// the settings page as given.
			SoapUiProSettingsImpl settings = new SoapUiProSettingsImpl( SoapUIProSettings.class,
					ReadyApiCoreModule.READY_API_NAME, "Other" );
			addPrefsFactoryWith( settings );

			// The coverage page uses the COVERAGE constant and the group string "Testing".
			AnnotatedSettingsPrefs coverageSettings = new AnnotatedSettingsPrefs( CoverageSettings.class, COVERAGE,
					"Testing" );
			addPrefsFactoryWith( coverageSettings );

			// Also registers the code templates, JDBC drivers, debug context filter, Zephyr,
			// SwaggerHub and Git preference pages.
			addPrefsFactoryWith( new CodeTemplatesPrefs() );
			addPrefsFactoryWith( new JdbcDriversPrefs() );
			addPrefsFactoryWith(
					new AnnotatedSettingsPrefs( DebugContextFilterSettings.class, "Debug Context Filter", "Testing" ) );

			addPrefsFactoryWith( new ZephyrPrefs() );
			addPrefsFactoryWith( new SwaggerHubPrefs() );
			addPrefsFactoryWith( new GitPrefs() );
		}
	}

	/**
	 * Wraps a Prefs instance in a PrefsFactory and adds it to the global factory registry.
	 */
	private void addPrefsFactoryWith( Prefs prefs )
	{
		Registries.getFactoryRegistry().addFactory( PrefsFactory.class, new PrefsFactoryForPrefs( prefs ) );
	}

	/**
	 * Reloads extensions. initExtensions ignores the loader passed here and substitutes the Groovy
	 * core class loader.
	 */
	public void reloadExtensions()
	{
		initExtensions( getExtensionClassLoader() );
	}

	/**
	 * Inner adapter that exposes an already built Prefs object through the PrefsFactory interface.
	 */
	private class PrefsFactoryForPrefs implements PrefsFactory
	{

		/**
		 * Held for the factory's lifetime and never replaced.
		 */
		private final Prefs prefs;

		public PrefsFactoryForPrefs( Prefs prefs )
		{
			this.prefs = prefs;
		}

		/**
		 * Returns the same Prefs instance on every call rather than building a new one.
		 */
		public Prefs createPrefs()
		{
			return prefs;
		}
	}
}
