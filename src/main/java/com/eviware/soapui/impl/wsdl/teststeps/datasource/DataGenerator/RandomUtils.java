/*
 * Static helpers that draw random ints, longs and doubles, each range form shifting a draw from
 * zero up to the width by the start. Each call creates a new Random, and a start above end or a
 * negative width throws IllegalArgumentException.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.Random;

public class RandomUtils
{
	public static int getNext( int start, int end ) throws IllegalArgumentException
	{
		if( start > end )
		{
			throw new IllegalArgumentException( "Minimal value can't be greater than maximum." );
		}
		// The upper end is exclusive: getNext(3, 7) is nextInt(4) plus 3, giving 3 to 6; equal
		// bounds give start.
		return getNext( end - start ) + start;
	}

	public static int getNext( int end )
	{
		if( end < 0 )
		{
			throw new IllegalArgumentException( "The end of interval can't be less than 0." );
		}
		// Random.nextInt rejects a zero bound
		return end == 0 ? 0 : new Random().nextInt( end );
	}

	public static long getNext( long start, long end ) throws IllegalArgumentException
	{
		if( start > end )
		{
			throw new IllegalArgumentException( "Minimal value can't be greater than maximum." );
		}
		return getNext( end - start ) + start;
	}

	public static long getNext( long end )
	{
		if( end < 0 )
		{
			throw new IllegalArgumentException( "The end of interval can't be less than 0." );
		}
		// Rounding makes end reachable: for end 9 the values 0 and 9 come up half as often as each
		// of 1 to 8.
		return Math.round( getNext( (double)end ) );
	}

	public static double getNext( double begining, double end ) throws IllegalArgumentException
	{
		if( begining > end )
		{
			throw new IllegalArgumentException( "Minimal value can't be greater than maximum." );
		}
		return getNext( end - begining ) + begining;
	}

	public static double getNext( double end )
	{
		if( end < 0 )
		{
			throw new IllegalArgumentException( "The end of interval can't be less than 0." );
		}
		return new Random().nextDouble() * end;
	}
}
