/*
 * Draws booked hours per date as a bar chart. Data comes from a BookedHoursViewLoader.
 * ReportFilterEvent messages posted on the default EventBus can narrow the query to a date range
 * and reload it. The fragment registers with the bus when its view is created and unregisters when
 * the view is destroyed.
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

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.events.ReportFilterEvent;
import ru.fendavex.paintball.loaders.BookedHoursViewLoader;
import ru.fendavex.paintball.views.BookedHoursView;

public class BookedReportFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<BookedHoursView>> {

	private final static String TAG = BookedReportFragment.class.getSimpleName();

	private BarChart mChart;
	/**
	 * The date range from the last ReportFilterEvent. These fields belong to the fragment, not its
	 * view, so the range survives view recreation.
	 */
	private LocalDate mDateFilterStart;
	private LocalDate mDateFilterEnd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_revenue, container, false);

		mChart = (BarChart) view.findViewById(R.id.chart);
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
		mChart.setMarkerView(new MarkerView(getActivity(), R.layout.chart_marker) {
			@Override
			public void refreshContent(Entry entry, int dataSetIndex) {
				// Lifts the marker above the touched bar by 1.5 times its own measured height.
				setOffsets(0, -getMeasuredHeight() * 1.5f);
				TextView value = (TextView) findViewById(android.R.id.text1);
				// Shows the formatted duration that onLoadFinished attached to each BarEntry as
				// its data.
				value.setText((String)entry.getData());
			}
		});

		XLabels xLabels = mChart.getXLabels();
		xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
		// Label size scales with screen density; for example, a density of 2 gives 32.
		xLabels.setTextSize(getResources().getDisplayMetrics().density * 16f);
		xLabels.setCenterXLabelText(true);

		getLoaderManager().restartLoader(0, null, this);
		// Registration is paired with unregister in onDestroyView, so events arrive only while a
		// view and chart exist.
		EventBus.getDefault().register(this);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(ReportFilterEvent event) {
		mDateFilterStart = event.dateBegin;
		mDateFilterEnd = event.dateEnd;
		// Restarting makes onCreateLoader build a new selection from the updated range.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<List<BookedHoursView>> onCreateLoader(int id, Bundle args) {
		// The range clause is added only when both ends are set. For example, an event with
		// dateEnd null drops the filter and selects every non-deleted game.
		String selection = "game_table.deleted = 0" +
				((mDateFilterStart != null && mDateFilterEnd != null)?
				    " and " + Contract.GameModel.getRangeSelection(mDateFilterStart, mDateFilterEnd)
				: "");
		return new BookedHoursViewLoader(getActivity(), selection);
	}

	@Override
	public void onLoadFinished(Loader<List<BookedHoursView>> loader, List<BookedHoursView> data) {
		ArrayList<String> xValues = new ArrayList<>();
		ArrayList<BarEntry> values = new ArrayList<>();
		// Index i serves as both the x position of the bar and the index of its date label, so the
		// two lists stay aligned one-to-one.
		for (int i = 0; i < data.size(); i++) {
			BookedHoursView value = data.get(i);

			xValues.add(new DateTime(value.mDate).toString("dd.MM.y"));
			String tag = value.getDurationFormatted();
			// Bar height is the duration in hours. The formatted text rides along as the entry's
			// data for the marker.
			values.add(new BarEntry(value.getDurationHour(), i, tag));

		}

		BarDataSet dataSet = new BarDataSet(values, "DataSet");
		// A large bar-space percentage keeps the bars narrow.
		dataSet.setBarSpacePercent(80f);
		dataSet.setColor(getResources().getColor(R.color.blue));

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(dataSet);

		mChart.setData(new BarData(xValues, dataSets));
		mChart.invalidate();
	}

	@Override
	public void onLoaderReset(Loader<List<BookedHoursView>> loader) {

	}

}
