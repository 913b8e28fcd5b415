/*
 * Wraps a Game together with the customer, field and money figures shown alongside it, and
 * supplies comparators for sorting game lists. All fields are final and set once in the
 * constructor, including the balance derived from sales and the game's deposit. The duration and
 * deposit comparators put larger values first, while sales, balance, customer name and start date
 * sort ascending.
 */
package ru.fendavex.paintball.views;

import java.util.Comparator;

import ru.fendavex.paintball.adapters.Idable;
import ru.fendavex.paintball.database.models.Game;

/**
 * Additional information about game.
 *
 */
public class GameView  implements Idable {
    public final Game mGame;

    public final int mCustomerType;

    public final String mCustomerName;

    public final String mFieldName;

    public final float mSales;

    public final float mPaid;

    public final float mBalance;

    public final int mPlayersInGame;

    /**
     * The game must be non-null, because its deposit is read here to compute the balance.
     */
    public GameView(Game game, int customerType, String customerName, String fieldName, float sales, float paid, int playersInGame) {
        this.mGame = game;
        this.mCustomerType = customerType;
        this.mCustomerName = customerName;
        this.mFieldName = fieldName;
        this.mSales = sales;
        this.mPaid = paid;
        // Balance is the amount by which sales exceed the deposit, fixed at construction: sales of
        // 1500 with 500 deposited give 1000, and a deposit above sales gives a negative balance.
        // mPaid takes no part in it.
        this.mBalance = sales - game.getDeposited();
        this.mPlayersInGame = playersInGame;
    }

    @Override
    public long getId() {
        return mGame.getId();
    }

    public static class DurationComparator implements Comparator<GameView> {

        @Override
        public int compare(GameView lhs, GameView rhs) {
            // Duration is end minus start in milliseconds; a 2-hour game gets -1 against a 1-hour
            // one and so sorts first.
            long durationLhs = lhs.mGame.getTill().getMillis() - lhs.mGame.getFrom().getMillis();
            long durationRhs = rhs.mGame.getTill().getMillis() - rhs.mGame.getFrom().getMillis();

            if (durationLhs < durationRhs) {
                return 1;
            } else if (durationLhs > durationRhs) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class DepositComparator implements Comparator<GameView> {

        @Override
        public int compare(GameView lhs, GameView rhs) {
            // Larger deposit first, with the same 1/-1 inversion as the duration comparator.
            if (lhs.mGame.getDeposited() < rhs.mGame.getDeposited()) {
                return 1;
            } else if (lhs.mGame.getDeposited() > rhs.mGame.getDeposited()) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class SalesComparator implements Comparator<GameView> {

        @Override
        public int compare(GameView lhs, GameView rhs) {
            // Float.compareTo sorts ascending, smallest sales first, and places NaN after every
            // number.
            return Float.valueOf(lhs.mSales).compareTo(Float.valueOf(rhs.mSales));
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class CustomerComparator implements Comparator<GameView> {

        @Override
        public int compare(GameView lhs, GameView rhs) {
            // Alphabetical and case-sensitive; a null customer name throws.
            return lhs.mCustomerName.compareTo(rhs.mCustomerName);
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class BalanceComparator implements Comparator<GameView> {

        @Override
        public int compare(GameView lhs, GameView rhs) {
            // Ascending, so the most negative balance, where the deposit most exceeds sales, comes
            // first.
            return Float.valueOf(lhs.mBalance).compareTo(Float.valueOf(rhs.mBalance));
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class DateComparator implements Comparator<GameView> {

        @Override
        public int compare(GameView lhs, GameView rhs) {
            // Earliest start first, using the start value's own ordering.
            return lhs.mGame.getFrom().compareTo(rhs.mGame.getFrom());
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

}
