/*
 * Defines the callbacks for a movable cut line: values reported during each move, then one call
 * when the move ends.
 */
package com.github.mikephil.charting.listener;

public interface OnCutLineMovedListener {
	public void onCutLineMoved(double[] result);
	public void onCutLineMoveFinished();
}
