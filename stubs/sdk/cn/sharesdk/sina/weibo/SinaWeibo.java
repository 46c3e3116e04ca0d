package cn.sharesdk.sina.weibo;

/**
 * Stand-in for ShareSDK's SinaWeibo platform (ShareSDK is not served by any registry): its name.
 */
public final class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
