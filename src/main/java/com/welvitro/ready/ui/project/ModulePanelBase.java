/*
 * Lays out a project module panel as a single MigLayout column with a top border: a header row
 * above a content component that the subclass supplies. The header row holds a title label, a "Go
 * to ..." details button and an add button. The constructor stores the project and then builds, so
 * subclass hooks such as buildContentPanel and getLabel run during construction, before the
 * subclass's own fields are initialized, but after getProject already works. Both buttons pass
 * their clicks to overridable hooks, onDetailsLinkPressed and onAddButtonPressed.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class ModulePanelBase extends JPanel {

    /**
     * Takes the panel label, so a label of "Tests" gives the button text "Go to Tests".
     */
    private static final String DETAILS_LINK_TEXT = "Go to %s";
    private static final String GAP_TOP = "gaptop 5";
    private static final int BUTTON_HEIGHT = 24;

    private final WsdlProjectPro project;
    protected JPanel headerPanel;

    private static final String HEADER_ACCESSIBLE_LABEL = "Add new %s";
    /**
     * Field initializers run before the constructor body, so this action already exists when
     * build() creates the details button that uses it.
     */
    private Action detailsLinkAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            onDetailsLinkPressed();
        }
    };

    ModulePanelBase(WsdlProjectPro project) {
        // The project is assigned before build() so that content created during construction,
        // including subclass tree models, can call getProject.
        this.project = project;

        build();
    }

    private void build(){
        // "wrap" puts each added component on its own row, so the header sits above the content.
        // The column has 15px side gaps and grows to fill the width.
        setLayout( new MigLayout( "wrap", "15[grow, fill]15", "10[]15" ) );
        setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, GlobalStyles.defaultBorderColor() ) );

        // Stored in a protected field so subclasses can reach the header after construction.
        headerPanel = buildHeaderPanel();
        add(headerPanel);
        // "push, grow" lets the content take all vertical space left under the header.
        add(buildContentPanel(), "push, grow");
    }

    protected JPanel buildHeaderPanel() {
        // The label sits at the left, a push gap forces the two buttons to the right edge with
        // 10px between them, and there are no outer insets.
        JPanel headerPanel = new JPanel( new MigLayout( "",
                "0[]push[]10[]0",
                "0[]0" ) );

        JLabel headerLabel = buildHeaderLabel();
        JButton addButton = buildAddButton();

        // The accessible name is derived from the label text, so a label of "Tests" gives the add
        // button the name "Add new Tests".
        String labelText = headerLabel.getText();
        addButton.getAccessibleContext().setAccessibleName( String.format( HEADER_ACCESSIBLE_LABEL, labelText ) );

        headerPanel.add( headerLabel );
        // GAP_TOP moves both buttons 5px down relative to the label.
        headerPanel.add( buildDetailsLink(), GAP_TOP );
        headerPanel.add( addButton, GAP_TOP );

        return headerPanel;
    }

    protected JButton buildAddButton() {
        return ButtonFactory.createWhiteButton().withAction( new AddButtonAction() )
                .withHeight( BUTTON_HEIGHT )
                .withIconMargin( 7 )
                .withIcon( SVGCollectionManager.getOrCreateImage( "/plus_button.svg", SVGIconState.DEFAULT ) )
                .withRolloverIcon( SVGCollectionManager.getOrCreateImage( "/plus_button.svg", SVGIconState.HOVERED ) );
    }

    protected abstract JComponent buildContentPanel();

    protected JLabel buildHeaderLabel() {
        JLabel label = new JLabel( getLabel() );
        label.setFont( FontFactory.createSemibold( 16 ) );
        label.setForeground( GlobalStyles.ProjectInfoPanel.MODULE_PANEL_LABEL_TEXT_COLOR );

        return label;
    }

    protected Component buildDetailsLink() {
        return ButtonFactory.createWhiteButton().withAction( detailsLinkAction )
                .withHeight( BUTTON_HEIGHT )
                .withText( getDetailLinkText() )
                .withTextColor( GlobalStyles.ProjectInfoPanel.BUTTONS_FONT_COLOR );
    }

    private String getDetailLinkText() {
        return String.format( DETAILS_LINK_TEXT, getLabel() );
    }

    protected void fillAddFlyoutMenu( JComponent addFlyoutMenu ){
    }

    protected abstract String getLabel();

    public WsdlProjectPro getProject() {
        return this.project;
    }

    private class AddButtonAction extends AbstractAction {
        @Override
        public void actionPerformed( ActionEvent e ) {
            onAddButtonPressed();
        }
    }

    /**
     * The default does nothing, so the add button has no effect unless a subclass overrides this.
     */
    protected void onAddButtonPressed(){}

    protected abstract void onDetailsLinkPressed();
}
