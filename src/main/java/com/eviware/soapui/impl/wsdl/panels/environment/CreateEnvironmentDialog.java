/*
 * Modal dialog that asks for a name for a new environment and whether to copy the project's
 * endpoints into it. buildContent lays out the name field and the checkbox. handleOk trims the
 * typed name and checks it against the reserved names, the reserved suffix and the project's
 * existing environments. Callers read isApproved, getEnvironmentName and
 * isCopyEndpointsFromProject once the dialog closes, and approval is set only when every check
 * passes.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.help.HelpUrl;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutFocusTraversalPolicy;

import net.miginfocom.swing.MigLayout;

public class CreateEnvironmentDialog extends SimpleDialog {
   private static final String TITLE = "Create Environment";
   private static final Dimension CONTENT_PREFERRED_SIZE =
      new Dimension( 500, 180 );
   private static final String TITLE_LABEL_TEXT = "Select a name for the new environment.";
   private static final String NOT_UNIQUE_NAME_ERROR_MESSAGE = "The environment name must be unique.";
   private static final String INVALID_NAME_ERROR_MESSAGE = "Please specify a valid name for the environment";
   private static final String CREATE_BUTTON_LABEL = "Create";
   private static final String HELP_URL_TITLE = "Learn about environments";
   private final WsdlProjectPro project;
   /**
    * Trimmed text from the last OK press; it is assigned before validation, so it also holds the
    * rejected text when a check fails.
    */
   private String environmentName;
   private static final String COPY_ENDPOINTS_FROM_PROJECT_CHECKBOX = "Copy endpoints from the project";
   public static final String PREDEFINE_NAME_ERROR_MESSAGE = "This name is reserved. Please specify another name for the environment";
   public static final String RESERVED_SUFFIX_ERROR_MESSAGE = "The environment name cannot end with \" (active)\" since this label is used to mark an active environment";
   private static final String NAME_LABEL_TEXT = "Environment Name";
   private static final int TITLE_LABEL_FONT_SIZE = 13;
   /**
    * Names matched exactly and case-sensitively by isPredefineEnvironmentName; a new environment
    * may not take either of them.
    */
   public static String[] PREDEFINE_ENVIRONMENT_NAMES_ARRAY =
      { "No Environment", "Default environment" };
   private TextField textField;
   /**
    * Set to true only by a handleOk call whose checks all pass, and never reset afterwards.
    */
   private boolean approved;
   private JCheckBox copyEndpointsFromProjectCheckBox;

   public CreateEnvironmentDialog( WsdlProjectPro wsdlProject ) {
      super( CreateEnvironmentDialog.TITLE, null, null, true );
      this.project = wsdlProject;
      setOkButtonLabel( CREATE_BUTTON_LABEL );
      setHelpUrlObject( new HelpUrl( "/testing/environments/create.html", HELP_URL_TITLE ) );
   }

   public String getEnvironmentName() {
      return environmentName;
   }

   @Override
   public JComponent buildContent() {
      // One column 20 px in from each side that grows to fill the width, and "wrap" puts each
      // added component on its own row; the row spec gives 13 px above the title, 17 px before the
      // name label, 4 px between label and field, 8 px before the growing checkbox row, and 60 px
      // at the bottom.
      JPanel contentPanel = new JPanel( new MigLayout( "wrap", "20[grow, fill]20", "13[]17[]4[]8[grow]60" ) );
      contentPanel.setBorder( BorderFactory.createMatteBorder( 1, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR ) );
      contentPanel.setPreferredSize( CONTENT_PREFERRED_SIZE );

      JLabel titleLabel = new JLabel( TITLE_LABEL_TEXT );
      titleLabel.setFont( FontFactory.createRegular( TITLE_LABEL_FONT_SIZE ) );
      titleLabel.setForeground( GlobalStyles.Common.ENABLED_TEXT_COLOR );
      contentPanel.add( titleLabel );

      JLabel nameLabel = new JLabel( NAME_LABEL_TEXT );
      nameLabel.setFont( FontFactory.createRegular() );
      nameLabel.setForeground( GlobalStyles.Common.ENABLED_TEXT_COLOR );
      contentPanel.add( nameLabel );

      textField = TextFieldFactory.createTextField();
      textField.getAccessibleContext().setAccessibleName( NAME_LABEL_TEXT );
      // Keeps the field's preferred width but guarantees at least 24 px of height, so the layout
      // cannot squeeze it flatter.
      textField.setMinimumSize( new Dimension( (int)textField.getPreferredSize().getWidth(), 24 ) );
      contentPanel.add( textField, "aligny top" );

      copyEndpointsFromProjectCheckBox =
         ButtonFactory.createCheckBox( CreateEnvironmentDialog.COPY_ENDPOINTS_FROM_PROJECT_CHECKBOX );
      copyEndpointsFromProjectCheckBox.setForeground( GlobalStyles.Common.ENABLED_TEXT_COLOR );
      contentPanel.add( copyEndpointsFromProjectCheckBox, "aligny top" );

      // Makes the name field the default focus component instead of the first component in layout
      // order.
      this.setFocusTraversalPolicy( new LayoutFocusTraversalPolicy() {
         @Override
         public Component getDefaultComponent( Container aContainer ) {
            return textField;
         }
      } );

      contentPanel.setBackground( GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR );
      return contentPanel;
   }

   @Override
   protected boolean handleOk() {
      // Null text becomes empty and surrounding whitespace is dropped, so "  QA  " is checked and
      // stored as "QA", and a name of only spaces fails the empty check.
      environmentName = StringUtils.emptyIfNull( textField.getText() ).trim();
      if( environmentName.length() == 0 ) {
         UISupport.showErrorMessage( INVALID_NAME_ERROR_MESSAGE );
         return false;
      }

      // The checks run in this order and stop at the first failure, each showing its own message
      // and returning false without setting approved.
      if( isPredefineEnvironmentName( environmentName ) ) {
         UISupport.showErrorMessage( PREDEFINE_NAME_ERROR_MESSAGE );
         return false;
      }

      // For example "Staging (active)" is rejected here, while "Staging(active)" passes because
      // the suffix includes the leading space.
      if( isEnvironmentNameEndsWithReservedSuffix( environmentName ) ) {
         UISupport.showErrorMessage( RESERVED_SUFFIX_ERROR_MESSAGE );
         return false;
      }

      // Uniqueness is an exact, case-sensitive comparison with each existing environment name; a
      // null list skips this check.
      List<Environment> environments = project.getEnvironmentList();
      if( environments != null ) {

         for( Environment env : environments ) {
            if( env.getName().equals( environmentName ) ) {
               UISupport.showErrorMessage( NOT_UNIQUE_NAME_ERROR_MESSAGE );
               return false;
            }
         }
      }
      approved = true;
      return true;
   }

   public boolean isApproved() {
      return approved;
   }

   public static boolean isPredefineEnvironmentName( String environmentName ) {
      for( String predefineName : PREDEFINE_ENVIRONMENT_NAMES_ARRAY ) {
         // Calling equals on the constant keeps a null argument from throwing, and null simply
         // yields false.
         if( predefineName.equals( environmentName ) ) {
            return true;
         }
      }
      return false;
   }

   public static boolean isEnvironmentNameEndsWithReservedSuffix( String environmentName ) {
      // Null is treated as having no suffix.
      if( environmentName != null && environmentName.endsWith( " (active)" ) ) {
         return true;
      }
      return false;
   }

   public boolean isCopyEndpointsFromProject() {
      // False until buildContent has created the checkbox, then its current selection.
      if( copyEndpointsFromProjectCheckBox != null && copyEndpointsFromProjectCheckBox.isSelected() ) {

         return true;
      }
      return false;
   }
}
