/*
 * Shows a resizable dialog for editing a data-and-metadata assertion: a type combo on top switches
 * between received data and received metadata, and the row below holds either a content tree
 * loaded from the assertion's stored original message or an empty-state panel. Up to three
 * caller-supplied suppliers (transaction, schema, default metadata) refill the content; the one
 * chosen is kept in populateAction, and repopulate runs it and reloads the tree from the
 * decompressed original message. After each successful refill, reconfigure selects every tree row,
 * recompares the content and marks it configured under a progress dialog. The mode, messageContent
 * and withEmptyState are shared by the combo, the buttons and recreateContentPanel, which swaps
 * the lower panel; a property change carrying new content triggers that swap too. In metadata mode
 * a toolbar adds and removes header elements, and the schema action can derive expected data types
 * from a protobuf descriptor.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.assertion.datametadata.DataType;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.AbstractContentTree;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.AssertionMode;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.DataAndMetadataContentTreeCreator;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.DataAndMetadataXmlContentTree;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.ValidValueCellEditor;
import com.eviware.soapui.impl.wsdl.teststeps.common.MetadataUtils;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.emptystatepanel.EmptyStatePanelBuilder;
import com.welvitro.soapui.ui.components.emptystatepanel.advicepanel.AdvicePanelBuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

/**
 * Also listens for property changes, so the dialog can follow content that is replaced while it is
 * open.
 */
public class DataAndMetadataAssertionDialog extends ReadyApiBaseDialog implements PropertyChangeListener {

    private static final String DIALOG_TITLE = "Smart Assertion";
    private static final String LOAD_FROM_TRANSACTION_BUTTON = "Load from Transaction";
    private static final String LOAD_FROM_SCHEMA_BUTTON = "Load from Schema";
    private static final String CLEAR_BUTTON = "Clear";
    private static final String SAVE_BUTTON = "Save";
    private static final String LOAD_FROM_SCHEMA_BUTTON_TOOLTIP = "The API doesn't contain a suitable schema";

    private static final String HELP_LINK_TEXT = "Learn about Assertions";
    /**
     * Relative help path handed to the base dialog together with its link text.
     */
    private static final String HELP_LINK_URL = "/testing/assertions/reference/property/smart-assertion.html";
    private static final String DATA_TYPE_COMBOBOX_LABEL = "Type";
    private static final String DATA_TYPE_COMBOBOX_PROMPT_LABEL = "After changing the assertion type, all the entered data will be lost.";
    private static final String EMPTY_STATE_PANEL_DESCRIPTION = "No assertion yet";
    private static final String MULTI_MESSAGE_EMPTY_STATE_PANEL_ADVICE = "Execute a test step, then select a message to add an assertion.";
    private static final String SINGLE_MESSAGE_EMPTY_STATE_PANEL_ADVICE = "Execute a test to add assertions.";
    /**
     * Index of the lower child of contentPanel; the data-type panel is always child 0, so the tree
     * or empty-state panel is child 1.
     */
    private static final int CONTENT_TREE_PANEL_INDEX = 1;

    /**
     * Used as both the minimum and the preferred size in initLayout, so the dialog can grow but
     * not shrink below it.
     */
    private static final Dimension DEFAULT_DIALOG_SIZE = new Dimension( 1000, 580 );
    private static final Dimension LOAD_FROM_TRANSACTION_BUTTON_SIZE = new Dimension( 170, 28 );
    private static final Dimension LOAD_FROM_SCHEMA_BUTTON_SIZE = new Dimension( 147, 28 );
    private static final Dimension CLEAR_BUTTON_SIZE = new Dimension( 70, 28 );
    private static final Dimension SAVE_BUTTON_SIZE = new Dimension( 66, 28 );
    private static final Dimension CANCEL_BUTTON_SIZE = new Dimension( 78, 28 );
    private static final Font BUTTON_FONT = FontFactory.createRegular( 14 );
    private static final int DATA_TYPE_COMBOBOX_WIDTH = 198;

    /**
     * May be null when no content exists yet; the dialog then starts in the empty state and the
     * type combo stays disabled. propertyChange replaces it.
     */
    private DataAndMetadataContent messageContent;
    /**
     * Each supplier refills messageContent and returns a Boolean telling whether it succeeded; any
     * of them may be null, which disables or skips the matching path.
     */
    private final Supplier populateFromTransactionAction;
    private final Supplier populateFromSchemaAction;
    private final Supplier populateFromDefaultMetadataAction;
    /**
     * The supplier last chosen by the combo or by a load action; repopulate calls it, so it must
     * be non-null by then. When the combo finds no matching supplier, it keeps its previous value.
     */
    private Supplier populateAction = null;
    /**
     * Created only together with the metadata toolbar, so both stay null until a metadata-mode
     * tree panel has been built.
     */
    private AddMetadataAction addMetadataAction;
    private RemoveMetadataAction removeMetadataAction;
    /**
     * True when the lower panel must be the empty state instead of a tree; at frame creation it
     * also disables Clear, Save and Load from Transaction.
     */
    private boolean withEmptyState;
    private final Assertable assertable;

    /**
     * Null while only the empty state has been shown; populateTree, ClearAction and dispose check
     * for that.
     */
    private AbstractOutlineTreeTable tree;
    private AssertionMode assertionMode;
    private Button loadFromTransactionButton;
    private Button loadFromSchemaButton;
    private Button clearButton;
    private Button saveButton;
    private JPanel contentPanel;

    /**
     * Only stores the inputs and derives the mode and the empty state; the components are built
     * later, by buildContent and createFrameAndContent.
     */
    public DataAndMetadataAssertionDialog(
            DataAndMetadataContent messageContent,
            Assertable assertable,
            Supplier populateFromReceivedDataAction,
            Supplier populateFromSchemaAction,
            Supplier populateFromDefaultMetadataAction) {

        super( DIALOG_TITLE, DEFAULT_DIALOG_SIZE, HELP_LINK_TEXT, HELP_LINK_URL );
        // Without content the mode defaults to received data.
        assertionMode = messageContent != null ? messageContent.getAssertionMode() : AssertionMode.RECEIVED_DATA;
        this.messageContent = messageContent;
        this.populateFromTransactionAction = populateFromReceivedDataAction;
        this.populateFromSchemaAction = populateFromSchemaAction;
        this.populateFromDefaultMetadataAction = populateFromDefaultMetadataAction;
        this.assertable = assertable;
        // Example: content present, data mode and no transaction supplier gives true, since
        // nothing could fill the tree; in metadata mode the same inputs give false.
        withEmptyState = messageContent == null
                || ( assertionMode == AssertionMode.RECEIVED_DATA && populateFromReceivedDataAction == null );
    }

    public JComponent buildContent() {
        // Row 0 is the type panel and row 1, which grows, is the tree or empty-state panel;
        // recreateContentPanel relies on this order.
        contentPanel = new JPanel( new MigLayout( "wrap", "0[grow,fill]0", "0[]0[grow,fill]0" ) );
        contentPanel.add( createDataTypePanel() );

        if( withEmptyState ) {
            contentPanel.add( createEmptyStatePanel() );
        } else {
            contentPanel.add( createContentTreePanel() );
            // Content that was never configured gets one reconfigure pass here; that pass marks it
            // configured, so reopening the dialog skips it.
            if( !( messageContent.isConfigured() ) ) {
                reconfigure();
            }
        }

        return contentPanel;
    }

    @Override
    protected JComponent createFrameAndContent() {
        JComponent result = super.createFrameAndContent();

        // The schema button is created here and initialised below.
        loadFromSchemaButton = ButtonFactory.createWhiteButton()
                .withAction( new LoadFromSchemaAction() )
                .withFont( BUTTON_FONT )
                .withSize( LOAD_FROM_SCHEMA_BUTTON_SIZE );

        addButton( loadFromSchemaButton );

        loadFromTransactionButton = ButtonFactory.createWhiteButton()
                .withAction( new LoadFromTransactionAction() )
                .withFont( BUTTON_FONT )
                .withSize( LOAD_FROM_TRANSACTION_BUTTON_SIZE );

        addButton( loadFromTransactionButton );

        clearButton = ButtonFactory.createWhiteButton()
                .withAction( new ClearAction() )
                .withFont( BUTTON_FONT )
                .withSize( CLEAR_BUTTON_SIZE );

        addButton( clearButton );

        saveButton = ButtonFactory.createDefaultActionButton()
                .withAction( new SaveAction() )
                .withFont( BUTTON_FONT )
                .withSize( SAVE_BUTTON_SIZE );

        addButton( saveButton );

        addButton( ButtonFactory.createWhiteButton()
                .withAction( new DefaultCancelButtonAction( this ) )
                .withFont( BUTTON_FONT )
                .withSize( CANCEL_BUTTON_SIZE )
        );

        // Visibility follows the current mode and enabling follows only the schema supplier;
        // enableButtons below does not touch this button, so schema loading stays possible in the
        // empty state.
        initLoadFromSchemaButton();

        // In the empty state Clear, Save and Load from Transaction start disabled; the transaction
        // button also needs a supplier and stored content or metadata on the assertable.
        enableButtons( !withEmptyState );

        return result;
    }

    @Override
    public boolean initLayout() {
        // Minimum and preferred size are equal to the default, so resizing can enlarge the dialog
        // but never shrink it below 1000 by 580.
        boolean result = super.initLayout();
        setResizable( true );
        setMinimumSize( DEFAULT_DIALOG_SIZE );
        setPreferredSize( DEFAULT_DIALOG_SIZE );
        return result;
    }

    private JPanel createDataTypePanel() {
        // The three columns hold the label, the combo and the warning that changing the type
        // discards entered data.
        JPanel dataTypePanel = new JPanel( new MigLayout( "", "12[]8[]12[]0", "0[]0" ) );
        dataTypePanel.setBackground( GlobalStyles.Dialog.DARK_BACKGROUND_COLOR );
        dataTypePanel.setBorder( BorderFactory.createEmptyBorder( 12, 0, 12, 0 ) );
        JLabel typeLabel = LabelFactory.createDefaultLabel( DATA_TYPE_COMBOBOX_LABEL );
        typeLabel.setForeground( GlobalStyles.Common.ENABLED_TEXT_COLOR );
        dataTypePanel.add( typeLabel );
        dataTypePanel.add( createDataTypeCombobox() );
        JLabel promptLabel = LabelFactory.createDefaultLabel( DATA_TYPE_COMBOBOX_PROMPT_LABEL );
        promptLabel.setForeground( GlobalStyles.Common.ENABLED_TEXT_COLOR );
        dataTypePanel.add( promptLabel );
        return dataTypePanel;
    }

    private ComboBox<?> createDataTypeCombobox() {
        // The model intercepts selection changes: a new mode is committed only once content for it
        // has been produced, so a failed switch leaves the combo on the old mode.
        DefaultComboBoxModel<String> dataTypeComboBoxModel = new DefaultComboBoxModel<String>(
                new String[] {
                        AssertionMode.RECEIVED_DATA.getDisplayValue(),
                        AssertionMode.RECEIVED_METADATA.getDisplayValue() } ) {

            @Override
            public void setSelectedItem( Object object ) {
                // Non-string values and re-selecting the current mode pass straight through; the
                // initial setSelectedItem below takes this path, so it changes no dialog state.
                if( !( object instanceof String )
                        || assertionMode.getDisplayValue().equals( object ) ) {
                    super.setSelectedItem( object );
                } else {
                    // From here on messageContent is used without a null check; the combo is
                    // enabled only when content exists.
                    assertionMode = AssertionMode.getByDisplayValue( ( String )object );
                    withEmptyState = messageContent == null
                            || ( assertionMode == AssertionMode.RECEIVED_DATA && populateFromTransactionAction == null );

                    // Schema loading is offered only in data mode; for example, switching to
                    // metadata disables the button even when a schema supplier exists.
                    boolean canPopulateFromSchema = populateFromSchemaAction != null && assertionMode.equals( AssertionMode.RECEIVED_DATA );
                    loadFromSchemaButton.setEnabled( canPopulateFromSchema );
                    messageContent.setAssertionMode( assertionMode );

                    // The transaction supplier wins whenever it exists; otherwise metadata mode
                    // falls back to default metadata. If neither applies, populateAction keeps
                    // whatever was chosen before, possibly null.
                    if( populateFromTransactionAction != null ) {
                        populateAction = populateFromTransactionAction;
                    } else if( AssertionMode.RECEIVED_METADATA == assertionMode && populateFromDefaultMetadataAction != null ) {
                        populateAction = populateFromDefaultMetadataAction;
                    }
                    // The short-circuit keeps repopulate from calling a null supplier.
                    boolean populated = populateAction != null && repopulate();
                    // Only on success is the new selection committed through
                    // super.setSelectedItem, after the panel, the buttons and the configuration
                    // have been refreshed.
                    if( populated ) {
                        contentPanel.revalidate();
                        contentPanel.repaint();
                        updateButtons();
                        reconfigure();
                        super.setSelectedItem( object );
                    } else if( canPopulateFromSchema ) {
                        recreateContentPanel();
                        updateButtons();
                    } else {
                        // population failed: fall back to the mode that is still selected
                        assertionMode = AssertionMode.getByDisplayValue( ( String )getSelectedItem() );
                        // getSelectedItem still returns the old value because
                        // super.setSelectedItem was not called; writing it back undoes the
                        // setAssertionMode made before population.
                        messageContent.setAssertionMode( assertionMode );
                    }
                }
            }
        };

        ComboBox<?> comboBox = ComboBoxFactory.createDataTypeCombobox( "DataAndMetadataAssertionTypeCombobox", dataTypeComboBoxModel );

        // Only the width is fixed; the height keeps the combo's own preferred height.
        comboBox.setPreferredSize( new Dimension( DATA_TYPE_COMBOBOX_WIDTH, comboBox.getPreferredSize().height ) );
        comboBox.setEditable( false );
        // Equals the current mode, so the model's pass-through branch runs.
        comboBox.setSelectedItem( assertionMode.getDisplayValue() );
        // Switching is allowed only with content, on non-gRPC steps, and when the other mode can
        // be filled: any mode with a transaction supplier, data mode with a default-metadata
        // supplier to reach metadata, or metadata mode with a schema supplier to go back to data.
        // Example: a gRPC step always gets a disabled combo.
        comboBox.setEnabled( messageContent != null
                        && supportsMetadata()
                        && ( populateFromTransactionAction != null
                                || ( assertionMode == AssertionMode.RECEIVED_DATA && populateFromDefaultMetadataAction != null )
                                || ( assertionMode == AssertionMode.RECEIVED_METADATA && populateFromSchemaAction != null ) ) );

        return comboBox;
    }

    private void updateButtons() {
        // Guards calls made before the buttons exist.
        if( loadFromSchemaButton != null ) {
            loadFromSchemaButton.setVisible( isLoadFromSchemaButtonVisible() );
        }
    }

    private boolean isLoadFromSchemaButtonVisible() {
        // Any mode other than received data hides the schema button.
        if( assertionMode == AssertionMode.RECEIVED_DATA ) {
            return true;
        }
        return false;
    }

    /**
     * gRPC steps are limited to data assertions; this keeps the type combo disabled for them.
     */
    private boolean supportsMetadata() {
        return !( assertable instanceof GrpcStep );
    }

    private void enableButtons( boolean isEnabled ) {
        // The transaction button needs all three: a non-empty dialog, a transaction supplier and
        // something stored on the assertable.
        loadFromTransactionButton.setEnabled( isEnabled
                && populateFromTransactionAction != null
                && hasAssertableTransaction() );
        clearButton.setEnabled( isEnabled );
        saveButton.setEnabled( isEnabled );
    }

    private boolean hasAssertableTransaction() {
        // Either stored content or stored metadata is enough to count as a transaction.
        if( assertable.getAssertableContent() == null && assertable.getAssertableMetadata() == null ) {
            return false;
        }
        return true;
    }

    private void initLoadFromSchemaButton() {
        loadFromSchemaButton.setVisible( isLoadFromSchemaButtonVisible() );
        boolean canLoadFromSchema = populateFromSchemaAction != null;
        loadFromSchemaButton.setEnabled( canLoadFromSchema );
        // A null tooltip removes the explanation once a schema supplier exists.
        loadFromSchemaButton.setToolTipText( canLoadFromSchema ? null : LOAD_FROM_SCHEMA_BUTTON_TOOLTIP );
    }

    private JPanel createContentTreePanel() {
        JPanel contentTreePanel = new JPanel( new MigLayout( "", "0[grow,fill]0", "0[grow,fill]5" ) );
        tree = DataAndMetadataContentTreeCreator.create( messageContent );

        if( assertionMode == AssertionMode.RECEIVED_METADATA ) {
            // The toolbar must exist before the listener below, because the listener uses
            // removeMetadataAction.
            JXToolBar toolBar = createMetadataToolbar();
            contentTreePanel.add( toolBar, "wrap" );

            // only direct children of the "Headers" node can be removed
            tree.addTreeSelectionListener( event -> {
                TreePath treePath = event.getNewLeadSelectionPath();
                // A count of 3 means root, parent and the selected node; the parent cast assumes
                // that metadata trees are made of JsonTreeNode.
                if( treePath.getPathCount() == 3 ) {
                    JsonTreeNode parent = ( JsonTreeNode )treePath.getParentPath().getLastPathComponent();
                    if( "Headers".equals( parent.getNodeName() ) ) {
                        removeMetadataAction.setEnabled( true );
                        return;
                    }
                }
                removeMetadataAction.setEnabled( false );
            } );
        }

        // The stored original message is compressed; it is decoded to the string that the tree
        // loads.
        String content = CompressedStringSupport.getString( messageContent.getConfig().getOriginalMessage() );
        populateTree( content );
        contentTreePanel.add( createScrollPane( tree ) );

        return contentTreePanel;
    }

    private JXToolBar createMetadataToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        // Kept in fields so the selection listener and the toolbar buttons share the same action
        // instances.
        addMetadataAction = new AddMetadataAction();
        removeMetadataAction = new RemoveMetadataAction();
        toolbar.add( UISupport.createToolbarButton( addMetadataAction ) );
        toolbar.add( UISupport.createToolbarButton( removeMetadataAction ) );
        return toolbar;
    }

    private JPanel createEmptyStatePanel() {
        JPanel panel = new JPanel( new MigLayout( "wrap", "0[grow,fill]0", "0[]0[grow, fill]" ) );
        // The empty table shows only the column headers above the empty-state message.
        JXTable table = createEmptyStateTable();
        panel.add( createScrollPane( table ) );

        // Kafka subscriber steps get advice about selecting one of several messages.
        String advice = isMultiMessageTestStep()
                ? MULTI_MESSAGE_EMPTY_STATE_PANEL_ADVICE
                : SINGLE_MESSAGE_EMPTY_STATE_PANEL_ADVICE;

        JPanel emptyStatePanel = new EmptyStatePanelBuilder()
                .withDescription( EMPTY_STATE_PANEL_DESCRIPTION )
                .withAdvicePanel( new AdvicePanelBuilder()
                        .withLabel( advice )
                        .build() )
                .build();

        panel.add( emptyStatePanel );
        return panel;
    }

    private boolean isMultiMessageTestStep() {
        return assertable instanceof KafkaSubscriberStep;
    }

    private JXTable createEmptyStateTable() {
        JXTable table = new JXTable( new Object[0][0], AbstractContentTree.columnNames );
        // A zero viewport keeps the header-only table from taking space that the empty-state panel
        // should fill.
        table.setPreferredScrollableViewportSize( new Dimension( 0, 0 ) );
        DataAndMetadataContentTreeCreator.initializeTableHeader( table, true );
        DataAndMetadataContentTreeCreator.setColumnsWidth( table );

        return table;
    }

    private CommonJScrollPane createScrollPane( JXTable table ) {
        CommonJScrollPane scrollPane = new CommonJScrollPane( table );
        // Only a 1-pixel top border, acting as a separator under the type panel.
        scrollPane.setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, GlobalStyles.BaseDialog.SEPARATOR_COLOR ) );
        return scrollPane;
    }

    private void populateTree( String content ) {
        // No tree exists in the empty state, so nothing is loaded.
        if( tree != null ) {
            tree.setContent( content );
            TestStep testStep = messageContent.getAssertable().getTestStep();
            // Only for a WSDL request on a sampler step with an XML tree is the response
            // document's type system handed to the tree.
            if( testStep instanceof SamplerTestStep ) {
                TestRequest request = ( ( SamplerTestStep )testStep ).getTestRequest();
                if( request instanceof WsdlTestRequest && tree instanceof DataAndMetadataXmlContentTree ) {
                    ( ( DataAndMetadataXmlContentTree )tree )
                            .setTypeSystem( new ResponseXmlDocument( ( WsdlTestRequest )request ).getTypeSystem() );
                }
            }

            // Every node is expanded after each load, so the whole message is visible.
            tree.expandAll();
        }
    }

    private void reconfigure() {
        ProgressDialog progressDialog = new ProgressDialog(
                "Assertion Configuration",
                "Please wait, the initial configuration may take some time...",
                0,
                "",
                false );
        // The progress bar is indeterminate because the work reports no measurable steps.
        progressDialog.setIndeterminate();

        progressDialog.run( new Worker.WorkerAdapter() {
            public Object construct( XProgressMonitor monitor ) {
                // Selecting all rows comes before recompare; trees that are not an
                // AbstractContentTree skip this step.
                if( tree instanceof AbstractContentTree ) {
                    AbstractContentTree dataAndMetadataContentTree = ( AbstractContentTree )tree;
                    dataAndMetadataContentTree.setAllSelected();
                }
                messageContent.recompare();
                // Marking the content configured stops buildContent from repeating this pass when
                // the dialog is opened again.
                messageContent.setConfigured( true );
                return null;
            }
        } );
    }

    private boolean repopulate() {
        // Precondition: populateAction is non-null and returns a Boolean; a null result would fail
        // the unboxing cast.
        boolean result = ( boolean )populateAction.get();
        if( result ) {
            // On success the tree is reloaded from the stored original message; on failure the
            // tree keeps its previous content.
            String content = CompressedStringSupport.getString( messageContent.getConfig().getOriginalMessage() );
            populateTree( content );
        }
        return result;
    }

    @Override
    public void dispose() {
        // The tree is released only if one was ever built.
        if( tree != null ) {
            tree.release();
        }
        super.dispose();
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        String eventPropertyName = evt.getPropertyName();
        // Only the content property is handled; the new value may be null, which disables Save.
        if( DataAndMetadataAssertion.DATA_AND_METADATA_CONTENT_PROPERTY.equals( eventPropertyName ) ) {
            messageContent = ( DataAndMetadataContent )evt.getNewValue();
            saveButton.setEnabled( messageContent != null );
            // The lower panel is rebuilt so that it shows the replacement content.
            recreateContentPanel();
        }
    }

    private void recreateContentPanel() {
        // With only two children, removing child 1 and adding at the end puts the new panel back
        // at index 1.
        contentPanel.remove( CONTENT_TREE_PANEL_INDEX );
        if( withEmptyState ) {
            contentPanel.add( createEmptyStatePanel() );
        } else {
            contentPanel.add( createContentTreePanel() );
        }

        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private class LoadFromTransactionAction extends AbstractAction {

        public LoadFromTransactionAction() {
            super( LOAD_FROM_TRANSACTION_BUTTON );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // The button click is tracked before the confirmation, and the confirmation only after
            // the user accepts.
            Analytics.trackAction( getReconfigureButtonAction() );
            if( !UISupport.confirm(
                    "Do you want to reconfigure your assertion from the current response?", "Reconfigure Assertion" ) ) {
                return;
            }
            Analytics.trackAction( getReconfigureConfirmAction() );
            // Sets the active supplier for repopulate; it stays set after this action ends.
            populateAction = populateFromTransactionAction;
            boolean populated = repopulate();
            if( populated ) {
                contentPanel.revalidate();
                contentPanel.repaint();
                // The panel is refreshed before the configuration pass runs.
                reconfigure();
            }
        }

        private ReadyApiActions getReconfigureButtonAction() {
            // SERVICE_V and SECURE map to their own events; null or any other module falls back to
            // the SOAPUI event.
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if( moduleType != null ) {
                switch( moduleType ) {
                case SERVICE_V:
                    return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_BUTTON_SERVICE_V;
                case SECURE:
                    return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_BUTTON_SECURE;
                default:
                    break;
                }
            }
            return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_BUTTON_SOAPUI;
        }

        private ReadyApiActions getReconfigureConfirmAction() {
            // The same module mapping as above, for the confirmation event.
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if( moduleType != null ) {
                switch( moduleType ) {
                case SERVICE_V:
                    return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_CONFIRM_SERVICE_V;
                case SECURE:
                    return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_CONFIRM_SECURE;
                default:
                    break;
                }
            }
            return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_CONFIRM_SOAPUI;
        }
    }

    private class LoadFromSchemaAction extends AbstractAction {
        private final String MAP_KEY_NAME = "key";
        /**
         * Name of the value field in a protobuf map entry, which getParameterType reads for map
         * fields.
         */
        private final String MAP_VALUE_NAME = "value";

        public LoadFromSchemaAction() {
            super( LOAD_FROM_SCHEMA_BUTTON );
        }

        // splits a path of the form $[name]['name']... into its segments, quotes removed
        private String[] parsePath( String value ) {
            List<String> pathArray = new ArrayList<>();
            // Example: "$['user'][0][name]" gives the segments user, 0 and name; a value without a
            // leading $ is returned as a single segment.
            if( value.startsWith( "$" ) ) {
                String path = value.substring( 1 );
                do {
                    if( !path.contains( "]" ) ) {
                        break;
                    }

                    // Each segment is taken to start with '[': its first character is dropped and
                    // the text up to the next ']' is kept. Quoted names then lose their first and
                    // last characters.
                    String name = path.substring( 1, path.indexOf( "]" ) );
                    path = path.substring( path.indexOf( "]" ) + 1 );
                    if( name.startsWith( "'" ) ) {
                        pathArray.add( name.substring( 1, name.length() - 1 ) );
                    } else {
                        pathArray.add( name );
                    }
                } while( path.length() != 0 );
            } else {
                pathArray.add( value );
            }

            return pathArray.toArray( new String[0] );
        }

        private DataType getTypeForEnumField() {
            // Enum values are compared as strings.
            return DataType.STRING;
        }

        private DataType getTypeForField( FieldDescriptor field ) {
            // Protobuf 32-bit integer and floating types map to NUMBER and bool to BOOLEAN;
            // everything else, including 64-bit integers, strings and bytes, falls to STRING.
            switch( field.getType() ) {
            case DOUBLE:
            case FLOAT:
            case INT32:
            case FIXED32:
            case UINT32:
            case SFIXED32:
            case SINT32:
                return DataType.NUMBER;
            case BOOL:
                return DataType.BOOLEAN;
            default:
                return DataType.STRING;
            }
        }

        /**
         * Walks the descriptor along the path and returns the data type of the field it ends on,
         * or null when the path is empty, a name is unknown or the path stops at a message.
         * Example: a repeated message field items holding a double price, with path [items, 0,
         * price]; items is a repeated message, so 0 is skipped, and recursion on its type finds
         * price of type DOUBLE, giving NUMBER.
         */
        private DataType getParameterType( Descriptor descriptor, String[] path ) {
            try {
                if( path == null || path.length == 0 ) {
                    return null;
                }

                // Only the first segment is resolved at this level; the rest goes to the recursive
                // call.
                FieldDescriptor field = descriptor.findFieldByName( path[0] );
                if( field == null ) {
                    return null;
                }

                int pathIndex = 0;
                if( field.getType().equals( FieldDescriptor.Type.ENUM ) ) {
                    return getTypeForEnumField();
                } else if( field.getType().equals( FieldDescriptor.Type.MESSAGE )
                        || field.getType().equals( FieldDescriptor.Type.GROUP ) ) {
                    String[] nestedPath;
                    if( path.length == 1 ) {
                        // A path that ends on a message field leaves nothing to resolve, so the
                        // recursion returns null for it.
                        nestedPath = new String[0];
                    } else {
                        // repeated fields carry an index segment that has to be skipped
                        if( field.isRepeated() ) {
                            pathIndex = 1;
                        }
                        nestedPath = Arrays.copyOfRange( path, 1 + pathIndex, path.length );
                    }
                    // Map fields are repeated in protobuf, so their key segment is skipped like an
                    // index, and the type comes from the entry's value field. Example:
                    // map<string,int32> labels with the path [labels, k1] gives NUMBER.
                    if( field.isMapField() ) {
                        FieldDescriptor valueField = field.getMessageType().findFieldByName( MAP_VALUE_NAME );
                        if( valueField.getType() == FieldDescriptor.Type.MESSAGE
                                || valueField.getType() == FieldDescriptor.Type.GROUP ) {
                            Descriptor descriptorMapItem = valueField.getMessageType();
                            return getParameterType( descriptorMapItem, nestedPath );
                        } else if( valueField.getType() == FieldDescriptor.Type.ENUM ) {
                            return getTypeForEnumField();
                        } else {
                            return getTypeForField( valueField );
                        }
                    } else {
                        return getParameterType( field.getMessageType(), nestedPath );
                    }
                } else {
                    return getTypeForField( field );
                }
            } catch( NullPointerException npe ) {
                Logging.logError( npe );
                return null;
            }
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            if( !UISupport.confirm(
                    "Do you want to reconfigure your assertion using the current scheme?", "Reconfigure Assertion" ) ) {
                return;
            }

            populateAction = populateFromSchemaAction;
            // Clearing the flag makes later panel rebuilds show the tree, since the schema now
            // supplies content.
            withEmptyState = false;
            boolean populated = repopulate();
            if( populated ) {
                reconfigure();
                // A protobuf descriptor lets each element get an expected type; other content only
                // gets an existence check on every element.
                if( messageContent.getDescriptor() != null ) {
                    initOperatorsForProtobuf();
                } else {
                    initOperatorsWithExists();
                }
                contentPanel.revalidate();
                contentPanel.repaint();
            }
        }

        private void initOperatorsForProtobuf() {
            for( DataAndMetadataElement element : messageContent.getMessageList() ) {
                DataType dataType = getParameterType( messageContent.getDescriptor(), parsePath( element.getPath() ) );
                // Elements whose path cannot be resolved keep their current operator.
                if( dataType != null ) {
                    element.setExpectedDataType( dataType );
                    element.setOperator( DataAndMetadataOperator.IS_DATA_TYPE );
                }
            }
        }

        private void initOperatorsWithExists() {
            for( DataAndMetadataElement element : messageContent.getMessageList() ) {
                // Every element is set to EXISTS, replacing any operator chosen before.
                element.setOperator( DataAndMetadataOperator.EXISTS );
            }
        }
    }

    private class ClearAction extends AbstractAction {

        public ClearAction() {
            super( CLEAR_BUTTON );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            Analytics.trackAction( getClearButtonAction() );
            if( !UISupport.confirm( "Are you sure you want to clear all values?", "Clear Assertion" ) ) {
                return;
            }
            Analytics.trackAction( getClearConfirmAction() );

            // The tree's current XML is captured before the elements are removed and is loaded
            // back afterwards, so the same message is shown again.
            String content = null;
            if( tree != null ) {
                content = tree.getXml();
            }
            if( StringUtils.isNullOrEmpty( content ) ) {
                UISupport.showErrorMessage( "Missing message content to select from" );
                return;
            }

            // With no content there is nothing to clear, recompare or show again.
            if( messageContent != null ) {
                // Removal comes before recompare and reload, so both see the emptied content.
                messageContent.removeAllElements();
                messageContent.recompare();
                populateTree( content );
            }
        }

        private ReadyApiActions getClearButtonAction() {
            // The same module mapping as for the reconfigure events, here for the clear button.
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if( moduleType != null ) {
                switch( moduleType ) {
                case SERVICE_V:
                    return ReadyApiActions.MESSAGE_CONTENT_CLEAR_BUTTON_SERVICE_V;
                case SECURE:
                    return ReadyApiActions.MESSAGE_CONTENT_CLEAR_BUTTON_SECURE;
                default:
                    break;
                }
            }
            return ReadyApiActions.MESSAGE_CONTENT_CLEAR_BUTTON_SOAPUI;
        }

        private ReadyApiActions getClearConfirmAction() {
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if( moduleType != null ) {
                switch( moduleType ) {
                case SERVICE_V:
                    return ReadyApiActions.MESSAGE_CONTENT_CLEAR_CONFIRM_SERVICE_V;
                case SECURE:
                    return ReadyApiActions.MESSAGE_CONTENT_CLEAR_CONFIRM_SECURE;
                default:
                    break;
                }
            }
            return ReadyApiActions.MESSAGE_CONTENT_CLEAR_CONFIRM_SOAPUI;
        }
    }

    public class SaveAction extends DefaultOkButtonAction {

        public SaveAction() {
            super( DataAndMetadataAssertionDialog.this, SAVE_BUTTON );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Approval goes straight to the dialog, with no further checks on the content.
            dialogApproved();
        }
    }

    /**
     * Adds a header element to the assertion in metadata mode, then opens the new header's value
     * cell for editing.
     */
    private class AddMetadataAction extends AbstractAction {
        private static final String DESCRIPTION = "Add new parameter";
        private static final String SHORT_DESCRIPTION = "Add";
        private static final String DIALOG_MESSAGE = "Specify the name of the header to add";
        private static final String NOT_UNIQUE_DIALOG_MESSAGE = "Specify the unique name of the header to add";
        private static final String DIALOG_TITLE = "Add Header";
        private static final String DIALOG_DEFAULT_VALUE = "New header";

        private final ImageIcon ADD_ITEM_ICON = SVGCollectionManager.getOrCreateImage( "/add_item.svg",
                SVGIconState.DEFAULT );
        private final ImageIcon ADD_ITEM_ICON_HOVERED = SVGCollectionManager.getOrCreateImage( "/add_item.svg",
                SVGIconState.HOVERED );

        public AddMetadataAction() {
            super( DESCRIPTION );
            putValue( Action.SMALL_ICON, ADD_ITEM_ICON );
            putValue( "rolloverIcon", ADD_ITEM_ICON_HOVERED );
            putValue( Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION );
        }

        public void actionPerformed( ActionEvent e ) {
            String enteredHeader = UISupport.prompt( DIALOG_MESSAGE, DIALOG_TITLE, DIALOG_DEFAULT_VALUE );
            if( StringUtils.isNullOrEmpty( enteredHeader ) ) {
                return;
            }
            // Names are lowercased before adding, so "Accept" and "accept" count as the same
            // header.
            String headerName = enteredHeader.toLowerCase();
            DataAndMetadataAssertion assertion = messageContent.getAssertion();

            // keep asking until the header name is unique or the user cancels
            boolean result = assertion.addMetadataElement( headerName );
            while( !result ) {
                // addMetadataElement returns false for a name it rejects; the prompt is then
                // prefilled with the lowercased name.
                enteredHeader = UISupport.prompt( NOT_UNIQUE_DIALOG_MESSAGE, DIALOG_TITLE, headerName );
                if( StringUtils.isNullOrEmpty( enteredHeader ) ) {
                    return;
                }
                headerName = enteredHeader.toLowerCase();
                result = assertion.addMetadataElement( headerName );
            }

            reconfigure();

            ( ( JsonObjectTree )tree ).selectPath( MetadataUtils.getHeaderPath( headerName ) );
            // Editing starts on column index 2 of the selected row; the cast below assumes that
            // cell's editor is a ValidValueCellEditor, whose text is then focused and fully
            // selected for typing.
            tree.editCellAt( tree.getSelectedRow(), 2 );
            ValidValueCellEditor validValueCellEditor = ( ValidValueCellEditor )tree.getCellEditor();
            validValueCellEditor.requestFocus();
            validValueCellEditor.selectAll();
        }
    }

    private class RemoveMetadataAction extends AbstractAction {
        private static final String DESCRIPTION = "Remove selected header";
        private static final String SHORT_DESCRIPTION = "Remove";
        private static final String DIALOG_QUESTION = "Remove selected header?";
        private static final String DIALOG_TITLE = "Remove Header";

        private final ImageIcon REMOVE_ITEM_ICON = SVGCollectionManager.getOrCreateImage( "/remove.svg",
                SVGIconState.DEFAULT );
        private final ImageIcon REMOVE_ITEM_ICON_HOVERED = SVGCollectionManager.getOrCreateImage( "/remove.svg",
                SVGIconState.HOVERED );
        private final ImageIcon REMOVE_ITEM_ICON_DISABLED = SVGCollectionManager.getOrCreateImage( "/remove.svg",
                SVGIconState.DISABLED );

        public RemoveMetadataAction() {
            super( DESCRIPTION );
            putValue( Action.SMALL_ICON, REMOVE_ITEM_ICON );
            putValue( "rolloverIcon", REMOVE_ITEM_ICON_HOVERED );
            putValue( "disabledIcon", REMOVE_ITEM_ICON_DISABLED );
            putValue( Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION );
            // Starts disabled; the tree selection listener enables it only for a direct child of
            // the Headers node.
            setEnabled( false );
        }

        public void actionPerformed( ActionEvent e ) {
            // The node's name is used as the name of the header to remove.
            OutlineTreeNode selectedNode = tree.getSelectedTreeNode();
            if( selectedNode != null && UISupport.confirm( DIALOG_QUESTION, DIALOG_TITLE ) ) {
                String headerName = selectedNode.getNodeName();
                DataAndMetadataAssertion assertion = messageContent.getAssertion();
                assertion.removeMetadataElement( headerName );
                // A configuration pass follows every removal, as it does after an add.
                reconfigure();
            }
        }
    }
}
