package com.ixrozo.lib.model;

/**
 * How a package is paid; the ordinal is sent to the server as payType.
 */
public enum PayType {
	MOBILE_CARD, UNICOM_CARD, ELNETEC_CARD, ALIPAY, UNIONPAY
}
