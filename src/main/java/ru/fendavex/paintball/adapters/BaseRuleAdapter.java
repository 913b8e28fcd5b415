package ru.fendavex.paintball.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.models.BaseModel;

/**
 * Spinner adapter of game rules with a trailing "new rule" row. That row has no item (null) and
 * the id -1, so a spinner left on it yields no rule. Choosing it in the drop-down selects it like
 * any other row and then calls {@link RuleAdapterListener#onNewRuleClicked()}.
 */
public class BaseRuleAdapter<T extends BaseModel> extends BaseModelAdapter<T> {
    public static final long NEW_RULE_ID = -1;

    private static final Object NEW_RULE_TAG = new Object();

    private RuleAdapterListener mListener;

    public BaseRuleAdapter(Context context, List<T> rules) {
        super(context, android.R.layout.simple_spinner_item, rules);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setListener(RuleAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Whether the trailing "new rule" row is shown.
     */
    protected boolean hasNewRuleRow() {
        return true;
    }

    private boolean isNewRulePosition(int position) {
        return hasNewRuleRow() && position == super.getCount();
    }

    /**
     * Position of the rule equal to the given one, or -1 when there is none (Spinner.setSelection
     * then keeps the current selection).
     */
    public int getItemPosition(T rule) {
        return getPosition(rule);
    }

    @Override
    public int getCount() {
        return super.getCount() + (hasNewRuleRow() ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        return isNewRulePosition(position) ? null : super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isNewRulePosition(position) ? NEW_RULE_ID : super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isNewRulePosition(position)) {
            return createNewRuleView(android.R.layout.simple_spinner_item, parent);
        }
        return super.getView(position, isNewRuleView(convertView) ? null : convertView, parent);
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        if (!isNewRulePosition(position)) {
            return super.getDropDownView(position, isNewRuleView(convertView) ? null : convertView, parent);
        }

        View view = createNewRuleView(android.R.layout.simple_spinner_dropdown_item, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row handles its own click, so pass it on to the drop-down list: the spinner
                // selects the row and closes the drop-down as for any other row.
                if (parent instanceof AdapterView) {
                    ((AdapterView<?>) parent).performItemClick(v, position, NEW_RULE_ID);
                }
                if (mListener != null) {
                    mListener.onNewRuleClicked();
                }
            }
        });
        return view;
    }

    private boolean isNewRuleView(View view) {
        return view != null && view.getTag() == NEW_RULE_TAG;
    }

    private View createNewRuleView(int resource, ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(resource, parent, false);
        view.setText(R.string.classes_new_rule);
        view.setTag(NEW_RULE_TAG);
        return view;
    }
}
