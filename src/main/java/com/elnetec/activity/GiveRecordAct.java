/*
 * Lists gift-giving records one page at a time. onCreate hides both the list and the empty-text
 * panel, adds a show-more footer, attaches the adapter and starts GiveRecordTask. showRecords
 * takes each result, builds up the shared records array, and then shows either the list or the
 * empty text.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnetec.social.R;

import org.json.JSONArray;

public class GiveRecordAct extends BaseActivity {

	private ListView chartList;

	JSONArray records;
	GiveRecordAdapter adapter;
	int pageNumber = 1;

	boolean loadingMore;

	AdapterView.OnItemClickListener itemClickListener = new GiveRecordItemClickListener(this);  // 礼品列表点击监听
	View footerView;

	/**
	 * 追加一页记录并刷新列表，结果不是JSONArray时按错误信息显示
	 */
	static void showRecords(GiveRecordAct act, Object result) {
		try {
			int i = 0;
			if (act.records == null) {
				// The first result becomes the shared array itself; later pages are copied into it
				// object by object.
				act.records = (JSONArray) result;
			} else {
				JSONArray page = (JSONArray) result;
				int length = page.length();
				for (; i < length; i++) {
					act.records.put(page.getJSONObject(i));
				}
			}
			if (act.records.length() > 0) {
				act.findViewById(R.id.lincharts).setVisibility(View.VISIBLE);
				act.findViewById(R.id.tvcharts).setVisibility(View.GONE);
				// While loadingMore is set, the show-more row is offered again; otherwise both
				// footer rows are hidden.
				if (act.loadingMore) {
					act.footerView.findViewById(R.id.linshowmore).setVisibility(View.VISIBLE);
					act.footerView.findViewById(R.id.linshowmoreprog).setVisibility(View.GONE);
				} else {
					act.footerView.findViewById(R.id.linshowmore).setVisibility(View.GONE);
					act.footerView.findViewById(R.id.linshowmoreprog).setVisibility(View.GONE);
				}
				act.adapter.notifyDataSetChanged();
			} else {
				act.findViewById(R.id.lincharts).setVisibility(View.GONE);
				act.findViewById(R.id.tvcharts).setVisibility(View.VISIBLE);
			}
		} catch (ClassCastException e) {
			// A String result fails the JSONArray cast, ends up here, and is shown in a dialog.
			act.showSimpleDialog((String) result);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void loadRecords() {
		new GiveRecordTask(this).execute();
	}

	@Override
	public final int getTitleRes() {
		return R.string.gift_record;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_charts_give);
		setTitleBar(R.string.gift_record, true);

		findViewById(R.id.tvcharts).setVisibility(View.GONE);

		findViewById(R.id.lincharts).setVisibility(View.GONE);
		chartList = (ListView) findViewById(R.id.lvcharts);

		View moreView = LayoutInflater.from(this).inflate(R.layout.layout_showmore, null);
		chartList.addFooterView(moreView);
		chartList.setOnItemClickListener(itemClickListener);

		adapter = new GiveRecordAdapter(this);
		chartList.setAdapter(adapter);
		// getRootView returns the window's top view, so the footer lookups in showRecords search
		// the whole tree, which includes the added footer.
		footerView = chartList.getRootView();

		loadRecords();
	}
}
