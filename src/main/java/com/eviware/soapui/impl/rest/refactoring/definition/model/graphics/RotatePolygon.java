/*
 * Holds an arrow-head outline in its own coordinates, turns it to face a line segment's direction,
 * and draws it as connected lines at an offset. rotate must run before drawLines, since it fills
 * the integer arrays drawLines reads, and again after points are added.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.graphics;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

//Used to draw an arrow head in connector from collapse items
@SuppressWarnings("Since15")
public class RotatePolygon {
    private ArrayList<java.awt.Point> points = new ArrayList<>();
    private int[] xpoints;
    private int[] ypoints;
    private java.awt.Point tmp = new java.awt.Point();

    public void addPoint(java.awt.Point p) {
        points.add(p);
    }

    public void addPoint(int x, int y) {
        points.add(new java.awt.Point(x, y));

    }

    /**
     * Maps the shape's positive y axis onto the direction from (x1,y1) to (x2,y2): for direction
     * (3,4), len is 5, rx 0.6, ry 0.8, and (0,10) becomes (6,8). The two end points must differ,
     * since len divides both components.
     */
    public void rotate(int x1, int y1, int x2, int y2) {
        double len = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        double rx = (x2 - x1) / len;
        double ry = (y2 - y1) / len;
        AffineTransform rotation = new AffineTransform(ry, -rx, rx, ry, 0, 0);
        // The arrays and tmp are reused, reallocated only when the point count changes; Point
        // rounds each transformed coordinate to int.
        if (xpoints == null || xpoints.length != points.size()) {
            xpoints = new int[points.size()];
            ypoints = new int[points.size()];
        }
        for (int i = 0; i < points.size(); i++) {
            rotation.transform(points.get(i), tmp);
            xpoints[i] = tmp.x;
            ypoints[i] = tmp.y;
        }
    }

    public void drawLines(Graphics g, int x, int y) {
        // Draws n-1 segments joining consecutive points, leaving the outline open; a single point
        // draws nothing.
        for (int i = 0; i < xpoints.length - 1; i++) {
            g.drawLine(x + xpoints[i], y + ypoints[i], x + xpoints[i + 1], y + ypoints[i + 1]);
        }

    }
}
