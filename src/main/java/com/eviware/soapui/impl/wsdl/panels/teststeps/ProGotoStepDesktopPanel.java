/*
 * Adds a toolbar button to the conditional goto step panel that picks a condition XPath from the
 * last response. The button sits in the target toolbar. It follows the panel's edit enabling
 * through both enableEditComponents and the component enabler. When clicked, it finds the nearest
 * earlier sampler step, takes its response as XML and opens a node selector seeded with the
 * current condition's expression. The chosen path is written back into the expression area.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class ProGotoStepDesktopPanel extends GotoStepDesktopPanel
{

   /**
    * Declared with no initializer on purpose: it is assigned in buildTargetToolbar during the
    * superclass constructor, and an initializer would reset it to null afterwards.
    */
   private JButton selectXPathButton;

   public ProGotoStepDesktopPanel( WsdlGotoTestStep testStep )
   {
      super( testStep );

      // Relies on the superclass constructor having already called buildTargetToolbar, since that
      // is the only place the button is created.
      getComponentEnabler().add( selectXPathButton );
   }

   @Override
   protected JXToolBar buildTargetToolbar()
   {
      JXToolBar builder = super.buildTargetToolbar();

      builder.addRelatedGap();

      selectXPathButton = UISupport.createToolbarButton( new SelectXPathAction() );
      // Starts disabled; enableEditComponents turns it on once editing is allowed.
      selectXPathButton.setEnabled( false );
      builder.addFixed( selectXPathButton );

      return builder;
   }

   @Override
   protected void enableEditComponents( boolean b )
   {
      super.enableEditComponents( b );
      selectXPathButton.setEnabled( b );
   }

   private class SelectXPathAction extends AbstractAction
   {
      public SelectXPathAction()
      {
         putValue( AbstractAction.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
         putValue( AbstractAction.SHORT_DESCRIPTION, "Selects the dispatch xpath from the last response" );
      }

      public void actionPerformed( ActionEvent e )
      {
         // Without a selected condition there is no expression to seed or replace, so the click is
         // ignored.
         if( getCurrentCondition() == null )
            return;

         // Searches the test case backwards from this goto step for the nearest earlier step that
         // is a SamplerTestStep.
         SamplerTestStep previousStep = ( SamplerTestStep )( ( WsdlGotoTestStep )getModelItem() ).getTestCase()
               .findPreviousStepOfType( ( TestStep )getModelItem(), SamplerTestStep.class );
         if( previousStep != null )
         {
            Response response = previousStep.getTestRequest().getResponse();
            String xml = response == null ? null : response.getContentAsXml();

            // Only content that looks like XML can be browsed for an XPath; anything else counts
            // as a missing response.
            if( XmlUtils.seemsToBeXml( xml ) )
            {
               Analytics.trackAction( ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE,
                     "PathLanguage", PathLanguage.XPATH.toString(), "Source", "GotoStepDesktopPanel" );
               // The current expression is passed in as the starting selection; a null result
               // means the dialog was cancelled.
               String xpath = NodePathSelectDialog.selectNodePath( "Select XPath",
                     "Select node for conditional goto", xml, getCurrentCondition().getExpression(),
                     PathLanguage.XPATH );
               if( xpath != null )
                  getExpressionArea().setText( xpath );
            }
            else
            {
               UISupport.showErrorMessage( "Missing response in previous request step [" + previousStep.getName() + "]" );
            }
         }
         else
         {
            UISupport.showErrorMessage( "Missing previous request step" );
         }
      }
   }
}
