/*
 * Wraps a supplied JTable and pagination panel in a bordered panel whose center is a card layout
 * with two cards: the scrolling table with pagination beneath it, and an empty-state panel. The
 * panel listens to the table's model, and on every model change it shows the table card if rows
 * exist and the empty-state card otherwise. When the empty card is shown, its title label takes
 * focus, and a one-shot timer later hands focus back through the search-field callback. Call
 * release to detach the model listener.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.CommonJScrollPane;
import com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.SwaggerHubTablePagination;
import com.welvitro.soapui.ui.components.emptystatepanel.EmptyStatePanelBuilder;
import com.welvitro.soapui.ui.components.emptystatepanel.EmptyStateStyle;
import com.welvitro.soapui.ui.components.emptystatepanel.advicepanel.AdvicePanelBuilder;
import com.welvitro.soapui.ui.components.emptystatepanel.advicepanel.LabelConstraint;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

import net.miginfocom.swing.MigLayout;

public class SwaggerHubApisTable extends JPanel implements TableModelListener, Releasable {

    /**
     * Card keys; the same strings must be used when cards are added and when they are shown.
     */
    private static final String REAL_TABLE_CARD_NAME = "real-table-card";
    private static final String FAKE_TABLE_CARD_NAME = "fake-table-card";
    private static final String TITLE_TEXT = "No results to display";
    private static final String FIRST_SUB_DESCRIPTION_TEXT = "No specification was found to match your search.";
    private static final String SECOND_SUB_DESCRIPTION_TEXT = "Try modifying your search criteria";
    /**
     * Delay in milliseconds (1600 ms) before the focus callback runs.
     */
    private static final int NVDA_ANNOUNCE_DELAY = 1600;

    private final JTable table;
    private final JPanel pagination;
    private CardLayout contentCardLayout;
    private JPanel contentCardPanel;
    private JPanel realTablePanel;
    private JPanel fakeTablePanel;
    /**
     * Empty-state panel holding the title, advice text and icon; redraw searches its direct
     * children for the title label.
     */
    private JPanel fakePanel;
    private OnFocusSearchFieldListener onFocusSearchFieldListener;

    /**
     * buildUI reads table and pagination, so it runs only after both are assigned.
     */
    public SwaggerHubApisTable( @Nonnull JTable table, @Nonnull SwaggerHubTablePagination pagination,
                                OnFocusSearchFieldListener onFocusSearchFieldListener ) {
        this.table = table;
        this.pagination = pagination;
        this.onFocusSearchFieldListener = onFocusSearchFieldListener;
        buildUI();
    }

    private void buildUI() {
        // The empty state must be built first because createFakeTablePanel embeds fakePanel.
        fakePanel = new EmptyStatePanelBuilder()
                .withDescription( TITLE_TEXT )
                .withAdvicePanel( new AdvicePanelBuilder()
                        .withConstrainedLabel( FIRST_SUB_DESCRIPTION_TEXT, LabelConstraint.LINE_BREAK )
                        .withLabel( SECOND_SUB_DESCRIPTION_TEXT )
                        .build() )
                .withIcon( EmptyStateStyle.EMPTY_SEARCH_ICON )
                .build();

        contentCardLayout = new CardLayout();
        contentCardPanel = new JPanel( contentCardLayout );
        // CardLayout shows the first card added, so the table card stays visible until the first
        // model event arrives.
        contentCardPanel.add( createRealTablePanel(), REAL_TABLE_CARD_NAME );
        contentCardPanel.add( createFakeTablePanel(), FAKE_TABLE_CARD_NAME );

        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setBorder( null );
        tableHeader.setBackground( SwaggerHubSearchFilterComponentStyle.HEADER_BACKGROUND_COLOR );

        setBorder( SwaggerHubSearchFilterComponentStyle.createTablePanelBorder() );
        // Registers for model events; no event fires here, so a model that is already empty still
        // shows the table card at first.
        table.getModel().addTableModelListener( this );
        setLayout( new BorderLayout() );
        add( contentCardPanel, BorderLayout.CENTER );
    }

    private JPanel createFakeTablePanel() {
        // The fill constraint lets the empty-state cell take all the space in the card.
        fakeTablePanel = new JPanel( new MigLayout( "fill", "", "" ) );
        fakeTablePanel.add( fakePanel, "Center" );

        return fakeTablePanel;
    }

    private JPanel createRealTablePanel() {
        realTablePanel = new JPanel( new BorderLayout() );
        realTablePanel.add( createScrollPane( table ), BorderLayout.CENTER );
        realTablePanel.add( pagination, BorderLayout.SOUTH );
        return realTablePanel;
    }

    private CommonJScrollPane createScrollPane( Component view ) {
        // Only a vertical scrollbar can appear; the horizontal one is never shown.
        CommonJScrollPane scrollPane = new CommonJScrollPane( view, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        scrollPane.getViewport().setBackground( SwaggerHubSearchFilterComponentStyle.WHITE_BACKGROUND );
        // Puts a styled component in the top-right corner, beside the header and above the
        // vertical scrollbar.
        scrollPane.setCorner( "UPPER_RIGHT_CORNER", SwaggerHubSearchFilterComponentStyle.createHeaderCorner() );
        scrollPane.setBorder( BorderFactory.createEmptyBorder() );

        return scrollPane;
    }

    /**
     * True when the model reports zero rows; with SwaggerHubTableModel, a null data list also
     * counts, because its row count is then zero.
     */
    private boolean isTableModelEmpty() {
        if ( table.getModel().getRowCount() == 0 ) {
            return true;
        }
        return false;
    }

    private void redraw() throws InterruptedException {
        if ( isTableModelEmpty() ) {
            contentCardLayout.show( contentCardPanel, FAKE_TABLE_CARD_NAME );

            // Only direct children are scanned; if the title label sits deeper, no focus change
            // happens and no timer starts.
            for ( Component comp : fakePanel.getComponents() ) {
                if ( comp instanceof JLabel ) {
                    JLabel label = ( JLabel ) comp;

                    if ( TITLE_TEXT.equals( label.getText() ) ) {
                        // Swing labels are not focusable by default, so this is set before focus
                        // is requested.
                        label.setFocusable( true );
                        label.requestFocusInWindow();
                        // let the screen reader announce the title before focus returns to the search field
                        new Timer( NVDA_ANNOUNCE_DELAY, e -> {
                            // Runs on the event dispatch thread after the delay; the timer stops
                            // itself, so it fires only once.
                            onFocusSearchFieldListener.onFocusSearchField();
                            ( ( Timer ) e.getSource() ).stop();
                        } ).start();
                        // Stops at the first matching label, so each empty redraw starts at most
                        // one timer.
                        break;
                    }
                }
            }
        } else {
            contentCardLayout.show( contentCardPanel, REAL_TABLE_CARD_NAME );
        }
    }

    @Override
    public void release() {
        // After this call, changes to the model no longer switch cards.
        table.getModel().removeTableModelListener( this );
    }

    @Override
    public void tableChanged( TableModelEvent e ) {
        // redraw declares InterruptedException, and this listener method cannot throw checked
        // exceptions, so it is rethrown unchecked.
        try {
            redraw();
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
