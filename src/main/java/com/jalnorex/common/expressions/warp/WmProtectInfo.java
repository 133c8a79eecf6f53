package com.jalnorex.common.expressions.warp;

import com.jalnorex.common.expressions.AggregationType;

/**
 * Tag to describe warp features
 */
public class WmProtectInfo implements Cloneable {
	
	/** if expression need to keep once, it will be true */
	private boolean isProtected;
	/** if expression keep start in the warp model, it will be true */
	private boolean isProtectStart;
	/** field calc aggregation type on this field dimensioning */
	private AggregationType calcAggrType;
	
	public AggregationType getCalcAggrType() {
		return calcAggrType;
	}

	public void setCalcAggrType(AggregationType calcAggrType) {
		this.calcAggrType = calcAggrType;
	}

	public boolean isProtected() {
		return isProtected;
	}

	public void setProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}

	public boolean isProtectStart() {
		return isProtectStart;
	}

	public void setProtectStart(boolean isProtectStart) {
		this.isProtectStart = isProtectStart;
	}

	/**
	 * Shallow: a clone shares the same AggregationType reference as the original.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone(); // shallow clone
		} catch (CloneNotSupportedException e) {
			//This should never happen since this class implements Cloneable.
			throw new RuntimeException(e);
		}
	}
	
}
