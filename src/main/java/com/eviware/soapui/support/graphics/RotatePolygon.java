/*
 * Turns a polyline shape, kept in local coordinates, to face the direction between two points,
 * then draws the turned copy shifted to a position. rotate must run before drawLines, since only
 * rotate fills the coordinate arrays that drawLines reads.
 */
package com.eviware.soapui.support.graphics;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

public class RotatePolygon
{
	private ArrayList<Point> points = new ArrayList<Point>();
	private int[] xpoints;
	private int[] ypoints;
	/**
	 * Reused as the output of every transform, so rotate allocates no Point per vertex.
	 */
	private Point tmp = new Point();
	
	public void addPoint( Point p )
	{
		points.add( p );
	}
	
	public void addPoint( int x, int y )
	{
		points.add( new Point(x,y));
	}

	public void rotate( int x1, int y1, int x2, int y2 )
	{
		double len = Math.sqrt( ( x2 - x1 ) * ( x2 - x1 ) + (y2 - y1 ) * ( y2 - y1 ));
		double rx = (double)( x2 - x1) / len;
		double ry = (double)( y2 - y1) / len;

		// Maps the shape's +y axis onto the direction: x' = ry*x + rx*y, y' = ry*y - rx*x. For a
		// direction of (3,0), rx=1 and ry=0, so the local point (0,1) becomes (1,0). Equal
		// endpoints make len zero.
		AffineTransform rotation = new AffineTransform( ry, -rx, rx, ry, 0, 0 );

		// Arrays are reallocated only when the point count changes. Points added after the last
		// rotate are not drawn until rotate runs again.
		if( xpoints == null || xpoints.length != points.size() )
		{
			xpoints = new int[ points.size()];
			ypoints = new int[ points.size()];
		}
		
		for( int i = 0; i < points.size(); i++ )
		{
			rotation.transform( points.get( i ), tmp );
			xpoints[i] = tmp.x;
			ypoints[i] = tmp.y;
		}
	}

	public void drawLines( Graphics g, int x, int y )
	{
		// Draws an open polyline that joins consecutive vertices; with fewer than two points
		// nothing is drawn.
		for( int i = 0; i < ( xpoints.length - 1 ); i++ )
		{
			g.drawLine( x + xpoints[i], y + ypoints[i], x + xpoints[i+1], y + ypoints[i+1] );
		}
	}
}
