package ru.fendavex.paintball.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.fragments.InventoryForSaleFragment;
import ru.fendavex.paintball.fragments.SalesListFragment;

/**
 * The bill of one game: goods for sale on one side and the game's sales on the other. Both
 * fragments take the game id from the "arg_game_id" extra; a sale made on the left reaches the
 * bill through the database.
 */
public class BillEditActivity extends AppCompatActivity {

    public static final String ARG_GAME_ID = "arg_game_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_edit);
        setTitle(R.string.bill_edit_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a recreation the fragment manager restores both fragments itself.
        if (savedInstanceState == null) {
            long gameId = getIntent().getLongExtra(ARG_GAME_ID, 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.bill_edit_inventory, InventoryForSaleFragment.getInstance(gameId))
                    .add(R.id.bill_edit_sales, SalesListFragment.getInstance(gameId))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
