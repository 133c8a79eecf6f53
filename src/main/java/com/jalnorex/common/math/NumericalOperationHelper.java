/*
 * Finds the greatest common divisor of Integer intervals in whole units of 60 by trial division,
 * sorting the caller's list in place.
 */
package com.jalnorex.common.math;

import java.util.Collections;
import java.util.List;

public class NumericalOperationHelper {

	
	public static  int calculateGCD (List intervals) {
	    Collections.sort(intervals);
	    int GCD = 1;
	    int min = ((Integer)intervals.get(0))/60;  // after sorting, intervals.get(0) is the smallest number in intervals
	    boolean flag = false; // temporary flag
	    for(int i=1; i<=min; i++) {
	        for(int j=0; j<intervals.size(); j++) {
	            int tmp = ((Integer)intervals.get(j))/60;
	            if(tmp%i != 0) {
	                flag = false;
	                break;
	            }
	            else
	                flag = true;
	        }
	        if(flag == true)
	            GCD = i;
	    }
	    // E.g. 120 and 180 become 2 and 3, only 1 divides both, so 60 returns.
	    return GCD * 60;
	}
	
}
