package com.elnetec.activity;

import android.widget.TextView;

/**
 * Holds one rank row's views so a recycled row can skip findViewById.
 */
final class RankViewHolder {
	TextView rankView;
	TextView uidView;
	TextView countView;
	TextView amountView;
}
