/*
 * Holds one recommendation row for RecommendRecordAct; name starts as a placeholder until it is
 * set.
 */
package com.elnetec.activity;

final class RecommendRecord {
	String name;
	String phone;
	String area;
	String account;
	String date;
	
	final RecommendRecordAct activity;
	
	RecommendRecord (RecommendRecordAct activity) {
		this.activity = activity;
		this.name = "陌生人";
	}

}
