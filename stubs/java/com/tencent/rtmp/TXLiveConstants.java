// Stand-in for the Tencent live video SDK's com.tencent.rtmp.TXLiveConstants (no Maven registry serves the SDK):
// the event codes that the stand-in player and pusher report to their listeners.
package com.tencent.rtmp;

public class TXLiveConstants {

	public static final int PUSH_EVT_PUSH_BEGIN = 1002;
	public static final int PLAY_EVT_PLAY_BEGIN = 2004;
	public static final String EVT_DESCRIPTION = "EVT_MSG";
}
