/*
 * Shows the user's invite ranking: a header with their own rank, count and amount, and a list of
 * ranked users below it. On creation it first draws any JSON cached in the user prefs under
 * "invite.rank", then starts an InviteRankTask to refresh. The progress dialog appears only when
 * there was no cache to show. applyRankData is the one place where a JSON response becomes screen
 * state: it rebuilds rankItems in place and then tells the adapter to redraw.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广战绩主界面
 */
public class InviteRankActivity extends AdsActivity {
    ListView rankList;
    /**
     * Raw list of RankUserInfo that is rebuilt on every applyRankData call. It must be created
     * before that method first runs, which onCreate ensures by creating it before reading the
     * cache.
     */
    List rankItems;
    RankListAdapter rankAdapter;
    private TextView rankTextView;
    private TextView countTextView;
    private TextView amountTextView;

    /**
     * "currentUser" is optional and leaves the header untouched when absent or null, but
     * "ranklist" is required. If "ranklist" is missing, the list has already been cleared when
     * getJSONArray throws, so the screen is left empty and the JSONException reaches the caller.
     */
    void applyRankData(JSONObject json) throws JSONException {
        if (!json.isNull("currentUser")) {
            JSONObject currentJson = json.getJSONObject("currentUser");
            RankUserInfo myRank = new RankUserInfo(this, currentJson);
            rankTextView.setText(myRank.rank);
            countTextView.setText(myRank.count);
            amountTextView.setText(myRank.amount);
        }

        // Clearing first makes a refresh replace the previous ranking instead of appending to it.
        rankItems.clear();

        JSONArray ranklist = json.getJSONArray("ranklist");

        for (int i = 0; i < ranklist.length(); i++) {
            JSONObject rankJson = ranklist.getJSONObject(i);

            RankUserInfo info = new RankUserInfo(this, rankJson);
            rankItems.add(info);
        }

        // The adapter is only notified here because the list is changed in place rather than
        // swapped for a new one.
        rankAdapter.notifyDataSetChanged();
    }

    /**
     * With showProgress false the query runs without a progress dialog, for when cached data is
     * already on screen.
     */
    private void fetchRank(boolean showProgress) {
        if (showProgress) {
            showProgressDialog("", "正在查询...", true);
        }

        new InviteRankTask(this, showProgress).execute();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_invite_rank);
        setTitleBar(R.string.invite_record, true);

        findViewById(R.id.btn_invite_more).setOnClickListener(
                new InviteMoreClickListener(this));

        rankTextView = (TextView) findViewById(R.id.tv_myrank);
        countTextView = (TextView) findViewById(R.id.tv_mycount);
        amountTextView = (TextView) findViewById(R.id.tv_myamount);

        // The list, ListView and adapter are set up before the cache is read, because
        // applyRankData at the cache step writes into them.
        rankItems = new ArrayList();
        rankList = (ListView) findViewById(R.id.lvcharts);
        rankAdapter = new RankListAdapter(this);
        rankList.setAdapter(rankAdapter);

        // If the cached string fails to parse or apply, the exception is only logged and neither
        // fetchRank call is reached, so no query starts on this launch.
        try {
            String store = AppUtils.getUserPrefs(this).getString("invite.rank", null);

            // With a cache the old ranking is shown immediately and refreshed quietly; with none
            // the user gets the "正在查询..." dialog.
            if (store != null) {
                JSONObject json = new JSONObject(store);
                applyRankData(json);
                fetchRank(false);
            } else {
                fetchRank(true);
            }
        } catch (Exception e) {
            Log.e("InviteRankActivity", "init error:" + e.toString());
        }

        loadDefaultAds();
    }

    @Override
    public final int getTitleRes() {
        return R.string.invite_record;
    }
}
