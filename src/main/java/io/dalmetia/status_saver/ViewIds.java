/*
 * Holds a fixed table of named int constants that other code reads as plain static fields, with no
 * methods and no state that changes after the class is initialized. Most constants get their value
 * where they are declared, which makes them compile-time constants. The rest are declared blank
 * and assigned once in the static initializer at the bottom. Read in declaration order, both kinds
 * form one run of consecutive values from 2131230720 up to 2131231014, each exactly one above the
 * one before, so no two names share a value. The names are sorted by character code: upper-case
 * letters sort below the underscore, and the underscore sorts below lower-case letters.
 */
package io.dalmetia.status_saver;

/**
 * All members are static, so callers read them as ViewIds.NAME without making an instance. The
 * final modifier stops subclassing, but since no constructor is declared, the compiler still
 * supplies a default public one.
 */
public final class ViewIds {
    /**
     * The upper-case names come first because their letters sort below every lower-case letter, so
     * this run takes the six lowest values, 2131230720 through 2131230725.
     */
    public static final int ALT = 2131230720;
    public static final int CTRL = 2131230721;
    public static final int FUNCTION = 2131230722;
    public static final int META = 2131230723;
    public static final int SHIFT = 2131230724;
    public static final int SYM = 2131230725;
    /**
     * Lower-case names start here and continue the count without a gap: SYM ends at 2131230725 and
     * action_bar takes 2131230726.
     */
    public static final int action_bar = 2131230726;
    public static final int action_bar_activity_content = 2131230727;
    public static final int action_bar_container = 2131230728;
    public static final int action_bar_root = 2131230729;
    public static final int action_bar_spinner = 2131230730;
    public static final int action_bar_subtitle = 2131230731;
    public static final int action_bar_title = 2131230732;
    public static final int action_container = 2131230733;
    public static final int action_context_bar = 2131230734;
    public static final int action_delete = 2131230735;
    public static final int action_divider = 2131230736;
    public static final int action_image = 2131230737;
    public static final int action_menu_divider = 2131230738;
    public static final int action_menu_presenter = 2131230739;
    public static final int action_mode_bar = 2131230740;
    public static final int action_mode_bar_stub = 2131230741;
    public static final int action_mode_close_button = 2131230742;
    public static final int action_save = 2131230743;
    public static final int action_share = 2131230744;
    public static final int action_text = 2131230745;
    public static final int actions = 2131230746;
    public static final int activity_chooser_view_content = 2131230747;
    /**
     * Declared without an initializer, so it is a blank final that the static block must assign
     * exactly once; omitting or repeating that assignment is a compile error. Unlike its
     * neighbours, it is not a constant expression. Readers therefore fetch its value at run time,
     * which triggers initialization of this class, and it cannot be used as a case label in a
     * switch.
     */
    public static final int adView;
    /**
     * Because add and the other initialized fields are constant variables, the compiler copies
     * their values into every class that reads them. Changing one of them here takes effect
     * elsewhere only after those readers are recompiled, whereas a change to a field assigned in
     * the static block is seen without recompiling them.
     */
    public static final int add = 2131230749;
    public static final int adjust_height = 2131230750;
    public static final int adjust_width = 2131230751;
    public static final int alertTitle = 2131230752;
    public static final int all = 2131230753;
    public static final int always = 2131230754;
    public static final int app_icon = 2131230755;
    public static final int async = 2131230756;
    public static final int auto = 2131230757;
    public static final int barrier = 2131230758;
    public static final int beginning = 2131230759;
    public static final int blocking = 2131230760;
    public static final int bottom = 2131230761;
    public static final int browser_actions_header_text = 2131230762;
    public static final int browser_actions_menu_item_icon = 2131230763;
    public static final int browser_actions_menu_item_text = 2131230764;
    public static final int browser_actions_menu_items = 2131230765;
    public static final int browser_actions_menu_view = 2131230766;
    public static final int buttonPanel = 2131230767;
    /**
     * Its value, 2131230768, is set in the static block and fills the slot between buttonPanel
     * (2131230767) and center (2131230769), so the run stays unbroken across both kinds of field.
     */
    public static final int cancel_button;
    public static final int center = 2131230769;
    public static final int center_horizontal = 2131230770;
    public static final int center_vertical = 2131230771;
    public static final int chains = 2131230772;
    /**
     * checkBox and checkbox are separate fields because Java names are case-sensitive. The
     * upper-case B sorts first, so checkBox gets 2131230773 from the static block and checkbox
     * gets 2131230774 inline.
     */
    public static final int checkBox;
    public static final int checkbox = 2131230774;
    public static final int chronometer = 2131230775;
    public static final int clip_horizontal = 2131230776;
    public static final int clip_vertical = 2131230777;
    public static final int collapseActionView = 2131230778;
    public static final int contact_us = 2131230779;
    public static final int container = 2131230780;
    public static final int content = 2131230781;
    public static final int contentPanel = 2131230782;
    public static final int coordinator = 2131230783;
    public static final int custom = 2131230784;
    public static final int customPanel = 2131230785;
    public static final int dark = 2131230786;
    public static final int decor_content_parent = 2131230787;
    public static final int default_activity_button = 2131230788;
    /**
     * Three blank finals in a row: del_button, delete_btn and delete_text_view take 2131230789
     * through 2131230791 from the static block, between default_activity_button (2131230788) and
     * design_bottom_sheet (2131230792).
     */
    public static final int del_button;
    public static final int delete_btn;
    public static final int delete_text_view;
    public static final int design_bottom_sheet = 2131230792;
    public static final int design_menu_item_action_area = 2131230793;
    public static final int design_menu_item_action_area_stub = 2131230794;
    public static final int design_menu_item_text = 2131230795;
    public static final int design_navigation_view = 2131230796;
    /**
     * The dialog_rating fields share a prefix and so sit together, holding the consecutive values
     * 2131230797 to 2131230807 in the order the rest of their names sort.
     */
    public static final int dialog_rating_button_feedback_cancel = 2131230797;
    public static final int dialog_rating_button_feedback_submit = 2131230798;
    public static final int dialog_rating_button_negative = 2131230799;
    public static final int dialog_rating_button_positive = 2131230800;
    public static final int dialog_rating_buttons = 2131230801;
    public static final int dialog_rating_feedback = 2131230802;
    public static final int dialog_rating_feedback_buttons = 2131230803;
    public static final int dialog_rating_feedback_title = 2131230804;
    public static final int dialog_rating_icon = 2131230805;
    public static final int dialog_rating_rating_bar = 2131230806;
    public static final int dialog_rating_title = 2131230807;
    public static final int dimensions = 2131230808;
    public static final int direct = 2131230809;
    public static final int disableHome = 2131230810;
    public static final int downloads_folder = 2131230811;
    public static final int drawer_layout;
    public static final int dummy_button = 2131230813;
    public static final int edit_query = 2131230814;
    /**
     * emailEditText and emailInputLayout sort after edit_query because 'm' follows 'd', and they
     * take 2131230815 and 2131230816 from the static block, just before end at 2131230817.
     */
    public static final int emailEditText;
    public static final int emailInputLayout;
    public static final int end = 2131230817;
    public static final int enterAlways = 2131230818;
    public static final int enterAlwaysCollapsed = 2131230819;
    public static final int exitUntilCollapsed = 2131230820;
    public static final int expand_activities_button = 2131230821;
    public static final int expanded_menu = 2131230822;
    public static final int fill = 2131230823;
    public static final int fill_horizontal = 2131230824;
    public static final int fill_vertical = 2131230825;
    public static final int filled = 2131230826;
    public static final int fixed = 2131230827;
    public static final int forever = 2131230828;
    public static final int fullscreen_content = 2131230829;
    public static final int fullscreen_content_controls = 2131230830;
    public static final int ghost_view = 2131230831;
    public static final int gone = 2131230832;
    public static final int group_divider = 2131230833;
    public static final int groups = 2131230834;
    public static final int home = 2131230835;
    public static final int homeAsUp = 2131230836;
    public static final int how_to_use_btn = 2131230837;
    public static final int icon = 2131230838;
    public static final int icon_group = 2131230839;
    public static final int icon_only = 2131230840;
    public static final int ifRoom = 2131230841;
    public static final int image = 2131230842;
    /**
     * Digits sort below letters, and these names extend image, so imageView4 and imageView5 follow
     * image (2131230842) directly at 2131230843 and 2131230844.
     */
    public static final int imageView4 = 2131230843;
    public static final int imageView5 = 2131230844;
    public static final int info = 2131230845;
    public static final int info_btn;
    public static final int info_txt_view;
    public static final int insta_save_switch = 2131230848;
    public static final int invisible = 2131230849;
    public static final int italic = 2131230850;
    public static final int item_touch_helper_previous_elevation = 2131230851;
    public static final int labeled = 2131230852;
    public static final int lang_rv;
    public static final int largeLabel = 2131230854;
    public static final int left = 2131230855;
    public static final int light = 2131230856;
    public static final int line1 = 2131230857;
    public static final int line3 = 2131230858;
    public static final int listMode = 2131230859;
    public static final int list_item = 2131230860;
    public static final int masked = 2131230861;
    public static final int message = 2131230862;
    public static final int message_edt_txt = 2131230863;
    public static final int message_txt_view;
    public static final int middle = 2131230865;
    public static final int mini = 2131230866;
    /**
     * monthlyVIP, msgEditText and msgInputLayout are the three blank finals here, holding
     * 2131230867 to 2131230869. mtrl_child_content_container follows at 2131230870 because 't'
     * sorts after 's'.
     */
    public static final int monthlyVIP;
    public static final int msgEditText;
    public static final int msgInputLayout;
    public static final int mtrl_child_content_container = 2131230870;
    public static final int mtrl_internal_children_alpha_tag = 2131230871;
    public static final int multiply = 2131230872;
    public static final int nameEditText;
    public static final int nameInputLayout;
    public static final int nav_click2chat = 2131230875;
    public static final int nav_lang = 2131230876;
    public static final int nav_parallel_space = 2131230877;
    public static final int nav_premium = 2131230878;
    public static final int nav_rate_app = 2131230879;
    public static final int nav_share = 2131230880;
    /**
     * nav_view follows nav_share because 'v' sorts after 's', and precedes
     * navigation_header_container because the underscore sorts below 'i'. Its value, 2131230881,
     * comes from the static block.
     */
    public static final int nav_view;
    public static final int navigation_header_container = 2131230882;
    public static final int never = 2131230883;
    public static final int next;
    public static final int none = 2131230885;
    public static final int normal = 2131230886;
    public static final int notification_background = 2131230887;
    public static final int notification_main_column = 2131230888;
    public static final int notification_main_column_container = 2131230889;
    public static final int openIgBtn = 2131230890;
    public static final int outline = 2131230891;
    public static final int packed = 2131230892;
    public static final int parallax = 2131230893;
    public static final int parent = 2131230894;
    public static final int parentPanel = 2131230895;
    public static final int parent_matrix = 2131230896;
    public static final int percent = 2131230897;
    /**
     * permanentVIP takes 2131230898 from the static block, between percent (2131230897) and
     * phone_no_edt_txt (2131230899).
     */
    public static final int permanentVIP;
    public static final int phone_no_edt_txt = 2131230899;
    public static final int phone_no_text_input_layout = 2131230900;
    public static final int photoView;
    public static final int pickContactsBtn = 2131230902;
    public static final int pin = 2131230903;
    /**
     * play, play_icon and previous are blank finals holding 2131230904 to 2131230906. play_icon
     * sorts after play because play is a prefix of it.
     */
    public static final int play;
    public static final int play_icon;
    public static final int previous;
    public static final int privacy_policy = 2131230907;
    public static final int progress_circular;
    public static final int progress_horizontal = 2131230909;
    public static final int radio = 2131230910;
    public static final int remove_img = 2131230911;
    public static final int remove_relativelayout = 2131230912;
    public static final int right = 2131230913;
    public static final int right_icon = 2131230914;
    public static final int right_side = 2131230915;
    /**
     * root_container and save_btn take 2131230916 and 2131230917 from the static block.
     * save_image_matrix then continues inline at 2131230918.
     */
    public static final int root_container;
    public static final int save_btn;
    public static final int save_image_matrix = 2131230918;
    public static final int save_non_transition_alpha = 2131230919;
    public static final int save_scale_type = 2131230920;
    public static final int save_status;
    public static final int save_text_view;
    public static final int screen = 2131230923;
    public static final int scroll = 2131230924;
    public static final int scrollIndicatorDown = 2131230925;
    public static final int scrollIndicatorUp = 2131230926;
    public static final int scrollView = 2131230927;
    public static final int scrollable = 2131230928;
    public static final int search_badge = 2131230929;
    public static final int search_bar = 2131230930;
    public static final int search_button = 2131230931;
    public static final int search_close_btn = 2131230932;
    public static final int search_edit_frame = 2131230933;
    public static final int search_go_btn = 2131230934;
    public static final int search_mag_icon = 2131230935;
    public static final int search_plate = 2131230936;
    public static final int search_src_text = 2131230937;
    public static final int search_voice_btn = 2131230938;
    public static final int select_dialog_listview = 2131230939;
    public static final int selected = 2131230940;
    /**
     * selected_image_indicator through share_text_view form a run of four blank finals, 2131230941
     * to 2131230944, that sits between selected and shortcut.
     */
    public static final int selected_image_indicator;
    public static final int send_btn;
    public static final int share_btn;
    public static final int share_text_view;
    public static final int shortcut = 2131230945;
    public static final int showCustom = 2131230946;
    public static final int showHome = 2131230947;
    public static final int showTitle = 2131230948;
    public static final int smallLabel = 2131230949;
    public static final int snackbar_action = 2131230950;
    public static final int snackbar_text = 2131230951;
    public static final int snap = 2131230952;
    public static final int snapMargins = 2131230953;
    public static final int spacer = 2131230954;
    public static final int split_action_bar = 2131230955;
    public static final int spread = 2131230956;
    public static final int spread_inside = 2131230957;
    public static final int src_atop = 2131230958;
    public static final int src_in = 2131230959;
    public static final int src_over = 2131230960;
    public static final int standard = 2131230961;
    public static final int start = 2131230962;
    /**
     * status_rv comes after start because 't' sorts after 'r' at the fourth letter. It takes
     * 2131230963 from the static block.
     */
    public static final int status_rv;
    public static final int stretch = 2131230964;
    public static final int submenuarrow = 2131230965;
    public static final int submit_area = 2131230966;
    public static final int switch1 = 2131230967;
    public static final int tabLayout;
    public static final int tabMode = 2131230969;
    public static final int tag_transition_group = 2131230970;
    public static final int tag_unhandled_key_event_manager = 2131230971;
    public static final int tag_unhandled_key_listeners = 2131230972;
    public static final int text = 2131230973;
    public static final int text2 = 2131230974;
    public static final int textSpacerNoButtons = 2131230975;
    public static final int textSpacerNoTitle = 2131230976;
    public static final int textStart = 2131230977;
    /**
     * textView and textView2 sort after textStart and before text_input_password_toggle because
     * upper-case letters sort below the underscore. textinput_counter comes after those because
     * 'i' sorts above the underscore.
     */
    public static final int textView;
    public static final int textView2;
    public static final int text_input_password_toggle = 2131230980;
    public static final int textinput_counter = 2131230981;
    public static final int textinput_error = 2131230982;
    public static final int textinput_helper_text = 2131230983;
    public static final int time = 2131230984;
    public static final int title = 2131230985;
    public static final int titleDividerNoCustom = 2131230986;
    public static final int title_bar = 2131230987;
    public static final int title_template = 2131230988;
    public static final int toast_icon = 2131230989;
    public static final int toast_root = 2131230990;
    public static final int toast_text = 2131230991;
    /**
     * toolbar takes 2131230992 from the static block. The neighbouring toast_text and top hold
     * 2131230991 and 2131230993.
     */
    public static final int toolbar;
    public static final int top = 2131230993;
    public static final int topPanel = 2131230994;
    public static final int touch_outside = 2131230995;
    public static final int transition_current_scene = 2131230996;
    public static final int transition_layout_save = 2131230997;
    public static final int transition_position = 2131230998;
    public static final int transition_scene_layoutid_cache = 2131230999;
    public static final int transition_transform = 2131231000;
    public static final int uniform = 2131231001;
    public static final int unlabeled = 2131231002;
    public static final int up = 2131231003;
    public static final int useLogo = 2131231004;
    /**
     * version, videoFrameLayout and videoView are consecutive blank finals holding 2131231005 to
     * 2131231007, just before the inline view_offset_helper at 2131231008.
     */
    public static final int version;
    public static final int videoFrameLayout;
    public static final int videoView;
    public static final int view_offset_helper = 2131231008;
    /**
     * view_pager is the last blank final declared and holds 2131231009, one below visible.
     */
    public static final int view_pager;
    public static final int visible = 2131231010;
    public static final int wide = 2131231011;
    public static final int withText = 2131231012;
    public static final int wrap = 2131231013;
    /**
     * wrap_content holds the highest value, 2131231014. Subtracting ALT's 2131230720 gives 294, so
     * counting both ends there are 295 values, matching the 295 declarations. It sits 16252633
     * below Integer.MAX_VALUE (2147483647), so every value is a positive int.
     */
    public static final int wrap_content = 2131231014;

    static {
        // Assigns each blank final declared above, once each, in the same order as the
        // declarations. The JVM runs this block when the class is first initialized, before any
        // outside read of these fields. adView gets 2131230748, which lies between
        // activity_chooser_view_content (2131230747) and add (2131230749).
        adView = 2131230748;
        cancel_button = 2131230768;
        checkBox = 2131230773;
        del_button = 2131230789;
        delete_btn = 2131230790;
        delete_text_view = 2131230791;
        drawer_layout = 2131230812;
        emailEditText = 2131230815;
        emailInputLayout = 2131230816;
        info_btn = 2131230846;
        info_txt_view = 2131230847;
        lang_rv = 2131230853;
        message_txt_view = 2131230864;
        monthlyVIP = 2131230867;
        msgEditText = 2131230868;
        msgInputLayout = 2131230869;
        nameEditText = 2131230873;
        nameInputLayout = 2131230874;
        nav_view = 2131230881;
        // next takes 2131230884, between never (2131230883) and none (2131230885). As with every
        // assignment here, the value only follows the sequence because it was chosen to; the
        // compiler does not check that.
        next = 2131230884;
        permanentVIP = 2131230898;
        photoView = 2131230901;
        play = 2131230904;
        play_icon = 2131230905;
        previous = 2131230906;
        progress_circular = 2131230908;
        root_container = 2131230916;
        save_btn = 2131230917;
        save_status = 2131230921;
        save_text_view = 2131230922;
        selected_image_indicator = 2131230941;
        send_btn = 2131230942;
        share_btn = 2131230943;
        share_text_view = 2131230944;
        status_rv = 2131230963;
        tabLayout = 2131230968;
        textView = 2131230978;
        textView2 = 2131230979;
        toolbar = 2131230992;
        version = 2131231005;
        videoFrameLayout = 2131231006;
        videoView = 2131231007;
        // This is the last of the 43 assignments, one for each blank final. After it runs, none of
        // those fields is left at its default zero.
        view_pager = 2131231009;
    }
}
