/*
 * Shows a paged list of commission return records. onCreate adds a "show more" footer, sets
 * ReturnRecordAdapter and calls loadNextPage, which starts ReturnRecordTask. A loaded page is
 * passed to onRecordsLoaded, which splits each record's timeRange into month, day and time fields
 * and appends it to records. It then switches between the list and the empty text. lastMonth
 * carries across pages, so a month change is detected even at a page boundary.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnetec.social.R;

import org.json.JSONArray;
import org.json.JSONObject;

// 返佣明细
public class ReturnRecordActivity extends BaseActivity {

    ReturnRecordAdapter adapter;
    /**
     * When true the footer's "show more" row stays visible after a page loads; otherwise both
     * footer rows are hidden.
     */
    boolean loadingMore;
    private ListView listView;
    JSONArray records;
    View footerView;
    /**
     * Month of the last processed record; starts empty so the first record never matches it.
     */
    String lastMonth = "";
    int page = 1;
    View.OnClickListener moreClickListener = new ReturnRecordClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new LoadMoreClickListener(this);

    // 处理返佣记录结果，追加到列表并刷新界面
    static void onRecordsLoaded(ReturnRecordActivity activity, Object result) {
        try {
            int i = 0;
            // The first page becomes records itself; later pages are copied item by item onto its
            // end.
            if (activity.records == null) {
                activity.records = (JSONArray) result;
                int length = activity.records.length();
                for (; i < length; i++) {
                    JSONObject item = activity.records.getJSONObject(i);
                    String timeRange = item.getString("timeRange");
                    // timeRange needs at least 11 characters: characters 0–6 become "yday", 8–9
                    // "dday" and everything from 11 on "time"; a shorter string throws into the
                    // generic catch.
                    String month = timeRange.substring(0, 7);
                    String day = timeRange.substring(8, 10);
                    String time = timeRange.substring(11);
                    item.put("yday", month);
                    item.put("dday", day);
                    item.put("time", time);
                    // "isgone" is true when this record's month equals the previous one's, so
                    // three records in one month get false, true, true.
                    item.put("isgone", month.equals(activity.lastMonth));
                    activity.lastMonth = month;
                }
            } else {
                JSONArray array = (JSONArray) result;
                int length = array.length();
                for (; i < length; i++) {
                    JSONObject item = array.getJSONObject(i);
                    String timeRange = item.getString("timeRange");
                    String month = timeRange.substring(0, 7);
                    String day = timeRange.substring(8, 10);
                    String time = timeRange.substring(11);
                    item.put("yday", month);
                    item.put("dday", day);
                    item.put("time", time);
                    item.put("isgone", month.equals(activity.lastMonth));
                    activity.lastMonth = month;
                    activity.records.put(item);
                }
            }
            // The empty text shows only when no records exist at all, counting earlier pages.
            if (activity.records.length() > 0) {
                activity.findViewById(R.id.lincharts).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.tvcharts).setVisibility(View.GONE);
                if (activity.loadingMore) {
                    activity.footerView.findViewById(R.id.linshowmore).setVisibility(View.VISIBLE);
                    activity.footerView.findViewById(R.id.linshowmoreprog).setVisibility(View.GONE);
                } else {
                    activity.footerView.findViewById(R.id.linshowmore).setVisibility(View.GONE);
                    activity.footerView.findViewById(R.id.linshowmoreprog).setVisibility(View.GONE);
                }
                // Refreshes the list so the adapter picks up the appended items and new fields.
                activity.adapter.notifyDataSetChanged();
            } else {
                activity.findViewById(R.id.lincharts).setVisibility(View.GONE);
                activity.findViewById(R.id.tvcharts).setVisibility(View.VISIBLE);
            }
        } catch (ClassCastException e) {
            // A result that is not a JSONArray fails the cast above; it is then cast to String and
            // shown in a dialog.
            activity.showSimpleDialog((String) result);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getTitleRes() {
        return R.string.return_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_charts_return);
        setTitleBar(R.string.return_record, true);

        // Both hidden until the first page decides which one to show.
        findViewById(R.id.tvcharts).setVisibility(View.GONE);
        findViewById(R.id.lincharts).setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lvcharts);
        View moreView = LayoutInflater.from(this).inflate(R.layout.layout_showmore, null);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(moreView);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new ReturnRecordAdapter(this);
        listView.setAdapter(adapter);
        footerView = listView.getRootView();

        loadNextPage();
    }

    /**
     * Each call starts a new task for the next page.
     */
    final void loadNextPage() {
        new ReturnRecordTask(this).execute();
    }
}
