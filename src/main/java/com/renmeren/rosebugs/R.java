package com.renmeren.rosebugs;

/**
 * 애플리케이션의 자원을 참조하기 위한 클래스입니다.
 */

public final class R {
    private R() {}

    public static final class array {
        public static int more=2130903041;

        public static int one_song_more=2130903042;

        private array() {}
    }

    public static final class attr {
        public static int fastScrollAutoHide=2130772315;

        public static int fastScrollAutoHideDelay=2130772316;

        public static int fastScrollMarginTop=2130772320;

        public static int fastScrollPopupBackgroundSize=2130772321;

        public static int fastScrollPopupBgColor=2130772322;

        public static int fastScrollPopupPosition=2130772323;

        public static int fastScrollPopupTextColor=2130772324;

        public static int fastScrollPopupTextSize=2130772325;

        public static int fastScrollThumbColor=2130772326;

        public static int fastScrollThumbInactiveColor=2130772327;

        public static int fastScrollTrackColor=2130772328;

        public static int frameType=2130772367;

        private attr() {}
    }

    /**
     * 컬러코드를 정의하기 위한 클래스입니다.
     */

    public static final class color {
        public static int black=2131099682;

        public static int black_80=2131099683;

        public static int buffer_line=2131099690;

        public static int colorAccent=2131099698;

        public static int colorPrimary=2131099699;

        public static int colorPrimaryDark=2131099700;

        public static int colorWhite=2131099701;

        public static int dark_gray=2131099702;

        public static int dimColor=2131099741;

        public static int filter_title=2131099756;

        public static int focus_color=2131099757;

        public static int gold=2131099760;

        public static int gold_line=2131099761;

        public static int gold_press=2131099762;

        public static int gray=2131099763;

        public static int gray_main_color_selector=2131099764;

        public static int light_gray=2131099767;

        public static int list_item_line=2131099768;

        public static int list_line=2131099769;

        public static int main_color=2131099770;

        public static int music_option_bg=2131099856;

        public static int rank_color_gray=2131099869;

        public static int rank_color_red=2131099870;

        public static int transparent=2131099888;

        public static int tv_sub_title=2131099889;

        public static int video_player_hud=2131099890;

        public static int white=2131099891;

        public static int white_main_color_selector=2131099892;

        private color() {}
    }

    /**
     * 레이아웃/버튼의 크기를 정의하기 위한 클래스입니다.
     */

    public static final class dimen {
        public static int back_width=2131165267;

        public static int big_dual_title_size=2131165268;

        public static int big_dual_track_info_size=2131165269;

        public static int big_view_artist_size=2131165270;

        public static int big_view_top_margin_artist=2131165271;

        public static int big_view_top_margin_vidio=2131165272;

        public static int channel_tidal_thumbnail_width=2131165276;

        public static int common_title_height=2131165278;

        public static int common_title_tx_left_margin=2131165279;

        public static int dialog_btn_text_size=2131165341;

        public static int display_icon_height=2131165344;

        public static int display_icon_width=2131165345;

        public static int display_size=2131165346;

        public static int display_thumb_size=2131165347;

        public static int display_thumb_top_margin=2131165348;

        public static int display_track_info_top_margin=2131165349;

        public static int dual_channel_top_margin=2131165350;

        public static int dual_thumb_size=2131165351;

        public static int dual_title_size=2131165352;

        public static int dual_title_top_margin=2131165353;

        public static int dual_track_info_size=2131165354;

        public static int featured_menu_width=2131165393;

        public static int font_25=2131165394;

        public static int font_30=2131165395;

        public static int font_45=2131165396;

        public static int font_size_18pt=2131165397;

        public static int font_size_20pt=2131165398;

        public static int font_size_30pt=2131165399;

        public static int group_item_info_height=2131165400;

        public static int home_menu_width=2131165408;

        public static int horizontal_info_height=2131165409;

        public static int keyboard_margin=2131165413;

        public static int list_artist_item_width=2131165414;

        public static int list_height=2131165415;

        public static int list_item_width=2131165416;

        public static int list_video_item_higth=2131165417;

        public static int ll_popup_width=2131165418;

        public static int login_image_top_margin=2131165419;

        public static int login_title_top_margin=2131165420;

        public static int login_top_margin=2131165421;

        public static int music_item_img_size=2131165652;

        public static int play_icon_size=2131165668;

        public static int px_1=2131165669;

        public static int px_10=2131165670;

        public static int px_100=2131165671;

        public static int px_15=2131165672;

        public static int px_150=2131165673;

        public static int px_20=2131165674;

        public static int px_25=2131165675;

        public static int px_30=2131165676;

        public static int px_4=2131165677;

        public static int px_40=2131165678;

        public static int px_50=2131165679;

        public static int px_60=2131165680;

        public static int px_70=2131165681;

        public static int search_history_margin=2131165682;

        public static int seekbar_exo_play_view_width=2131165683;

        public static int seekbar_play_view_width=2131165684;

        public static int small_view_artist_top_margin=2131165685;

        public static int small_view_title_top_margin=2131165686;

        public static int small_view_track_info_size=2131165687;

        public static int small_view_track_info_top_margin=2131165688;

        public static int title_height=2131165701;

        public static int title_size_font_size=2131165702;

        public static int top_play_artist_width=2131165711;

        public static int top_play_title_width=2131165712;

        public static int top_play_width=2131165713;

        public static int tv_artist_size=2131165714;

        public static int tv_login_size=2131165715;

        public static int tv_play_time_font_size=2131165716;

        public static int tv_popup_content_size=2131165717;

        public static int tv_size=2131165718;

        public static int tv_sub_size=2131165719;

        public static int tv_time_size=2131165720;

        public static int tv_view_all_size=2131165721;

        public static int video_grid_progress_bar_top_margin=2131165722;

        public static int video_item_info_height=2131165723;

        public static int video_player_info_height=2131165724;

        public static int video_player_time_margin=2131165725;

        public static int video_player_time_size=2131165726;

        public static int video_player_title_left_margin=2131165727;

        public static int view_all_artist_thumb_size=2131165728;

        private dimen() {}
    }

    public static final class drawable {
        public static int album_art_gradient=2131230806;

        public static int album_play_selector=2131230807;

        public static int album_play_shuffle_selector=2131230808;

        public static int back_btn=2131230811;

        public static int back_btn_ico_selector=2131230812;

        public static int back_btn_press=2131230813;

        public static int bar_icon_back=2131230814;

        public static int bt_focus_selector=2131230815;

        public static int bt_remote_focus=2131230816;

        public static int bugs_default_340=2131230825;

        public static int bugs_default_450=2131230826;

        public static int bugs_default_70=2131230827;

        public static int bugs_filter_ico=2131230828;

        public static int bugs_ico_genre=2131230829;

        public static int bugs_ico_genre_gold=2131230830;

        public static int bugs_ico_home=2131230831;

        public static int bugs_ico_home_gold=2131230832;

        public static int bugs_ico_my=2131230833;

        public static int bugs_ico_my_gold=2131230834;

        public static int bugs_ico_theme=2131230835;

        public static int bugs_ico_theme_gold=2131230836;

        public static int bugs_lock_ico=2131230837;

        public static int bugs_login=2131230838;

        public static int bugs_login_ico=2131230839;

        public static int bugs_logout=2131230840;

        public static int button_close=2131230841;

        public static int button_close_press=2131230842;

        public static int button_close_selector=2131230843;

        public static int cus_default_list_event_bg=2131230844;

        public static int cus_list_press_event=2131230845;

        public static int empty_bg_gradient=2131230851;

        public static int eq_ico_disab=2131230852;

        public static int eq_ico_off=2131230853;

        public static int eq_ico_on=2131230854;

        public static int eq_ico_selector=2131230855;

        public static int fastscroll=2131230935;

        public static int fragment_bg_gradient=2131230936;

        public static int gold_btn_press=2131230937;

        public static int hdmi_play_s_selector=2131230938;

        public static int hdmi_switch_off=2131230939;

        public static int hdmi_switch_on=2131230940;

        public static int heart_ico_0=2131230941;

        public static int heart_ico_1=2131230942;

        public static int heart_ico_2=2131230943;

        public static int heart_ico_3=2131230944;

        public static int home_queue_ico=2131230945;

        public static int home_queue_ico_press=2131230946;

        public static int home_queue_ico_selector=2131230947;

        public static int ic_def_45=2131230949;

        public static int ico_19=2131230955;

        public static int ico_album_play=2131230956;

        public static int ico_album_play_press=2131230957;

        public static int ico_album_random=2131230958;

        public static int ico_album_random_press=2131230959;

        public static int ico_check_off=2131230960;

        public static int ico_check_on=2131230961;

        public static int ico_check_select=2131230962;

        public static int ico_depth=2131230963;

        public static int ico_home=2131230964;

        public static int ico_loading=2131230965;

        public static int ico_option_gray=2131230966;

        public static int ico_search=2131230967;

        public static int ico_search_press=2131230968;

        public static int ico_search_selector=2131230969;

        public static int ico_switch_off=2131230970;

        public static int ico_switch_on=2131230971;

        public static int ico_switch_selector=2131230972;

        public static int item_bg_selector=2131230973;

        public static int like_btn_selector=2131230974;

        public static int log_in_out_selector=2131230975;

        public static int menu_bg_gradient=2131230986;

        public static int menu_selector=2131230987;

        public static int mqa_ico=2131230997;

        public static int mqa_o_ico=2131230998;

        public static int mqa_stu_ico=2131230999;

        public static int music_album_seekbar=2131231001;

        public static int music_ico_add=2131231002;

        public static int music_ico_add_press=2131231003;

        public static int music_ico_all_1=2131231004;

        public static int music_ico_all_2=2131231005;

        public static int music_ico_all_3=2131231006;

        public static int music_ico_bugs=2131231007;

        public static int music_ico_heart_off=2131231008;

        public static int music_ico_heart_on=2131231009;

        public static int music_ico_pause=2131231010;

        public static int music_ico_play=2131231011;

        public static int music_ico_play_back=2131231012;

        public static int music_ico_play_selector=2131231013;

        public static int music_ico_random=2131231014;

        public static int music_ico_random_1=2131231015;

        public static int music_ico_random_2=2131231016;

        public static int music_right_gradient=2131231017;

        public static int play_queue_btn_selector=2131231031;

        public static int play_queue_ico=2131231032;

        public static int play_queue_ico_press=2131231033;

        public static int progress_rotate=2131231034;

        public static int radio_ico_back=2131231035;

        public static int radio_ico_back_press=2131231036;

        public static int radio_ico_back_selector=2131231037;

        public static int radio_ico_next=2131231038;

        public static int radio_ico_next_press=2131231039;

        public static int radio_ico_next_selector=2131231040;

        public static int ranking_ico_1=2131231041;

        public static int ranking_ico_2=2131231042;

        public static int ranking_ico_3=2131231043;

        public static int rose_back_selector=2131231044;

        public static int rosetube_ico_playlist_add_selector=2131231045;

        public static int rosetube_play_reset=2131231046;

        public static int rosetube_play_reset_press=2131231047;

        public static int rosetube_play_reset_selector=2131231048;

        public static int rosetube_reset=2131231049;

        public static int rosetube_reset_press=2131231050;

        public static int rosetube_reset_selector=2131231051;

        public static int set_info_q=2131231052;

        public static int set_info_q_gold=2131231053;

        public static int set_info_q_selector=2131231054;

        public static int splash_background=2131231055;

        public static int sub_menu_gradient=2131231056;

        public static int sub_menu_left_gradient=2131231057;

        public static int title_bg_gradient=2131231060;

        public static int video_seekbar=2131231063;

        public static int video_seekbar_thumb=2131231064;

        private drawable() {}
    }

    public static final class id {
        public static int adjacent=2131361861;

        public static int art_track_info=2131361869;

        public static int back_button_mediacontroller=2131361876;

        public static int button_back=2131361885;

        public static int center=2131361888;

        public static int channel=2131361893;

        public static int cl_main=2131361903;

        public static int cus_favorite_view=2131361917;

        public static int cus_menu=2131361918;

        public static int cus_mode=2131361919;

        public static int cus_sub_menu=2131361920;

        public static int cus_thumbnail=2131361921;

        public static int cus_top_menu=2131361922;

        public static int dual_big_view=2131361951;

        public static int dual_defalut_view=2131361952;

        public static int dual_loadingVideoView=2131361953;

        public static int dual_sp_resolution=2131361954;

        public static int dual_view=2131361955;

        public static int et_name=2131361966;

        public static int exo_duration=2131361980;

        public static int exo_position=2131361999;

        public static int exo_progress=2131362001;

        public static int fragment_container=2131362032;

        public static int id_shuffle_play=2131362050;

        public static int id_total_play=2131362051;

        public static int iv_adult=2131362061;

        public static int iv_all_play=2131362062;

        public static int iv_audio_quality=2131362063;

        public static int iv_back=2131362064;

        public static int iv_back_icon=2131362065;

        public static int iv_background_bg=2131362066;

        public static int iv_blur_bg=2131362067;

        public static int iv_check=2131362068;

        public static int iv_close=2131362069;

        public static int iv_depth=2131362070;

        public static int iv_desc_channel_thumbnail=2131362071;

        public static int iv_dual_reset=2131362072;

        public static int iv_equalizer=2131362073;

        public static int iv_fav=2131362074;

        public static int iv_favorite=2131362075;

        public static int iv_feed_thumb=2131362076;

        public static int iv_filter=2131362077;

        public static int iv_hdmi=2131362078;

        public static int iv_header=2131362079;

        public static int iv_home=2131362080;

        public static int iv_ico=2131362081;

        public static int iv_icon=2131362082;

        public static int iv_onoff=2131362083;

        public static int iv_play=2131362084;

        public static int iv_playList=2131362085;

        public static int iv_play_shuffle=2131362086;

        public static int iv_playlist=2131362087;

        public static int iv_popup_close=2131362088;

        public static int iv_queue=2131362089;

        public static int iv_rank=2131362090;

        public static int iv_repeat=2131362091;

        public static int iv_reset=2131362092;

        public static int iv_search=2131362093;

        public static int iv_select=2131362094;

        public static int iv_service_yn=2131362095;

        public static int iv_shuffle=2131362096;

        public static int iv_shuffle_play=2131362097;

        public static int iv_sync_info=2131362098;

        public static int iv_thumb=2131362099;

        public static int iv_thumbnail=2131362100;

        public static int iv_track_thumbnail=2131362101;

        public static int iv_v_line=2131362102;

        public static int line=2131362109;

        public static int ll_all_play=2131362115;

        public static int ll_back=2131362116;

        public static int ll_bug_chart=2131362117;

        public static int ll_container=2131362118;

        public static int ll_control_view=2131362119;

        public static int ll_dialog_button=2131362120;

        public static int ll_featured_item=2131362121;

        public static int ll_filter_container=2131362122;

        public static int ll_genres=2131362123;

        public static int ll_list_popup=2131362124;

        public static int ll_main=2131362125;

        public static int ll_main_dialog=2131362126;

        public static int ll_music_play_frame=2131362127;

        public static int ll_my_setting=2131362128;

        public static int ll_play_container=2131362129;

        public static int ll_play_view=2131362130;

        public static int ll_playlist_popup=2131362131;

        public static int ll_rank=2131362132;

        public static int ll_seek=2131362133;

        public static int ll_service_yn=2131362134;

        public static int ll_sub_header=2131362135;

        public static int ll_sub_title=2131362136;

        public static int ll_theme=2131362137;

        public static int ll_title=2131362138;

        public static int ll_top_layout=2131362139;

        public static int ll_top_play_info=2131362140;

        public static int ll_user_guide=2131362141;

        public static int ll_video_info=2131362142;

        public static int music_ns_btn=2131362199;

        public static int music_play_btn=2131362200;

        public static int music_play_btn_bg=2131362201;

        public static int music_ps_btn=2131362202;

        public static int music_top_albums_image=2131362203;

        public static int music_top_play_duration_time=2131362204;

        public static int music_top_play_info=2131362205;

        public static int music_top_play_progress=2131362206;

        public static int music_top_play_time=2131362207;

        public static int music_top_play_title=2131362208;

        public static int music_top_sub=2131362209;

        public static int music_top_title=2131362210;

        public static int next_button_mediacontroller=2131362217;

        public static int normal=2131362220;

        public static int pb_loading=2131362238;

        public static int pb_play_loading=2131362239;

        public static int play=2131362243;

        public static int play_btn=2131362244;

        public static int play_button_mediacontroller=2131362245;

        public static int player_view=2131362246;

        public static int radio_menu_settings=2131362252;

        public static int rl_body=2131362260;

        public static int rl_delete=2131362261;

        public static int rl_filter=2131362262;

        public static int rl_header=2131362263;

        public static int rl_info_view=2131362264;

        public static int rl_list_item=2131362265;

        public static int rl_more=2131362266;

        public static int rl_music_album_control=2131362267;

        public static int rl_music_container=2131362268;

        public static int rl_music_player=2131362269;

        public static int rl_panel=2131362270;

        public static int rl_seek=2131362271;

        public static int rl_thumb=2131362272;

        public static int rv_list=2131362275;

        public static int rv_loading=2131362276;

        public static int rv_search_history_list=2131362277;

        public static int rv_select_content_list=2131362278;

        public static int sb_progress=2131362282;

        public static int scv_lyrics=2131362290;

        public static int subScribe=2131362336;

        public static int sv_content=2131362340;

        public static int sv_search=2131362341;

        public static int track_display=2131362385;

        public static int tv_advice_menu_nm=2131362394;

        public static int tv_all=2131362395;

        public static int tv_apply_btn=2131362396;

        public static int tv_artist=2131362397;

        public static int tv_audioQuality=2131362398;

        public static int tv_audioQuality_org=2131362399;

        public static int tv_button_first=2131362400;

        public static int tv_button_third=2131362401;

        public static int tv_cancel=2131362402;

        public static int tv_cancel_btn=2131362403;

        public static int tv_cancel_dialog=2131362404;

        public static int tv_cnt=2131362405;

        public static int tv_content=2131362406;

        public static int tv_create_playlist=2131362407;

        public static int tv_current_album=2131362408;

        public static int tv_current_artistnm=2131362409;

        public static int tv_current_title=2131362410;

        public static int tv_desc_channel=2131362411;

        public static int tv_desc_description=2131362412;

        public static int tv_desc_title=2131362413;

        public static int tv_dialog_content=2131362414;

        public static int tv_empty=2131362415;

        public static int tv_filter_title=2131362416;

        public static int tv_header=2131362417;

        public static int tv_login=2131362418;

        public static int tv_lyrics=2131362419;

        public static int tv_nm=2131362420;

        public static int tv_ok_dialog=2131362421;

        public static int tv_playing_artist=2131362422;

        public static int tv_playing_title=2131362423;

        public static int tv_playlist_add=2131362424;

        public static int tv_rank=2131362425;

        public static int tv_rank_value=2131362426;

        public static int tv_right_sub_title=2131362427;

        public static int tv_sub_header=2131362428;

        public static int tv_sub_info=2131362429;

        public static int tv_sub_title=2131362430;

        public static int tv_sync_type=2131362431;

        public static int tv_time=2131362432;

        public static int tv_title=2131362433;

        public static int tv_track_cnt=2131362434;

        public static int tv_waiting=2131362435;

        public static int void_view=2131362449;

        public static int webView=2131362450;

        private id() {}
    }

    public static final class layout {
        public static int activity_base=2131558428;

        public static int activity_bugs_check=2131558429;

        public static int activity_bugs_login=2131558430;

        public static int activity_listview_select=2131558431;

        public static int activity_main=2131558432;

        public static int activity_playlist=2131558433;

        public static int activity_playlist_add=2131558434;

        public static int activity_video_player=2131558435;

        public static int bugs_login_view=2131558436;

        public static int cus_back_common=2131558437;

        public static int cus_bugs_mode_list_item=2131558438;

        public static int cus_dialog_btn=2131558439;

        public static int cus_dialog_title=2131558440;

        public static int cus_favorite_view=2131558441;

        public static int cus_featured_menu=2131558442;

        public static int cus_main_menu=2131558443;

        public static int cus_play_btn=2131558444;

        public static int cus_thumbnail=2131558445;

        public static int cus_top_menu=2131558446;

        public static int custom_dialog=2131558447;

        public static int dialog_add_playlist=2131558464;

        public static int dialog_base_custom=2131558465;

        public static int dialog_create_new_playlist=2131558466;

        public static int dialog_listview_select=2131558467;

        public static int dialog_sync_data_update_process=2131558468;

        public static int exo_player_control_view=2131558470;

        public static int fragment_cur_lyrics=2131558480;

        public static int fragment_filter_select_sub_menu=2131558481;

        public static int fragment_filter_sub_menu=2131558482;

        public static int fragment_player=2131558483;

        public static int fragment_search=2131558484;

        public static int fragment_sub_menu=2131558485;

        public static int fragment_tab=2131558486;

        public static int fragment_track_display=2131558487;

        public static int fragment_track_playtitle=2131558488;

        public static int frame_video_player_big_dual=2131558489;

        public static int frame_video_player_default_dual=2131558490;

        public static int frame_video_player_dual=2131558491;

        public static int row_artist_item=2131558550;

        public static int row_bugs_genre_mode_item=2131558551;

        public static int row_bugs_login_item=2131558552;

        public static int row_bugs_mode_item=2131558553;

        public static int row_group_item=2131558554;

        public static int row_horizontal_item=2131558555;

        public static int row_keyword_item=2131558556;

        public static int row_mode_menu_item=2131558557;

        public static int row_playlist_add_item=2131558558;

        public static int row_select_listview_item=2131558559;

        public static int row_theme_grid_item=2131558560;

        public static int row_track_item=2131558561;

        public static int row_video_item=2131558562;

        public static int row_view_all_artist_item=2131558563;

        public static int row_view_all_group_item=2131558564;

        public static int row_view_all_video_item=2131558565;

        public static int video_description=2131558585;

        private layout() {}
    }

    public static final class mipmap {
        public static int home_ico_a_bugs=2131623936;

        public static int ic_launcher=2131623937;

        private mipmap() {}
    }

    public static final class string {
        public static int a_song_music_play_queue_clean_add=2131755008;

        public static int a_song_music_play_queue_direct=2131755009;

        public static int a_song_music_play_queue_last_add=2131755010;

        public static int a_song_music_play_queue_next_add=2131755011;

        public static int add_queue_from_end=2131755039;

        public static int alert_dialog_ok=2131755040;

        /**
         * Application Name
         */
        public static int app_name=2131755042;

        public static int bugs_adult_alert=2131755046;

        public static int bugs_album_service_n=2131755047;

        public static int bugs_e_genre=2131755048;

        public static int bugs_genre=2131755049;

        public static int bugs_k_genre=2131755050;

        public static int bugs_login_info_title=2131755051;

        public static int bugs_music_pd=2131755052;

        public static int bugs_my_album=2131755053;

        public static int bugs_my_fav_music=2131755054;

        public static int bugs_my_info=2131755055;

        public static int bugs_my_join_album=2131755056;

        public static int bugs_my_listento_music=2131755057;

        public static int bugs_my_music=2131755058;

        public static int bugs_my_recent_music=2131755059;

        public static int bugs_no_product_alert=2131755060;

        public static int bugs_playlist_create_content=2131755061;

        public static int bugs_popular_music_pd=2131755062;

        public static int bugs_real_chart=2131755063;

        public static int bugs_recent_chart=2131755064;

        public static int bugs_recent_chart_music=2131755065;

        public static int bugs_recent_music_pd=2131755066;

        public static int bugs_theme=2131755067;

        public static int bugs_video_playlist_add_not_support=2131755068;

        public static int button_playlist_add=2131755069;

        public static int button_playlist_cancel=2131755070;

        public static int channel_empty=2131755071;

        public static int clean_and_queue_from_end=2131755076;

        public static int clock_unlock_noti=2131755078;

        public static int close=2131755079;

        /**
         * Build Id
         */
        public static int com_crashlytics_android_build_id=2131755080;

        public static int confirm=2131755082;

        public static int create_new_playlist=2131755083;

        public static int default_web_client_id=2131755084;

        public static int delete=2131755085;

        public static int delete_playlist_success=2131755086;

        public static int empty_list=2131755087;

        public static int emptyplaylist=2131755088;

        public static int facebook_login=2131755146;

        public static int gcm_defaultSenderId=2131755147;

        public static int go_to_album=2131755148;

        public static int go_to_artist=2131755149;

        public static int go_to_lyrics=2131755150;

        public static int google_api_key=2131755151;

        public static int google_app_id=2131755152;

        public static int google_crash_reporting_api_key=2131755153;

        public static int google_storage_bucket=2131755154;

        public static int hdmi_not_connect=2131755155;

        public static int home_title=2131755157;

        public static int list_empty=2131755160;

        public static int login_content=2131755161;

        public static int logout_popup_content=2131755162;

        public static int logout_popup_title=2131755163;

        public static int music_album=2131755219;

        public static int music_artist=2131755220;

        public static int music_genre=2131755221;

        public static int music_play_add_to_favoirte=2131755222;

        public static int music_play_add_to_playlist=2131755223;

        public static int music_queue_current_next_add=2131755224;

        public static int music_queue_direct_add=2131755225;

        public static int music_queue_last_add=2131755226;

        public static int music_queue_one_song=2131755227;

        public static int music_queue_replace=2131755228;

        public static int mv=2131755229;

        public static int next_add_queue_from_end=2131755230;

        public static int option=2131755231;

        public static int payco_app_login_noti=2131755237;

        public static int playlist_add=2131755238;

        public static int playlist_delete=2131755239;

        public static int project_id=2131755240;

        public static int queue_limit_pop=2131755241;

        public static int quitDialogTitle=2131755242;

        public static int rose_logout_function_not_support=2131755243;

        public static int search_empty=2131755244;

        public static int song=2131755246;

        public static int success_insert_playlist=2131755248;

        public static int success_remove_from_playlist=2131755249;

        public static int sync=2131755250;

        public static int sync_comment=2131755251;

        public static int sync_info_comment=2131755252;

        public static int sync_mode_comment=2131755253;

        public static int sync_type_favorite_album=2131755254;

        public static int sync_type_favorite_artist=2131755255;

        public static int sync_type_favorite_my_playlist=2131755256;

        public static int sync_type_favorite_playlist=2131755257;

        public static int sync_type_favorite_track=2131755258;

        public static int sync_type_favorite_video=2131755259;

        public static int sync_type_playlist=2131755260;

        public static int sync_use=2131755261;

        public static int sync_use_off_fail=2131755262;

        public static int syncing_qobuz=2131755263;

        public static int syncing_tidal=2131755264;

        public static int to_synchronize=2131755265;

        public static int total_cnt=2131755266;

        public static int track_delete=2131755267;

        public static int tracks=2131755268;

        public static int waiting=2131755269;

        private string() {}
    }

    public static final class style {
        public static int AppTheme=2131820552;

        public static int CustomDialogTheme=2131820776;

        public static int CustomInputDialog=2131820777;

        public static int IntroTheme=2131820811;

        public static int LoadingProgressBar=2131820812;

        public static int SearchStyle=2131820854;

        public static int Translucent=2131821102;

        public static int bt_popup=2131821309;

        public static int fab_button=2131821310;

        public static int font_family_bold=2131821311;

        public static int font_family_extra_bold=2131821312;

        public static int font_family_light=2131821313;

        public static int font_family_regular=2131821314;

        public static int iv_popup_bar=2131821315;

        public static int iv_popup_close=2131821316;

        public static int ll_popup=2131821317;

        public static int ll_popup_bt=2131821318;

        public static int popCasterDlgTheme=2131821319;

        public static int popup_edittext_default=2131821320;

        public static int title_style=2131821321;

        public static int title_tv_regular=2131821322;

        public static int tv_bold=2131821323;

        public static int tv_play_time_font=2131821324;

        public static int tv_play_track_font=2131821325;

        public static int tv_popup_title=2131821326;

        private style() {}
    }

    public static final class styleable {
        public static int FastScrollRecyclerView_fastScrollAutoHide=0;

        public static int FastScrollRecyclerView_fastScrollAutoHideDelay=1;

        public static int FastScrollRecyclerView_fastScrollMarginTop=2;

        public static int FastScrollRecyclerView_fastScrollPopupBackgroundSize=3;

        public static int FastScrollRecyclerView_fastScrollPopupBgColor=4;

        public static int FastScrollRecyclerView_fastScrollPopupPosition=5;

        public static int FastScrollRecyclerView_fastScrollPopupTextColor=6;

        public static int FastScrollRecyclerView_fastScrollPopupTextSize=7;

        public static int FastScrollRecyclerView_fastScrollThumbColor=8;

        public static int FastScrollRecyclerView_fastScrollThumbInactiveColor=9;

        public static int FastScrollRecyclerView_fastScrollTrackColor=10;

        public static int ThumbStyle_frameType=0;

        public static int[] FastScrollRecyclerView=new int[] {
        2130772315,
        2130772316,
        2130772320,
        2130772321,
        2130772322,
        2130772323,
        2130772324,
        2130772325,
        2130772326,
        2130772327,
        2130772328};

        public static int[] ThumbStyle=new int[] {
        2130772367};

        private styleable() {}
    }
}
