/*
 * Renders an XML message as nested collapsible panels, one per element, where each child with text
 * becomes a labelled read-only text area. documentUpdated reads the document's XML and chooses
 * between the overview card and a size-warning card. It then builds an XmlObjectTreeModel and
 * passes it to displayFault or displayBody, which both call the recursive getPanelForTreeNode.
 * That recursion calls extendToolbar to give each panel a title, a documentation hint,
 * collapse/expand buttons and jumps into the XML and Outline views. Subclasses supply the SOAP
 * version, which turns on fault and Header/Body handling, and the message property that lets
 * values be dragged out. Each update rebuilds every panel inside the shared rootPanel.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.support.soap.SoapUtils;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.tree.nodes.PropertyTreeNode;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.HyperlinkLabelMouseAdapter;
import com.eviware.soapui.support.components.JCollapsiblePanel;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.PreviewCorner;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.table.TestPropertyTransferHandler;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.namespace.QName;

import net.miginfocom.swing.MigLayout;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlOptions;
import org.jdesktop.swingx.VerticalLayout;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * rootPanel is reused across rebuilds. editorPanel, driven by a CardLayout, is the component
 * handed to the editor and flips between the scrollable overview and the large-document warning.
 */
public abstract class AbstractXmlOverviewEditorView<T extends XmlDocument> extends AbstractXmlEditorView<T>
{
    private final static String OVERVIEW_VIEW = "OVERVIEW_VIEW";
    private final static String DISABLED_OVERVIEW_VIEW = "DISABLED_OVERVIEW_VIEW";
    private static final String LARGE_DOCUMENT_MESSAGE = "Warning: The response is too large or complex to show in the Overview editor.";
    private static final String LARGE_DOCUMENT_BUTTON = "Show in the Overview editor anyway";
    private static final String LARGE_DOCUMENT_WARNING_MESSAGE = "(Not recommended. This can cause performance problems.)";
    private JPanel rootPanel;
    private CommonJScrollPane scrollPane;
    private PreviewCorner previewCorner;
    private JPanel editorPanel;
    private CardLayout editorPanelLayout;
    /**
     * Only the warning panel's button sets this, and nothing here clears it. Once the user opts
     * in, later oversized documents in this view render directly.
     */
    private boolean openLargeDocument = false;

    /**
     * Builds both cards up front, so documentUpdated only has to swap rootPanel's children and
     * pick which card is shown.
     */
    public AbstractXmlOverviewEditorView( XmlEditor<T> xmlEditor )
    {
        super( "Overview", xmlEditor, "Overview" );
        rootPanel = new JPanel( new VerticalLayout() );
        rootPanel.setOpaque( true );
        rootPanel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );

        scrollPane = new CommonJScrollPane( rootPanel );
        scrollPane.getVerticalScrollBar().setUnitIncrement( 20 );
        scrollPane.setBorder( BorderFactory.createEmptyBorder() );
        // The preview corner is kept so that release can free it.
        previewCorner = UISupport.addPreviewCorner( scrollPane, true );

        editorPanelLayout = new java.awt.CardLayout();
        editorPanel = new javax.swing.JPanel( editorPanelLayout );
        editorPanel.add( scrollPane, OVERVIEW_VIEW );
        editorPanel.add( buildDisabledPanel(), DISABLED_OVERVIEW_VIEW );
    }

    /**
     * Rebuilds the whole overview from the document's current XML on every call. The old panels
     * are dropped, and the scroll position is saved and restored.
     */
    public void documentUpdated()
    {
        // Does nothing until the constructor has created the scroll pane.
        if( scrollPane == null )
        {
            return;
        }

        // Saved before clearing so the same region can be scrolled back into view after the
        // rebuild.
        Rectangle visibleRect = rootPanel.getVisibleRect();

        rootPanel.removeAll();
        rootPanel.revalidate();
        rootPanel.repaint();

        String xml = getDocument().getDocumentContent( EditorDocument.Format.XML ).getContentAsString();

        // Oversized content shows the warning card unless the user opted in. Any other content
        // shows the overview card.
        if( isContentLimitExceeded( xml ) )
        {
            if( openLargeDocument )
            {
                editorPanelLayout.show( editorPanel, OVERVIEW_VIEW );
            }
            else
            {
                // Clearing xml makes the content check below return early, so rootPanel stays
                // empty behind the warning card.
                xml = null;
                editorPanelLayout.show( editorPanel, DISABLED_OVERVIEW_VIEW );
            }
        }
        else
        {
            editorPanelLayout.show( editorPanel, OVERVIEW_VIEW );
        }

        // Empty content, and the literal "<discarded>" in any case, leave the overview blank.
        if( !StringUtils.hasContent( xml ) || xml.equalsIgnoreCase( "<discarded>" ) )
        {
            return;
        }

        try
        {
            // Line numbers are loaded so that extendToolbar can give each node its XML and Tree
            // jump buttons.
            XmlObjectTreeModel model = new XmlObjectTreeModel( getDocument().getTypeSystem(),
                    XmlUtils.createXmlObject( xml, new XmlOptions().setLoadLineNumbers() ) );

            // Fault detection needs a SOAP version, so a subclass that returns null always goes
            // through displayBody.
            if( getSoapVersion() != null && SoapUtils.isSoapFault( xml, getSoapVersion() ) )
            {
                displayFault( model );
            }
            else
            {
                displayBody( model );
            }

            rootPanel.revalidate();
            // The scroll is deferred to a later event so it runs after the revalidated layout has
            // sized the new panels.
            SwingUtilities.invokeLater( new Runnable()
            {

                @Override
                public void run()
                {
                    rootPanel.scrollRectToVisible( visibleRect );
                }
            } );
        }
        catch( Exception e )
        {
            // Parse and render failures are only logged, which leaves whatever panels were already
            // added.
            Logging.logError( e );
        }
    }

    /**
     * Returns true only for real content longer than the configured limit, which defaults to
     * 200000 characters; a limit of zero or less turns the check off. For example, 250000
     * characters against the default limit shows the warning card, but the same content with a
     * limit of 0 does not.
     */
    private boolean isContentLimitExceeded( String content )
    {
        long limit = ApplicationEnvironment.getSettings().getLong( SoapUIProSettings.OUTLINE_EDITOR_LIMIT, 200000 );
        if( StringUtils.hasContent( content ) && !content.equalsIgnoreCase( "<discarded>" ) )
        {
            if( limit > 0 && content.length() > limit )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the panels for the message payload. With a SOAP version, the cursor walks token by
     * token up to the Body element. A non-empty Header met on the way gets its own "Header" panel
     * and causes the body content to be wrapped in a "Body" panel. Without a SOAP version, the
     * cursor stays at the document start, so the document element itself is rendered.
     */
    private void displayBody( XmlObjectTreeModel model ) throws Exception
    {
        XmlCursor cursor = null;

        try
        {
            XmlTreeNode root = model.getRootNode();
            if( root == null || root.getXmlObject() == null )
            {
                return;
            }

            cursor = root.getXmlObject().newCursor();

            JCollapsiblePanel parentPanel = null;

            SoapVersion soapVersion = getSoapVersion();
            if( soapVersion != null )
            {
                QName qname = soapVersion.getBodyQName();

                // Stops at the Body element or at the document end. toNextToken also steps into
                // the Header's descendants, but only the Header element itself matches the check
                // below.
                while( !qname.equals( cursor.getName() ) && !cursor.isEnddoc() )
                {
                    if( soapVersion.getHeaderQName().equals( cursor.getName() ) )
                    {
                        XmlTreeNode xmlTreeNode = model.getXmlTreeNode( cursor.getObject() );
                        if( xmlTreeNode != null )
                        {
                            Node domNode = xmlTreeNode.getDomNode();
                            // An empty Header adds neither a Header panel nor a Body wrapper.
                            if( domNode.hasAttributes() || domNode.hasChildNodes() )
                            {
                                rootPanel.add( new JCollapsiblePanel( getPanelForTreeNode( xmlTreeNode ), "Header" ) );
                                parentPanel = new JCollapsiblePanel( new JPanel(), "Body" );
                            }
                        }
                    }

                    cursor.toNextToken();
                }
            }

            // Only the first child element of Body, or of the document, is rendered. Reaching the
            // document end without finding Body adds nothing.
            if( !cursor.isEnddoc() && cursor.toFirstChild() )
            {
                XmlTreeNode xmlTreeNode = model.getXmlTreeNode( cursor.getObject() );
                if( xmlTreeNode != null )
                {
                    JCollapsiblePanel panel = getPanelForTreeNode( xmlTreeNode );

                    // When a Header panel was added, the body content goes inside the "Body"
                    // wrapper so the two appear as sibling sections.
                    if( parentPanel != null )
                    {
                        parentPanel.setContentPanel( panel );
                        panel = parentPanel;
                    }

                    rootPanel.add( panel );
                }
            }
        }
        finally
        {
            // The cursor is disposed even when rendering throws; documentUpdated then logs the
            // failure.
            if( cursor != null )
            {
                cursor.dispose();
            }
        }
    }

    /**
     * Renders a fault by showing the document element from the start of the document, with no
     * Header/Body split.
     */
    private void displayFault( XmlObjectTreeModel model )
    {
        XmlCursor cursor = null;

        try
        {
            XmlTreeNode root = model.getRootNode();
            if( root == null || root.getXmlObject() == null )
            {
                return;
            }

            cursor = root.getXmlObject().newCursor();

            if( cursor.toFirstChild() )
            {
                XmlTreeNode xmlTreeNode = model.getXmlTreeNode( cursor.getObject() );
                if( xmlTreeNode != null )
                {
                    rootPanel.add( getPanelForTreeNode( xmlTreeNode ) );
                }
            }
        }
        finally
        {
            if( cursor != null )
            {
                cursor.dispose();
            }
        }
    }

    /**
     * Recursively builds the panel for one element. Each child that is not skipped and has
     * displayable children becomes a nested panel. Each child with text becomes a "name:" row
     * holding a read-only text area, so one child can produce both. The nested panels are
     * collected so the toolbar's collapse and expand buttons act only on direct children.
     */
    private JCollapsiblePanel getPanelForTreeNode( XmlTreeNode root )
    {
        SimpleForm form = new SimpleForm();
        form.setRowAlignment( "top" );

        // prespace means the next text row needs a 2-pixel gap. It is true at the start and after
        // each nested panel. If the last item was a text row, a trailing gap is added at the end.
        boolean prespace = true;
        List<JCollapsiblePanel> childPanels = new ArrayList<>();

        for( int c = 0; c < root.getChildCount(); c++ )
        {
            XmlTreeNode child = root.getChild( c );
            if( !isSkippableAttribute( child ) )
            {
                if( hasDisplayableChildren( child ) )
                {
                    form.addSpace( 3 );
                    JCollapsiblePanel panelForTreeNode = getPanelForTreeNode( child );
                    childPanels.add( panelForTreeNode );
                    form.addComponent( panelForTreeNode );
                    prespace = true;
                }

                String nodeText = child.getNodeText();
                if( StringUtils.hasContent( nodeText ) )
                {
                    if( prespace )
                    {
                        form.addSpace( 2 );
                        prespace = false;
                    }

                    String text = nodeText == null ? "" : StringUtils.normalizeSpace( nodeText );
                    JTextArea textArea = new JInternalTextArea( text, child );
                    textArea.setColumns( 80 );
                    // With a message property, values can be dragged out. Selecting the whole text
                    // on each press makes a drag carry the entire value instead of a partial
                    // selection.
                    if( getMessageProperty() != null )
                    {

                        textArea.setDragEnabled( true );
                        TestPropertyTransferHandler.enable( textArea );

                        textArea.addMouseListener( new MouseAdapter()
                        {
                            @Override
                            public void mousePressed( MouseEvent e )
                            {
                                ( ( JTextArea )e.getSource() ).setSelectionStart( 0 );
                                ( ( JTextArea )e.getSource() ).setSelectionEnd( ( ( JTextArea )e.getSource() ).getText()
                                        .length() );
                            }
                        } );
                    }
                    // The whole text starts selected and the caret is hidden, because the area is
                    // read-only.
                    textArea.setSelectionStart( 0 );
                    textArea.setSelectionEnd( textArea.getText().length() );
                    textArea.setEditable( false );
                    textArea.setLineWrap( true );
                    textArea.getCaret().setVisible( false );

                    // context menu for copy/open as url
                    JPopupMenu popup = new JPopupMenu();
                    popup.add( new CopyAction( textArea ) );
                    // check if text field content is an url
                    try
                    {
                        // Any text the URL constructor accepts is shown as a link and gets an
                        // "Open as URL" menu item. Otherwise the popup offers only Copy.
                        new java.net.URL( textArea.getText() );
                        textArea.setForeground( Color.BLUE );
                        textArea.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
                        textArea.addMouseListener( new HyperlinkLabelMouseAdapter( textArea ) );
                        popup.add( new OpenAsUrlAction( textArea ) );
                    }
                    catch( MalformedURLException e1 )
                    {
                    }
                    // add the menu
                    textArea.setComponentPopupMenu( popup );

                    textArea.setBorder( BorderFactory.createEmptyBorder( 3, 0, 0, 0 ) );
                    textArea.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
                    // Under the native look and feel, the form's label font replaces the editor
                    // font that JInternalTextArea sets.
                    if( ApplicationEnvironment.getSettings().getBoolean( UISettings.NATIVE_LAF ) )
                    {
                        textArea.setFont( form.getLabelFont() );
                    }

                    form.append( child.getNodeName() + ":", textArea );
                }
            }
        }

        if( !prespace )
        {
            form.addSpace( 2 );
        }

        JPanel formPanel = form.getPanel();
        formPanel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
        // The title is null because extendToolbar fills the toolbar itself. The matte border draws
        // a left and a bottom line in the toolbar's colour.
        JCollapsiblePanel p = new JCollapsiblePanel( formPanel, null );
        p.setOpaque( true );
        p.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
        p.setBorder( BorderFactory.createMatteBorder( 0, 1, 1, 0, p.getToolbar().getBackground() ) );

        extendToolbar( p.getToolbar(), root, childPanels );
        return p;
    }

    /**
     * Returning null turns off dragging values out; JInternalTextArea.getTestProperty then returns
     * null as well.
     */
    protected abstract TestProperty getMessageProperty();

    /**
     * Text area that keeps its XML node so that getTestProperty can point a property item at that
     * node inside the message property.
     */
    public class JInternalTextArea extends JTextArea
    {
        private PropertyTreeNode.PropertyModelItem propertyModelItem;
        private final XmlTreeNode child;

        public JInternalTextArea( String text, XmlTreeNode child )
        {
            super( text );
            this.setFont( UISupport.getEditorFont() );
            this.child = child;
        }

        /**
         * Built on first call with an XPath to the node, with namespace declarations removed, and
         * cached after that. The null check on the message property runs on every call.
         */
        public PropertyTreeNode.PropertyModelItem getTestProperty()
        {
            if( getMessageProperty() == null )
            {
                return null;
            }

            if( propertyModelItem == null )
            {
                propertyModelItem = new PropertyTreeNode.PropertyModelItem( getMessageProperty(), true );
                String createXPath = XmlUtils.createXPath( child.getDomNode() );
                propertyModelItem.setXPath( XmlUtils.removeXPathNamespaceDeclarations( createXPath ) );
            }
            return propertyModelItem;
        }
    }

    /**
     * True when at least one child would be rendered, meaning it is not a skippable attribute. A
     * leaf, or an element whose only children are skippable attributes, gets a text row instead of
     * a nested panel.
     */
    private boolean hasDisplayableChildren( XmlTreeNode child )
    {
        for( int c = 0; c < child.getChildCount(); c++ )
        {
            XmlTreeNode ch = child.getChild( c );
            if( !isSkippableAttribute( ch ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Skips attribute nodes that have no namespace or are in the XML Schema instance or SOAP
     * encoding namespace. Elements and other nodes are never skipped. Subclasses may override
     * this.
     */
    protected boolean isSkippableAttribute( XmlTreeNode treeNode )
    {
        String namespaceURI = treeNode.getDomNode().getNamespaceURI();

        if( treeNode instanceof com.eviware.soapui.support.xml.XmlObjectTreeModel.AttributeXmlTreeNode && ( namespaceURI == null
                || namespaceURI.equals( "http://www.w3.org/2001/XMLSchema-instance" )
                || namespaceURI.equals( "http://schemas.xmlsoap.org/soap/encoding/" ) ) )
        {
            return true;
        }

        return false;
    }

    /**
     * Fills a panel's toolbar from left to right: the title with its sibling index, then a green
     * "?" whose tooltip holds the schema documentation. Collapse and expand buttons follow when
     * there are nested panels. Last, glue pushes the XML and Tree jump buttons to the right edge
     * when the node has a line number.
     */
    protected void extendToolbar( JXToolBar toolbar, XmlTreeNode treeNode, List<JCollapsiblePanel> childPanels )
    {
        String index = getNodeIndex( treeNode );
        JLabel titleLabel = new JLabel( treeNode.getNodeName() + index );
        titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD ) );

        toolbar.addFixed( titleLabel );

        String documentation = treeNode.getDocumentation();
        if( documentation != null )
        {
            JLabel label = new JLabel( "?" );
            label.setFont( label.getFont().deriveFont( Font.BOLD ) );
            label.setForeground( Color.GREEN.darker() );

            toolbar.addSpace( 5 );
            toolbar.addFixed( label );

            label.setToolTipText( documentation );
        }

        if( !childPanels.isEmpty() )
        {
            toolbar.addSpace( 3 );
            toolbar.addFixed( UISupport.createToolbarButton( new CollapseChildPanelsAction( childPanels ) ) );
            toolbar.addSpace( 3 );
            toolbar.addFixed( UISupport.createToolbarButton( new ExpandChildPanelsAction( childPanels ) ) );
        }

        if( treeNode.getNodeLineNumber() != null )
        {
            toolbar.addGlue();

            XmlLineNumber ln = treeNode.getNodeLineNumber();
            toolbar.addFixed( new JButton( new ShowSourceAction( ln ) ) );
            toolbar.addFixed( new JButton( new ShowOutlineAction( ln ) ) );
        }
    }

    /**
     * Adds a zero-based suffix only when the parent element has several children with the same
     * namespace and local name. For example, the second of three item siblings gets " [1]", while
     * a lone child gets "". A node whose parent is not an element, such as the document element,
     * gets no index.
     */
    private String getNodeIndex( XmlTreeNode treeNode )
    {
        XmlTreeNode parent = treeNode.getParent();
        if( parent.getDomNode().getNodeType() != Node.ELEMENT_NODE )
        {
            return "";
        }

        NodeList nl = XmlUtils.getChildElementsByTagNameNS( ( Element )parent.getDomNode(), treeNode.getDomNode()
                .getNamespaceURI(), treeNode.getDomNode().getLocalName() );
        if( nl.getLength() > 1 )
        {
            for( int c = 0; c < nl.getLength(); c++ )
            {
                // The identity comparison finds this exact DOM node among its same-named siblings.
                if( nl.item( c ) == treeNode.getDomNode() )
                {
                    return " [" + c + "]";
                }
            }

            return "";
        }

        return "";
    }

    @Override
    public JComponent getComponent()
    {
        // Returns the card panel rather than the scroll pane, so the warning card can replace the
        // overview.
        return editorPanel;
    }

    public boolean isInspectable()
    {
        return false;
    }

    /**
     * Nothing is edited in this view, so saving always succeeds.
     */
    public boolean saveDocument( boolean validate )
    {
        return true;
    }

    /**
     * The view is read-only, so this request is ignored.
     */
    public void setEditable( boolean enabled )
    {
    }

    @Override
    public void release()
    {
        // Frees the preview corner after the base class has released.
        super.release();

        if( previewCorner != null )
        {
            previewCorner.release();
        }
    }

    /**
     * Collapse and expand each hold the list built by one getPanelForTreeNode call. They change
     * direct child panels only, and deeper panels keep their state.
     */
    private class CollapseChildPanelsAction extends AbstractAction
    {
        private final List<JCollapsiblePanel> childPanels;

        public CollapseChildPanelsAction( List<JCollapsiblePanel> childPanels )
        {
            this.childPanels = childPanels;

            putValue( Action.SHORT_DESCRIPTION, "Collapses all child elements" );
            SVGIconUtils.setStateImagesToAction( this, "/collapse_children.svg" );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            for( JCollapsiblePanel panel : childPanels )
            {
                panel.setExpanded( false );
            }
        }
    }

    private class ExpandChildPanelsAction extends AbstractAction
    {
        private final List<JCollapsiblePanel> childPanels;

        public ExpandChildPanelsAction( List<JCollapsiblePanel> childPanels )
        {
            this.childPanels = childPanels;

            putValue( Action.SHORT_DESCRIPTION, "Expands all child elements" );
            SVGIconUtils.setStateImagesToAction( this, "/expand_children.svg" );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            for( JCollapsiblePanel panel : childPanels )
            {
                panel.setExpanded( true );
            }
        }
    }

    /**
     * Switches to the view registered as "XML" and moves it to the node's line and column, which
     * were recorded during parsing. Nothing happens if no such view exists.
     */
    private class ShowSourceAction extends AbstractAction
    {
        private final XmlLineNumber ln;

        public ShowSourceAction( XmlLineNumber ln )
        {
            super( "XML" );
            putValue( Action.SHORT_DESCRIPTION, "Selects this element in the Source View" );
            this.ln = ln;
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            XmlSourceEditorView<?> view = ( XmlSourceEditorView<?> )getEditor().getView( "XML" );
            if( view != null )
            {
                getEditor().selectView( view.getViewId() );
                view.setLocation( ( EditorLocation )new XmlLocation( ln.getLine(), ln.getColumn() ) );
            }
        }
    }

    /**
     * Does the same jump as ShowSourceAction, but into the view registered as "Outline".
     */
    private class ShowOutlineAction extends AbstractAction
    {
        private final XmlLineNumber ln;

        public ShowOutlineAction( XmlLineNumber ln )
        {
            super( "Tree" );
            putValue( Action.SHORT_DESCRIPTION, "Selects this element in the Outline View" );
            this.ln = ln;
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            XmlOutlineEditorView view = ( XmlOutlineEditorView )getEditor().getView( "Outline" );
            if( view != null )
            {
                getEditor().selectView( view.getViewId() );
                view.setLocation( ( EditorLocation )new XmlLocation( ln.getLine(), ln.getColumn() ) );
            }
        }
    }

    /**
     * Copies the text area's selection, which getPanelForTreeNode sets to the whole text.
     */
    private class CopyAction extends AbstractAction
    {
        private final JTextComponent textComponent;

        public CopyAction( JTextComponent textComponent )
        {
            super( "Copy" );
            this.textComponent = textComponent;
            putValue( Action.SHORT_DESCRIPTION, "Copies this text to the clipboard" );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            textComponent.copy();
        }
    }

    /**
     * Passes the raw text to SoapUITools.openURL. This action is only added when the text parsed
     * as a URL.
     */
    private class OpenAsUrlAction extends AbstractAction
    {
        private final JTextComponent textComponent;

        public OpenAsUrlAction( JTextComponent textComponent )
        {
            super( "Open as URL" );
            this.textComponent = textComponent;
            putValue( Action.SHORT_DESCRIPTION, "Opens this text as a URL" );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            SoapUITools.openURL( textComponent.getText() );
        }
    }

    /**
     * Null means plain XML, with no fault detection and no Header/Body handling.
     */
    protected abstract SoapVersion getSoapVersion();

    // shown instead of the overview when the document exceeds the configured size limit
    private JPanel buildDisabledPanel()
    {
        // Lays out one centred column, with a 32-pixel gap before the message and 16 pixels before
        // the next row.
        JPanel disabledOverviewPanel = new JPanel( new net.miginfocom.swing.MigLayout( "wrap,center", "5[]5", "32[]16[]" ) );
        disabledOverviewPanel.setBorder( BorderFactory.createLineBorder( GlobalStyles.defaultBorderColor() ) );

        String message = "<html><div style='width: 250px;'>" + LARGE_DOCUMENT_MESSAGE + "</div><html>";
        JLabel messageLabel = new JLabel( message );
        messageLabel.setFont( GlobalStyles.titleFont() );
        disabledOverviewPanel.add( messageLabel, "center" );

        JButton showInOverviewButton = new JButton( LARGE_DOCUMENT_BUTTON );
        // Opting in sets the flag and rebuilds at once, so the oversized content now shows on the
        // overview card.
        showInOverviewButton.addActionListener( e -> {
            openLargeDocument = true;
            documentUpdated();
        } );
        disabledOverviewPanel.add( showInOverviewButton, "center" );

        JLabel warning = new JLabel( LARGE_DOCUMENT_WARNING_MESSAGE );
        warning.setForeground( GlobalStyles.getSubtleInformationColor() );

        disabledOverviewPanel.add( warning, "center" );
        return disabledOverviewPanel;
    }
}
