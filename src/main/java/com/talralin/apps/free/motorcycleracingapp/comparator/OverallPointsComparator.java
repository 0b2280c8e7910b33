/*
 * Orders riders by overall points, highest first: 40 against 12 returns -1, so the 40-point rider
 * sorts earlier; equal points, or an exception while reading them, give 0.
 */
package com.talralin.apps.free.motorcycleracingapp.comparator;

import com.talralin.apps.free.motorcycleracingapp.model.Rider;

import java.util.Comparator;

public class OverallPointsComparator implements Comparator<Rider> {
    @Override
    public int compare(Rider lhs, Rider rhs) {
        int compareResult = 0;
        try {
            int lhsPoint = lhs.getOverall_points();
            int rhsPoint = rhs.getOverall_points();
            if (lhsPoint < rhsPoint)
                compareResult = 1;
            else if (lhsPoint > rhsPoint)
                compareResult = -1;

        } catch (Exception e) {
        }
        return compareResult;
    }
}
