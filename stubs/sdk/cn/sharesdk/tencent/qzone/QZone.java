package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QZone platform (ShareSDK is not served by any registry): its name.
 */
public final class QZone {
	public static final String NAME = "QZone";
}
