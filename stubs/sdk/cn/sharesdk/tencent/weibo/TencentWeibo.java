package cn.sharesdk.tencent.weibo;

/**
 * Stand-in for ShareSDK's TencentWeibo platform (ShareSDK is not served by any registry): its name.
 */
public final class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
