/*
 * Callback for choosing a data type by position and for refreshing statistics with a zoom
 * direction.
 */
package de.alrinor.refulog.presentation.activities;

public interface IntervalChangedListener {

	public void selectedDataType(int position);

	public void refreshStatistics(boolean isZoomIn);
}
