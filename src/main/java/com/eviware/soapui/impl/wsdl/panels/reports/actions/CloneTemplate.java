/*
 * Base for a clone action that starts disabled with the clone icon and tooltip; subclasses supply
 * the whole behaviour through actionPerformed.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.support.svg.SVGIconUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class CloneTemplate extends AbstractAction
{

   public CloneTemplate()
   {
      SVGIconUtils.setStateImagesToAction( this, "/clone.svg" );
      putValue( Action.SHORT_DESCRIPTION, "Clone Report Template" );
      // It stays inert until setEnabled(true) is called.
      setEnabled( false );
   }

   public abstract void actionPerformed( ActionEvent e );

}
