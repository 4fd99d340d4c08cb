/*
 * Shows a REST request panel reworked for a JMS test step that wraps a REST request step. Each
 * submit is bracketed by test started and stopped notices for the JMS step, and the step is put
 * into the submit context for later code to read. The endpoint choices come from a JMS endpoints
 * model instead of the HTTP one. The request and response editors drop their HTTP Headers
 * inspector. The panel is cached under the JMS step, not the inner request step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.JMSEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.Inspector;

public class JMSTestStepRestDesktopPanel extends ProRestTestRequestDesktopPanel
{
   private static final String JMS_PROTOCOL_NAME = "JMS";
   /**
    * The wrapping step; it is used as the context property, the notification target, the cache key
    * and an extra dependency.
    */
   private final JMSTestStep jmsTestStep;

   /**
    * Package-private, so outside code gets this panel only through the panel builder in this
    * package.
    */
   JMSTestStepRestDesktopPanel( JMSTestStep jmsTestStep, RestTestRequestStep requestStep )
   {
      super( requestStep, jmsTestStep );
      this.jmsTestStep = jmsTestStep;
   }

   /**
    * Overridden with an empty body so no environment selector callout appears for JMS.
    */
   public void showEnvironmentsCallOut()
   {
      // do not show "Environment selector" callout bubble
   }

   @Override
   public boolean beforeSubmit( Submit submit, SubmitContext context )
   {
      // Set before super.beforeSubmit so the JMS step is already in the context for anything that
      // runs during or after the superclass hook.
      context.setProperty( "JMS_TEST_STEP", jmsTestStep );
      UISupport.notifyOfTestStarted( jmsTestStep );

      return super.beforeSubmit( submit, context );
   }

   @Override
   public void afterSubmit( Submit submit, SubmitContext context )
   {
      // The superclass finishes its handling first; the stopped notice comes last, mirroring the
      // start order in beforeSubmit.
      super.afterSubmit( submit, context );
      UISupport.notifyOfTestStopped( jmsTestStep );
   }

   @Override
   protected ModelItemXmlEditor<?, ?> buildRequestEditor()
   {
      return new JMSHttpRequestMessageEditor( ( HttpRequestInterface<?> )getRequest() );
   }

   @Override
   protected ModelItemXmlEditor<?, ?> buildResponseEditor()
   {
      return new JMSHttpResponseMessageEditor( ( HttpRequestInterface<?> )getRequest() );
   }

   @Override
   public void setEndpointsModel( RestTestRequest request )
   {
      // Replaces the endpoints model with one built from the same request, so the endpoint
      // selector lists JMS endpoints.
      endpointsModel = new JMSEndpointsComboBoxModel( ( AbstractHttpRequestInterface )request );
   }

   protected String getProtocolName()
   {
      return JMS_PROTOCOL_NAME;
   }

   public boolean shouldTryBeta()
   {
      return false;
   }

   @Override
   public boolean dependsOn( ModelItem modelItem )
   {
      // True for the wrapping JMS step as well as for anything the REST panel already depends on.
      return modelItem == jmsTestStep || super.dependsOn( modelItem ) ? true : false;
   }

   @Override
   public ModelItem getCacheId()
   {
      // Keyed on the JMS step, so two JMS steps wrapping similar requests get separate panels.
      return jmsTestStep;
   }

   public class JMSHttpRequestMessageEditor extends AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor
   {

      JMSHttpRequestMessageEditor( HttpRequestInterface<?> modelItem )
      {
         super( modelItem );
      }

      @Override
      protected void createMissingInspectors()
      {
         // The superclass must create its inspectors first, because the HTTP Headers inspector
         // only exists after that call; the null check covers the case where it was never added.
         super.createMissingInspectors();

         Inspector inspector = getInspectorPanel().getInspector( "HTTP Headers" );
         if( inspector != null )
         {
            getInspectorPanel().removeInspector( inspector );
         }
      }

   }

   public class JMSHttpResponseMessageEditor extends AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor
   {

      JMSHttpResponseMessageEditor( HttpRequestInterface<?> modelItem )
      {
         super( modelItem );
      }

      @Override
      protected void createMissingInspectors()
      {
         // Same rule as the request editor: remove HTTP Headers only after the superclass has
         // created it, if it exists.
         super.createMissingInspectors();

         Inspector inspector = getInspectorPanel().getInspector( "HTTP Headers" );
         if( inspector != null )
         {
            getInspectorPanel().removeInspector( inspector );
         }
      }

   }

}
