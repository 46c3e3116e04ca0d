/*
 * Shows the invite record list: onCreate hides the no-record view, logs a page event and starts
 * RecommendRecordTask for this activity. buildSampleRecords makes ten random rows keyed by num,
 * account and total.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetec.social.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

// 推荐记录
public class RecommendRecordAct extends BaseActivity {

    List<RecommendRecord> records;
    ListView listView;
    TextView totalView;

    // 随机生成的推荐记录
    static List buildSampleRecords() {
        List list = new ArrayList();
        Random random = new Random();
        int total = 100;
        for (int i = 0; i < 10; i++) {
            Map map = new HashMap();
            // Math.abs of a remainder by 900 is 0 to 899, so account is a three-digit value from
            // 100 to 999.
            int account = Math.abs(random.nextInt() % 900) + 100;
            map.put("num", "" + (i + 1));
            map.put("account", "23**" + account);
            // total drops by 1 to 10 per row, so the rows are in descending order and the last one
            // ends between 0 and 90.
            total -= Math.abs(random.nextInt() % 10) + 1;
            map.put("total", "" + total);
            list.add(map);
        }
        return list;
    }

    @Override
    public final int getTitleRes() {
        return R.string.invite_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_charts_recommend);
        setTitleBar(R.string.invite_record, true);

        listView = (ListView) findViewById(R.id.lvRecomList);
        totalView = (TextView) findViewById(R.id.tvrecomListTotal);
        findViewById(R.id.linNoRecord).setVisibility(View.GONE);

        records = new ArrayList<RecommendRecord>();
        records.clear();
        startPageEvent("invite", "record");
        new RecommendRecordTask(this).execute();
    }
}
