/*
 * Draws a bar chart with one bar per row from RevenueViewLoader, sized by that row's sales. The
 * loader's selection keeps only rows matching the fixed deleted and game_status conditions, and
 * adds a date range once a ReportFilterEvent has supplied both ends. The event handler stores the
 * dates before restarting loader 0, and onCreateLoader reads them. Each bar carries a hint string
 * (sales plus booking count), which the marker view shows when the bar is highlighted.
 */
package ru.fendavex.paintball.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.events.ReportFilterEvent;
import ru.fendavex.paintball.loaders.RevenueViewLoader;
import ru.fendavex.paintball.views.RevenueView;

public class RevenueReportFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<List<RevenueView>> {

	private static final String TAG = RevenueReportFragment.class.getSimpleName();

	private BarChart mChart;
	private LocalDate mDateFilterStart;
	private LocalDate mDateFilterEnd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_revenue, container, false);

		mChart = (BarChart) v.findViewById(R.id.chart);
		mChart.setDrawYValues(false);
		mChart.setDrawBarShadow(false);
		mChart.setDescription("");
		mChart.setPinchZoom(false);
		mChart.setDoubleTapToZoomEnabled(false);
		mChart.setDrawBorder(false);
		mChart.setNoDataText(getString(R.string.no_data));
		mChart.setDrawLegend(false);
		mChart.setHighlightEnabled(true);
		mChart.setScaleEnabled(false);

		MarkerView mv = new MarkerView(getActivity(), R.layout.chart_marker) {
			@Override
			public void refreshContent(Entry e, int dataSetIndex) {
				// Shifts the marker up by 1.3 times its measured height, so a 40 px marker sits 52
				// px up and does not cover the bar.
				setOffsets(0, -getMeasuredHeight() * 1.3f);
				((TextView) findViewById(android.R.id.text1))
						.setText((String) e.getData());
			}
		};
		mChart.setMarkerView(mv);

		XLabels xl = mChart.getXLabels();
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		// The label size is 16 multiplied by the screen density, for example 32 at density 2.0.
		xl.setTextSize(16 * getResources().getDisplayMetrics().density);
		xl.setCenterXLabelText(true);

		// On first creation both date fields are null, so the first query has no date clause.
		getLoaderManager().restartLoader(0, null, this);
		// Registration is paired with the unregister call in onDestroyView.
		EventBus.getDefault().register(this);

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/*********************************************
	 * Events
	 ********************************************/

	public void onEvent(ReportFilterEvent event) {
		// The dates must be stored before restarting, because onCreateLoader builds the selection
		// from these fields.
		this.mDateFilterStart = event.dateBegin;
		this.mDateFilterEnd = event.dateEnd;
		getLoaderManager().restartLoader(0, null, this);
	}

	/*********************************************
	 * Data
	 ********************************************/

	@Override
	public Loader<List<RevenueView>> onCreateLoader(int id, Bundle args) {
		String sel = "game_table.deleted = 0 and game_status = 2";
		// The range is added only when both ends are set; a single date on its own is ignored.
		sel += mDateFilterStart != null && mDateFilterEnd != null ? (" and " + Contract.GameModel.getRangeSelection(mDateFilterStart, mDateFilterEnd)) : "";
		return new RevenueViewLoader(getActivity(), sel);
	}

	@Override
	public void onLoadFinished(Loader<List<RevenueView>> loader,
			List<RevenueView> data) {
		ArrayList<String> xValues = new ArrayList<>();
        ArrayList<BarEntry> valuesA = new ArrayList<>();
		// Index i is the bar's x position and matches entry i in xValues, which keeps each bar
		// aligned with its date label.
		for (int i =0; i < data.size(); i++) {
			RevenueView r = data.get(i);
			// mDate is passed to the DateTime constructor and formatted as day.month.year for the
			// axis label.
			xValues.add(new DateTime(r.mDate).toString("dd.MM.y"));
			String hint = PaintBallApp.getCurrencyFormatted(r.mSales) + " " +
					getString(R.string.in_sales) + ", " + r.mBooking + " " +
					getString(R.string.bookings);
			// The hint is stored as the entry's data; the marker's refreshContent casts it back to
			// String.
			valuesA.add(new BarEntry(r.mSales, i, hint));
		}

		BarDataSet dsA = new BarDataSet(valuesA, "DataSet");
		// A large space percentage leaves the bars narrow compared with their slots.
		dsA.setBarSpacePercent(90f);
		dsA.setColor(getResources().getColor(R.color.blue));
		dsA.setHighLightColor(getResources().getColor(R.color.red));

		ArrayList<BarDataSet> dataSets = new ArrayList<>();
		dataSets.add(dsA);

		BarData barData = new BarData(xValues, dataSets);
		// setData replaces whatever the previous load drew, and invalidate redraws the chart with
		// the new data.
		mChart.setData(barData);
		mChart.invalidate();
	}

	@Override
	public void onLoaderReset(Loader<List<RevenueView>> loader) { }
}
