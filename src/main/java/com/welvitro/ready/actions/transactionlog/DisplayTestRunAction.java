/*
 * Opens the transaction log for the test run last chosen in a selection message. The handler
 * stores the owner and run and enables the action only when a run is present. shouldBeEnabledFor
 * adds the same run check, and getTargetModelItem uses it to decide whether to return the
 * context's model item or null. perform selects and shows the stored owner in the SOAPUI_NG module
 * and asks the resulting panel to display the run.
 */
package com.welvitro.ready.actions.transactionlog;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.history.TransactionLogPanel;
import com.welvitro.ready.ui.ContextModelItemProvider;

import net.engio.mbassy.listener.Handler;

@SuppressWarnings( "unused" )
@ReadyApiEventHandler
public class DisplayTestRunAction extends AbstractSoapUIAction<ModelItem> implements TargetProvider<ModelItem> {

   private ModelItem modelItem;
   private TestRun testRun;
   private ContextModelItemProvider<ModelItem> modelItemProvider = new ContextModelItemProvider<>( ModelItem.class );

   public static final String SOAPUI_ACTION_ID = "DisplayTestRunAction";

   public DisplayTestRunAction() {
      super( "Show Test Run", "Displays recent test run in transaction log" );
   }

   @Override
   public void perform( ModelItem target, Object param )
   {
      populateTransactionLog();
   }

   private void populateTransactionLog() {
      // A project is not shown directly; its functional model item is selected instead, while
      // showTransactionLog still receives the original owner.
      ModelItem modelItemToSelect = modelItem instanceof WsdlProject ? ((WsdlProject)modelItem).getFunctionalModelItem() : modelItem;
      DesktopPanel panel = UISupport.selectAndShow( modelItemToSelect, ModuleType.SOAPUI_NG.getId() );

      if ( panel == null ) {
         return;
      }

      // The log panel may be the desktop panel itself or its component; if neither is a
      // TransactionLogPanel, nothing is shown.
      if( panel instanceof TransactionLogPanel ) {
         ((TransactionLogPanel)panel).showTransactionLog( testRun, modelItem );
      } else if( panel.getComponent() instanceof TransactionLogPanel ) {
         ((TransactionLogPanel)panel.getComponent() ).showTransactionLog( testRun, modelItem );
      }
   }

   @Handler
   public void handleTestRunSelectionMessage( TestRunSelectionMessage message ) {
      modelItem = message.getOwner();
      testRun = message.getTarget();
      setEnabled( testRun != null );
   }

   @Override
   public boolean shouldBeEnabledFor( ModelItem modelItem )
   {
      if( super.shouldBeEnabledFor( modelItem ) && testRun != null ) {
         return true;
      }
      return false;
   }

   @Override
   public ModelItem getTargetModelItem()
   {
      return shouldBeEnabledFor( modelItemProvider.getTargetModelItem() ) ? modelItemProvider.getTargetModelItem() : null;
   }

}
