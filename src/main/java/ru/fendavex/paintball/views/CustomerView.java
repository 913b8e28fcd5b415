/*
 * Carries aggregated statistics for one customer (visits, games, players per visit, billing)
 * alongside its id and name, and offers comparators for sorting customer lists. The numeric
 * comparators put the larger value first, and the name comparator sorts alphabetically. getId
 * fulfils the Idable contract from mId. toString returns the name, so anything that renders the
 * object as a string shows the customer name.
 */
package ru.fendavex.paintball.views;

import java.util.Comparator;

import ru.fendavex.paintball.adapters.Idable;

/**
 * Additional data about the customer
 */
public class CustomerView implements Idable {

    public long mId;

    public int mCustomerType;

    public String mCustomerName;

    public float mGamesPerVisit;

    public float mPlayersPerVisit;

    public float mTotalPurchased;

    public float mAverageBill;

    public int mGamesAmount;

    public int mVisitsAmount;

    /**
     * Parameter order differs from field order: averageBill comes before the two counts and
     * totalPurchased comes last, so callers must follow this order, not the field list.
     */
    public CustomerView(long id, int customerType, String customerName, float gamesPerVisit, float playersPerVisit, float averageBill, int gamesAmount, int visitsAmount, float totalPurchased) {
        this.mId = id;
        this.mCustomerType = customerType;
        this.mGamesPerVisit = gamesPerVisit;
        this.mCustomerName = customerName;
        this.mPlayersPerVisit = playersPerVisit;
        this.mAverageBill = averageBill;
        this.mGamesAmount = gamesAmount;
        this.mVisitsAmount = visitsAmount;
        this.mTotalPurchased = totalPurchased;
    }

    @Override
    public long getId() {
        return mId;
    }

    public static class NameComparator implements Comparator<CustomerView> {

        @Override
        public int compare(CustomerView lhs, CustomerView rhs) {
            // Case-sensitive String ordering; a null name on either side throws.
            return lhs.mCustomerName.compareTo(rhs.mCustomerName);
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class GamesPerVisitComparator implements Comparator<CustomerView> {

        @Override
        public int compare(CustomerView lhs, CustomerView rhs) {
            // Descending: with lhs 2.0 and rhs 3.5 the result is 1, so the customer with 3.5 games
            // per visit sorts first. A NaN compares as equal to everything, because both tests are
            // false.
            return (lhs.mGamesPerVisit < rhs.mGamesPerVisit) ? 1 : ((lhs.mGamesPerVisit > rhs.mGamesPerVisit) ? -1 : 0);
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class PlayersPerVisitComparator implements Comparator<CustomerView> {

        @Override
        public int compare(CustomerView lhs, CustomerView rhs) {
            // Same descending pattern as for games per visit, applied to players per visit.
            return (lhs.mPlayersPerVisit < rhs.mPlayersPerVisit) ? 1 : ((lhs.mPlayersPerVisit > rhs.mPlayersPerVisit) ? -1 : 0);
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class BillComparator implements Comparator<CustomerView> {

        @Override
        public int compare(CustomerView lhs, CustomerView rhs) {
            // Highest average bill first, by the same inverted comparison.
            return (lhs.mAverageBill < rhs.mAverageBill) ? 1 : ((lhs.mAverageBill > rhs.mAverageBill) ? -1 : 0);
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class NewestComparator implements Comparator<CustomerView> {

        @Override
        public int compare(CustomerView lhs, CustomerView rhs) {
            // Orders by id from highest to lowest, so the largest id comes first.
            return (lhs.mId < rhs.mId) ? 1 : ((lhs.mId > rhs.mId) ? -1 : 0);
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    @Override
    public String toString() {
        return mCustomerName;
    }
}
