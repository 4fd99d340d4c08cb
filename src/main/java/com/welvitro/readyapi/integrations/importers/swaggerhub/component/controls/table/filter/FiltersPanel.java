/*
 * A button-styled "Filters" control that opens and closes a FiltersPopup drop-down below itself;
 * the possibly null WsdlProject is passed to the popup. The popupShown flag decides whether a
 * click opens or closes the popup. The mouse listener, the action listener and setPopupShown all
 * share that flag. A caret label flips between down and up icons to match. Both listeners are
 * attached in the constructor and detached by release.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.filter;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerVersionCellRenderer;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class FiltersPanel extends JButton implements Releasable {
    private static final String FILTERS_LABEL = "Filters";

    private JLabel caretIcon;
    private final FiltersPopup filtersPopup;
    /**
     * Read by each click to choose between hiding and showing the popup; written by both inner
     * listeners and by setPopupShown.
     */
    private boolean popupShown;

    public static Icon createFilterIcon() {
        return SVGCollectionManager.getOrCreateImage("/filter_default.svg", SVGIconState.DEFAULT);
    }

    public static Icon createCaretUpIcon() {
        return SVGCollectionManager.getOrCreateImage("/arrow_top_default.svg", SVGIconState.DEFAULT);
    }

    private final MouseListener mouseListener = new FiltersComboBoxPanelMouseListener();
    private final ActionListener actionListener = new FilterComboBoxActionListener(this);

    /**
     * Layout and listeners are set up before the popup exists; this works because the listeners
     * read filtersPopup only inside event handlers, never during construction.
     */
    public FiltersPanel(@Nullable WsdlProject project) {
        initUI();
        initListeners();
        filtersPopup = new FiltersPopup(this, project);
    }

    public FiltersPopup getFiltersPopup() {
        return filtersPopup;
    }

    /**
     * Package-private, so other classes in this package can report the popup's open or closed
     * state; this file's listeners are the only other writers of the flag.
     */
    void setPopupShown(boolean popupShown) {
        this.popupShown = popupShown;
    }

    public void setShowPanelVisible(boolean visible) {
        filtersPopup.setShowPanelVisible(visible);
    }

    private void initUI() {
        setOpaque(false);
        // Columns are a 12px lead, the filter label, a 12px gap, the caret and a 7px trail; the
        // 24px maximum height also serves as the popup's vertical offset in the action listener.
        setLayout(new MigLayout("al center center", "12[]12[]7", ""));
        setMaximumSize(new Dimension(86, 24));
        setBorder(SwaggerHubSearchFilterComponentStyle.createFilterComboboxBorder());
        JLabel filtersLabel = new JLabel();
        filtersLabel.setIconTextGap(4);
        filtersLabel.setText(FILTERS_LABEL);
        filtersLabel.setFont(FontFactory.createRegular());
        filtersLabel.setIcon(createFilterIcon());

        caretIcon = new JLabel(SwaggerVersionCellRenderer.createCaretDownIcon());
        add(filtersLabel, 0);
        add(caretIcon);
        UISupport.setFocusLineBorder(this);
    }

    private void initListeners() {
        addMouseListener(mouseListener);
        addActionListener(actionListener);
    }

    @Override
    public void release() {
        if (mouseListener != null) {
            removeMouseListener(mouseListener);
        }
        if (actionListener != null) {
            removeActionListener(actionListener);
        }
    }

    private class FiltersComboBoxPanelMouseListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // Captures the flag as it is at press time and writes that value back in a task queued
            // on the event dispatch thread, which undoes any change made to the flag by events
            // handled before that task runs.
            boolean shown = popupShown;
            SwingUtilities.invokeLater(() -> popupShown = shown);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
        }

        @Override
        public void mouseExited(MouseEvent e) {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private class FilterComboBoxActionListener implements ActionListener {
        private static final int INITIAL_X_COORDINATE = 0;
        private final FiltersPanel panel;

        FilterComboBoxActionListener(FiltersPanel panel) {
            this.panel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // When open, it restores the down caret, hides the popup and clears the flag. When
            // closed, it shows the up caret and opens the popup at x 0, 24px below the button's
            // top. This branch does not set popupShown itself.
            if (popupShown) {
                caretIcon.setIcon(SwaggerVersionCellRenderer.createCaretDownIcon());
                filtersPopup.setVisible(false);
                popupShown = false;
            } else {
                caretIcon.setIcon(FiltersPanel.createCaretUpIcon());
                filtersPopup.show(panel, INITIAL_X_COORDINATE, (int) panel.getMaximumSize().getHeight());
            }
        }
    }
}
