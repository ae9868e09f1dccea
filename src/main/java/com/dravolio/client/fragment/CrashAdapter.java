/*
 * Feeds a pinned-section list with a three-row detail view of a single crash: a pinned title row,
 * a row of stack-trace lines and a row with two pie charts. Above these rows sits a header with
 * counts and an open/closed switch. The fragment owns the crash list and refills it, and
 * notifyDataSetChanged then copies the first crash into the header and re-arms the switch. The
 * switch's listener marks the adapter changed and reports to the OnIssueButtonCheckedListener.
 * Every row reads only the first crash, and getView builds each row from a freshly inflated
 * layout.
 */
package com.dravolio.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.bean.Crash;
import com.dravolio.client.bean.Issue;
import com.dravolio.client.bean.Project;
import com.dravolio.client.interfaces.OnIssueButtonCheckedListener;
import com.dravolio.client.view.PinnedSectionListView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.internal.LinkedTreeMap;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Positions are fixed: 0 is the pinned row, 1 the log and 2 the charts, so the TYPE constants
 * match the positions they serve.
 */
class CrashAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private LayoutInflater inflater;
    private List<Crash> crashes;
    /**
     * Inflated once in the constructor and added to the list as a header. notifyDataSetChanged
     * rewrites its views on each refresh.
     */
    private View headerView;
    /**
     * listener, changed and issue are package-visible so CrashSwitchListener can read and set
     * them.
     */
    OnIssueButtonCheckedListener listener;
    boolean changed;
    /**
     * The list needs getViewTypeCount to exceed every value getItemViewType returns, which here
     * range from 0 to 2.
     */
    final int TYPE_COUNT = 3;
    final int TYPE_PINNED = 0;
    final int TYPE_LOG = 1;
    final int TYPE_CHART = 2;

    private Project project;
    Issue issue;
    private ListView listView;
    private Context context;

    @Override
    public Object getItem(int position) {
        // Every position yields the same first crash, or null when the list is empty.
        return getCrash(position);
    }

    public CrashAdapter(Context context, ListView listView, List<Crash> objects, Issue issue, Project project, OnIssueButtonCheckedListener listener) {
        // The cast requires the context to be an Activity. A plain Context makes it throw
        // ClassCastException.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.crashes = objects;
        // Inflated without a parent, so layout attributes on the header's root are not applied.
        this.headerView = inflater.inflate(R.layout.layout_crash_detail_header, null, false);
        // Null data and false make the header unselectable. On older Android releases a header
        // must be added before the ListView gets its adapter, so this constructor has to run
        // before the adapter is set.
        listView.addHeaderView(headerView, null, false);
        this.listView = listView;
        this.listener = listener;
        this.issue = issue;
        this.project = project;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Three rows when there is at least one crash, none otherwise. Further crashes in the list
        // add no rows.
        return crashes.size() > 0 ? 3 : 0;
    }

    public Crash getCrash(int position) {
        // The position is not consulted: with two crashes, position 2 still returns
        // crashes.get(0).
        return crashes.size() >= 1 ? crashes.get(0) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past 2 do not arise while getCount is 3, and fall back to the pinned type.
        if (position == 0) {
            return TYPE_PINNED;
        } else if (position == 1) {
            return TYPE_LOG;
        } else if (position == 2) {
            return TYPE_CHART;
        } else {
            return TYPE_PINNED;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The header is not one of the adapter's rows, so its text is refreshed here rather than
        // in getView.
        TextView tv_crash_count = (TextView) headerView.findViewById(R.id.tv_crash_count);
        tv_crash_count.setText(String.valueOf(crashes.get(0).getCrashes_count()));

        TextView tv_devices_count = (TextView) headerView.findViewById(R.id.tv_devices_count);
        tv_devices_count.setText(String.valueOf(crashes.get(0).getDevices_count()));

        TextView tv_version_range = (TextView) headerView.findViewById(R.id.tv_version_range);
        tv_version_range.setText(String.valueOf(crashes.get(0).getFull_version()));

        Switch sw_issue = (Switch) headerView.findViewById(R.id.sw_issue);
        // The listener is attached after setChecked, so no loaded state is counted as a user
        // change.
        sw_issue.setOnCheckedChangeListener(null);
        sw_issue.setChecked(crashes.get(0).is_closed());
        sw_issue.setOnCheckedChangeListener(new CrashSwitchListener(this));

        // The list re-requests its rows only after the header is filled, and those rows read the
        // same first crash.
        super.notifyDataSetChanged();
    }

    /**
     * True once the user has toggled the switch. CrashSwitchListener sets it and the fragment's
     * isNeedUpdate reads it.
     */
    public boolean isChanged() {
        return changed;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one stack-trace line: full width, 16sp black text, padded 16dp left and right and 4dp
     * top and bottom. The chart library's Utils turns the dp values into pixels.
     */
    private TextView createTextView(String s) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(linearLayoutParams);
        textView.setTextSize(16);
        textView.setTextColor(context.getResources().getColor(R.color.font_black));
        textView.setText(s);
        textView.setPadding((int) Utils.convertDpToPixel(16), (int) Utils.convertDpToPixel(4), (int) Utils.convertDpToPixel(16), (int) Utils.convertDpToPixel(4));
        return textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused for any of the three types, so each call inflates a new row.
        // For the log row, this keeps mLinearLog from keeping lines from an earlier bind.
        int viewType = getItemViewType(position);
        View item;
        Crash crash = getCrash(position);
        switch (viewType) {
            case TYPE_PINNED:
                // Inflated against listView with attachToRoot false, so the list's layout params
                // apply but the row is not added to the list.
                item = inflater.inflate(R.layout.item_pinned, listView, false);
                PinnedViewHolder pinnedViewHolder = getPinnedHolder(item);
                if (crash != null) {
                    pinnedViewHolder.mTvTitle.setText(crash.getTitle());
                    // Crash number 42 is shown as "# 42".
                    pinnedViewHolder.mTvNumber.setText("# " + String.valueOf(crash.getNumber()));
                }
                break;
            case TYPE_LOG:
                item = inflater.inflate(R.layout.item_log, listView, false);
                item.setEnabled(false);
                LogViewHolder logViewHolder = getLogHolder(item);
                String stack = null;
                // Converted crashes show converted_stack instead of the raw stack. A null trace
                // leaves the log row empty.
                if (!crash.is_converted()) {
                    stack = crash.getStack();
                } else {
                    stack = crash.getConverted_stack();
                }

                if (stack != null) {
                    String app_name = crash.getApp_name();
                    String exe_name = crash.getExe_name();
                    // Splits the trace on newline characters, and each resulting line becomes one
                    // TextView.
                    String[] lines = stack.split("\\n");

                    // Highlight the lines that belong to the app itself
                    if ((app_name != null && stack.contains(app_name))
                            || (exe_name != null && stack.contains(exe_name))) {
                        // Reached only when the trace mentions the app or exe name. A line
                        // containing a non-empty name gets black text on the notes background, and
                        // other lines get the crash_text color. With app_name "com.demo", "at
                        // com.demo.Main.run" is highlighted and "at android.os.Looper.loop" is
                        // not.
                        for (String line : lines) {
                            TextView textView = createTextView(line);
                            // With both names empty, every line stays black.
                            if (TextUtils.isEmpty(exe_name) && TextUtils.isEmpty(app_name)) {
                                textView.setTextColor(context.getResources().getColor(R.color.font_black));
                            } else if ((!TextUtils.isEmpty(exe_name) && (line.contains(exe_name))) || (!TextUtils.isEmpty(app_name) && (line.contains(app_name)))) {
                                Log.e("contains", line);
                                textView.setTextColor(context.getResources().getColor(R.color.font_black));
                                textView.setBackgroundColor(context.getResources().getColor(R.color.notes_background));
                            } else {
                                textView.setTextColor(context.getResources().getColor(R.color.crash_text));
                            }

                            logViewHolder.mLinearLog.addView(textView);
                        }
                    } else {
                        // No name occurs in the trace, so each line keeps the plain black style
                        // from createTextView.
                        for (String line : lines) {
                            TextView textView = createTextView(line);
                            logViewHolder.mLinearLog.addView(textView);
                        }
                    }
                }
                break;
            case TYPE_CHART:
                item = inflater.inflate(R.layout.item_chart, listView, false);
                ChartViewHolder chartViewHolder = getChartHolder(item);
                // Without a crash, both charts are left with no data.
                if (crash != null) {
                    // Each title string becomes the centre text of its ring.
                    bindDeviceChart(chartViewHolder.deviceChart, "设备分布", crash);
                    bindOsChart(chartViewHolder.osChart, "系统分布", crash);
                }
                break;
            default:
                item = convertView;
        }
        return item;
    }

    /**
     * Shapes the device chart as a ring with a 52% hole and a 57% translucent circle, fills it
     * with percentage slices and redraws it.
     */
    private void bindDeviceChart(PieChart deviceChart, String title, Crash crash) {
        deviceChart.setDescription("");
        deviceChart.setHoleRadius(52f);
        deviceChart.setTransparentCircleRadius(57f);
        deviceChart.setCenterText(title);
        deviceChart.setCenterTextSize(18f);

        // Slices are shares of crashes_count, and PercentFormatter prints them with a percent
        // sign.
        PieData data = createDevicePieData(crash.getDevice_info(), crash.getCrashes_count());
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(AppData.getContext().getResources().getColor(R.color.background_white));
        deviceChart.setData(data);
        
        deviceChart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        // The chart redraws with the new data and legend position only after invalidate.
        deviceChart.invalidate();
    }

    /**
     * Same setup as bindDeviceChart, except the hole is transparent and the OS counts supply the
     * data.
     */
    private void bindOsChart(PieChart osChart, String title, Crash crash) {
        osChart.setDescription("");
        osChart.setHoleRadius(52f);
        osChart.setTransparentCircleRadius(57f);
        osChart.setCenterText(title);
        osChart.setHoleColorTransparent(true);
        osChart.setCenterTextSize(18f);

        PieData data = createOsPieData(crash.getOs_info(), crash.getCrashes_count());
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(AppData.getContext().getResources().getColor(R.color.background_white));
        osChart.setData(data);

        osChart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        osChart.invalidate();
    }

    /**
     * device_info maps each key to a nested Gson LinkedTreeMap of name to count, and the counts
     * come in as Double. index counts on across the outer entries, so each slice keeps its label.
     */
    private PieData createDevicePieData(HashMap<String, Object> deviceInfo, int count) {
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        Iterator<Map.Entry<String, Object>> iterator = deviceInfo.entrySet().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            LinkedTreeMap map = (LinkedTreeMap) entry.getValue();
            Set<LinkedTreeMap.Entry<String, Double>> devices = map.entrySet();
            Iterator<LinkedTreeMap.Entry<String, Double>> deviceIterator = devices.iterator();
            while (deviceIterator.hasNext()) {
                LinkedTreeMap.Entry<String, Double> device = deviceIterator.next();
                String name = device.getKey();
                double num = device.getValue();
                xValues.add(name);
                // Each slice is its device's share of all crashes in percent: 10 of 40 crashes
                // gives (float) 10 / 40 * 100 = 25. The cast binds to num, so the division is done
                // in floating point.
                yValues.add(new Entry((float) num / count * 100, index));
                index++;
            }
        }
        // The empty label gives the data set no legend name. Colors repeat from the start of
        // VORDIPLOM_COLORS when there are more slices than colors.
        PieDataSet dataSet = new PieDataSet(yValues, "");
        dataSet.setSliceSpace(2f);
        dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
        return new PieData(xValues, dataSet);
    }

    /**
     * os_info is one flat map of OS name to count, unlike the nested maps of device_info. Its
     * values are cast straight to double because Gson reads JSON numbers as Double.
     */
    private PieData createOsPieData(HashMap<String, Object> osInfo, int count) {
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        int index = 0;
        Set<Map.Entry<String, Object>> value = osInfo.entrySet();
        for (Map.Entry<String, Object> entry : value) {
            double num = (double) entry.getValue();
            xValues.add(entry.getKey());
            // Same percentage as the device chart: 3 of 12 crashes gives 25.
            yValues.add(new Entry((float) num / count * 100, index));
            index++;
        }
        PieDataSet dataSet = new PieDataSet(yValues, "");
        dataSet.setSliceSpace(2f);
        dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
        return new PieData(xValues, dataSet);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the title row stays pinned at the top of the list while scrolling.
        return viewType == TYPE_PINNED;
    }

    /**
     * Keeps the holder in the view's tag so the view lookups run once per view. The log and chart
     * holder getters below follow the same pattern.
     */
    private PinnedViewHolder getPinnedHolder(View v) {
        PinnedViewHolder holder = (PinnedViewHolder) v.getTag();
        if (holder == null) {
            holder = new PinnedViewHolder(v);
            v.setTag(holder);
        }
        return holder;
    }

    private LogViewHolder getLogHolder(View v) {
        LogViewHolder holder = (LogViewHolder) v.getTag();
        if (holder == null) {
            holder = new LogViewHolder(v);
            v.setTag(holder);
        }
        return holder;
    }

    private ChartViewHolder getChartHolder(View v) {
        ChartViewHolder holder = (ChartViewHolder) v.getTag();
        if (holder == null) {
            holder = new ChartViewHolder(v);
            v.setTag(holder);
        }
        return holder;
    }
}
