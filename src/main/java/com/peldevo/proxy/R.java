package com.peldevo.proxy;

public final class R {

    public static final class anim {
        public static final int dialog_watting_anim = 2130771996;

        private anim() {
        }
    }

    public static final class attr {
        public static final int starCount = 2130903795;
        public static final int starImageSize = 2130903796;
        public static final int starNormal = 2130903797;
        public static final int starSelect = 2130903798;
        public static final int starStep = 2130903799;

        private attr() {
        }
    }

    public static final class color {
        public static final int color_000000 = 2131034162;
        public static final int color_071a2b = 2131034163;
        public static final int color_1a202c35 = 2131034164;
        public static final int color_1aacf3de = 2131034165;
        public static final int color_1b82d2 = 2131034166;
        public static final int color_263238 = 2131034167;
        public static final int color_33ffffff = 2131034168;
        public static final int color_374f6b = 2131034169;
        public static final int color_72C3D4 = 2131034170;
        public static final int color_8022ddbb = 2131034171;
        public static final int color_802db68d = 2131034172;
        public static final int color_80ffffff = 2131034173;
        public static final int color_99ffffff = 2131034174;
        public static final int color_ff0000 = 2131034175;
        public static final int color_ff0d121c = 2131034176;
        public static final int color_ff141a26 = 2131034177;
        public static final int color_ff1a212c = 2131034178;
        public static final int color_ff202c35 = 2131034179;
        public static final int color_ff262f37 = 2131034180;
        public static final int color_ff2bbb93 = 2131034181;
        public static final int color_ff4a8fb8 = 2131034182;
        public static final int color_ffffff = 2131034183;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ad_buttong_bg = 2131165269;
        public static final int ad_small_button_bg = 2131165270;
        public static final int dialog_bottom_common = 2131165330;
        public static final int dialog_top_common = 2131165331;
        public static final int dialog_watting_bg = 2131165332;
        public static final int dialog_watting_img = 2131165333;
        public static final int icon_close = 2131165342;
        public static final int icon_connect_progress = 2131165343;
        public static final int icon_connect_switch = 2131165344;
        public static final int icon_connected_report = 2131165345;
        public static final int icon_download = 2131165346;
        public static final int icon_download_white = 2131165347;
        public static final int icon_left_right = 2131165348;
        public static final int icon_logo = 2131165349;
        public static final int icon_main_button_bg1 = 2131165350;
        public static final int icon_main_button_bg2 = 2131165351;
        public static final int icon_main_button_bg3 = 2131165352;
        public static final int icon_menu = 2131165353;
        public static final int icon_menu_feedback = 2131165354;
        public static final int icon_privacy_policy = 2131165355;
        public static final int icon_refresh = 2131165356;
        public static final int icon_right_white = 2131165357;
        public static final int icon_server_normal = 2131165358;
        public static final int icon_server_select = 2131165359;
        public static final int icon_signal_5 = 2131165360;
        public static final int icon_speed = 2131165361;
        public static final int icon_star_normal = 2131165362;
        public static final int icon_star_select = 2131165363;
        public static final int icon_tool_bar_left_white = 2131165364;
        public static final int icon_upload = 2131165365;
        public static final int icon_upload_white = 2131165366;
        public static final int main_region_bg = 2131165367;
        public static final int menu_bg = 2131165378;
        public static final int rating_bg = 2131165411;
        public static final int region_flag_ad = 2131165412;
        public static final int region_flag_ae = 2131165413;
        public static final int region_flag_af = 2131165414;
        public static final int region_flag_ag = 2131165415;
        public static final int region_flag_ai = 2131165416;
        public static final int region_flag_al = 2131165417;
        public static final int region_flag_am = 2131165418;
        public static final int region_flag_an = 2131165419;
        public static final int region_flag_ao = 2131165420;
        public static final int region_flag_ar = 2131165421;
        public static final int region_flag_at = 2131165422;
        public static final int region_flag_au = 2131165423;
        public static final int region_flag_aw = 2131165424;
        public static final int region_flag_ax = 2131165425;
        public static final int region_flag_az = 2131165426;
        public static final int region_flag_ba = 2131165427;
        public static final int region_flag_bb = 2131165428;
        public static final int region_flag_bd = 2131165429;
        public static final int region_flag_be = 2131165430;
        public static final int region_flag_bf = 2131165431;
        public static final int region_flag_bg = 2131165432;
        public static final int region_flag_bh = 2131165433;
        public static final int region_flag_bi = 2131165434;
        public static final int region_flag_bj = 2131165435;
        public static final int region_flag_bm = 2131165436;
        public static final int region_flag_bn = 2131165437;
        public static final int region_flag_bo = 2131165438;
        public static final int region_flag_br = 2131165439;
        public static final int region_flag_bs = 2131165440;
        public static final int region_flag_bt = 2131165441;
        public static final int region_flag_bw = 2131165442;
        public static final int region_flag_by = 2131165443;
        public static final int region_flag_bz = 2131165444;
        public static final int region_flag_ca = 2131165445;
        public static final int region_flag_cd = 2131165446;
        public static final int region_flag_cf = 2131165447;
        public static final int region_flag_cg = 2131165448;
        public static final int region_flag_ch = 2131165449;
        public static final int region_flag_ci = 2131165450;
        public static final int region_flag_cl = 2131165451;
        public static final int region_flag_cm = 2131165452;
        public static final int region_flag_cn = 2131165453;
        public static final int region_flag_co = 2131165454;
        public static final int region_flag_cr = 2131165455;
        public static final int region_flag_cu = 2131165456;
        public static final int region_flag_cv = 2131165457;
        public static final int region_flag_cy = 2131165458;
        public static final int region_flag_cz = 2131165459;
        public static final int region_flag_de = 2131165460;
        public static final int region_flag_dj = 2131165461;
        public static final int region_flag_dk = 2131165462;
        public static final int region_flag_dm = 2131165463;
        public static final int region_flag_do = 2131165464;
        public static final int region_flag_dz = 2131165465;
        public static final int region_flag_ec = 2131165466;
        public static final int region_flag_ee = 2131165467;
        public static final int region_flag_eg = 2131165468;
        public static final int region_flag_er = 2131165469;
        public static final int region_flag_es = 2131165470;
        public static final int region_flag_et = 2131165471;
        public static final int region_flag_eu = 2131165472;
        public static final int region_flag_fi = 2131165473;
        public static final int region_flag_fj = 2131165474;
        public static final int region_flag_fk = 2131165475;
        public static final int region_flag_fm = 2131165476;
        public static final int region_flag_fr = 2131165477;
        public static final int region_flag_ga = 2131165478;
        public static final int region_flag_gb = 2131165479;
        public static final int region_flag_gd = 2131165480;
        public static final int region_flag_ge = 2131165481;
        public static final int region_flag_gg = 2131165482;
        public static final int region_flag_gh = 2131165483;
        public static final int region_flag_gi = 2131165484;
        public static final int region_flag_gm = 2131165485;
        public static final int region_flag_gn = 2131165486;
        public static final int region_flag_gq = 2131165487;
        public static final int region_flag_gr = 2131165488;
        public static final int region_flag_gt = 2131165489;
        public static final int region_flag_gw = 2131165490;
        public static final int region_flag_gy = 2131165491;
        public static final int region_flag_hk = 2131165492;
        public static final int region_flag_hn = 2131165493;
        public static final int region_flag_hr = 2131165494;
        public static final int region_flag_ht = 2131165495;
        public static final int region_flag_hu = 2131165496;
        public static final int region_flag_id = 2131165497;
        public static final int region_flag_ie = 2131165498;
        public static final int region_flag_il = 2131165499;
        public static final int region_flag_im = 2131165500;
        public static final int region_flag_in = 2131165501;
        public static final int region_flag_iq = 2131165502;
        public static final int region_flag_ir = 2131165503;
        public static final int region_flag_is = 2131165504;
        public static final int region_flag_it = 2131165505;
        public static final int region_flag_je = 2131165506;
        public static final int region_flag_jm = 2131165507;
        public static final int region_flag_jo = 2131165508;
        public static final int region_flag_jp = 2131165509;
        public static final int region_flag_ke = 2131165510;
        public static final int region_flag_kg = 2131165511;
        public static final int region_flag_kh = 2131165512;
        public static final int region_flag_km = 2131165513;
        public static final int region_flag_kn = 2131165514;
        public static final int region_flag_kp = 2131165515;
        public static final int region_flag_kr = 2131165516;
        public static final int region_flag_kw = 2131165517;
        public static final int region_flag_ky = 2131165518;
        public static final int region_flag_kz = 2131165519;
        public static final int region_flag_la = 2131165520;
        public static final int region_flag_lb = 2131165521;
        public static final int region_flag_lc = 2131165522;
        public static final int region_flag_li = 2131165523;
        public static final int region_flag_lk = 2131165524;
        public static final int region_flag_lr = 2131165525;
        public static final int region_flag_ls = 2131165526;
        public static final int region_flag_lt = 2131165527;
        public static final int region_flag_lu = 2131165528;
        public static final int region_flag_lv = 2131165529;
        public static final int region_flag_ly = 2131165530;
        public static final int region_flag_ma = 2131165531;
        public static final int region_flag_mc = 2131165532;
        public static final int region_flag_md = 2131165533;
        public static final int region_flag_me = 2131165534;
        public static final int region_flag_mg = 2131165535;
        public static final int region_flag_mk = 2131165536;
        public static final int region_flag_ml = 2131165537;
        public static final int region_flag_mm = 2131165538;
        public static final int region_flag_mn = 2131165539;
        public static final int region_flag_mo = 2131165540;
        public static final int region_flag_mr = 2131165541;
        public static final int region_flag_ms = 2131165542;
        public static final int region_flag_mt = 2131165543;
        public static final int region_flag_mu = 2131165544;
        public static final int region_flag_mv = 2131165545;
        public static final int region_flag_mw = 2131165546;
        public static final int region_flag_mx = 2131165547;
        public static final int region_flag_my = 2131165548;
        public static final int region_flag_mz = 2131165549;
        public static final int region_flag_na = 2131165550;
        public static final int region_flag_ne = 2131165551;
        public static final int region_flag_ng = 2131165552;
        public static final int region_flag_ni = 2131165553;
        public static final int region_flag_nl = 2131165554;
        public static final int region_flag_no = 2131165555;
        public static final int region_flag_np = 2131165556;
        public static final int region_flag_nz = 2131165557;
        public static final int region_flag_om = 2131165558;
        public static final int region_flag_pa = 2131165559;
        public static final int region_flag_pe = 2131165560;
        public static final int region_flag_pf = 2131165561;
        public static final int region_flag_pg = 2131165562;
        public static final int region_flag_ph = 2131165563;
        public static final int region_flag_pk = 2131165564;
        public static final int region_flag_pl = 2131165565;
        public static final int region_flag_pr = 2131165566;
        public static final int region_flag_pt = 2131165567;
        public static final int region_flag_pw = 2131165568;
        public static final int region_flag_py = 2131165569;
        public static final int region_flag_qa = 2131165570;
        public static final int region_flag_ro = 2131165571;
        public static final int region_flag_rs = 2131165572;
        public static final int region_flag_ru = 2131165573;
        public static final int region_flag_rw = 2131165574;
        public static final int region_flag_sa = 2131165575;
        public static final int region_flag_sb = 2131165576;
        public static final int region_flag_sc = 2131165577;
        public static final int region_flag_sd = 2131165578;
        public static final int region_flag_se = 2131165579;
        public static final int region_flag_sg = 2131165580;
        public static final int region_flag_sh = 2131165581;
        public static final int region_flag_si = 2131165582;
        public static final int region_flag_sk = 2131165583;
        public static final int region_flag_sl = 2131165584;
        public static final int region_flag_sm = 2131165585;
        public static final int region_flag_smart = 2131165586;
        public static final int region_flag_sn = 2131165587;
        public static final int region_flag_so = 2131165588;
        public static final int region_flag_sr = 2131165589;
        public static final int region_flag_st = 2131165590;
        public static final int region_flag_sv = 2131165591;
        public static final int region_flag_sy = 2131165592;
        public static final int region_flag_sz = 2131165593;
        public static final int region_flag_tc = 2131165594;
        public static final int region_flag_td = 2131165595;
        public static final int region_flag_tg = 2131165596;
        public static final int region_flag_th = 2131165597;
        public static final int region_flag_tj = 2131165598;
        public static final int region_flag_tl = 2131165599;
        public static final int region_flag_tm = 2131165600;
        public static final int region_flag_tn = 2131165601;
        public static final int region_flag_to = 2131165602;
        public static final int region_flag_tr = 2131165603;
        public static final int region_flag_tt = 2131165604;
        public static final int region_flag_tw = 2131165605;
        public static final int region_flag_tz = 2131165606;
        public static final int region_flag_ua = 2131165607;
        public static final int region_flag_ug = 2131165608;
        public static final int region_flag_uk = 2131165609;
        public static final int region_flag_us = 2131165610;
        public static final int region_flag_uy = 2131165611;
        public static final int region_flag_uz = 2131165612;
        public static final int region_flag_vc = 2131165613;
        public static final int region_flag_ve = 2131165614;
        public static final int region_flag_vg = 2131165615;
        public static final int region_flag_vn = 2131165616;
        public static final int region_flag_vu = 2131165617;
        public static final int region_flag_ws = 2131165618;
        public static final int region_flag_ye = 2131165619;
        public static final int region_flag_za = 2131165620;
        public static final int region_flag_zm = 2131165621;
        public static final int region_flag_zw = 2131165622;
        public static final int report_detail_bg = 2131165623;
        public static final int shape_141a26_radius_20 = 2131165624;
        public static final int shape_202c35_radius_20 = 2131165625;
        public static final int shape_ffffff_radius_100 = 2131165626;
        public static final int slpash_progress = 2131165627;
        public static final int splash_bg_1 = 2131165628;
        public static final int splash_bg_2 = 2131165629;

        private drawable() {
        }
    }

    public static final class id {
        public static final int button = 2131230818;
        public static final int container = 2131230853;
        public static final int content = 2131230854;
        public static final int dialog_loading_view = 2131230876;
        public static final int drawerLayout = 2131230890;
        public static final int fl_ad_container = 2131230912;
        public static final int fl_add_time = 2131230913;
        public static final int fl_connect = 2131230914;
        public static final int icon = 2131230932;
        public static final int iv_back = 2131230945;
        public static final int iv_choose = 2131230946;
        public static final int iv_close = 2131230947;
        public static final int iv_logo = 2131230948;
        public static final int iv_menu = 2131230949;
        public static final int iv_refresh = 2131230950;
        public static final int iv_region = 2131230951;
        public static final int iv_report = 2131230952;
        public static final int iv_speed = 2131230953;
        public static final int ll_feedback = 2131230967;
        public static final int ll_policy = 2131230968;
        public static final int ll_rate_us = 2131230969;
        public static final int ll_server = 2131230970;
        public static final int ll_speed = 2131230971;
        public static final int menuLayout = 2131230993;
        public static final int progressBar = 2131231062;
        public static final int ratingBar = 2131231067;
        public static final int recyclerView = 2131231070;
        public static final int speedView = 2131231115;
        public static final int testing_layout = 2131231154;
        public static final int title = 2131231172;
        public static final int toolbar = 2131231176;
        public static final int tv_ad_tips = 2131231188;
        public static final int tv_back = 2131231189;
        public static final int tv_cancel = 2131231190;
        public static final int tv_download = 2131231191;
        public static final int tv_download_total = 2131231192;
        public static final int tv_duration = 2131231193;
        public static final int tv_ok = 2131231194;
        public static final int tv_region = 2131231195;
        public static final int tv_region_name = 2131231196;
        public static final int tv_remain_time = 2131231197;
        public static final int tv_state = 2131231198;
        public static final int tv_tips = 2131231199;
        public static final int tv_upload = 2131231200;
        public static final int tv_upload_total = 2131231201;
        public static final int webView = 2131231214;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_connected_report = 2131427356;
        public static final int activity_disconnected_report = 2131427357;
        public static final int activity_main = 2131427358;
        public static final int activity_policy = 2131427359;
        public static final int activity_server_list = 2131427360;
        public static final int activity_splash = 2131427361;
        public static final int ad_small = 2131427362;
        public static final int dialog_add_time = 2131427387;
        public static final int dialog_disconnect = 2131427388;
        public static final int dialog_loading = 2131427389;
        public static final int dialog_rate_us = 2131427390;
        public static final int dialog_speed = 2131427391;
        public static final int recycler_server_item = 2131427456;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int ad = 2131689499;
        public static final int add_time = 2131689500;
        public static final int add_time_limit = 2131689501;
        public static final int add_time_tips = 2131689502;
        public static final int add_time_title = 2131689503;
        public static final int app_name = 2131689505;
        public static final int auto = 2131689507;
        public static final int cancel = 2131689510;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131689516;
        public static final int connect_state_error = 2131689558;
        public static final int connected_time_out = 2131689559;
        public static final int connecting = 2131689560;
        public static final int connection_succeeded = 2131689561;
        public static final int disconnect_tips = 2131689563;
        public static final int disconnected = 2131689564;
        public static final int facebook_app_id = 2131689569;
        public static final int fail = 2131689570;
        public static final int feedback = 2131689574;
        public static final int feedback_send_fail = 2131689575;
        public static final int feedback_subject = 2131689576;
        public static final int gcm_defaultSenderId = 2131689577;
        public static final int google_api_key = 2131689578;
        public static final int google_app_id = 2131689579;
        public static final int google_crash_reporting_api_key = 2131689580;
        public static final int google_storage_bucket = 2131689581;
        public static final int got_it = 2131689582;
        public static final int legal_notices_dialog_content = 2131689586;
        public static final int legal_notices_dialog_title = 2131689587;
        public static final int net_error = 2131689647;
        public static final int no_config = 2131689648;
        public static final int notification_speed = 2131689649;
        public static final int ok = 2131689660;
        public static final int privacy_policy = 2131689666;
        public static final int project_id = 2131689667;
        public static final int rate_us = 2131689668;
        public static final int rate_us_tips = 2131689669;
        public static final int refresh_fail = 2131689670;
        public static final int refresh_success = 2131689671;
        public static final int remaining_time = 2131689672;
        public static final int server = 2131689681;
        public static final int server_list = 2131689682;
        public static final int smart_connect = 2131689683;
        public static final int speed_fail_hit = 2131689684;
        public static final int speed_success_hit = 2131689685;
        public static final int speed_success_re_test = 2131689686;
        public static final int speed_testing = 2131689687;
        public static final int success = 2131689689;
        public static final int summary = 2131689690;
        public static final int summary_title = 2131689691;
        public static final int tap_to_connect = 2131689692;
        public static final int tap_to_disconnect = 2131689693;
        public static final int traffic_speed = 2131689694;
        public static final int unknown = 2131689695;
        public static final int up_to = 2131689696;
        public static final int will_disconnect = 2131689698;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_AegisProxy = 2131755416;

        private style() {
        }
    }

    public static final class styleable {
        public static final int RatingBar_starCount = 0;
        public static final int RatingBar_starImageSize = 1;
        public static final int RatingBar_starNormal = 2;
        public static final int RatingBar_starSelect = 3;
        public static final int RatingBar_starStep = 4;
        public static final int[] RatingBar = {R.attr.starCount, R.attr.starImageSize, R.attr.starNormal, R.attr.starSelect, R.attr.starStep};

        private styleable() {
        }
    }

    private R() {
    }
}
