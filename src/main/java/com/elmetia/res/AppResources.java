package com.elmetia.res;

/**
 * The community SDK's resource ids by the names its code uses (the generated R of this package).
 */
public class AppResources {

	public static final class LayoutIds {
		public static final int dialogLayout = R.layout.dialog_layout;
	}

	public static final class ViewIds {
		public static final int dialogMessage = R.id.dialog_message;
		public static final int dialogNegativeButton = R.id.dialog_negative_button;
		public static final int dialogPositiveButton = R.id.dialog_positive_button;
	}

	public static final class StringIds {
		public static final int altSuccessKey = R.string.alt_success_key;
		public static final int defaultSuccessKey = R.string.default_success_key;
		public static final int exceededCharsTemplate = R.string.exceeded_chars_template;
		public static final int gender_female = R.string.gender_female;
		public static final int gender_male = R.string.gender_male;
		public static final int gender_none = R.string.gender_none;
		public static final int loginPromptBindEmail = R.string.login_prompt_bind_email;
		public static final int loginPromptLogout = R.string.login_prompt_logout;
		public static final int loginPromptMessage = R.string.login_prompt_message;
		public static final int remainingCharsTemplate = R.string.remaining_chars_template;
		public static final int snsAuthFailed = R.string.sns_auth_failed;
		public static final int snsAuthNoUserId = R.string.sns_auth_no_user_id;
	}

	public static final class DrawableIds {
		public static final int default_avatar = R.drawable.default_avatar;
		public static final int defaultAvatar = R.drawable.default_avatar;
	}
}
