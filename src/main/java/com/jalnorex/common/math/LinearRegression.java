package com.jalnorex.common.math;

import java.util.Iterator;

/**
 * Generates a linear regression line, given a set of points.
 */
public class LinearRegression {

	/**
	 * @param firstScaling indicates if the first x coordinate should be used as the scaling
	 *            factor for all x coordinates. Default = false
	 */
	public LinearRegression( final boolean firstScaling ) {
		// The flag is consumed by the first addPoint, so getFirstScaling returns false once a
		// point has been added with scaling on.
		first = firstScaling;
	}

	/**
	 * Constructor.
	 */
	public LinearRegression() {
		this(false);
	}

	public boolean getFirstScaling() {
		return first;
	}

	/**
	 * @returns the number of points added.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @returns the first x coordinate used for scaling the x values (doesn't matter
	 *          if first='false').
	 */
	public double getFirstX() {
		return firstX;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}

	public double getMinX() {
		return minX;
	}

	public double getMinY() {
		return minY;
	}

	public double getSumX() {
		return sumX;
	}

	public double getSumXsquared() {
		return sumXsquared;
	}

	public double getSumXY() {
		return sumXY;
	}

	public double getSumY() {
		return sumY;
	}

	public double getSumYsquared() {
		return sumYsquared;
	}

	/**
	 * Add the set of points to the slope.
	 */
	public void addPoints( final Iterator x, final Iterator y ) {
		while( x.hasNext() && y.hasNext() ) {
			// Stops at the end of the shorter iterator. Pairs that are null or not convertible to
			// a Number are skipped, not counted.
			addPoints(x.next(), y.next());
		}
	}

	/**
	 * Add the set of points to the slope.
	 */
	public void addPoints( final double[] x, final double[] y ) {
		// Elements beyond the shorter array's length are ignored.
		final int length = Math.min(x.length, y.length);

		for( int i = 0; i < length; i++ ) {
			addPoint(x[i], y[i]);
		}
	}

	/**
	 * Add the points to the slope. This is guaranteed to only add the points IF
	 * both values are Numbers.
	 */
	public void addPoints( final Object xa, final Object ya ) {
		if( xa == null || ya == null ) {
			return;
		}

		final Number x = NumberHelper.makeNumber(xa);

		if( x == null ) {
			return;
		}
		
		final Number y = NumberHelper.makeNumber(ya);

		if( y == null ) {
			return;
		}

		addPoint(x.doubleValue(), y.doubleValue());
	}

	/**
	 * Add the point to the slope.
	 */
	public void addPoint( final double x, final double y ) {
		double dx = x;

		if( first ) {
			first = false;
			firstX = x;
		}

		// With scaling off, firstX stays 0 and dx equals x. With scaling on, x = 100, 101, 103 is
		// stored as dx = 0, 1, 3.
		dx = dx - firstX;

		// The first point seeds min and max. The infinity field defaults are only visible while
		// count is 0.
		if( count == 0 ) {
			minX = dx;
			maxX = dx;
			minY = y;
			maxY = y;
		} else {
			minX = Math.min(minX, dx);
			maxX = Math.max(maxX, dx);

			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}

		count++;
		// Marks the cached slope and intercept as stale so getSlope and getIntercept recompute
		// them.
		valid = false;

		sumX = sumX + dx;
		sumY = sumY + y;
		sumXsquared = sumXsquared + dx * dx;
		sumYsquared = sumYsquared + y * y;
		sumXY = sumXY + dx * y;
	}

	/**
	 * Compute the regression line.
	 */
	public void computeRegression() {
		final double n = count;

		// Centered sums. For x = 0, 1, 2: sumXsquared = 5, sumX = 3, n = 3, so Sxx = 5 - 9/3 = 2.
		Sxx = sumXsquared - sumX * sumX / n;
		Syy = sumYsquared - sumY * sumY / n;
		Sxy = sumXY - sumX * sumY / n;

		// With no points or all x equal, Sxx is 0 and b becomes NaN or infinite; double division
		// does not throw.
		b = Sxy / Sxx;

		a = (sumY - b * sumX) / n;

		SSR = Sxy * Sxy / Sxx;
		SSE = Syy - SSR;

		valid = true;
	}

	/**
	 * @returns the Sxx value
	 */
	public double getSxx() {
		return Sxx;
	}

	/**
	 * @returns the Sxy value
	 */
	public double getSxy() {
		return Sxy;
	}

	/**
	 * @returns the Syy value
	 */
	public double getSyy() {
		return Syy;
	}

	/**
	 * @returns the SSR value
	 */
	public double getSSR() {
		return SSR;
	}

	/**
	 * @returns the SSE value
	 */
	public double getSSE() {
		return SSE;
	}

	/**
	 * Return the computed slope of the line.
	 */
	public double getSlope() {
		if( !valid ) {
			computeRegression();
		}

		return b;
	}

	/**
	 * Return the computed y-intercept of the line.
	 */
	public double getIntercept() {
		if( !valid ) {
			computeRegression();
		}

		return a;
	}

	/**
	 * Compute the y value for a given x, for the regression line.
	 */
	public double computeYValue( final double x ) {
		// Uses a and b as last computed; it does not recompute after new points. With first
		// scaling on, x must be given relative to getFirstX().
		return a + b * x;
	}

	/**
	 * Indicate if the first x coordinate should be used as the scaling factor for
	 * the remaining x coordinates.
	 * 
	 * <br><b>NOTE: Only set this when regression has NOT started.</b>
	 */
	public void setFirstScaling( final boolean firstScaling) {
		// Changing the flag after points were added would mix shifted and unshifted x values.
		if( count > 0 ) {
			throw new IllegalStateException("Regression started.");
		}

		first = firstScaling;
	}

	private boolean first = false;
	private double firstX = 0;
	private boolean valid = false;
	private int count = 0;
	private double sumX = 0;
	private double sumY = 0;
	private double sumXY = 0;
	private double sumXsquared = 0;
	private double sumYsquared = 0;
	private double Sxx;
	private double Sxy;
	private double Syy;
	private double a = 0;
	private double b = 0;
	private double SSR = 0;
	private double SSE = 0;
	private double minX = Double.POSITIVE_INFINITY;
	private double maxX = Double.NEGATIVE_INFINITY;
	private double minY = Double.POSITIVE_INFINITY;
	private double maxY = Double.NEGATIVE_INFINITY;
}
