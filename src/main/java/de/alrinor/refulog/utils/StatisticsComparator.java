package de.alrinor.refulog.utils;

import java.util.Comparator;

/**
 * @class StatisticsComparator
 * @description StatisticsComparator Class implements Comparator interface to compare
 * statistics data values, ordering the invalid value -9999 after all others.
 * See {@link java.util.Comparator} interface for more.
 */
public class StatisticsComparator implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {

        // Entries must be Double; anything else throws ClassCastException.
        double leftValue = ((Double) lhs).doubleValue();
        double rightValue = ((Double) rhs).doubleValue();

        // -9999 ranks above every other value, so Collections.min skips it unless the list holds
        // nothing else. Two -9999 entries are equal.
        if (leftValue == Constants.DEFAULT_PADDING_VALUE) {
            return rightValue == Constants.DEFAULT_PADDING_VALUE ? 0 : 1;
        }
        if (rightValue == Constants.DEFAULT_PADDING_VALUE) {
            return -1;
        }
        if (rightValue == leftValue) {
            return 0;
        }
        return (leftValue > rightValue) ? 1 : -1;
    }

    @Override
    public boolean equals(Object object) {
        return false;
    }

}
