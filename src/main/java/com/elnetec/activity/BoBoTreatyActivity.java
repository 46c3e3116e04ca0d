/*
 * Builds the agreement screen in onCreate by turning each entry of a string-array resource into
 * its own TextView and adding it to the content layout.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;

public class BoBoTreatyActivity extends BaseActivity {

	@Override
	public final int getTitleRes() {
		return R.string.treaty_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bobotreaty);
		setTitleBar(R.string.treaty_title, true);
		LinearLayout lyt= (LinearLayout) findViewById(R.id.content);
		// One params object is shared by every added TextView, so each line sits 5 pixels below
		// the one before it.
		LinearLayout.LayoutParams layParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParam.setMargins(0, 5,0,0);
		String[] treatyLines=getResources().getStringArray(R.array.bobotreaty);
		for(int i=0;i<treatyLines.length;i++){
			TextView tv=new TextView(this);
			tv.setLayoutParams(layParam);
			int size=16;
			// Entries at indexes 1, 14, 22, 32, 35, 37 and 40 are drawn at 20 instead of 16. For
			// example, index 14 gets 20 and index 15 keeps 16. These indexes must follow the
			// array's order.
			switch (i) {			
			case 1:
			case 14:
			case 22:
			case 32:
			case 35:
			case 37:
			case 40:size=20;break;
			}
			tv.setTextSize(size);
			tv.setLineSpacing(1.2f, 1.2f);
			tv.setTextColor(getResources().getColor(R.color.Black));
			tv.setText(AppUtils.toHalfWidth(treatyLines[i]));
			lyt.addView(tv);
		}
	}

}
