package cn.x8p.skin;

public final class R {
	public static final class attr {
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f080000;
		public static final int activity_vertical_margin = 0x7f080001;
	}

	public static final class drawable {
		public static final int ic_action_next_item = 0x7f020000;
		public static final int ic_action_previous_item = 0x7f020001;
		public static final int ic_action_remove = 0x7f020002;
		public static final int ic_launcher = 0x7f020003;
		public static final int icon = 0x7f020004;
	}

	public static final class id {
		public static final int basic = 0x7f09001a;
		public static final int blue = 0x7f090022;
		public static final int btnAudioBluetooth = 0x7f09000a;
		public static final int btnAudioEar = 0x7f090009;
		public static final int btnAudioSpeaker = 0x7f090008;
		public static final int btnEcho = 0x7f090004;
		public static final int btnFileTransfer = 0x7f090007;
		public static final int btnHangup = 0x7f09000e;
		public static final int btnSwitchCamera = 0x7f09000d;
		public static final int btnSwitchSetting = 0x7f09000c;
		public static final int btnToggleMic = 0x7f09000b;
		public static final int btnTogglePause = 0x7f090006;
		public static final int btnToggleVideo = 0x7f090005;
		public static final int callDetailFragment = 0x7f09002d;
		public static final int callDetailTab = 0x7f09002c;
		public static final int callListFragment = 0x7f09002b;
		public static final int callListTab = 0x7f09002a;
		public static final int container = 0x7f090024;
		public static final int ear = 0x7f090021;
		public static final int friendListFragment = 0x7f090029;
		public static final int friendListTab = 0x7f090028;
		public static final int layout = 0x7f090019;
		public static final int listView1 = 0x7f090023;
		public static final int lsFiles = 0x7f09000f;
		public static final int mainFragment = 0x7f090025;
		public static final int play = 0x7f09001b;
		public static final int route = 0x7f09001f;
		public static final int screen_filetrans_view_button_abort = 0x7f090018;
		public static final int screen_filetrans_view_button_accept = 0x7f090017;
		public static final int screen_filetrans_view_imageView_preview = 0x7f090013;
		public static final int screen_filetrans_view_progressBar = 0x7f090016;
		public static final int screen_filetrans_view_relativeLayout = 0x7f090010;
		public static final int screen_filetrans_view_textView_byteRange = 0x7f090015;
		public static final int screen_filetrans_view_textView_cname = 0x7f090011;
		public static final int screen_filetrans_view_textView_info = 0x7f090014;
		public static final int screen_filetrans_view_textView_remoteParty = 0x7f090012;
		public static final int set = 0x7f09001d;
		public static final int speaker = 0x7f090020;
		public static final int start = 0x7f09001c;
		public static final int startMenuFragment = 0x7f090027;
		public static final int startMenuTab = 0x7f090026;
		public static final int test = 0x7f09001e;
		public static final int textView1 = 0x7f090003;
		public static final int videoCaptureSurface = 0x7f090002;
		public static final int videoSurface = 0x7f090001;
		public static final int video_frame = 0x7f090000;
	}

	public static final class layout {
		public static final int call_detail_fragment = 0x7f030000;
		public static final int call_detail_lin = 0x7f030001;
		public static final int file_transfer_view = 0x7f030002;
		public static final int main = 0x7f030003;
		public static final int test_bluetooth_activity = 0x7f030004;
		public static final int test_call_list_fragment = 0x7f030005;
		public static final int test_friend_list_fragment_grid = 0x7f030006;
		public static final int test_friend_list_fragment_list = 0x7f030007;
		public static final int test_main_activity = 0x7f030008;
		public static final int test_main_fragment = 0x7f030009;
		public static final int test_start_menu_fragment = 0x7f03000a;
	}

	public static final class raw {
		public static final int incoming_chat = 0x7f050000;
		public static final int linphonerc_default = 0x7f050001;
		public static final int linphonerc_factory = 0x7f050002;
		public static final int lpconfig = 0x7f050003;
		public static final int oldphone_mono = 0x7f050004;
		public static final int ringback = 0x7f050005;
		public static final int ringbackmp3 = 0x7f050006;
		public static final int ringbacktone = 0x7f050009;
		public static final int rootca = 0x7f050007;
		public static final int toy_mono = 0x7f050008;
	}

	public static final class string {
		public static final int accept_call = 0x7f060005;
		public static final int action_settings = 0x7f060003;
		public static final int app_name = 0x7f060000;
		public static final int hello_world = 0x7f060002;
		public static final int title_activity_talk = 0x7f060004;
		public static final int transfer_after_call = 0x7f060006;

		public static final int cancel = 0x7f060008;
		public static final int hello_blank_fragment = 0x7f060009;

		public static final int tab_start_menu = 0x7f06000a;
		public static final int tab_friend_list = 0x7f06000b;
		public static final int tab_call_list = 0x7f06000c;
		public static final int tab_call_detail = 0x7f06000d;

		public static final int doubango_revision = 0x7f060001;
		public static final int enableVideo = 0x7f060011;
		public static final int disableVideo = 0x7f060012;
		public static final int pause = 0x7f06000f;
		public static final int resume = 0x7f06000e;
		public static final int hangup = 0x7f060010;

		public static final int enableMicrophone = 0x7f060013;
		public static final int disableMicrophone = 0x7f060014;
		public static final int echoCancellation = 0x7f060015;
		public static final int switchCamera = 0x7f060016;
		public static final int speaker = 0x7f060017;
		public static final int earpiece = 0x7f060018;
		public static final int bluetooth = 0x7f060019;
		public static final int filetransfer = 0x7f06001a;
		public static final int switchSetting = 0x7f06001b;
		public static final int ok = 0x7f060007;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070001;
	}

	public static final class xml {
		public static final int _config = 0x7f040000;
		public static final int config = 0x7f040001;
	}
}
