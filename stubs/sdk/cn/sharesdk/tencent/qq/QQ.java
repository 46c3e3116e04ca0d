package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform (ShareSDK is not served by any registry): its name.
 */
public final class QQ {
	public static final String NAME = "QQ";
}
