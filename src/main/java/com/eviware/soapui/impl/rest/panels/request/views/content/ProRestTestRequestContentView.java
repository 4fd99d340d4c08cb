/*
 * Extends the REST test request content view with a Format JSON popup action, a Get Data cell in
 * the parameter table's value column, and walkthrough callouts. buildComponent installs these
 * after the superclass builds the UI, then initCallouts attaches ancestor listeners to the payload
 * editor and the parameter table. Each callout's settings flag is switched off before the callout
 * is scheduled, so it appears at most once. As in the non-test view, a "mediaType" property change
 * enables or disables the format action.
 */
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.json.actions.FormatJsonAction;
import com.eviware.soapui.impl.rest.panels.request.views.json.actions.RestRequestFormatJsonAction;
import com.eviware.soapui.impl.support.AncestorListenerAdapter;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.propertyexpansion.GetDataCell;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.eviware.soapui.support.walkthrough.WalkthroughUtils;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.table.TableCellRenderer;

public class ProRestTestRequestContentView extends RestTestRequestContentView {

    /**
     * Pixel width of the Get Data button at the right end of a value cell; it sets the callout's
     * left anchor.
     */
    private static final int GET_DATA_BUTTON_WIDTH = 22;
    private FormatJsonAction formatJsonAction;

    public ProRestTestRequestContentView(AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor restRequestMessageEditor,
            RestRequestInterface restRequest) {
        super(restRequestMessageEditor, restRequest);
    }

    @Override
    protected void buildComponent() {
        super.buildComponent();
        this.formatJsonAction = new RestRequestFormatJsonAction(contentEditor);
        formatJsonAction.setEnabled(isFormatJsonEnable());
        contentEditor.getPopupMenu().insert(formatJsonAction, 0);
        contentEditor.getPopupMenu().insert(new JPopupMenu.Separator(), 1);

        GetDataCell getDataCell = new GetDataCell(getRestRequest());
        // One GetDataCell instance serves as both renderer and editor, so value cells display and
        // edit through the same component.
        this.getParamsTable().getParamsTable().getColumnModel().getColumn(VALUE_COLUMN_INDEX).setCellRenderer(getDataCell);
        this.getParamsTable().getParamsTable().getColumnModel().getColumn(VALUE_COLUMN_INDEX).setCellEditor(getDataCell);
        initCallouts();
    }

    // Shows one-time walkthrough hints for the payload editor and the parameter "Get Data" button
    private void initCallouts() {
        contentEditor.addAncestorListener(new AncestorListenerAdapter() {
            @Override
            public void ancestorMoved(AncestorEvent event) {
                // The two hints are split by HttpUtils.canHavePayload: this payload hint is for
                // methods that can carry a body, and the parameter hint below is for methods that
                // cannot.
                if (ApplicationEnvironment.getSettings().getBoolean(UISettings.SHOW_REST_GET_DATA_PAYLOAD_HINT)
                        && WalkthroughUtils.canShowFeatureSlide() && HttpUtils.canHavePayload(httpRequest.getMethod())) {
                    // The flag is cleared before the slide is scheduled, so later move events skip
                    // this branch.
                    ApplicationEnvironment.getSettings().setBoolean(UISettings.SHOW_REST_GET_DATA_PAYLOAD_HINT, false);
                    contentEditor.setCaretPosition(0);
                    // invokeLater defers the slide until current event handling ends; it is
                    // anchored 10 px right of and below the editor's position in its parent.
                    SwingUtilities.invokeLater(() -> FeatureSlide.showFeatureForComponent(WalkthroughFeature.REST_REQUEST_PAYLOAD,
                            contentEditor, contentEditor.getX() + 10, contentEditor.getY() + 10));
                }
            }
        });
        JTable paramTable = this.getParamsTable().getParamsTable();

        // The parameter hint is registered only if the value column renders through GetDataCell,
        // which buildComponent installs just before calling this method.
        TableCellRenderer renderer = paramTable.getCellRenderer(0, VALUE_COLUMN_INDEX);
        if (renderer != null && renderer instanceof GetDataCell) {
            paramTable.addAncestorListener(new AncestorListenerAdapter() {
                @Override
                public void ancestorMoved(AncestorEvent event) {

                    JTable paramTable = ProRestTestRequestContentView.this.getParamsTable().getParamsTable();
                    // Row 0's value cell is measured when the event fires, before the deferred
                    // callout runs.
                    Rectangle rectangle = ProRestTestRequestContentView.this.getParamsTable().getParamsTable()
                            .getCellRect(0, VALUE_COLUMN_INDEX, false);
                    if (ApplicationEnvironment.getSettings().getBoolean(UISettings.SHOW_REST_GET_DATA_HINT)
                            && WalkthroughUtils.canShowFeatureSlide() && !HttpUtils.canHavePayload(httpRequest.getMethod())
                            && !httpRequest.getParams().isEmpty()) {
                        ApplicationEnvironment.getSettings().setBoolean(UISettings.SHOW_REST_GET_DATA_HINT, false);
                        SwingUtilities.invokeLater(() -> {
                            // Right anchor is the cell's right edge at mid-height. For a cell at
                            // x=200, width 150, y=0, height 20, this gives (350,10), and the left
                            // anchor is 22 px in, at (328,10).
                            Point rightPoint = new Point((int) (rectangle.getX() + rectangle.getWidth()),
                                    (int) (rectangle.getY() + rectangle.getHeight() / 2));
                            Point leftPoint = new Point(
                                    (int) ((rectangle.getX() + rectangle.getWidth()) - GET_DATA_BUTTON_WIDTH),
                                    (int) (rectangle.getY() + rectangle.getHeight() / 2));

                            FeatureSlide.showCallOutLeftOrRight(WalkthroughFeature.REST_REQUEST_EDITOR_GET_DATA_BUTTON,
                                    paramTable, rightPoint, leftPoint);
                        });
                    }
                }
            });
        }
    }

    protected void addPropertyExpansionPopup() {
        // Adds a Get Data menu item to the payload editor, bound to this view's request.
        PropertyExpansionUI.addGetDataMenuItem(contentEditor, httpRequest);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("mediaType")) {
            this.formatJsonAction.setEnabled(isFormatJsonEnable());
        }
        super.propertyChange(evt);
    }

    private boolean isFormatJsonEnable() {
        // This is a substring test, so any media type containing "json" enables the format action;
        // a null media type would throw.
        return getRestRequest().getMediaType().contains("json");
    }
}
