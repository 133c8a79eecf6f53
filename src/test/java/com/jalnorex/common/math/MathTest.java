/*
 * Checks least-squares line fitting, with and without first scaling, and the greatest common
 * divisor helper.
 */
package com.jalnorex.common.math;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MathTest {

    @Test
    public void fitsALine() {
        LinearRegression r = new LinearRegression();
        r.addPoints(new double[] {0, 1, 2, 3}, new double[] {1, 3, 5, 7});
        // The points lie on y = 2x + 1, giving slope 2, intercept 1, and y = 11 at x = 5.
        assertEquals(2.0, r.getSlope(), 1e-9);
        assertEquals(1.0, r.getIntercept(), 1e-9);
        assertEquals(11.0, r.computeYValue(5), 1e-9);
    }

    @Test
    public void firstScalingAndLooseValues() {
        LinearRegression r = new LinearRegression(true);
        // Numbers and numeric strings are both accepted. With first scaling, the points (100, 10)
        // and (101, 12) give slope 2 and intercept 10, measured at the first x rather than at x =
        // 0.
        r.addPoints(Integer.valueOf(100), "10");
        r.addPoints("101", Double.valueOf(12));
        r.addPoints("x", "1");       // not a number: skipped
        r.addPoints(null, "1");      // skipped
        assertEquals(2, r.getCount());
        assertEquals(2.0, r.getSlope(), 1e-9);
        assertEquals(10.0, r.getIntercept(), 1e-9);
        try {
            // Changing first scaling once points exist throws IllegalStateException.
            r.setFirstScaling(false);
            fail("scaling changed after points were added");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void greatestCommonDivisorInWholeMinutes() {
        // Raw lists of Integers go in: 180 and 120 give 60, and 3600, 900 and 1800 give 900.
        assertEquals(60, NumericalOperationHelper.calculateGCD(new ArrayList(Arrays.asList(180, 120))));
        assertEquals(900, NumericalOperationHelper.calculateGCD(new ArrayList(Arrays.asList(3600, 900, 1800))));
    }
}
