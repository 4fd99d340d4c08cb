/*
 * Asks for confirmation and, on yes, hands deletion to the subclass's removeReport; the action
 * starts disabled.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class DeleteReportTemplate extends AbstractAction
{

   public DeleteReportTemplate()
   {

      putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/delete_template.png" ) );
      // getActionDescription runs inside this constructor, before subclass fields are initialized,
      // so it must not depend on them.
      putValue( Action.SHORT_DESCRIPTION, getActionDescription() );
      setEnabled( false );

   }

   public void actionPerformed( ActionEvent e )
   {

      if( UISupport.confirm( "Delete selected report/subreport template?", "Delete jasper template" ) )
         removeReport();
   }

   public abstract void removeReport();

   public abstract String getActionDescription();

}
