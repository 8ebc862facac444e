package com.sellevia.com.common;

/**
 * Constants shared by the screens.
 */
public class CommonConstants {

	/** "authenticationStatus" of AuthenticationResultActivity: under review */
	public static final int AUTHENTICATION = 1;
	/** authenticated: the page of the level given */
	public static final int AUTHENTICATION_SUCCESS = 2;
	/** refused: the page offers to apply again */
	public static final int AUTHENTICATION_FAILED = 3;

	/** preference: true until the user first applies for a live show (the protocol is shown then) */
	public static final String APPLY_LIVE_VIDEO_FIRST_TIME_KEY = "apply_live_video_first_time";
}
