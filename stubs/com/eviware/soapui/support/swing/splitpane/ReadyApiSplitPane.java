package com.eviware.soapui.support.swing.splitpane;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiSplitPane extends JSplitPane {
    public ReadyApiSplitPane() {
        this(HORIZONTAL_SPLIT);
    }

    public ReadyApiSplitPane(int orientation) {
        super(orientation);
        setContinuousLayout(true);
        setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * A right component that grows past its room (a panel opened on the desktop) gets it from the
     * left one, as far as the left one's minimum allows, as on a resize of the split pane.
     */
    @Override
    public void doLayout() {
        if (getOrientation() == HORIZONTAL_SPLIT && getLeftComponent() != null && getRightComponent() != null) {
            int room = getWidth() - getInsets().right - getDividerSize() - getRightComponent().getMinimumSize().width;
            int location = Math.max(room, getLeftComponent().getMinimumSize().width + getInsets().left);
            if (getWidth() > 0 && location < getDividerLocation()) {
                setDividerLocation(location);
            }
        }
        super.doLayout();
    }

    @Override
    public void updateUI() {
        setUI(new BasicSplitPaneUI() {
            @Override
            public BasicSplitPaneDivider createDefaultDivider() {
                return new SoapUIDivider(this);
            }
        });
        revalidate();
    }
}
