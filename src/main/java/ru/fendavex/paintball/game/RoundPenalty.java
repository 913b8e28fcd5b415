/*
 * Pairs a round number with an array of penalties and gives the pair value equality, hashing and
 * printing over both fields.
 */
package ru.fendavex.paintball.game;

import java.util.Arrays;

public class RoundPenalty
{
    int mRound;
    Penalty[] mPenaltyList;

    public RoundPenalty(int round, Penalty[] penaltyList) {
        mRound = round;
        mPenaltyList = penaltyList;
    }

    protected boolean canEqual(Object o) {
        return o instanceof RoundPenalty;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RoundPenalty)) return false;
        RoundPenalty other = (RoundPenalty) o;
        // canEqual lets a subclass that overrides it refuse the comparison, which keeps equals
        // symmetric.
        if (!other.canEqual(this)) return false;
        if (getRound() != other.getRound()) return false;
        // Penalty does not override equals, so two arrays match only when they hold the same
        // Penalty objects in the same order; two null arrays are also equal.
        return Arrays.deepEquals(getPenaltyList(), other.getPenaltyList());
    }

    @Override
    public int hashCode() {
        // Example: round 2 with a null array gives (2 + 59) * 59 + 0 = 3599.
        return (getRound() + 59) * 59 + Arrays.deepHashCode(getPenaltyList());
    }

    @Override
    public String toString() {
        return "RoundPenalty(mRound=" + getRound() + ", mPenaltyList=" + Arrays.deepToString(getPenaltyList()) + ")";
    }

    public void setRound(int round) {
        mRound = round;
    }

    public void setPenaltyList(Penalty[] penaltyList) {
        mPenaltyList = penaltyList;
    }

    public int getRound() {
        return mRound;
    }

    public Penalty[] getPenaltyList() {
        return mPenaltyList;
    }
}
