package com.dorlarel.iphnsms2and;

/**
 * Each constant is an Android string resource ID, meant for calls such as getString, never for
 * arithmetic. Names are listed alphabetically, but the values do not follow that order, so don't
 * insert or reorder by guessing the next number. Every value must match the entry the packaged
 * resource table holds under the same name. These are static final int compile-time constants, so
 * Java copies them into every class that uses them. Changing a value here without recompiling
 * those classes leaves them holding the old ID.
 */
public final class R$string {
	/**
	 * Worked example of the ID layout 0xPPTTEEEE: 2131034112 = 0x7F050000, so the package byte is
	 * 0x7F, the type byte is 0x05 (shared by every string here), and the entry is 0. Every value
	 * in this class lies from 0x7F050000 to 0x7F050099.
	 */
	public static final int abc_action_bar_home_description = 2131034112;
	public static final int abc_action_bar_home_description_format = 2131034113;
	public static final int abc_action_bar_home_subtitle_description_format = 2131034114;
	public static final int abc_action_bar_up_description = 2131034115;
	public static final int abc_action_menu_overflow_description = 2131034116;
	public static final int abc_action_mode_done = 2131034117;
	public static final int abc_activity_chooser_view_see_all = 2131034118;
	public static final int abc_activitychooserview_choose_application = 2131034119;
	public static final int abc_search_hint = 2131034120;
	public static final int abc_searchview_description_clear = 2131034121;
	public static final int abc_searchview_description_query = 2131034122;
	public static final int abc_searchview_description_search = 2131034123;
	public static final int abc_searchview_description_submit = 2131034124;
	public static final int abc_searchview_description_voice = 2131034125;
	public static final int abc_shareactionprovider_share_with = 2131034126;
	public static final int abc_shareactionprovider_share_with_application = 2131034127;
	public static final int abc_toolbar_collapse_description = 2131034128;
	/**
	 * Entry 17 (2131034129 = 0x7F050011). The abc_ names take entries 0 to 16 and this one follows
	 * directly. The next name alphabetically jumps to entry 55.
	 */
	public static final int accept = 2131034129;
	/**
	 * From here the numbering is not contiguous with the line above. Entries 55 to 153 (2131034167
	 * to 2131034265) belong to the camelCase names. Entries 0 to 54 belong to the abc_, common_,
	 * create_calendar_, decline, status_bar_ and store_picture_ names wherever they fall
	 * alphabetically.
	 */
	public static final int action_settings = 2131034167;
	public static final int app_name = 2131034168;
	public static final int back = 2131034169;
	public static final int backupNotFound = 2131034170;
	public static final int backupNotSelected = 2131034171;
	public static final int buy = 2131034172;
	public static final int cantWriteInDirectory = 2131034173;
	public static final int cantWriteInDirectoryWarn = 2131034174;
	public static final int checkDuplicates = 2131034175;
	/**
	 * Back to entry 18 (2131034130). This run of common_ names continues unbroken to entry 50
	 * (2131034162), interleaved alphabetically with higher IDs.
	 */
	public static final int common_google_play_services_api_unavailable_text = 2131034130;
	public static final int common_google_play_services_enable_button = 2131034131;
	public static final int common_google_play_services_enable_text = 2131034132;
	public static final int common_google_play_services_enable_title = 2131034133;
	public static final int common_google_play_services_install_button = 2131034134;
	public static final int common_google_play_services_install_text_phone = 2131034135;
	public static final int common_google_play_services_install_text_tablet = 2131034136;
	public static final int common_google_play_services_install_title = 2131034137;
	public static final int common_google_play_services_invalid_account_text = 2131034138;
	public static final int common_google_play_services_invalid_account_title = 2131034139;
	public static final int common_google_play_services_network_error_text = 2131034140;
	public static final int common_google_play_services_network_error_title = 2131034141;
	public static final int common_google_play_services_notification_ticker = 2131034142;
	public static final int common_google_play_services_resolution_required_text = 2131034143;
	public static final int common_google_play_services_resolution_required_title = 2131034144;
	public static final int common_google_play_services_restricted_profile_text = 2131034145;
	public static final int common_google_play_services_restricted_profile_title = 2131034146;
	public static final int common_google_play_services_sign_in_failed_text = 2131034147;
	public static final int common_google_play_services_sign_in_failed_title = 2131034148;
	public static final int common_google_play_services_unknown_issue = 2131034149;
	public static final int common_google_play_services_unsupported_text = 2131034150;
	public static final int common_google_play_services_unsupported_title = 2131034151;
	public static final int common_google_play_services_update_button = 2131034152;
	public static final int common_google_play_services_update_text = 2131034153;
	public static final int common_google_play_services_update_title = 2131034154;
	public static final int common_google_play_services_updating_text = 2131034155;
	public static final int common_google_play_services_updating_title = 2131034156;
	public static final int common_google_play_services_wear_update_text = 2131034157;
	public static final int common_open_on_phone = 2131034158;
	public static final int common_signin_button_text = 2131034159;
	public static final int common_signin_button_text_long = 2131034160;
	public static final int create_calendar_message = 2131034161;
	public static final int create_calendar_title = 2131034162;
	public static final int createDirNameTitle = 2131034176;
	public static final int createNew = 2131034177;
	/**
	 * Entry 51 (2131034163). It belongs to the low-numbered group despite sitting among the
	 * camelCase names.
	 */
	public static final int decline = 2131034163;
	public static final int detectedBackups = 2131034178;
	public static final int detectedBackupsInWorkDir = 2131034179;
	public static final int dirCreateFailure = 2131034180;
	public static final int dirCreateSuccess = 2131034181;
	public static final int dirName = 2131034182;
	public static final int dirNameHint = 2131034183;
	public static final int error = 2131034184;
	public static final int errorNoNetwork = 2131034185;
	public static final int errorSend = 2131034186;
	public static final int errorsAndroidTooOld = 2131034187;
	public static final int iapInventoryError = 2131034188;
	public static final int iapPurchaseError = 2131034189;
	public static final int iapPurchaseVerifyError = 2131034190;
	public static final int iapSetupError = 2131034191;
	public static final int iapSetupError6 = 2131034192;
	public static final int iapSetupErrorBadResponse = 2131034193;
	public static final int iapSetupErrorBillingUnavailable = 2131034194;
	public static final int iapSetupErrorDeveloperError = 2131034195;
	public static final int iapSetupErrorInvalidConsumptionAttempt = 2131034196;
	public static final int iapSetupErrorItemAlreadyOwned = 2131034197;
	public static final int iapSetupErrorItemNotOwned = 2131034198;
	public static final int iapSetupErrorItemUnavailable = 2131034199;
	public static final int iapSetupErrorMissingToken = 2131034200;
	public static final int iapSetupErrorPurchaseSignatureFailed = 2131034201;
	public static final int iapSetupErrorRemoteError = 2131034202;
	public static final int iapSetupErrorSendIntentFailed = 2131034203;
	public static final int iapSetupErrorSubscriptionsNotAvailable = 2131034204;
	public static final int iapSetupErrorUnknown = 2131034205;
	public static final int iapSetupErrorUnknown1008 = 2131034206;
	public static final int iapSetupErrorUnknownPurchaseResponse = 2131034207;
	public static final int iapSetupErrorUserCancelled = 2131034208;
	public static final int iapSetupErrorUserCancelled1005 = 2131034209;
	public static final int iapSetupOk = 2131034210;
	public static final int iapSetupResponseUserCancelled = 2131034211;
	public static final int iapSetupUnknown = 2131034212;
	public static final int iapSetupUnknownErr = 2131034213;
	public static final int iapSubscriptionNotSupported = 2131034214;
	public static final int importedSms = 2131034215;
	public static final int installMyApp = 2131034216;
	public static final int installMyAppFailure = 2131034217;
	public static final int instructions = 2131034218;
	public static final int noBackups = 2131034219;
	public static final int open = 2131034220;
	public static final int permissionsNotGranted = 2131034221;
	public static final int pleaseWait = 2131034222;
	public static final int preview = 2131034223;
	public static final int previewBody = 2131034224;
	public static final int previewBrief = 2131034225;
	public static final int previewCachedName = 2131034226;
	public static final int previewCachedNumber = 2131034227;
	public static final int previewDate = 2131034228;
	public static final int previewDuration = 2131034229;
	public static final int previewMms = 2131034230;
	public static final int previewMmsDesc = 2131034231;
	public static final int previewSms = 2131034232;
	public static final int processedSms = 2131034233;
	public static final int quit = 2131034234;
	public static final int restartNeeded = 2131034235;
	public static final int restore = 2131034236;
	public static final int restoredSms = 2131034237;
	public static final int scan = 2131034238;
	public static final int scanBackupNotFound = 2131034239;
	public static final int selectDirectory = 2131034240;
	public static final int sendErrorLog = 2131034241;
	public static final int show = 2131034242;
	/**
	 * Entries 52 to 54 (2131034164 to 2131034166) close the low-numbered group. 2131034166 is the
	 * last ID before action_settings starts the other group at 2131034167.
	 */
	public static final int status_bar_notification_info_overflow = 2131034164;
	public static final int store_picture_message = 2131034165;
	public static final int store_picture_title = 2131034166;
	public static final int subscription = 2131034243;
	public static final int subscriptionAddInfo = 2131034244;
	public static final int subscriptionAllegroNo = 2131034245;
	public static final int subscriptionBuy = 2131034246;
	public static final int subscriptionRequired = 2131034247;
	public static final int subscriptionStatusBought = 2131034248;
	public static final int subscriptionStatusInfoYes = 2131034249;
	public static final int subscriptionStatusNotBought = 2131034250;
	public static final int subscriptionStatusNotVerified = 2131034251;
	public static final int subscriptionVerificationFailed = 2131034252;
	public static final int subscriptionVerify = 2131034253;
	public static final int title_activity_instructions = 2131034254;
	public static final int tryAgainLater = 2131034255;
	public static final int tryAgainLaterShort = 2131034256;
	public static final int tryOut = 2131034257;
	public static final int unlockFull = 2131034258;
	public static final int unlockShort = 2131034259;
	public static final int verify = 2131034260;
	public static final int videoWait = 2131034261;
	public static final int warnKitKatSmsMsg = 2131034262;
	public static final int warning = 2131034263;
	public static final int watchAllVideo = 2131034264;
	/**
	 * Highest entry, 153 (0x7F050099). There are 154 string IDs in total, entries 0 through 153
	 * with no gaps and no duplicates.
	 */
	public static final int writingSms = 2131034265;
}
