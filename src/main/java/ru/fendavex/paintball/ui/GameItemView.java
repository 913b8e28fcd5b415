/*
 * Inflates the list_item_game layout into this LinearLayout, binds its nine text views through
 * Butter Knife and offers setters that write game values into them. Callers fill a row with the
 * String setters and set up the start button either with initStartButton or with the separate
 * listener and visibility setters. A text size can come from the ListItem styleable attribute,
 * read in pixels and converted to scaled pixels before it is applied to the child text views.
 */
package ru.fendavex.paintball.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.fendavex.paintball.R;

/**
 * Виджет ячейки списка игр. Содержит значения полей игры
 * и кнопку управления.
 */
public class GameItemView extends LinearLayout {

    @BindView(R.id.game_from)
    TextView from;

    @BindView(R.id.game_till)
    TextView till;

    @BindView(R.id.field_name)
    TextView field;

    @BindView(R.id.customer_icon)
    TextView customerIcon;

    @BindView(R.id.customer_name)
    TextView customerName;

    @BindView(R.id.player_amount)
    TextView players;

    @BindView(R.id.teams_amount)
    TextView teams;

    @BindView(R.id.balance)
    TextView balance;

    @BindView(R.id.start_game)
    TextView mStartGameButton;

    /**
     * Text size in pixels read from the ListItem attribute; 0 means none was given.
     */
    int mTextSize;

    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.list_item_game, this, true);

        ButterKnife.bind(this, view);

        if (mTextSize > 0) {
            // TextView.setTextSize(float) takes scaled pixels, so the pixel value is divided by
            // scaledDensity: 42 px at a scaledDensity of 3.0 becomes 14 sp.
            setTextSize(mTextSize / getResources().getDisplayMetrics().scaledDensity);
        }
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public GameItemView(Context context) {
        this(context, null);
    }

    public GameItemView(Context context, AttributeSet attrs) {
        // The three-argument constructor runs init first, so the bound views exist before the
        // attribute is read and applied below.
        this(context, attrs, 0);

        // Получаем размер шрифта виджета, указанный в аттрибутах
        @SuppressWarnings("ResourceType") TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem);
        // Index 0 is the first attribute of the ListItem styleable; when it is absent, the default
        // 0 leaves the layout's own text sizes untouched.
        mTextSize = a.getDimensionPixelSize(0, 0);
        a.recycle();
        if (mTextSize > 0) {
            setTextSize(mTextSize / context.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    public GameItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     *  Устанавливает время начала игры
     */
    public void setFrom(String value) {
        from.setText(value);
    }

    /**
     * Устанавливает время завершения игры
     */
    public void setTill(String value) {
        till.setText(value);
    }

    /**
     * Устанавливает название поля, на котором проходит игра
     */
    public void setField(String value) {
        field.setText(value);
    }

    /**
     * Устанавливает значение ответственного за игру
     */
    public void setCustomer(String value) {
        customerName.setText(value);
    }

    /**
     * Устанавливает значение иконки ответственного за игру
     */
    public void setCustomerIcon(String value) {
        // The icon is made visible before its text is set, and nothing in this class hides it
        // again.
        customerIcon.setVisibility(VISIBLE);
        customerIcon.setText(value);
    }

    /**
     * Устанавливает количество игроков
     */
    public void setPlayers(String value) {
        players.setText(value);
    }

    /**
     * Устанавливает количество команд
     */
    public void setTeams(String value) {
        teams.setText(value);
    }

    /**
     * Устанавливает баланс
     */
    public void setBalance(String value) {
        balance.setText(value);
    }

    public void setStartButtonListener(OnClickListener listener) {
        mStartGameButton.setOnClickListener(listener);
    }

    public void setStartButtonVisibility(int visibility) {
        mStartGameButton.setVisibility(visibility);
    }

    /**
     * nameId is a string resource id resolved by setText; the new listener replaces any earlier
     * one.
     */
    public void initStartButton(int nameId, OnClickListener listener) {
        mStartGameButton.setVisibility(VISIBLE);
        mStartGameButton.setText(nameId);
        mStartGameButton.setOnClickListener(listener);
    }

    /**
     * Устанавливает размер шрифта текстовых значений
     */
    public void setTextSize(float size) {
        // Only direct children are visited, so text views nested in child layouts keep their size;
        // customerName is sized explicitly after the loop, whatever its place in the tree.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView)view).setTextSize(size);
            }
        }
        customerName.setTextSize(size);
    }
}
