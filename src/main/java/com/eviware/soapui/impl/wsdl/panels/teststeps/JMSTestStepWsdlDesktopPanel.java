/*
 * Shows a WSDL request panel reworked for a JMS test step that wraps a WSDL request step. It
 * mirrors the REST variant. Each submit is bracketed by test started and stopped notices, with the
 * JMS step stored in the submit context first. Endpoints come from a JMS endpoints model. The
 * request and response XML editors lose their HTTP Headers inspector. The panel is cached and tied
 * to the wrapping JMS step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.JMSEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.RequestXmlDocument;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.panels.request.AbstractWsdlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.Inspector;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import javax.swing.JPanel;

public class JMSTestStepWsdlDesktopPanel extends ProWsdlTestRequestDesktopPanel
{
   /**
    * The wrapping JMS step; it is the context property, notification target, cache key and extra
    * dependency for this panel.
    */
   private final JMSTestStep jmsTestStep;

   /**
    * Package-private; the JMS panel builder in this package creates it when the inner step is a
    * WSDL request step.
    */
   JMSTestStepWsdlDesktopPanel( JMSTestStep jmsTestStep, WsdlTestRequestStep requestStep )
   {
      super( requestStep, jmsTestStep );
      this.jmsTestStep = jmsTestStep;
   }

   /**
    * Left empty to suppress the environment selector callout for JMS steps.
    */
   public void showEnvironmentsCallOut()
   {
      // do not show "Environment selector" callout bubble
   }

   @Override
   protected void insertButtons( JPanel toolbar )
   {
      super.insertButtons( toolbar );
   }

   @Override
   public boolean beforeSubmit( Submit submit, SubmitContext context )
   {
      // Stored before the superclass hook runs so the JMS step is in the context from the start of
      // the submit.
      context.setProperty( "JMS_TEST_STEP", jmsTestStep );
      UISupport.notifyOfTestStarted( jmsTestStep );

      return super.beforeSubmit( submit, context );
   }

   @Override
   public void afterSubmit( Submit submit, SubmitContext context )
   {
      // Superclass cleanup runs before the stopped notice, the reverse of the start order in
      // beforeSubmit.
      super.afterSubmit( submit, context );
      UISupport.notifyOfTestStopped( jmsTestStep );
   }

   @Override
   protected ModelItemXmlEditor<?, ?> buildRequestEditor()
   {
      // Wraps the request in a request XML document so the JMS editor can drop the HTTP Headers
      // inspector.
      return new JMSWsdlRequestMessageEditor( new RequestXmlDocument( ( WsdlRequest )getRequest() ) );
   }

   @Override
   protected ModelItemXmlEditor<?, ?> buildResponseEditor()
   {
      // The response side reads from the same request, through a response XML document.
      return new JMSWsdlResponseMessageEditor( new ResponseXmlDocument( ( WsdlRequest )getRequest() ) );
   }

   @Override
   public void setEndpointsModel( WsdlTestRequest request )
   {
      // Uses the JMS endpoints model, built from the request, in place of the HTTP one.
      endpointsModel = new JMSEndpointsComboBoxModel( ( AbstractHttpRequestInterface )request );
   }

   @Override
   public boolean dependsOn( ModelItem modelItem )
   {
      // Reports a dependency on the JMS step in addition to whatever the WSDL panel already
      // depends on.
      return modelItem == jmsTestStep || super.dependsOn( modelItem ) ? true : false;
   }

   @Override
   public ModelItem getCacheId()
   {
      // One panel per JMS step, whatever request it wraps.
      return jmsTestStep;
   }

   public class JMSWsdlRequestMessageEditor extends AbstractWsdlRequestDesktopPanel.WsdlRequestMessageEditor
   {
      JMSWsdlRequestMessageEditor( XmlDocument document )
      {
         super( document );
      }

      @Override
      protected void createMissingInspectors()
      {
         // Inspectors must exist before removal, so the superclass call comes first; a missing
         // HTTP Headers inspector is simply skipped.
         super.createMissingInspectors();

         Inspector inspector = getInspectorPanel().getInspector( "HTTP Headers" );
         if( inspector != null )
         {
            getInspectorPanel().removeInspector( inspector );
         }
      }
   }

   public class JMSWsdlResponseMessageEditor extends AbstractWsdlRequestDesktopPanel.WsdlResponseMessageEditor
   {
      JMSWsdlResponseMessageEditor( XmlDocument document )
      {
         super( document );
      }

      @Override
      protected void createMissingInspectors()
      {
         // Same handling on the response side: create the inspectors, then drop HTTP Headers if
         // present.
         super.createMissingInspectors();

         Inspector inspector = getInspectorPanel().getInspector( "HTTP Headers" );
         if( inspector != null )
         {
            getInspectorPanel().removeInspector( inspector );
         }
      }
   }

}
