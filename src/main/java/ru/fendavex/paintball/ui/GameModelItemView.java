/*
 * Inflates list_item_game_model into this LinearLayout and binds five text views: the date, two
 * team columns, the field and the division. setGameModel fills them from a GameInfoModel, putting
 * two team names on two lines in each column when the model also has teams C and D.
 * setTrialGameParams instead hides the date, division and field and shows only two team names. A
 * ListItem text size attribute is applied in raw pixels.
 */
package ru.fendavex.paintball.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.game.TrialGameParameters;
import ru.fendavex.paintball.rest.models.GameInfoModel;

/**
 * Вид ячейки списка игр. Содержит дату, команды, поле и дивизион игры
 */
public class GameModelItemView extends LinearLayout {

    @BindView(R.id.date) TextView tvDate;
    @BindView(R.id.teamA) TextView tvTeamA;
    @BindView(R.id.teamB) TextView tvTeamB;
    @BindView(R.id.field) TextView tvField;
    @BindView(R.id.division) TextView tvDivision;

    /**
     * Text size in pixels from the ListItem attribute; 0 means unset.
     */
    int mTextSize;

    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.list_item_game_model, this, true);
        ButterKnife.bind(this, view);
        if (mTextSize > 0) {
            setTextSize(mTextSize);
        }
        setBackgroundResource(R.drawable.list_selector);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public GameModelItemView(Context context) {
        this(context, null);
    }

    public GameModelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        // Получаем размер шрифта виджета, указанный в аттрибутах
        @SuppressWarnings("ResourceType") TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem);
        // The first ListItem attribute, read as a pixel size, with 0 when it is absent.
        mTextSize = a.getDimensionPixelSize(0, 0);
        a.recycle();
        if (mTextSize > 0) {
            setTextSize(mTextSize);
        }
    }

    public GameModelItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    /**
     *  Информирует просмотр о модели отображаемой игры
     */
    public void setGameModel(GameInfoModel game) {
        tvDate.setText(game.getTime());
        String teamA = game.getTeamA();
        String teamB = game.getTeamB();
        String teamC = game.getTeamC();
        String teamD = game.getTeamD();
        // Both C and D must be non-null for the two-line form; A "Red" with C "Blue" gives
        // "Red\nBlue" in the left column. If only one of C and D is set, both are ignored.
        if (game.getTeamC() != null && game.getTeamD() != null) {
            tvTeamA.setText(String.format("%s\n%s", teamA, teamC));
            tvTeamB.setText(String.format("%s\n%s", teamB, teamD));
            // The second line of the division column holds getDual_division.
            tvDivision.setText(String.format("%s\n%s", game.getDivision(), game.getDual_division()));
        } else {
            tvTeamA.setText(teamA);
            tvTeamB.setText(teamB);
            tvDivision.setText(game.getDivision());
        }
        tvField.setText(game.getField());
    }

    /**
     * Информирует представление о параметрах тренировочной игры
     */
    public void setTrialGameParams(TrialGameParameters parameters) {
        // setGameModel never makes these views visible again, so a row once used for a trial game
        // keeps them hidden.
        tvDate.setVisibility(View.GONE);
        tvDivision.setVisibility(View.GONE);
        tvField.setVisibility(View.GONE);
        // With null parameters, the team texts keep whatever they held before.
        if (parameters != null) {
            String winA = parameters.getTeam1Name();
            String TeamB = parameters.getTeam2Name();
            tvTeamA.setText(winA);
            tvTeamB.setText(TeamB);
        }
    }

    /**
     * Устанавливает размер шрифта текстовых значений
     */
    public void setTextSize(float size) {
        // Units are passed as pixels, so mTextSize is applied as read with no density conversion;
        // only direct child text views are resized.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
