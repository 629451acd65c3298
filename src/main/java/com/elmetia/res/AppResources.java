package com.elmetia.res;

/**
 * The community SDK's resource ids by the names its code uses (the generated R of this package).
 */
public class AppResources {

	public static final class LayoutIds {
		public static final int dialogLayout = R.layout.dialog_layout;
		public static final int layoutMessage = R.layout.layout_message;
		public static final int login_page = R.layout.login_page;
		public static final int quick_login_page = R.layout.quick_login_page;
		public static final int register_page = R.layout.register_page;
		public static final int relogin_page = R.layout.relogin_page;
		public static final int retrieve_password_page = R.layout.retrieve_password_page;
		public static final int screenshotPreview = R.layout.screenshot_preview;
		public static final int sns_grid_item = R.layout.sns_grid_item;
		public static final int sns_register_page = R.layout.sns_register_page;
		public static final int communityWindow = R.layout.community_window;
		public static final int tabIndicator = R.layout.tab_indicator;
	}

	public static final class ViewIds {
		public static final int back_button = R.id.back_button;
		public static final int description_text = R.id.description_text;
		public static final int dialogMessage = R.id.dialog_message;
		public static final int dialogNegativeButton = R.id.dialog_negative_button;
		public static final int dialogPositiveButton = R.id.dialog_positive_button;
		public static final int email_edit = R.id.email_edit;
		public static final int forgot_password_button = R.id.forgot_password_button;
		public static final int login_button = R.id.login_button;
		public static final int messageActionButton = R.id.message_action_button;
		public static final int messageActionText = R.id.message_action_text;
		public static final int messageContent = R.id.message_content;
		public static final int messageDeleteText = R.id.message_delete_text;
		public static final int messageIcon = R.id.message_icon;
		public static final int messageItemLayout = R.id.message_item_layout;
		public static final int messageTime = R.id.message_time;
		public static final int messageTitle = R.id.message_title;
		public static final int moveImage = R.id.move_image;
		public static final int nickname_edit = R.id.nickname_edit;
		public static final int password_edit = R.id.password_edit;
		public static final int quick_login_button = R.id.quick_login_button;
		public static final int register_button = R.id.register_button;
		public static final int relogin_button = R.id.relogin_button;
		public static final int relogin_tip = R.id.relogin_tip;
		public static final int sns_container = R.id.sns_container;
		public static final int sns_grid = R.id.sns_grid;
		public static final int sns_icon = R.id.sns_icon;
		public static final int sns_nickname_edit = R.id.sns_nickname_edit;
		public static final int sns_register_button = R.id.sns_register_button;
		public static final int snsIcon = R.id.sns_icon;
		public static final int user_policy_text = R.id.user_policy_text;
		public static final int windowContent = R.id.window_content;
		public static final int tabContent = R.id.tab_content;
		public static final int picker_anchor = R.id.picker_anchor;
		public static final int tabBar = R.id.tab_bar;
		public static final int tabIcon = R.id.tab_icon;
		public static final int tabLabel = R.id.tab_label;
		public static final int titleBar = R.id.title_bar;
		public static final int titleBack = R.id.title_back;
		public static final int titleText = R.id.title_text;
		public static final int titleAction = R.id.title_action;
	}

	public static final class StringIds {
		public static final int altSuccessKey = R.string.alt_success_key;
		public static final int defaultSuccessKey = R.string.default_success_key;
		public static final int email_empty = R.string.email_empty;
		public static final int email_invalid = R.string.email_invalid;
		public static final int empty_credentials = R.string.empty_credentials;
		public static final int error_10101 = R.string.error_10101;
		public static final int error_150201 = R.string.error_150201;
		public static final int error_150202 = R.string.error_150202;
		public static final int error_150203 = R.string.error_150203;
		public static final int error_150204 = R.string.error_150204;
		public static final int error_150208 = R.string.error_150208;
		public static final int error_150211 = R.string.error_150211;
		public static final int exceededCharsTemplate = R.string.exceeded_chars_template;
		public static final int gender_female = R.string.gender_female;
		public static final int gender_male = R.string.gender_male;
		public static final int gender_none = R.string.gender_none;
		public static final int login_success = R.string.login_success;
		public static final int loginPromptBindEmail = R.string.login_prompt_bind_email;
		public static final int loginPromptLogout = R.string.login_prompt_logout;
		public static final int loginPromptMessage = R.string.login_prompt_message;
		public static final int nickname_empty = R.string.nickname_empty;
		public static final int nickname_hint = R.string.nickname_hint;
		public static final int nickname_invalid_characters = R.string.nickname_invalid_characters;
		public static final int nickname_length_invalid = R.string.nickname_length_invalid;
		public static final int password_empty = R.string.password_empty;
		public static final int password_hint = R.string.password_hint;
		public static final int password_invalid_characters = R.string.password_invalid_characters;
		public static final int password_length_format = R.string.password_length_format;
		public static final int password_length_invalid = R.string.password_length_invalid;
		public static final int privacy_policy = R.string.privacy_policy;
		public static final int register_success = R.string.register_success;
		public static final int register_title = R.string.register_title;
		public static final int relogin_available = R.string.relogin_available;
		public static final int relogin_info_missing = R.string.relogin_info_missing;
		public static final int relogin_unavailable = R.string.relogin_unavailable;
		public static final int remainingCharsTemplate = R.string.remaining_chars_template;
		public static final int retrieve_password_description = R.string.retrieve_password_description;
		public static final int retrieve_password_success = R.string.retrieve_password_success;
		public static final int retrieve_password_title = R.string.retrieve_password_title;
		public static final int sns_register_failed = R.string.sns_register_failed;
		public static final int snsAuthFailed = R.string.sns_auth_failed;
		public static final int snsAuthNoUserId = R.string.sns_auth_no_user_id;
		public static final int stringDeadlineFormat = R.string.string_deadline_format;
		public static final int stringDeleteSuccess = R.string.string_delete_success;
		public static final int stringNoDeadline = R.string.string_no_deadline;
		public static final int stringRewardClaim = R.string.string_reward_claim;
		public static final int stringRewardClaimed = R.string.string_reward_claimed;
		public static final int stringRewardSuccess = R.string.string_reward_success;
		public static final int user_policy = R.string.user_policy;
		public static final int user_terms = R.string.user_terms;
		public static final int tabMessages = R.string.tab_messages;
		public static final int tabFriends = R.string.tab_friends;
		public static final int tabUsers = R.string.tab_users;
		public static final int tabProfileWord = R.string.tab_profile_word;
		public static final int titleBack = R.string.title_back;
	}

	public static final class DrawableIds {
		public static final int default_avatar = R.drawable.default_avatar;
		public static final int defaultAvatar = R.drawable.default_avatar;
		public static final int imagePlaceholder = R.drawable.image_placeholder;
		public static final int placeholderImage = R.drawable.image_placeholder;
		public static final int title_button = R.drawable.title_button;
		public static final int title_button_selected = R.drawable.title_button_selected;
		public static final int tabMessages = R.drawable.tab_messages;
		public static final int tabFriends = R.drawable.tab_friends;
		public static final int tabUsers = R.drawable.tab_users;
		public static final int tabProfile = R.drawable.tab_profile;
	}

	public static final class ColorIds {
		public static final int colorBlack = R.color.color_black;
		public static final int colorGray = R.color.color_gray;
		public static final int titleBarBackground = R.color.title_bar_background;
	}

	public static final class DimenIds {
		public static final int sns_item_width = R.dimen.sns_item_width;
	}

	public static final class StyleIds {
		public static final int pageDialog = R.style.page_dialog;
	}
}
