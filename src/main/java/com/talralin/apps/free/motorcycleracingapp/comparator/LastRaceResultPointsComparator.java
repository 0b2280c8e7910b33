/*
 * Orders riders by last-race points, highest first: 10 points against 25 returns 1, so the
 * 25-point rider sorts ahead; ties, or an exception while reading points, give 0.
 */
package com.talralin.apps.free.motorcycleracingapp.comparator;

import com.talralin.apps.free.motorcycleracingapp.model.Rider;

import java.util.Comparator;

public class LastRaceResultPointsComparator implements Comparator<Rider> {
    @Override
    public int compare(Rider lhs, Rider rhs) {
        int compareResult = 0;
        try {
            int lhsPoint = lhs.getLast_race_points();
            int rhsPoint = rhs.getLast_race_points();
            if (lhsPoint < rhsPoint)
                compareResult = 1;
            else if (lhsPoint > rhsPoint)
                compareResult = -1;

        } catch (Exception e) {
        }
        return compareResult;
    }
}
