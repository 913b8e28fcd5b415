/*
 * Shows one team on the game screen: its name, score, timeout state, a row of player icons and two
 * scrolling penalty tables, and it turns taps into calls on a single OnActionListener. The
 * constructor inflates the team layout into this frame and binds the annotated fields, so every
 * setter relies on that having run first. Round penalties become PenaltyHolder rows, and each
 * fills its container with nested LifePenaltyHolder rows titled by type alone. Life penalties
 * become LifePenaltyHolder rows titled with a timer prefix. The view and its inner holders read
 * the listener at click time, so a listener set after the tables are built still receives their
 * clicks.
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

import androidx.appcompat.widget.AppCompatImageView;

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

public class UpdatedTeamView extends FrameLayout {

    private Animation mAnimation;

    /**
     * Title strategy for rows nested inside a round: only the text of the penalty's type.
     */
    private class TypeTitlePenalty implements TitlePenalty {
        @Override
        public String getTitle(Penalty penalty) {
            return penalty.getType().toString();
        }
    }

    private class TimerTitlePenalty implements TitlePenalty {

        @Override
        public String getTitle(Penalty penalty) {
            // Prefixes the remaining time as minutes and seconds when the timer is positive, so
            // 125 gives "02:05 " followed by the type, while a zero or negative timer leaves just
            // the type.
            int timer = penalty.getTimer();
            return (timer > 0 ? String.format(Locale.getDefault(), "%02d:%02d ",
                    timer / 60, timer % 60) : "") + penalty.getType();
        }
    }

    @BindView(R.id.minusIcon)
    AppCompatImageView minusImageView;
    @BindView(R.id.plusIcon)
    AppCompatImageView plusImageView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.score)
    TextView scoreView;
    @BindView(R.id.scrollPenaltyTitle)
    TextView penaltyTitleView;
    @BindView(R.id.roundPenaltyList)
    LinearLayout roundPenaltyList;
    @BindView(R.id.lifePenaltyList)
    LinearLayout lifePenaltyList;
    @BindView(R.id.timeoutAvailable)
    TextView timeoutAvailableView;
    @BindView(R.id.players)
    LinearLayout playersView;
    @BindView(R.id.scrollPenaltyList)
    ScrollView scrollPenaltyList;
    @BindView(R.id.scrollLifePenaltyList)
    ScrollView scrollLifePenaltyList;
    private OnActionListener mOnActionListener;
    /**
     * When one of these flags is set, the matching set...Table call returns at once and the rows
     * already shown stay as they are.
     */
    private boolean mRoundPenaltyDisabled;
    private boolean mLifePenaltyDisabled;

    public void setRoundPenaltyDisabled(boolean roundPenaltyDisabled) {
        this.mRoundPenaltyDisabled = roundPenaltyDisabled;
    }

    public void setLifePenaltyDisabled(boolean lifePenaltyDisabled) {
        this.mLifePenaltyDisabled = lifePenaltyDisabled;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public UpdatedTeamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdatedTeamView(Context context) {
        this(context, null);
    }

    public UpdatedTeamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before ButterKnife.bind, which looks up the bound fields among the
        // views just added to this frame.
        LayoutInflater.from(context).inflate(R.layout.game_team_layout2, this, true);
        ButterKnife.bind(this);
        // Fades the score from opaque to clear in 100 ms and back again, repeating until
        // animate(false) clears it, so one full blink lasts 200 ms.
        mAnimation = new AlphaAnimation(1, 0);
        mAnimation.setDuration(100);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        // The score tap is wired here rather than through the binding, and it is ignored while no
        // listener is set.
        scoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) mOnActionListener.onScoreClick();
            }
        });
    }

    public void setScore(int score) {
        scoreView.setText(String.valueOf(score));
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setTimeoutAvailable(boolean timeoutAvailable) {
        timeoutAvailableView.setText(timeoutAvailable ?
                R.string.activity_game_timeout_available : R.string.activity_game_timeout_taken);
    }

    public void togglePlusMinus(boolean plus) {
        minusImageView.setVisibility(plus ? VISIBLE : GONE);
        plusImageView.setVisibility(!plus ? GONE : VISIBLE);
    }

    public void animate(boolean animate) {
        if (animate) scoreView.startAnimation(mAnimation);
        else scoreView.clearAnimation();
    }

    /**
     * Rebuilds the round table from scratch, with one PenaltyHolder per round in list order.
     */
    public void setRoundPenaltyTable(List<RoundPenalty> rounds) {
        if (mRoundPenaltyDisabled) return;
        roundPenaltyList.removeAllViews();
        for (RoundPenalty roundPenalty : rounds) {
            PenaltyHolder holder = new PenaltyHolder(getContext(), roundPenaltyList);
            holder.setPenaltyEntity(roundPenalty);
            roundPenaltyList.addView(holder.getView());
        }
        // The scroll is posted so that it runs after the new rows are laid out; scrolling now
        // would use the old content height and could stop short of the last round.
        scrollPenaltyList.post(new Runnable() {
            @Override
            public void run() {
                scrollPenaltyList.fullScroll(FOCUS_DOWN);
            }
        });
    }

    public void setLifePenaltyTable(List<Penalty> penalties) {
        if (mLifePenaltyDisabled) return;
        lifePenaltyList.removeAllViews();
        for (Penalty penalty : penalties) {
            // Each life penalty gets a fresh holder with the timer title, and the holder hides any
            // row whose title comes out empty.
            LifePenaltyHolder holder = new LifePenaltyHolder(getContext(), lifePenaltyList, new TimerTitlePenalty());
            holder.setPenaltyEntity(penalty);
            lifePenaltyList.addView(holder.getView());
        }
        scrollLifePenaltyList.post(new Runnable() {
            @Override
            public void run() {
                scrollLifePenaltyList.fullScroll(FOCUS_DOWN);
            }
        });
    }

    /**
     * Draws count person icons, colouring the first red of them red and the rest black. For count
     * 4 and red 1 the icons are red, black, black, black, and a count of zero leaves the row
     * empty.
     */
    public void setPlayers(int count, int red) {
        playersView.removeAllViews();
        for (int i = 0; i < count; i++) {
            IconTextView imageView = new IconTextView(getContext());
            imageView.setText("{fa-male}");
            imageView.setTextColor(getResources().getColor(i < red ? R.color.red : android.R.color.black));
            imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            imageView.setPadding(2, 0, 2, 0);
            playersView.addView(imageView);
        }
    }

    /**
     * Hides every part except the name and score; no method here makes those views visible again.
     */
    public void showOnlyScore() {
        penaltyTitleView.setText(" ");
        scrollPenaltyList.setVisibility(GONE);
        scrollLifePenaltyList.setVisibility(GONE);
        timeoutAvailableView.setVisibility(GONE);
        playersView.setVisibility(GONE);
    }

    /**
     * Taps on the name and on the edit icon both trigger the same name action.
     */
    @OnClick({R.id.name, R.id.editIcon})
    public void onNameClicked() {
        if (mOnActionListener != null) mOnActionListener.onNameClick();
    }

    @OnClick(R.id.minusIcon)
    public void onMinusClicked() {
        if (mOnActionListener != null) mOnActionListener.onMinusClick(this);
    }

    @OnClick(R.id.plusIcon)
    public void onPlusClicked() {
        if (mOnActionListener != null) mOnActionListener.onPlusClick(this);
    }

    /**
     * Chooses the text of a LifePenaltyHolder row, so one row layout serves both the flat life
     * table and the rows nested in a round.
     */
    interface TitlePenalty {
        String getTitle(Penalty penalty);
    }

    /**
     * Inner, non-static class so its click handlers can reach the enclosing view's listener. It
     * inflates one row without attaching it, and the caller adds getView to the parent.
     */
    class LifePenaltyHolder {

        Penalty mPenalty;
        TitlePenalty mTitlePenalty;
        @BindView(R.id.title)
        TextView mTitleView;
        View mView;

        public View getView() {
            return mView;
        }

        public LifePenaltyHolder(Context context, ViewGroup parent, TitlePenalty titlePenalty) {
            mView = LayoutInflater.from(context).inflate(R.layout.list_item_life_penalty, parent, false);
            mTitlePenalty = titlePenalty;
            ButterKnife.bind(this, mView);
        }

        /**
         * Keeps the penalty so later taps report it, and hides the whole row when the chosen title
         * is empty.
         */
        public void setPenaltyEntity(Penalty penalty) {
            mPenalty = penalty;
            mTitleView.setText(mTitlePenalty.getTitle(penalty));
            mView.setVisibility(mTitleView.getText().length() > 0 ? VISIBLE : GONE);
        }

        @OnClick(R.id.title)
        void onTitleClick() {
            if (mOnActionListener != null) mOnActionListener.onPenaltyClick(mPenalty);
        }

        @OnClick(R.id.inc)
        void onIncClick() {
            if (mOnActionListener != null) mOnActionListener.onPenaltyIncClick(mPenalty);
        }

        @OnClick(R.id.dec)
        void onDecClick() {
            if (mOnActionListener != null) mOnActionListener.onPenaltyDecClick(mPenalty);
        }
    }

    /**
     * One row per round, holding a round number label and a container of that round's penalties.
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

        public PenaltyHolder(Context context, ViewGroup parent) {
            mView = LayoutInflater.from(context).inflate(R.layout.list_item_penalty, parent, false);
            ButterKnife.bind(this, mView);
        }

        /**
         * Appends a nested row per penalty without clearing the container; setRoundPenaltyTable
         * creates a new holder for each round, so rows do not pile up.
         */
        public void setPenaltyEntity(RoundPenalty roundPenaltyEntity) {
            mRoundView.setText(String.valueOf(roundPenaltyEntity.getRound()));
            for (Penalty penalty : roundPenaltyEntity.getPenaltyList()) {
                LifePenaltyHolder holder = new LifePenaltyHolder(getContext(), mContainerView, new TypeTitlePenalty());
                holder.setPenaltyEntity(penalty);
                mContainerView.addView(holder.getView());
            }
        }

        public String getPenaltyListRaw(Penalty[] penalties) {
            return StringUtils.join(penalties, ", ");
        }
    }

    /**
     * Receives every user action from this view. The plus and minus calls pass the view that was
     * tapped, and the penalty calls pass the Penalty behind the tapped row.
     */
    public interface OnActionListener {
        void onNameClick();

        void onPlusClick(UpdatedTeamView teamView);

        void onMinusClick(UpdatedTeamView teamView);

        void onPenaltyClick(Penalty penalty);

        void onPenaltyIncClick(Penalty penalty);

        void onPenaltyDecClick(Penalty penalty);

        void onScoreClick();
    }
}
