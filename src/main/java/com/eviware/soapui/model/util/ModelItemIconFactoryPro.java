/*
 * Maps Pro test step classes to SVG icon paths in the ModelItemIconFactory registry. All entries
 * are added by a static initializer, so they exist only once this class has been loaded. Nothing
 * here triggers that loading, so a step shown before then gets whatever icon the base factory
 * would give it. The mapping is keyed by exact class, passed through addIcon.
 */
package com.eviware.soapui.model.util;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FTPTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLMutationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLQueryTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStep;

public class ModelItemIconFactoryPro extends ModelItemIconFactory {

    static {
        // The assertion step is given the icon whose path names unknown assertions rather than one
        // of its own.
        addIcon( AssertionTestStep.class, "/unknown_assertions_step.svg" );

        addIcon( CreateAndWaitForRemoveFileTestStep.class, "/create_remove_step.svg" );
        addIcon( FileWaitTestStep.class, "/file_wait_step.svg" );
        addIcon( FTPTestStep.class, "/ftp_step.svg" );

        // The Pro JDBC step is mapped under its own class, so it gets this icon regardless of any
        // entry for other JDBC step types.
        addIcon( ProJdbcRequestTestStep.class, "/jdbc_request_step.svg" );

        addIcon( PropertyWaitTestStep.class, "/property_wait_step.svg" );
        addIcon( SendMailTestStep.class, "/send_mail_step.svg" );
        addIcon( TCIntegrationTestStep.class, "/tc_i_step.svg" );

        // Data generator, sink, source loop and source steps each get a distinct icon, so the loop
        // can be told apart from the source it iterates.
        addIcon( WsdlDataGeneratorTestStep.class, "/datagen_step.svg" );
        addIcon( WsdlDataSinkTestStep.class, "/datasink_step.svg" );
        addIcon( WsdlDataSourceLoopTestStep.class, "/datasource_loop_step.svg" );
        addIcon( WsdlDataSourceTestStep.class, "/datasource_step.svg" );

        addIcon( VirtRunnerTestStep.class, "/virtrunner_teststep.svg" );
        // The REST mock response step reuses the REST request icon.
        addIcon( RestMockResponseTestStep.class, "/rest_request.svg" );
        addIcon( GraphQLTestRequestTestStep.class, "/graphql-request.svg" );
        // Query and mutation steps use the default variants of their GraphQL icons.
        addIcon( GraphQLQueryTestStep.class, "/gql-query-default.svg" );
        addIcon( GraphQLMutationTestStep.class, "/gql-mutation-default.svg" );
    }
}
