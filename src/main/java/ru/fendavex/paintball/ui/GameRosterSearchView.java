/*
 * Provides a search box that suggests players from a tournament's roster as the user types. Each
 * query runs in a Filter that asks the REST service for matching pit crew and syncs them through
 * GamePlayerDao. If that request fails, the filter loads the whole player list, from the network
 * or else from the request cache, and matches the text locally. tournamentCode must be set before
 * typing, since it selects the service and is sent with each request. Matches fill the adapter's
 * list, and each row shows the card number, name, avatar and country flag.
 */
package ru.fendavex.paintball.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.GamePlayerDao;
import ru.fendavex.paintball.database.dao.RequestCacheDao;
import ru.fendavex.paintball.database.models.RequestCache;
import ru.fendavex.paintball.dialogs.ZoomImageDialog;
import ru.fendavex.paintball.rest.RestService;
import ru.fendavex.paintball.rest.ServiceFactory;
import ru.fendavex.paintball.rest.models.MatchRosterModel;

@SuppressWarnings("ALL")
@Data
public class GameRosterSearchView extends LinearLayout {

    private String tournamentCode;

    @BindView(R.id.search) DelayAutoCompleteTextView textView;

    @BindView(R.id.progress_bar) ProgressBar progressBar;

    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.search_roster, this, true);

        ButterKnife.bind(this, view);

        // AutoComplete для поиска участников
        textView.setThreshold(1);
        // The progress bar is handed to the search field as its loading indicator.
        textView.setLoadingIndicator(progressBar);
        textView.setAdapter(new RosterAutocompleteAdapter());
    }

    public GameRosterSearchView(Context context) {
        super(context);
        init();
    }

    public GameRosterSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameRosterSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GameRosterSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Адаптер с {@link Filter}, отправляющим API запросы. Результаты запросов используются
     * для АвтоПоиска
     */
    private class RosterAutocompleteAdapter extends BaseAdapter implements Filterable {
        /**
         * Starts empty and is replaced as a whole by publishResults, never changed in place.
         */
        private List<MatchRosterModel.Player> mResults = new ArrayList<>();

        public int getCount() {
            return mResults.size();
        }

        public MatchRosterModel.Player getItem(int position) {
            return mResults.get(position);
        }

        public long getItemId(int position) {
            // The row position serves as the item id, so ids do not stay the same from one query
            // to the next.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set or cleared on each call. The else
            // branches that blank the avatar, its listener and the flag stop a reused row from
            // showing the previous player's pictures.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_roster, parent, false);
            }

            // Заполняем список данными об участнике
            final MatchRosterModel.Player player = getItem(position);
            ((TextView) convertView.findViewById(R.id.playerId)).setText(player.getCardNumber());
            ((TextView) convertView.findViewById(R.id.playerName)).setText(player.getName() + " " + player.getSurname());

            // Скрываем не используемые
            convertView.findViewById(R.id.playerPlayBtn).setVisibility(GONE);
            convertView.findViewById(R.id.playerPitBtn).setVisibility(GONE);

            // Загружаем аватар игрока
            ImageView avatarView = (ImageView) convertView.findViewById(R.id.playerAvatar);
            if (player.getImage() != null && player.getImage().length() > 0) {
                Glide
                    .with(getContext())
                    .load(player.getImage())
                    .centerCrop()
                    .into(avatarView);

                // Реагируем на нажатие, увеличиваем изображение
                avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // The dialog needs a FragmentActivity context; for any other context
                            // the cast fails, the exception is ignored and nothing is shown.
                            FragmentActivity activity = (FragmentActivity) getContext();
                            ZoomImageDialog dialog = ZoomImageDialog.newInstance(player.getImage());
                            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
                            dialog.show(activity.getSupportFragmentManager(), null);
                        } catch (ClassCastException ignore) {}
                    }
                });
            } else {
                avatarView.setImageDrawable(null);
                avatarView.setOnClickListener(null);
            }

            // Загружаем флаг страны игрока
            ImageView countryView = (ImageView) convertView.findViewById(R.id.playerCountry);
            if (player.getCountry() != null && player.getCountry().length() > 0) {
                // The flag is looked up as a drawable named after the lowercased country, so "RU"
                // looks for drawable/flag_ru; getIdentifier returns 0 when no such resource
                // exists.
                int flag = getContext().getResources().getIdentifier("drawable/flag_" + player.getCountry().toLowerCase(), null, getContext().getPackageName());
                if (flag > 0) {
                    countryView.setImageDrawable(getResources().getDrawable(flag));
                } else {
                    countryView.setImageDrawable(null);
                }
            } else {
                countryView.setImageDrawable(null);
            }

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint gives empty results with a count of 0.
                    if (constraint != null) {

                        List<MatchRosterModel.Player> players = null;

                        // При ошибке запроса ищем игроков в кэше
                        RestService rest = ServiceFactory.createService(RestService.class, tournamentCode);

                        try {
                            players = rest.searchPitCrew(tournamentCode, constraint.toString());
                            new GamePlayerDao().sync(players);

                        } catch (RetrofitError exception) {
                            List<MatchRosterModel.Player> cached = getCachedPlayers();
                            // When no list could be loaded, players stays null and the count
                            // becomes 0.
                            if (cached != null) {
                                players = new ArrayList<>();
                                for (MatchRosterModel.Player player : cached) {
                                    if (StringUtils.containsIgnoreCase(player.getName(), constraint.toString())
                                            || StringUtils.containsIgnoreCase(player.getSurname(), constraint.toString())
                                            || StringUtils.containsIgnoreCase(player.getCardNumber(), constraint.toString())) {
                                        players.add(player);
                                    }
                                }
                            }
                        }
                        filterResults.values = players;
                        filterResults.count = players != null ? players.size() : 0;
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // With no results, mResults keeps the previous list and observers are only
                    // told that the data is invalid.
                    if (results != null && results.count > 0) {
                        mResults = (List<MatchRosterModel.Player>) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }

                }};
        }
    }

    /**
     * Returns the tournament's full player list, or null when neither source has it. It tries the
     * network first and, on failure, decodes the response stored in the request cache under the
     * failed URL. The call blocks, so it belongs on worker threads such as the filter's.
     */
    public List<MatchRosterModel.Player> getCachedPlayers() {
        RestService rest = ServiceFactory.createService(RestService.class, tournamentCode);
        List<MatchRosterModel.Player> cached = null;
        try {
            cached = rest.getPlayers(tournamentCode);
        } catch (RetrofitError e) {
            RequestCache cache = new RequestCacheDao().findByRequest(e.getUrl());
            if (cache != null ) {
                // The TypeToken keeps the generic type, so Gson builds Player objects rather than
                // maps.
                cached = new Gson().fromJson(cache.getData(), new TypeToken<List<MatchRosterModel.Player>>(){}.getType());
            }
        }
        return cached;
    }
}
