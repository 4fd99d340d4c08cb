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
