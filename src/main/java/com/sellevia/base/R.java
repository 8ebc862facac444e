package com.sellevia.base;

public final class R {
	public static final class anim {
		public static final int dhld = 2130968598;
		public static final int push_left_in = 2130968607;
		public static final int push_left_out = 2130968608;
	}

	public static final class attr {
		public static final int transitionDrawableLength = 2130772162;
		public static final int transitionDrawable = 2130772161;
		public static final int transitionTextColorUp = 2130772163;
		public static final int transitionTextColorDown = 2130772164;

		public static final int animationDuration = 2130772103;
		public static final int position = 2130772104;
		public static final int linearFlying = 2130772105;
		public static final int openedHandle = 2130772106;
		public static final int closedHandle = 2130772107;
	}

	public static final class color {
		public static final int province_line_border = 2131361918;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131230743;//margin
		public static final int ad_height = 2131230807;
		public static final int bottom_tab_font_size = 2131230808;
		public static final int bottom_tab_padding_drawable = 2131230809;
		public static final int bottom_tab_padding_up = 2131230810;
		public static final int button_height = 2131230811;

		public static final int chapter_list_every_content = 2131230815;
		public static final int chapter_list_text_font_size = 2131230816;
		public static final int chapter_list_text_font_size_big = 2131230817;
		public static final int chapter_list_text_margin = 2131230818;
		public static final int chapter_list_vip = 2131230819;
		public static final int chapter_list_zuozhe = 2131230820;

		public static final int pay_record_date_font_size = 2131230870;
		public static final int pay_record_font_size = 2131230871;
		public static final int pay_record_margin = 2131230872;
		public static final int pay_record_second_font_size = 2131230873;

		public static final int popsize_height = 2131230874;

		public static final int read_bottom_font_size = 2131230875;
		public static final int read_duanbetween_height = 2131230876;
		public static final int read_hang_height = 2131230877;
		public static final int read_leftright_bianju = 2131230878;

		public static final int read_text_font_size_big = 2131230886;
		public static final int read_text_font_size_middle = 2131230887;
		public static final int read_text_font_size_small = 2131230888;
		public static final int read_topbetweencontent_height = 2131230895;
		public static final int read_topbottom_bianju = 2131230896;
		public static final int read_zhangjie_font_size = 2131230897;
		public static final int read_zhangjieming_top_bianju = 2131230898;

		public static final int switch_logo_bottom_padding = 2131230906;

		public static final int tools_height = 2131230908;
		public static final int tools_more_bg_height = 2131230909;
		public static final int tools_more_bg_pay_height = 2131230910;
		public static final int tools_more_bg_width = 2131230911;
		public static final int tools_more_bianju_height = 2131230912;
		public static final int tools_more_bianju_width = 2131230913;

		public static final int weibosdk_dialog_bottom_margin = 2131230918;
		public static final int weibosdk_dialog_left_margin = 2131230919;
		public static final int weibosdk_dialog_right_margin = 2131230920;
		public static final int weibosdk_dialog_top_margin = 2131230921;
	}

	public static final class drawable {
		public static final int dh1 = 2130837776;
		public static final int dh2 = 2130837777;
		public static final int dh3 = 2130837778;
		public static final int dh4 = 2130837779;
		public static final int dh5 = 2130837780;
		public static final int dh6 = 2130837781;
		public static final int dh7 = 2130837782;
		public static final int dh8 = 2130837783;

		public static final int ee_1 = 2130837826;
		public static final int ee_2 = 2130837837;
		public static final int ee_3 = 2130837848;
		public static final int ee_4 = 2130837855;
		public static final int ee_5 = 2130837856;
		public static final int ee_6 = 2130837857;
		public static final int ee_7 = 2130837858;
		public static final int ee_8 = 2130837859;
		public static final int ee_9 = 2130837860;
		public static final int ee_10 = 2130837827;
		public static final int ee_11 = 2130837828;
		public static final int ee_12 = 2130837829;
		public static final int ee_13 = 2130837830;
		public static final int ee_14 = 2130837831;
		public static final int ee_15 = 2130837832;
		public static final int ee_16 = 2130837833;
		public static final int ee_17 = 2130837834;
		public static final int ee_18 = 2130837835;
		public static final int ee_19 = 2130837836;
		public static final int ee_20 = 2130837838;
		public static final int ee_21 = 2130837839;
		public static final int ee_22 = 2130837840;
		public static final int ee_23 = 2130837841;
		public static final int ee_24 = 2130837842;
		public static final int ee_25 = 2130837843;
		public static final int ee_26 = 2130837844;
		public static final int ee_27 = 2130837845;
		public static final int ee_28 = 2130837846;
		public static final int ee_29 = 2130837847;
		public static final int ee_30 = 2130837849;
		public static final int ee_31 = 2130837850;
		public static final int ee_32 = 2130837851;
		public static final int ee_33 = 2130837852;
		public static final int ee_34 = 2130837853;
		public static final int ee_35 = 2130837854;
		public static final int ld1 = 2130837997;
		public static final int ld2 = 2130838001;
		public static final int ld3 = 2130838002;
		public static final int ld4 = 2130838003;
		public static final int ld5 = 2130838004;
		public static final int ld6 = 2130838005;
		public static final int ld7 = 2130838006;
		public static final int ld8 = 2130838007;
		public static final int ld9 = 2130838008;
		public static final int ld10 = 2130837998;
		public static final int ld11 = 2130837999;
		public static final int ld12 = 2130838000;

		public static final int info = 2130837964;
		public static final int infoicon = 2130837965;
		public static final int usercentericon = 2130838298;
		public static final int usercentericon_nan = 2130838299;

		public static final int download = 2130837820;
		public static final int loading_icon = 2130838041;
		public static final int loading_progressbar = 2130838042;

		public static final int default_avatar = 2130837769;
		public static final int round_corners = 2130838178;
		public static final int default_cover = 2130837770;

		public static final int weibosdk_bg_content = 2130838351;
		public static final int weibosdk_icon_delwords = 2130838361;
		public static final int weibosdk_title_logo = 2130838363;
		public static final int weibosdk_bg_delwords_sel = 2130838354;
		public static final int weibosdk_bg_delwords = 2130838352;
		public static final int weibosdk_bg_delwords_nor = 2130838353;
		public static final int weibosdk_image_background = 2130838362;
		public static final int weibosdk_del_pic = 2130838359;
		public static final int weibosdk_close_press = 2130838357;
		public static final int weibosdk_bg_btn = 2130838350;
		public static final int weibosdk_close_normal = 2130838356;
		public static final int weibosdk_dialog_bg = 2130838360;
		public static final int weibosdk_close_selector = 2130838358;
		public static final int weibosdk_bg_title = 2130838355;

		public static final int wheel_bg = 2130838367;
		public static final int wheel_val = 2130838368;
	}

	public static final class id {
		public static final int ad_layout = 2131492870;
		public static final int more_image3 = 2131492892;
		public static final int bottom = 2131492971;
		public static final int more_tv1 = 2131492894;
		public static final int more_tv2 = 2131492895;
		public static final int more_tv3 = 2131492896;
		public static final int more_ll = 2131492893;
		public static final int exit_ll = 2131492882;
		public static final int loadingImageView = 2131494092;
		public static final int id_tv_loadingmsg = 2131494093;
		public static final int right = 2131492978;
		public static final int pay_record_ll = 2131492903;
		public static final int top = 2131492980;
		public static final int left = 2131492977;
		public static final int panelContent = 2131492901;
		public static final int panelHandle = 2131492902;
		public static final int dialog_confirm_cacel = 2131492878;
		public static final int dialog_confirm_ensure = 2131492879;
		public static final int dialog_confirm_msg = 2131492880;
		public static final int dialog_confirm_titel = 2131492881;
	}

	public static final class layout {
		public static final int loading = 2130903360;
		public static final int customprogressdialog = 2130903205;
	}

	public static final class style {
		public static final int CustomProgressDialog = 2131034304;
		public static final int Theme_FullHeightDialog = 2131034394;
		public static final int AppTheme = 2131034249;
		public static final int AppBaseTheme = 2131034112;
		public static final int CustomDialog = 2131034303;
		public static final int DialogStyle = 2131034306;
	}

	public static final class string {
		public static final int Add_a_button_was_clicked = 2131099687;
		public static final int Add_a_friend = 2131099688;
		public static final int Add_group_members_fail = 2131099689;
		public static final int Agree_with_failure = 2131099690;
		public static final int Agreed_to_your_group_chat_application = 2131099691;
		public static final int Application_and_notify = 2131099692;
		public static final int Apply_to_the_group_of = 2131099693;
		public static final int Are_agree_with = 2131099694;
		public static final int Are_connected_to_each_other = 2131099695;
		public static final int Are_logged_out = 2131099696;
		public static final int Are_moving_to_blacklist = 2131099697;
		public static final int Are_removed = 2131099698;
		public static final int Cant_chat_with_yourself = 2131099699;
		public static final int Change_the_group_name = 2131099700;
		public static final int Confirm_password_cannot_be_empty = 2131099701;
		public static final int Connection_failure = 2131099702;
		public static final int Current_version = 2131099703;
		public static final int Delete_failed = 2131099704;
		public static final int Delete_the_contact = 2131099705;
		public static final int Did_not_download = 2131099706;
		public static final int Dissolve_group_chat_tofail = 2131099707;
		public static final int Download_the_pictures = 2131099708;
		public static final int Download_the_pictures_new = 2131099709;
		public static final int Empty_the_chat_record = 2131099710;
		public static final int Exit_the_group_chat = 2131099711;
		public static final int Exit_the_group_chat_failure = 2131099712;
		public static final int Failed_to_create_groups = 2131099713;
		public static final int Failed_to_download_file = 2131099714;
		public static final int Failed_to_get_group_chat_information = 2131099715;
		public static final int Failed_to_join_the_group_chat = 2131099716;
		public static final int File_does_not_exist = 2131099717;
		public static final int Group_chat = 2131099718;
		public static final int Group_chat_information = 2131099719;
		public static final int Group_chat_profile = 2131099720;
		public static final int Group_name_cannot_be_empty = 2131099721;
		public static final int Group_of_Lord = 2131099722;
		public static final int Hands_free = 2131099723;
		public static final int Has_agreed_to = 2131099724;
		public static final int Has_agreed_to_your_friend_request = 2131099725;
		public static final int Has_been_cancelled = 2131099726;
		public static final int Has_refused_to = 2131099727;
		public static final int Have_downloaded = 2131099728;
		public static final int In_the_call = 2131099729;
		public static final int Into_the_blacklist = 2131099730;
		public static final int Introduction = 2131099731;
		public static final int Invite_you_to_join_a_group_chat = 2131099732;
		public static final int Is_download_voice_click_later = 2131099733;
		public static final int Is_landing = 2131099734;
		public static final int Is_moved_into_blacklist = 2131099735;
		public static final int Is_not_yet_connected_to_the_server = 2131099736;
		public static final int Is_sending_a_request = 2131099737;
		public static final int Is_the_registered = 2131099738;
		public static final int Is_to_create_a_group_chat = 2131099739;
		public static final int Is_unblock = 2131099740;
		public static final int Join_the_group_chat = 2131099741;
		public static final int Log_Upload_failed = 2131099742;
		public static final int Log_uploaded_successfully = 2131099743;
		public static final int Login_failed = 2131099744;
		public static final int Logoff_notification = 2131099745;
		public static final int Making_sure_your_location = 2131099746;
		public static final int Modify_the_group_name_successful = 2131099747;
		public static final int Move_into_blacklist_failure = 2131099748;
		public static final int Move_into_blacklist_success = 2131099749;
		public static final int Move_into_the_blacklist_new = 2131099750;
		public static final int Network_error = 2131099751;
		public static final int Not_Set = 2131099752;
		public static final int Open_group_chat = 2131099753;
		public static final int Open_group_members_invited = 2131099754;
		public static final int Open_the_equipment_failure = 2131099755;
		public static final int Password_cannot_be_empty = 2131099756;
		public static final int Please_enter_a_username = 2131099757;
		public static final int Recording_without_permission = 2131099758;
		public static final int Refused = 2131099759;
		public static final int Registered_successfully = 2131099760;
		public static final int Registration_failed = 2131099761;
		public static final int Remove_the_notification = 2131099762;
		public static final int Removed_from_the_failure = 2131099763;
		public static final int Request_add_buddy_failure = 2131099764;
		public static final int Request_to_add_you_as_a_friend = 2131099765;
		public static final int Request_to_join = 2131099766;
		public static final int Select_the_contact = 2131099767;
		public static final int Send_the_following_pictures = 2131099768;
		public static final int Send_voice_need_sdcard_support = 2131099769;
		public static final int Shielding_of_the_message = 2131099770;
		public static final int Sync_Groups_From_Server = 2131099771;
		public static final int The_delete_button_is_clicked = 2131099772;
		public static final int The_file_is_not_greater_than_10_m = 2131099773;
		public static final int The_new_group_chat = 2131099774;
		public static final int The_other_is_hang_up = 2131099775;
		public static final int The_other_is_not_online = 2131099776;
		public static final int The_other_is_on_the_phone = 2131099777;
		public static final int The_other_is_on_the_phone_please = 2131099778;
		public static final int The_other_party_did_not_answer = 2131099779;
		public static final int The_other_party_did_not_answer_new = 2131099780;
		public static final int The_other_party_has_refused_to = 2131099781;
		public static final int The_other_party_is_not_online = 2131099782;
		public static final int The_other_party_refused_to_accept = 2131099783;
		public static final int The_recording_time_is_too_short = 2131099784;
		public static final int The_video_to_start = 2131099785;
		public static final int This_user_is_already_your_friend = 2131099786;
		public static final int To_join_the_chat = 2131099787;
		public static final int Two_input_password = 2131099788;
		public static final int Upload_the_log = 2131099789;
		public static final int User_already_exists = 2131099790;
		public static final int User_name_cannot_be_empty = 2131099791;
		public static final int Version_number_is_wrong = 2131099792;
		public static final int Video_footage = 2131099793;
		public static final int Whether_the_public = 2131099794;
		public static final int Whether_to_empty_all_chats = 2131099795;
		public static final int Whether_to_send = 2131099796;
		public static final int add_friend = 2131099797;
		public static final int add_public_chat_room = 2131099798;
		public static final int add_public_group_chat = 2131099799;
		public static final int address_book = 2131099800;
		public static final int agree = 2131099801;
		public static final int answer = 2131099802;
		public static final int are_empty_group_of_news = 2131099803;
		public static final int attach_file = 2131099804;
		public static final int attach_location = 2131099806;
		public static final int attach_picture = 2131099807;
		public static final int attach_smile = 2131099808;
		public static final int attach_take_pic = 2131099809;
		public static final int attach_video = 2131099810;
		public static final int attach_video_call = 2131099811;
		public static final int attach_voice_call = 2131099812;
		public static final int back = 2131099813;
		public static final int be_removing = 2131099814;
		public static final int being_added = 2131099815;
		public static final int black_item = 2131099816;
		public static final int blacklist = 2131099817;
		public static final int book_black = 2131099818;
		public static final int button_add = 2131099819;
		public static final int button_cancel = 2131099820;
		public static final int button_logout = 2131099821;
		public static final int button_pushtotalk = 2131099822;
		public static final int button_save = 2131099823;
		public static final int button_search = 2131099824;
		public static final int button_send = 2131099825;
		public static final int button_uploadlog = 2131099826;
		public static final int cacel = 2131099992;
		public static final int call_duration = 2131099827;
		public static final int call_wechat_common_loading_msg = 2131099993;
		public static final int can_not_connect_chat_server_connection = 2131099828;
		public static final int cancel = 2131099829;
		public static final int cant_find_pictures = 2131099830;
		public static final int change_the_group_name_failed_please = 2131099831;
		public static final int chat_room = 2131099832;
		public static final int chatroom_allow_owner_leave = 2131099833;
		public static final int chatset = 2131099834;
		public static final int chatting_is_dissolution = 2131099835;
		public static final int check_sign_failed = 2131099995;
		public static final int clear_all_records = 2131099836;
		public static final int clear_records = 2131099837;
		public static final int common_dialog_title = 2131099999;
		public static final int common_loading_msg = 2131100000;
		public static final int confirm_forward_to = 2131099838;
		public static final int confirm_install = 2131100001;
		public static final int confirm_install_hint = 2131100002;
		public static final int confirm_resend = 2131099839;
		public static final int confirm_the_members = 2131099840;
		public static final int confirmpassword = 2131099841;
		public static final int connect_conflict = 2131099842;
		public static final int connect_failuer_toast = 2131099843;
		public static final int copy = 2131099844;
		public static final int copy_message = 2131099845;
		public static final int db_name = 2131100007;
		public static final int db_version = 2131100008;
		public static final int delete = 2131099846;
		public static final int delete_conversation = 2131099847;
		public static final int delete_conversation_messages = 2131099848;
		public static final int delete_message = 2131099849;
		public static final int delete_video = 2131099850;
		public static final int delete_voice = 2131099851;
		public static final int deleting = 2131099852;
		public static final int diagnose = 2131099853;
		public static final int did_not_answer = 2131099854;
		public static final int direct_call = 2131099855;
		public static final int dismiss_group = 2131099856;
		public static final int dissolution_group_hint = 2131099857;
		public static final int downwaiting = 2131099858;
		public static final int em_user_remove = 2131099859;
		public static final int ensure = 2131100013;
		public static final int error_send_invalid_content = 2131099860;
		public static final int error_send_not_in_the_group = 2131099861;
		public static final int exit_group = 2131099862;
		public static final int exit_group_hint = 2131099863;
		public static final int expression = 2131099864;
		public static final int failed_to_load_data = 2131099865;
		public static final int failed_to_move_into = 2131099866;
		public static final int file = 2131099867;
		public static final int forward = 2131099868;
		public static final int get_failed_please_check = 2131099869;
		public static final int get_verify_code = 2131100023;
		public static final int gorup_not_found = 2131099870;
		public static final int group_chat = 2131099871;
		public static final int group_id = 2131099872;
		public static final int group_is_blocked = 2131099873;
		public static final int group_name = 2131099874;
		public static final int group_not_existed = 2131099875;
		public static final int group_of_shielding = 2131099876;
		public static final int group_search_failed = 2131099877;
		public static final int hang_up = 2131099878;
		public static final int hanging_up = 2131099879;
		public static final int have_connected_with = 2131099880;
		public static final int have_you_removed = 2131099881;
		public static final int illegal_user_name = 2131099882;
		public static final int input_new_nick_hint = 2131099883;
		public static final int is_down_please_wait = 2131099884;
		public static final int is_modify_the_group_name = 2131099885;
		public static final int is_quit_the_group_chat = 2131099886;
		public static final int list_is_for = 2131099887;
		public static final int location_message = 2131099888;
		public static final int location_prefix = 2131099889;
		public static final int location_recv = 2131099890;
		public static final int login = 2131099891;
		public static final int login_failure_failed = 2131099892;
		public static final int logout = 2131099893;
		public static final int logout_hint = 2131099894;
		public static final int move_out_backlist = 2131099895;
		public static final int move_up_to_cancel = 2131099896;
		public static final int mute = 2131099897;
		public static final int network_anomalies = 2131099898;
		public static final int network_isnot_available = 2131099899;
		public static final int network_unavailable = 2131099900;
		public static final int newchat = 2131099901;
		public static final int newnotify = 2131099902;
		public static final int nickname_description = 2131099903;
		public static final int no_more_messages = 2131099904;
		public static final int not_add_myself = 2131099905;
		public static final int not_connect_to_server = 2131099906;
		public static final int not_delete_myself = 2131099907;
		public static final int not_download = 2131099908;
		public static final int notify = 2131099909;
		public static final int now_refresh_list = 2131099910;
		public static final int ok = 2131099911;
		public static final int password = 2131099912;
		public static final int people = 2131099913;
		public static final int picture = 2131099914;
		public static final int please_check = 2131099915;
		public static final int please_set_the_current = 2131099916;
		public static final int prompt = 2131099917;
		public static final int push_nick = 2131099918;
		public static final int receive_the_passthrough = 2131099919;
		public static final int recoding_fail = 2131099920;
		public static final int recording_video = 2131099921;
		public static final int refreshing_group_list = 2131099922;
		public static final int register = 2131099923;
		public static final int registration_failed_without_permission = 2131099924;
		public static final int relay_call = 2131099925;
		public static final int release_to_cancel = 2131099926;
		public static final int remove_group_of = 2131099927;
		public static final int resend = 2131099928;
		public static final int robot_chat = 2131099929;
		public static final int save = 2131099930;
		public static final int save_new_nickname = 2131099931;
		public static final int sd_card_does_not_exist = 2131099932;
		public static final int search = 2131099933;
		public static final int search_header = 2131099934;
		public static final int search_new = 2131099935;
		public static final int search_pubic_group = 2131099936;
		public static final int searching = 2131099937;
		public static final int select_contacts = 2131099938;
		public static final int send_fail = 2131099939;
		public static final int send_failure_please = 2131099940;
		public static final int send_successful = 2131099941;
		public static final int send_the_request_is = 2131099942;
		public static final int session = 2131099943;
		public static final int set = 2131099944;
		public static final int setting = 2131099945;
		public static final int shake = 2131099946;
		public static final int sure_to_empty_this = 2131099947;
		public static final int temporary_does_not = 2131099948;
		public static final int text_ack_msg = 2131099949;
		public static final int text_delivered_msg = 2131099950;
		public static final int the_current_group = 2131099951;
		public static final int the_current_network = 2131099952;
		public static final int unable_to_connect = 2131099953;
		public static final int unable_to_get_loaction = 2131099954;
		public static final int update_black_list = 2131099955;
		public static final int update_black_list_failed = 2131099956;
		public static final int update_contact_list = 2131099957;
		public static final int update_contact_list_failed = 2131099958;
		public static final int update_groups = 2131099959;
		public static final int update_groups_failed = 2131099960;
		public static final int user_card = 2131099961;
		public static final int user_name = 2131099962;
		public static final int video = 2131099963;
		public static final int voice = 2131099964;
		public static final int voice_call = 2131099965;
		public static final int yangshengqi = 2131099966;
		public static final int you_are_group = 2131099967;
	}

	public static final class styleable {
		public static final int[] SmoothButton = { 0x7f0100c1, 0x7f0100c2, 0x7f0100c3, 0x7f0100c4 };
		public static final int SmoothButton_transitionDrawable = 0;
		public static final int SmoothButton_transitionDrawableLength = 1;
		public static final int SmoothButton_transitionTextColorUp = 2;
		public static final int SmoothButton_transitionTextColorDown = 3;

		public static final int[] Panel = { 0x7f010087, 0x7f010088, 0x7f010089,
				0x7f01008a, 0x7f01008b };
		public static final int Panel_animationDuration = 0;
		public static final int Panel_position = 1;
		public static final int Panel_linearFlying = 2;
		public static final int Panel_openedHandle = 3;
		public static final int Panel_closedHandle = 4;

	}
}
