/*
 * A serializable snapshot of an ultimate game that adds, for teams A and B, counts of timeouts and
 * technical timeouts and a streak, on top of the shared GameState fields. Instances are made
 * through builder(), whose setters each store one value and return the builder so the calls chain.
 * Any value that is never set stays 0.
 */
package ru.fendavex.paintball.game;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class UltimateGameState extends GameState implements Serializable {
    private int timeoutACount;
    private int timeoutBCount;
    private int techTimeoutACount;
    private int techTimeoutBCount;
    private int streakA;
    private int streakB;

    /**
     * Copies every count from the builder, after the base constructor has taken the GameState
     * fields from the same builder.
     */
    protected UltimateGameState(UltimateGameStateBuilder<?, ?> b) {
        super(b);
        this.timeoutACount = b.timeoutACount;
        this.timeoutBCount = b.timeoutBCount;
        this.techTimeoutACount = b.techTimeoutACount;
        this.techTimeoutBCount = b.techTimeoutBCount;
        this.streakA = b.streakA;
        this.streakB = b.streakB;
    }

    public static UltimateGameStateBuilder<?, ?> builder() {
        return new UltimateGameStateBuilderImpl();
    }

    /**
     * C is the type that build produces and B is the builder's own type. Setters here and in
     * GameStateBuilder therefore return B, so a subclass builder keeps its own setters available
     * in a chain.
     */
    public abstract static class UltimateGameStateBuilder<C extends UltimateGameState, B extends UltimateGameStateBuilder<C, B>> extends GameState.GameStateBuilder<C, B> {
        private int timeoutACount;
        private int timeoutBCount;
        private int techTimeoutACount;
        private int techTimeoutBCount;
        private int streakA;
        private int streakB;

        public B timeoutACount(int timeoutACount) {
            this.timeoutACount = timeoutACount;
            return self();
        }

        public B timeoutBCount(int timeoutBCount) {
            this.timeoutBCount = timeoutBCount;
            return self();
        }

        public B techTimeoutACount(int techTimeoutACount) {
            this.techTimeoutACount = techTimeoutACount;
            return self();
        }

        public B techTimeoutBCount(int techTimeoutBCount) {
            this.techTimeoutBCount = techTimeoutBCount;
            return self();
        }

        public B streakA(int streakA) {
            this.streakA = streakA;
            return self();
        }

        public B streakB(int streakB) {
            this.streakB = streakB;
            return self();
        }

        @Override
        public String toString() {
            return "UltimateGameState.UltimateGameStateBuilder(super=" + super.toString() + ", timeoutACount="
                    + timeoutACount + ", timeoutBCount=" + timeoutBCount + ", techTimeoutACount=" + techTimeoutACount
                    + ", techTimeoutBCount=" + techTimeoutBCount + ", streakA=" + streakA + ", streakB=" + streakB + ")";
        }

        public abstract C build();

        @Override
        protected abstract B self();
    }

    /**
     * The one concrete builder: self returns this, and build wraps it. For example,
     * builder().timeoutACount(2).streakB(3).build() gives timeoutACount 2, streakB 3 and all other
     * counts 0.
     */
    private static final class UltimateGameStateBuilderImpl extends UltimateGameStateBuilder<UltimateGameState, UltimateGameStateBuilderImpl> {
        @Override
        public UltimateGameState build() {
            return new UltimateGameState(this);
        }

        @Override
        protected UltimateGameStateBuilderImpl self() {
            return this;
        }
    }
}
