/*
 * Filters a list of components into a container by matching the typed text, case-insensitively,
 * against each component's name. The filter runs 500 ms after the latest key press on a
 * caller-supplied scheduler and is handed to the Swing event thread. Painting draws a rounded
 * background, then a clear icon when there is text, or a search icon otherwise. The clear icon's
 * position is recorded while painting and read by the mouse listener's hit test, so the icon
 * becomes clickable only after it has been painted once. release() detaches the mouse listeners.
 */
package com.eviware.soapui.ui.readydialog.components;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.GetDataWizardStyle;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

@SuppressWarnings("rawtypes")
public class ComponentFilterField<T extends Component> extends JTextField {

    /**
     * Also used as the right inset of the border, so typed text stops short of the icon area.
     */
    private static final int ICON_WIDTH = 12;
    private static final int GAP_WIDTH = 4;

    private static final ImageIcon SEARCH_IMAGE = SVGCollectionManager.getOrCreateImage("/search_icon.svg", SVGIconState.DEFAULT);
    /**
     * Null when the resource is missing or cannot be read; painting and the hit test then skip the
     * clear icon.
     */
    private static final BufferedImage CLEAR_IMAGE = loadIconImage("/close-6x6.png");

    /**
     * Full, unfiltered source list; every filter run scans all of it in order.
     */
    private final List<T> components;
    private final FilterableContainer container;

    private final ClearButtonMouseListener mouseListener = new ClearButtonMouseListener();
    private Consumer<T> addToContainer;
    /**
     * Pending debounced filter run, replaced on each key press.
     */
    private ScheduledFuture<Boolean> currentUpdateFuture;

    /**
     * Set by paintImage and read by mouseOnClearButton; both stay 0 until the clear icon has been
     * drawn.
     */
    private int iconTopLeftX;
    private int iconTopLeftY;


    public ComponentFilterField(List<T> components,
                                FilterableContainer container,
                                ScheduledExecutorService scheduledExecutorService) {
        this.components = components;
        this.container = container;
        this.addToContainer = container.getComponentAdder();

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Cancelling the previous run without interrupting it means a burst of typing
                // filters only once: keys at 0, 200 and 400 ms give one filter near 900 ms.
                if (currentUpdateFuture != null) {
                    currentUpdateFuture.cancel(false);
                    currentUpdateFuture = null;
                }
                currentUpdateFuture = scheduledExecutorService.schedule(() -> {
                    // The scheduler thread is normally not the event thread, and applyFilter
                    // changes Swing components, so the run is posted to the event thread.
                    if (SwingUtilities.isEventDispatchThread()) {
                        applyFilter();
                    } else {
                        SwingUtilities.invokeLater(() -> {
                            applyFilter();
                        });
                    }
                    currentUpdateFuture = null;
                    return false;
                }, 500, TimeUnit.MILLISECONDS);
                super.keyPressed(e);
            }
        });

        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);

        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
                GetDataWizardStyle.SEARCH_COMPONENT_BORDER_COLOR),
                BorderFactory.createEmptyBorder(0, 0, 0, ICON_WIDTH)));
    }

    private boolean mouseOnClearButton(MouseEvent e) {
        // Bounds are inclusive, and the check applies only while the clear icon is actually shown.
        if (hasTextToErase() && CLEAR_IMAGE != null) {
            if (e.getX() >= iconTopLeftX && e.getX() <= iconTopLeftX + CLEAR_IMAGE.getWidth() &&
                    e.getY() >= iconTopLeftY && e.getY() <= iconTopLeftY + CLEAR_IMAGE.getHeight()) {
                return true;
            }
        }
        return false;
    }

    public void applyFilter() {
        // Empty text matches every named component, since any string contains the empty string;
        // components with a null name never match.
        String searchString = getText().toLowerCase();
        // Clearing first and then adding in list order keeps the matches in source order.
        container.clear();

        components.stream()
                .filter(component -> component.getName() != null)
                .filter(component -> component.getName().toLowerCase().contains(searchString))
                .forEachOrdered(addToContainer);
        container.refresh();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Works on a copy so the fill does not change g's state; the arc equals the height, so a
        // 25 px tall field gets fully round 24 px ends.
        Graphics2D g2 = (Graphics2D) g.create();



        g2.setPaint(getBackground());
        int height = getHeight() - 1;
        g2.fill(new RoundRectangle2D.Float(0, 0, getWidth() - 1, height, height, height));
        g2.dispose();

        super.paintComponent(g);

        if (hasTextToErase()) {
            paintImage(g, CLEAR_IMAGE);
        } else {
            // The search icon sits GAP_WIDTH in from the right inset; its y uses the preferred
            // height, not the actual height.
            SEARCH_IMAGE.paintIcon(this, g, getWidth() - ICON_WIDTH - GAP_WIDTH, (getPreferredSize().height / 2) - 6);
        }
    }

    private boolean hasTextToErase() {
        return StringUtils.hasContent(getText());
    }

    private void paintImage(Graphics g, BufferedImage image) {
        if (image != null) {
            // Five pixels from the right edge and centred vertically: width 200, height 24 and a 6
            // x 6 image give x 189 and y 9.
            iconTopLeftX = getWidth() - image.getWidth() - 5;
            iconTopLeftY = (getHeight() - image.getHeight()) / 2;
            g.drawImage(image, iconTopLeftX, iconTopLeftY, this);
        }
    }

    /**
     * Returns null instead of throwing when the resource is not found or reading fails.
     */
    private static synchronized BufferedImage loadIconImage(String path) {
        URL searchImageURL = UISupport.getImageUrlByPath(path);

        try {
            return searchImageURL == null ? null : ImageIO.read(searchImageURL);
        } catch (IOException e) {
            return null;
        }
    }

    public void release() {
        // The key listener and any pending filter run are left in place.
        removeMouseListener(mouseListener);
        removeMouseMotionListener(mouseListener);
    }

    /**
     * Filtering calls clear, then the adder once per match, then refresh once.
     */
    @SuppressWarnings("unchecked")
    public static interface FilterableContainer<T> {
        void clear();
        void refresh();

        Consumer<T> getComponentAdder();
    }

    private class ClearButtonMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            if (mouseOnClearButton(e)) {
                // Filters at once, skipping the 500 ms delay, and resets the cursor because the
                // clear icon disappears with the text.
                setText(null);
                applyFilter();
                setCursor(Cursor.getDefaultCursor());
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (mouseOnClearButton(e)) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
                setCursor(Cursor.getDefaultCursor());
            }
        }

    }
}
