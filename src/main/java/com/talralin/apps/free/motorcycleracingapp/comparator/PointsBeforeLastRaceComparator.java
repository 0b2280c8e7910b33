/*
 * Orders riders by points held before the last race, highest first: 8 against 30 returns 1, so the
 * 30-point rider sorts ahead; ties, or an exception while reading points, give 0.
 */
package com.talralin.apps.free.motorcycleracingapp.comparator;

import com.talralin.apps.free.motorcycleracingapp.model.Rider;

import java.util.Comparator;

public class PointsBeforeLastRaceComparator implements Comparator<Rider> {
    @Override
    public int compare(Rider lhs, Rider rhs) {
        int compareResult = 0;
        try {
            int lhsPoint = lhs.getPointsBeforeLastRace();
            int rhsPoint = rhs.getPointsBeforeLastRace();
            if (lhsPoint < rhsPoint)
                compareResult = 1;
            else if (lhsPoint > rhsPoint)
                compareResult = -1;

        } catch (Exception e) {
        }
        return compareResult;
    }
}
