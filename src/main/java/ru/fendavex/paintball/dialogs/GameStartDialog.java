/*
 * Collects the players for one game, identified by the id in the fragment arguments, and then
 * marks that game as started. The game is read in onCreate. The view built by getView restarts a
 * loader whose query keeps that game's non-deleted players, passing player_name as the order.
 * Adding a name saves a Player linked to the game, and the start button saves the game with
 * STATUS_STARTED and the number of players shown. The start button's handler is attached in
 * onShow, so a failed check can keep the dialog open.
 */
package ru.fendavex.paintball.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.database.dao.PlayerDao;
import ru.fendavex.paintball.database.models.Game;
import ru.fendavex.paintball.database.models.Player;
import ru.fendavex.paintball.loaders.BaseLoader;

/**
 * Dialog for game configuration (players entering)
 */
public class GameStartDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<Player>>,
        View.OnClickListener
{
    private static final String TAG = GameStartDialog.class.getSimpleName();
    private static final String ARG_GAME_ID = "arg_game_id";

    /**
     * The id travels in the arguments, so it survives fragment recreation; onCreate rejects a
     * dialog built without it.
     */
    @SuppressWarnings("unused")
    public static GameStartDialog getInstance(long gameId) {
        Bundle args = new Bundle();
        args.putLong(ARG_GAME_ID, gameId);
        GameStartDialog dialog = new GameStartDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private Game mGame;
    private ListView mPlayerList;
    private EditText mPlayerNameEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null || !getArguments().containsKey(ARG_GAME_ID))
            throw new IllegalArgumentException("You must provide game id");
        // mGame is used by getView, onCreateLoader, startGame and onClick, and all of these run
        // after onCreate.
        mGame = GameDao.getInstance().getItem(getArguments().getLong(ARG_GAME_ID));
    }

    /**
     * This is an overload with its own signature, not Fragment.getView(). It is called from
     * onCreateDialog and needs mGame to be loaded already.
     */
    public View getView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_start_game, null);
        mPlayerList = (ListView) view.findViewById(R.id.player_list);
        mPlayerList.setEmptyView(view.findViewById(R.id.empty));
        mPlayerNameEdit = (EditText) view.findViewById(R.id.player_name);
        view.findViewById(R.id.add_player).setOnClickListener(this);
        // Restarted with id 0, so every new view runs a fresh query for this game's players.
        getLoaderManager().restartLoader(0, null, this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(getView(getActivity().getLayoutInflater(), savedInstanceState))
                .setTitle(R.string.start_game)
                .setPositiveButton(R.string.start_game, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (startGame()) {
                            dismiss();
                        }
                    }
                });
            }
        });
        // Touching outside does not cancel, so a stray tap cannot close the dialog and drop the
        // typed entries.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public boolean startGame() {
        // The count is what the adapter shows. Before the loader's first result the list has no
        // adapter, so the count is 0 and the toast appears.
        if (mPlayerList.getCount() == 0) {
            Toast.makeText(getActivity(), R.string.enter_at_least_one_player, Toast.LENGTH_LONG).show();
            return false;
        }

        mGame.setStatus(Contract.GameModel.STATUS_STARTED);
        // Example: three players listed gives setPlayers(3).
        mGame.setPlayers(mPlayerList.getCount());
        GameDao.getInstance().save(mGame, null);

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_player:
                // Whitespace-only names count as empty: "  " trims to "" and sets the error
                // instead of saving.
                if (mPlayerNameEdit.getText().toString().trim().isEmpty()) {
                    mPlayerNameEdit.setError(getString(R.string.error));
                } else {
                    // The name is saved trimmed, so " Red " is stored as "Red", and the player is
                    // tied to this game's id.
                    final Player player = (new Player(mPlayerNameEdit.getText().toString().trim(),
                            mGame.getId()));
                    new PlayerDao().save(player, null);
                    mPlayerNameEdit.getText().clear();
                }

                break;
        }
    }

    @Override
    public Loader<List<Player>> onCreateLoader(int id, Bundle args) {
        // The game id is concatenated into the filter: for id 7 it reads deleted = 0 and
        // player_game_id = 7.
        return new BaseLoader<>(getActivity(), new PlayerDao(),
                "deleted = 0 and player_game_id = " + mGame.getId(),
                "player_name");
    }

    @Override
    public void onLoadFinished(Loader<List<Player>> loader, List<Player> data) {
        // The first result creates the adapter, and later results swap their data into it.
        if (mPlayerList.getAdapter() == null) {
            mPlayerList.setAdapter(new PlayerAdapter(getActivity(), data));
        } else {
            ((PlayerAdapter)mPlayerList.getAdapter()).swapData(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Player>> loader) {

    }

    private class PlayerAdapter extends BaseModelAdapter<Player> {

        public PlayerAdapter(Context context, List<Player> data) {
            super(context, 0, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_player, parent, false);
            }
            final Player item = getItem(position);
            ((TextView)convertView.findViewById(R.id.player_name)).setText(item.getName());
            return convertView;
        }
    }
}
