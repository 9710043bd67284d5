package com.aldevex;

// The names the code uses for its resources, mapped onto the R that aapt generates.
public final class AppResources
{
	public static final class Layout
	{
		public static final int splash = R.layout.splash;
		public static final int activity_mls_transition = R.layout.activity_mls_transition;
		public static final int web = R.layout.web;
	}

	public static final class Strings
	{
		public static final int unable_to_access_fs = R.string.unable_to_access_fs;
		public static final int unable_to_access_network = R.string.unable_to_access_network;
		public static final int initializing_progress_message = R.string.initializing_progress_message;
	}

	public static final class Id
	{
		public static final int progress_bar = R.id.progress_bar;
		public static final int progress_text = R.id.progress_text;
		public static final int splash_background = R.id.splash_background;
		public static final int agent_splash_logo = R.id.agent_splash_logo;
		public static final int web_view = R.id.web_view;
		public static final int old_app_text = R.id.old_app_text;
		public static final int hs_app_text = R.id.hs_app_text;
		public static final int title = R.id.title;
		public static final int message = R.id.message;
		public static final int btn_launch_homespotter = R.id.btn_launch_homespotter;
		public static final int btn_play_store = R.id.btn_play_store;
		public static final int btn_skip = R.id.btn_skip;
	}
}
