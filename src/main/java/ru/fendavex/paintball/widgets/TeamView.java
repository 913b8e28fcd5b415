/*
 * Shows one team's side of the game screen: name, blinking score, timeout state, a row of player
 * icons and two scrolling penalty lists. The caller pushes state in through the setters, and each
 * list setter rebuilds its rows from scratch, so the latest list fully replaces what was shown.
 * Rows come from inner holder classes that inflate a layout, bind it, and send title, increment
 * and decrement clicks back through the one OnActionListener held by the outer view. A
 * TitlePenalty strategy picks each row's caption: timer plus type for life penalties, type alone
 * for penalties nested in a round.
 */
package ru.fendavex.paintball.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.game.Penalty;
import ru.fendavex.paintball.game.RoundPenalty;

public class TeamView extends FrameLayout {

    @BindView(R.id.players)
    LinearLayout playersView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.score)
    TextView scoreView;
    @BindView(R.id.roundPenaltyList)
    LinearLayout roundPenaltyList;
    @BindView(R.id.lifePenaltyList)
    LinearLayout lifePenaltyList;
    @BindView(R.id.timeoutAvailable)
    TextView timeoutAvailableView;
    @BindView(R.id.scrollPenaltyList)
    ScrollView scrollPenaltyList;
    @BindView(R.id.scrollLifePenaltyList)
    ScrollView scrollLifePenaltyList;
    @BindView(R.id.scrollPenaltyTitle)
    TextView penaltyTitleView;
    /**
     * Built once in the constructor and reused by every call to animate(true).
     */
    private Animation mAnimation;
    private OnActionListener mOnActionListener;

    /**
     * When set, the matching table setter returns at once and that list keeps its previous rows.
     */
    private boolean mRoundPenaltyDisabled, mLifePenaltyDisabled;

    public void setRoundPenaltyDisabled(boolean disabled) {
        mRoundPenaltyDisabled = disabled;
    }

    public void setLifePenaltyDisabled(boolean disabled) {
        mLifePenaltyDisabled = disabled;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public TeamView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TeamView(Context context) {
        this(context, null);
    }

    /**
     * Both other constructors end here, so inflation and binding run once whichever one is called.
     */
    public TeamView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        LayoutInflater.from(context)
                .inflate(R.layout.game_team_layout, this, true);

        // Binding must follow inflation, because the bound views come from the inflated layout;
        // until this line every view field is null.
        ButterKnife.bind(this);

        // Fades the score from opaque to transparent in 100 ms and back again, repeating without
        // end, so one blink cycle takes 200 ms.
        mAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAnimation.setDuration(100);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);

        scoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnActionListener may be called before
                // or after construction.
                if (mOnActionListener != null) {
                    mOnActionListener.onScoreClick();
                }
            }
        });
    }

    public void setScore(int score) {
        scoreView.setText(String.valueOf(score));
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setTimeoutAvailable(boolean available) {
        timeoutAvailableView.setText(
                available
                        ? R.string.activity_game_timeout_available
                        : R.string.activity_game_timeout_taken
        );
    }

    /**
     * true starts the blink on the score; false removes the animation from it.
     */
    public void animate(boolean active) {
        if (active) {
            scoreView.startAnimation(mAnimation);
        } else {
            scoreView.clearAnimation();
        }
    }

    public void setRoundPenaltyTable(List<RoundPenalty> penalties) {
        if (mRoundPenaltyDisabled) {
            return;
        }
        // Old rows are dropped first, so an empty list clears the table.
        roundPenaltyList.removeAllViews();

        for (RoundPenalty roundPenalty : penalties) {
            PenaltyHolder holder = new PenaltyHolder(getContext(), roundPenaltyList);
            holder.setPenaltyEntity(roundPenalty);

            roundPenaltyList.addView(holder.getView());
        }

        // The scroll is posted so it runs after the new rows are laid out; scrolling right away
        // would use the old height and miss the last row.
        scrollPenaltyList.post(new Runnable() {
            @Override
            public void run() {
                scrollPenaltyList.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void setLifePenaltyTable(List<Penalty> penalties) {
        if (mLifePenaltyDisabled) {
            return;
        }
        lifePenaltyList.removeAllViews();
        for (Penalty penalty : penalties) {
            // Each row gets its own TimerTitlePenalty, so its caption shows the remaining timer
            // before the type.
            LifePenaltyHolder holder = new LifePenaltyHolder(getContext(), lifePenaltyList,
                    new TimerTitlePenalty());
            holder.setPenaltyEntity(penalty);

            lifePenaltyList.addView(holder.getView());
        }

        scrollLifePenaltyList.post(new Runnable() {
            @Override
            public void run() {
                scrollLifePenaltyList.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Draws allPlayers icons and colours the first deadPlayers of them red and the rest black; for
     * 5 and 2 that gives two red, then three black. Zero players leaves the row empty.
     */
    public void setPlayers(int allPlayers, int deadPlayers) {
        playersView.removeAllViews();
        for (int i = 0; i < allPlayers; i++) {
            IconTextView iconTextView = new IconTextView(getContext());
            iconTextView.setText("{fa-male}");
            iconTextView.setTextColor(getResources().getColor(i < deadPlayers ? R.color.red : android.R.color.black));
            iconTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            iconTextView.setPadding(2, 0, 2, 0);
            playersView.addView(iconTextView);
        }
    }

    /**
     * Holds one round row: its number label and a container filled with one nested row per penalty
     * of that round.
     */
    class PenaltyHolder {

        @BindView(R.id.round)
        TextView mRoundView;
        @BindView(R.id.container)
        ViewGroup mContainerView;

        private View mView;

        public View getView() {
            return mView;
        }

        public PenaltyHolder(Context context, ViewGroup container) {
            // Inflated with attachToRoot false, so layout params come from the container but the
            // caller decides when to add the row.
            mView = LayoutInflater.from(context).inflate(R.layout.list_item_penalty, container, false);

            ButterKnife.bind(this, mView);
        }

        public void setPenaltyEntity(RoundPenalty penalty) {
            mRoundView.setText(String.valueOf(penalty.getRound()));

            // Nested rows use TypeTitlePenalty, so they show the type only; their clicks still
            // reach the outer listener.
            for (Penalty p : penalty.getPenaltyList()) {
                LifePenaltyHolder holder = new LifePenaltyHolder(getContext(),
                        mContainerView, new TypeTitlePenalty());
                holder.setPenaltyEntity(p);
                mContainerView.addView(holder.getView());
            }
        }

        public String getPenaltyListRaw(Penalty[] penaltyList) {
            return StringUtils.join(penaltyList, ", ");
        }
    }

    /**
     * Holds one penalty row; as an inner class it reads the outer view's listener, so clicks go to
     * whatever listener is set at click time.
     */
    class LifePenaltyHolder {

        public View getView() {
            return mView;
        }

        @BindView(R.id.title)
        TextView mTitleView;
        TitlePenalty mTitlePenalty;

        View mView;

        /**
         * Kept so the click handlers can pass on the penalty this row was filled with.
         */
        Penalty mPenalty;

        public LifePenaltyHolder(Context context, ViewGroup parent, TitlePenalty titlePenalty) {
            mView = LayoutInflater.from(context).inflate(R.layout.list_item_life_penalty, parent, false);
            mTitlePenalty = titlePenalty;
            ButterKnife.bind(this, mView);
        }

        public void setPenaltyEntity(Penalty penalty) {
            mPenalty = penalty;
            mTitleView.setText(mTitlePenalty.getTitle(mPenalty));
            // An empty caption hides the whole row rather than leaving a blank line.
            mView.setVisibility(mTitleView.getText().length() > 0 ? View.VISIBLE : View.GONE);
        }

        @OnClick(R.id.title)
        void onTitleClick() {
            if (mOnActionListener != null) {
                mOnActionListener.onPenaltyClick(mPenalty);
            }
        }

        @OnClick(R.id.inc)
        void onIncClick() {
            if (mOnActionListener != null) {
                mOnActionListener.onPenaltyIncClick(mPenalty);
            }
        }

        @OnClick(R.id.dec)
        void onDecClick() {
            if (mOnActionListener != null) {
                mOnActionListener.onPenaltyDecClick(mPenalty);
            }
        }
    }

    interface TitlePenalty {
        String getTitle(Penalty penalty);
    }

    private class TimerTitlePenalty implements TitlePenalty {
        @Override
        public String getTitle(Penalty penalty) {
            int timer = penalty.getTimer();
            String timerStr = "";
            if (timer > 0) {
                // Seconds are split into minutes and seconds, each two digits, with a trailing
                // space; 75 gives "01:15 " before the type. A timer of zero or less adds no
                // prefix.
                timerStr = String.format(Locale.getDefault(), "%02d:%02d ", timer / 60, timer % 60);
            }
            return timerStr + penalty.getType();
        }
    }

    private class TypeTitlePenalty implements TitlePenalty {
        @Override
        public String getTitle(Penalty penalty) {
            return penalty.getType().toString();
        }
    }


    public interface OnActionListener {
        void onScoreClick();

        void onPenaltyClick(Penalty penalty);

        void onPenaltyIncClick(Penalty penalty);

        void onPenaltyDecClick(Penalty penalty);
    }

    /**
     * Hides the penalty lists, the timeout label and the players, leaving name and score; the
     * title is set to a single space rather than emptied.
     */
    public void showOnlyScore() {
        penaltyTitleView.setText(" ");
        scrollPenaltyList.setVisibility(GONE);
        scrollLifePenaltyList.setVisibility(GONE);
        timeoutAvailableView.setVisibility(GONE);
        playersView.setVisibility(GONE);
    }
}
