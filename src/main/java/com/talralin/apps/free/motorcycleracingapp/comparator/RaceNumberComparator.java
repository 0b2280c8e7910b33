/*
 * Orders races by race number, lowest first: 3 against 7 returns -1, so race 3 sorts earlier;
 * equal numbers, or an exception while reading them, give 0.
 */
package com.talralin.apps.free.motorcycleracingapp.comparator;

import com.talralin.apps.free.motorcycleracingapp.model.Race;

import java.util.Comparator;

public class RaceNumberComparator implements Comparator<Race> {
    @Override
    public int compare(Race lhs, Race rhs) {
        int compareResult = 0;
        try {
            int lhsPoint = lhs.getRace_number();
            int rhsPoint = rhs.getRace_number();
            if (lhsPoint > rhsPoint)
                compareResult = 1;
            else if (lhsPoint < rhsPoint)
                compareResult = -1;

        } catch (Exception e) {
        }
        return compareResult;
    }
}
