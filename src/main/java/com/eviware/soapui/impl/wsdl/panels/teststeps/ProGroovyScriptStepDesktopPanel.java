/*
 * Extends the Groovy script step panel with script debugging. The editor is a debugging editor,
 * and the toolbar gets run-debug, step over, step into, resume and continue-to-end buttons. All
 * five debug actions share one license check before they act, and a factory lets subclasses supply
 * other actions. Script property changes are copied into the editor under a guard flag. A one-time
 * feature hint is anchored to the debug button.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugGroovyEditor;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.eviware.soapui.support.walkthrough.WalkthroughUtils;
import com.eviware.soapui.tools.DebugSupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class ProGroovyScriptStepDesktopPanel extends GroovyScriptStepDesktopPanel
{
   protected static final MessageSupport messages = MessageSupport.getMessages( ProGroovyScriptStepDesktopPanel.class );
   /**
    * The cast holds only while buildEditor returns a DebugGroovyEditor. This initializer runs
    * after the superclass constructor, so super.editor must already be set by then.
    */
   protected final DebugGroovyEditor editor = ( DebugGroovyEditor )super.editor;
   protected boolean showedDebugInspectorOnce;
   protected JButton debugButton;
   protected JButton stepOverButton;
   protected JButton stepIntoButton;
   protected JButton resumeButton;
   protected JButton continueToEndButton;

   public ProGroovyScriptStepDesktopPanel( WsdlGroovyScriptTestStep groovyStep )
   {
      super( groovyStep );
      PropertyExpansionUI.addGetDataMenuItem( getEditor(), groovyStep );

   }

   protected boolean hasProLicense()
   {
      return StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro );
   }

   /**
    * Returns true if a license is present. If not, it shows an error and offers license entry, and
    * returns true only when entry succeeds and the license then checks as valid.
    */
   protected boolean checkLicense()
   {
      if( !hasProLicense() )
      {
         UISupport.showErrorMessage(
               messages.get( "GroovyScriptStepDesktopPanel.Groovy.Test.Debug.NoRequiredLicense" ) );

         if( EnterMissingLicenseAction.perform() && hasProLicense() )
         {
            return true;
         }
         else
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Only the run-debug button starts enabled; the step, resume and continue buttons start
    * disabled, and all five are also handed to the component enabler.
    */
   private void buildDebugButtons( JXToolBar toolBar )
   {
      toolBar.addSeparator();

      DebugActionFactory debugActionFactory = getDebugActionFactory();

      debugButton = UISupport.createToolbarButton( debugActionFactory.createRunDebugAction() );
      toolBar.add( debugButton );
      debugButton.addAncestorListener( new AncestorListener()
      {
         @Override
         public void ancestorAdded( AncestorEvent ancestorEvent )
         {
         }

         @Override
         public void ancestorRemoved( AncestorEvent ancestorEvent )
         {
         }

         // Fires whenever the button moves on screen, for example on first layout, so the hint can
         // anchor to a placed button; showFeatureSlide then turns itself off.
         @Override
         public void ancestorMoved( AncestorEvent ancestorEvent )
         {
            showFeatureSlide( WalkthroughFeature.GROOVY_DEBUG );
         }
      } );

      stepOverButton = UISupport.createToolbarButton( debugActionFactory.createStepOverAction() );
      stepOverButton.setEnabled( false );
      toolBar.add( stepOverButton );

      stepIntoButton = UISupport.createToolbarButton( debugActionFactory.createStepIntoAction() );
      stepIntoButton.setEnabled( false );
      toolBar.add( stepIntoButton );

      resumeButton = UISupport.createToolbarButton( debugActionFactory.createResumeAction() );
      resumeButton.setEnabled( false );
      toolBar.add( resumeButton );

      continueToEndButton = UISupport.createToolbarButton( debugActionFactory.createContinueToEndAction() );
      continueToEndButton.setEnabled( false );
      toolBar.add( continueToEndButton );

      componentEnabler.add( debugButton );
      componentEnabler.add( stepOverButton );
      componentEnabler.add( stepIntoButton );
      componentEnabler.add( resumeButton );
      componentEnabler.add( continueToEndButton );

   }

   @Override
   protected JXToolBar createToolbarButtons()
   {
      JXToolBar toolBar = super.createToolbarButtons();
      // Added after the inherited buttons, so the debug controls sit at the end of the toolbar.
      buildDebugButtons( toolBar );
      return toolBar;
   }

   @Override
   protected void switchButtonStateForRun( boolean runStarted )
   {
      super.switchButtonStateForRun( runStarted );
      // Debugging cannot start while a normal run is in progress, and becomes available again when
      // it ends.
      debugButton.setEnabled( !runStarted );
   }

   @Override
   public void propertyChange( PropertyChangeEvent evt )
   {
      // The updating flag stops the echo: setting the editor text could otherwise change the
      // script again and raise another script event. The superclass still receives every event,
      // this one included.
      if( evt.getPropertyName().equals( "script" ) && !updating )
      {
         updating = true;
         editor.setText( ( String )evt.getNewValue() );
         updating = false;
      }
      super.propertyChange( evt );
   }

   /**
    * Must return a DebugGroovyEditor, since the editor field casts to that type.
    */
   protected GroovyEditor buildEditor()
   {
      return new DebugGroovyEditor( new ScriptStepGroovyEditorModel( this ), null );
   }

   /**
    * Overridable point for swapping in other debug actions; by default each action is wrapped in
    * the license check below.
    */
   protected DebugActionFactory getDebugActionFactory()
   {
      return new VirtualDebugActionFactory();
   }

   /**
    * The setting is cleared before the slide is shown, so the hint appears at most once across
    * calls, and synchronized keeps two callers from both passing the check.
    */
   public synchronized void showFeatureSlide( WalkthroughFeature walkthroughFeature )
   {
      if( ApplicationEnvironment.getSettings().getBoolean( UISettings.SHOW_GROOVY_STEP_HINT, true )
            && WalkthroughUtils.canShowFeatureSlide() )
      {
         ApplicationEnvironment.getSettings().setBoolean( UISettings.SHOW_GROOVY_STEP_HINT, false );
         FeatureSlide.showFeatureForComponent( walkthroughFeature, debugButton );
      }
   }

   /**
    * The base for all five debug actions: each runs the inherited debug behaviour only after
    * checkLicense passes. The subclasses below change just the icon and description.
    */
   protected class RunDebugActionVirtual extends DebugSupport.DebugActionVirtual
   {
      public RunDebugActionVirtual( String icon, String description )
      {
         super( icon, description );
      }

      public RunDebugActionVirtual()
      {
         super( "/bug_icon-_green-16x16.png",
               messages.get( "ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.StartAction.Description" ) );
      }

      public void actionPerformed( ActionEvent arg0 )
      {
         if( checkLicense() )
         {
            super.actionPerformed( arg0 );
         }

      }
   }

   protected class StepOverActionVirtual extends RunDebugActionVirtual
   {
      public StepOverActionVirtual()
      {
         super( "/stepover_icon-_blue-16x16.png",
               messages.get( "ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.StepOverAction.Description" ) );
      }
   }

   protected class StepIntoActionVirtual extends RunDebugActionVirtual
   {
      public StepIntoActionVirtual()
      {
         super( "/stepinto_icon-_blue-16x16.png",
               messages.get( "ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.StepIntoAction.Description" ) );
      }
   }

   protected class ResumeActionVirtual extends RunDebugActionVirtual
   {
      public ResumeActionVirtual()
      {
         super( "/resume_icon-_green-16x16.png",
               messages.get( "ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.ResumeAction.Description" ) );
      }
   }

   protected class ContinueToEndActionVirtual extends RunDebugActionVirtual
   {
      public ContinueToEndActionVirtual()
      {
         super( "/complete_icon-_green-16x16.png",
               messages.get( "ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.EndAction.Description" ) );
      }
   }

   /**
    * One creation method per toolbar button, called once each while the toolbar is built.
    */
   protected interface DebugActionFactory
   {
      AbstractAction createRunDebugAction();

      AbstractAction createStepOverAction();

      AbstractAction createStepIntoAction();

      AbstractAction createResumeAction();

      AbstractAction createContinueToEndAction();
   }

   protected class VirtualDebugActionFactory implements DebugActionFactory
   {
      @Override
      public AbstractAction createRunDebugAction()
      {
         return new RunDebugActionVirtual();
      }

      @Override
      public AbstractAction createStepOverAction()
      {
         return new StepOverActionVirtual();
      }

      @Override
      public AbstractAction createStepIntoAction()
      {
         return new StepIntoActionVirtual();
      }

      @Override
      public AbstractAction createResumeAction()
      {
         return new ResumeActionVirtual();
      }

      @Override
      public AbstractAction createContinueToEndAction()
      {
         return new ContinueToEndActionVirtual();
      }
   }

}
