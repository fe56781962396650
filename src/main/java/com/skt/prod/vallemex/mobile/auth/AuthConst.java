/*
 * String constants used to talk to a separate authentication app. AuthManager builds the provider
 * query URI from AUTH_CONTENT_URI plus the client id and secret, then reads the account columns
 * named in AuthContentColumnName. It also builds the LAUNCH intent from AuthLaunchParameterKey and
 * AuthLaunchParameterValue, with a value from AuthEntryPoint as the entry point.
 */
package com.skt.prod.vallemex.mobile.auth;

/**
 * Login 상수
 */
public class AuthConst {

	public static final String AUTH_APPLICATION_PACKAGE_NAME = "com.skt.prod.bboxauthenticationmobile";
	/**
	 * AuthManager appends the client id and secret as two path segments after the trailing slash.
	 */
	public static final String AUTH_CONTENT_URI = "content://com.skt.prod.bboxauthenticationmobile/3rdparty/";
	public static final String AUTH_REFRESH_AUTHENTICATION_ACTION_STRING = "com.skt.prod.bboxauthenticationmobile.action.REFRESH_AUTHENTICATION";
	public static final String AUTH_LAUNCH_ACTION_STRING = "com.skt.prod.bboxauthenticationmobile.action.LAUNCH";

    /**
     * One of these is passed to launchAuthentication and sent as the INTENT_ENTRY_POINT extra.
     */
    public interface AuthEntryPoint {

        public static final String ENTRY_POINT_BBOX_AUTHENTICATION = "ENTRY_POINT_BBOX_AUTHENTICATION";
        public static final String ENTRY_POINT_LOGIN = "ENTRY_POINT_LOGIN";
        public static final String ENTRY_POINT_NEW_ID = "ENTRY_POINT_NEW_ID";
        public static final String ENTRY_POINT_SIMPLE_LOGIN = "ENTRY_POINT_SIMPLE_LOGIN";

    }

	public interface AuthSettingEntryPoint {

		public static final String ENTRY_POINT_MANAGE_ACCOUNT = "ENTRY_POINT_MANAGE_ACCOUNT";
		public static final String ENTRY_POINT_MANAGE_BBOX = "ENTRY_POINT_MANAGE_BBOX";
		public static final String ENTRY_POINT_MY_PROFILE = "ENTRY_POINT_MY_PROFILE";
		public static final String ENTRY_POINT_SELECT_BBOX = "ENTRY_POINT_SELECT_BBOX";

	}

	/**
	 * Cursor column names that readFromDB reads from the first row the provider returns.
	 */
	public interface AuthContentColumnName {

		public static final String SAVED_ACCOUNT_CNT = "SAVED_ACCOUNT_CNT";
		public static final String ACCOUNT_NO = "ACCOUNT_NO";
		public static final String ACCOUNT_ID = "ACCOUNT_ID";
		public static final String NICK_NM = "NICK_NM";
		public static final String BIRTH_YMD = "BIRTH_YMD";
		public static final String STAT_CD = "STAT_CD";
		public static final String IMAGE_URL = "IMAGE_URL";
		public static final String SELECTED_STB_ID = "SELECTED_STB_ID";
		public static final String SELECTED_LOC_NM = "SELECTED_LOC_NM";

	}

    /**
     * Extra keys for the LAUNCH intent. Each one is paired with the matching value in
     * AuthLaunchParameterValue, and the caller supplies the entry point.
     */
    public interface AuthLaunchParameterKey {

        public static final String INTENT_CLIENT_ID = "INTENT_CLIENT_ID";
        public static final String INTENT_CLIENT_SECRET = "INTENT_CLIENT_SECRET";
        public static final String INTENT_ENTRY_POINT = "INTENT_ENTRY_POINT";
        public static final String INTENT_PACKAGE_NAME = "INTENT_PACKAGE_NAME";

    }

    public interface AuthLaunchParameterValue {

        public static final String CLIENT_ID = "YOUR_CLIENT_ID";
        public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
        public static final String PACKAGE_NAME = "com.skt.prod.vallemex.mobile";

    }

	/**
	 * Uses the same key strings as the launch parameters, plus two more keys.
	 */
	public interface AuthRefreshAuthentication {

		public static final String INTENT_CLIENT_ID = "INTENT_CLIENT_ID";
		public static final String INTENT_CLIENT_SECRET = "INTENT_CLIENT_SECRET";
		public static final String INTENT_ENTRY_POINT = "INTENT_ENTRY_POINT";
		public static final String INTENT_GCM = "INTENT_GCM";
		public static final String INTENT_AOM = "INTENT_AOM";
		public static final String INTENT_PACKAGE_NAME = "INTENT_PACKAGE_NAME";

	}

}
