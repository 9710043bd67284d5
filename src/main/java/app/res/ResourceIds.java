/*
 * Holds integer resource identifiers as public static final int fields, split into two nested
 * holder classes, Id and Attr, with no logic of their own. Most fields are constant variables set
 * from literals, which javac copies into every class that reads them. calligraphy_tag_id and
 * fontPath are assigned in static initializers instead, so readers load them from here at run
 * time. The two groups never share a number: the smallest Id value, 2131427328, is larger than the
 * largest Attr value, 2130772230.
 */
package app.res;

// Resource ID constants.
public final class ResourceIds
{
	/**
	 * Values here run from 2131427328 (action_bar_activity_content) to 2131427622
	 * (search_voice_btn), but they are neither contiguous nor in name order. An identifier must
	 * therefore be taken from its named field, never computed from a neighbour. For example,
	 * action_bar is 2131427609, while action_bar_activity_content, listed right after it, is
	 * 2131427328.
	 */
	public static final class Id
	{
		/**
		 * Because the initializer is a literal, this is a compile-time constant. A class that
		 * reads ResourceIds.Id.action_bar gets 2131427609 copied into its own bytecode, so
		 * changing the number here reaches that class only after it is recompiled.
		 */
		public static final int action_bar = 2131427609;
		public static final int action_bar_activity_content = 2131427328;
		public static final int action_bar_container = 2131427608;
		public static final int action_bar_root = 2131427604;
		public static final int action_bar_spinner = 2131427329;
		public static final int action_bar_subtitle = 2131427591;
		public static final int action_bar_title = 2131427590;
		public static final int action_context_bar = 2131427610;
		public static final int action_menu_divider = 2131427330;
		public static final int action_menu_presenter = 2131427331;
		public static final int action_mode_bar = 2131427606;
		public static final int action_mode_bar_stub = 2131427605;
		public static final int action_mode_close_button = 2131427592;
		public static final int activity_chooser_view_content = 2131427593;
		public static final int always = 2131427573;
		public static final int beginning = 2131427565;
		public static final int checkbox = 2131427601;
		public static final int collapseActionView = 2131427574;
		public static final int decor_content_parent = 2131427607;
		public static final int default_activity_button = 2131427596;
		public static final int dialog = 2131427578;
		public static final int disableHome = 2131427553;
		public static final int dropdown = 2131427579;
		public static final int edit_query = 2131427611;
		public static final int end = 2131427566;
		public static final int expand_activities_button = 2131427594;
		public static final int expanded_menu = 2131427600;
		/**
		 * home (2131427454) and homeAsUp (2131427554) differ by exactly 100 despite the shared
		 * prefix, another case where names give no clue to values.
		 */
		public static final int home = 2131427454;
		public static final int homeAsUp = 2131427554;
		/**
		 * Attr.icon has the same simple name but the value 2130771982. Code that statically
		 * imports both nested classes on demand gets an ambiguous-reference compile error on icon,
		 * and likewise on title, unless it qualifies the name.
		 */
		public static final int icon = 2131427598;
		public static final int ifRoom = 2131427575;
		public static final int image = 2131427595;
		public static final int listMode = 2131427550;
		public static final int list_item = 2131427597;
		public static final int middle = 2131427567;
		public static final int never = 2131427576;
		public static final int none = 2131427555;
		public static final int normal = 2131427551;
		public static final int progress_circular = 2131427491;
		public static final int progress_horizontal = 2131427492;
		public static final int radio = 2131427603;
		public static final int search_badge = 2131427613;
		public static final int search_bar = 2131427612;
		public static final int search_button = 2131427614;
		public static final int search_close_btn = 2131427619;
		public static final int search_edit_frame = 2131427615;
		public static final int search_go_btn = 2131427621;
		public static final int search_mag_icon = 2131427616;
		public static final int search_plate = 2131427617;
		public static final int search_src_text = 2131427618;
		public static final int search_voice_btn = 2131427622;
		public static final int shortcut = 2131427602;
		public static final int showCustom = 2131427556;
		public static final int showHome = 2131427557;
		public static final int showTitle = 2131427558;
		public static final int split_action_bar = 2131427533;
		public static final int submit_area = 2131427620;
		public static final int tabMode = 2131427552;
		/**
		 * Id.title (2131427599) and Attr.title (2130771975) are different numbers. Passing one
		 * where the other is expected still compiles, since both are plain int, so the type system
		 * cannot catch the mix-up.
		 */
		public static final int title = 2131427599;
		public static final int up = 2131427545;
		public static final int useLogo = 2131427559;
		public static final int withText = 2131427577;
		public static final int wrap_content = 2131427580;

		// calligraphy ID
		public static final int calligraphy_tag_id;

		/**
		 * calligraphy_tag_id is a blank final filled by this block, so it is not a constant
		 * variable. Readers fetch it from Id at run time, and that first access triggers
		 * initialization of Id. It also cannot be used as a switch case label or an annotation
		 * element value, both of which require constant expressions.
		 */
		static
		{
			// Runs once, when Id is initialized. A blank static final must be definitely assigned
			// exactly once in a static initializer, so removing this line or adding a second
			// assignment is a compile error.
			calligraphy_tag_id = 2131427430;
		}
	}

	/**
	 * Values run from 2130771969 (drawerArrowStyle) to 2130772230 (paddingEnd). As in Id, the
	 * literal-initialised fields are inlined into readers, and the numbers do not follow name
	 * order. For example, actionBarDivider is 2130772148 and actionBarItemBackground is
	 * 2130772149, but actionBarPopupTheme drops back to 2130772142.
	 */
	public static final class Attr
	{
		public static final int actionBarDivider = 2130772148;
		public static final int actionBarItemBackground = 2130772149;
		public static final int actionBarPopupTheme = 2130772142;
		public static final int actionBarSize = 2130772147;
		public static final int actionBarSplitStyle = 2130772144;
		public static final int actionBarStyle = 2130772143;
		public static final int actionBarTabBarStyle = 2130772138;
		public static final int actionBarTabStyle = 2130772137;
		public static final int actionBarTabTextStyle = 2130772139;
		public static final int actionBarTheme = 2130772145;
		public static final int actionBarWidgetTheme = 2130772146;
		public static final int actionButtonStyle = 2130772172;
		public static final int actionDropDownStyle = 2130772167;
		public static final int actionLayout = 2130772059;
		public static final int actionMenuTextAppearance = 2130772150;
		public static final int actionMenuTextColor = 2130772151;
		public static final int actionModeBackground = 2130772154;
		public static final int actionModeCloseButtonStyle = 2130772153;
		public static final int actionModeCloseDrawable = 2130772156;
		public static final int actionModeCopyDrawable = 2130772158;
		public static final int actionModeCutDrawable = 2130772157;
		public static final int actionModeFindDrawable = 2130772162;
		public static final int actionModePasteDrawable = 2130772159;
		public static final int actionModePopupWindowStyle = 2130772164;
		public static final int actionModeSelectAllDrawable = 2130772160;
		public static final int actionModeShareDrawable = 2130772161;
		public static final int actionModeSplitBackground = 2130772155;
		public static final int actionModeStyle = 2130772152;
		public static final int actionModeWebSearchDrawable = 2130772163;
		public static final int actionOverflowButtonStyle = 2130772140;
		public static final int actionOverflowMenuStyle = 2130772141;
		public static final int actionProviderClass = 2130772061;
		public static final int actionViewClass = 2130772060;
		public static final int activityChooserViewStyle = 2130772179;
		public static final int background = 2130771985;
		public static final int backgroundSplit = 2130771987;
		public static final int backgroundStacked = 2130771986;
		public static final int barSize = 2130772031;
		public static final int buttonBarButtonStyle = 2130772174;
		public static final int buttonBarStyle = 2130772173;
		public static final int closeIcon = 2130772110;
		public static final int closeItemLayout = 2130772001;
		public static final int collapseContentDescription = 2130772223;
		public static final int collapseIcon = 2130772222;
		public static final int color = 2130772025;
		/**
		 * The colour fields from colorPrimary through colorSwitchThumbNormal hold the consecutive
		 * values 2130772204 to 2130772211, in the order Primary, PrimaryDark, Accent,
		 * ControlNormal, ControlActivated, ControlHighlight, ButtonNormal, SwitchThumbNormal. The
		 * plain color field above is 2130772025, outside that run.
		 */
		public static final int colorAccent = 2130772206;
		public static final int colorButtonNormal = 2130772210;
		public static final int colorControlActivated = 2130772208;
		public static final int colorControlHighlight = 2130772209;
		public static final int colorControlNormal = 2130772207;
		public static final int colorPrimary = 2130772204;
		public static final int colorPrimaryDark = 2130772205;
		public static final int colorSwitchThumbNormal = 2130772211;
		public static final int commitIcon = 2130772114;
		public static final int contentInsetEnd = 2130771996;
		public static final int contentInsetLeft = 2130771997;
		public static final int contentInsetRight = 2130771998;
		public static final int contentInsetStart = 2130771995;
		public static final int customNavigationLayout = 2130771988;
		public static final int disableChildrenWhenDisabled = 2130772122;
		public static final int displayOptions = 2130771978;
		public static final int divider = 2130771984;
		public static final int dividerHorizontal = 2130772178;
		public static final int dividerPadding = 2130772037;
		public static final int dividerVertical = 2130772177;
		public static final int drawableSize = 2130772027;
		public static final int drawerArrowStyle = 2130771969;

		/**
		 * Declared without an initializer, so its only value, 2130771971, comes from the static
		 * block below. By number it falls between drawerArrowStyle (2130771969) and height
		 * (2130771972), though not by name.
		 */
		public static final int fontPath;

		/**
		 * Static initializers and field initializers run in textual order. Every other Attr field
		 * is set from a literal, and none reads fontPath, so where this block sits among the
		 * declarations does not change any value.
		 */
		static
		{
			fontPath = 2130771971;
		}

		/**
		 * Fields from here on are again literal compile-time constants; fontPath is the only Attr
		 * field assigned at run time.
		 */
		public static final int dropDownListViewStyle = 2130772196;
		public static final int dropdownListPreferredItemHeight = 2130772168;
		public static final int editTextBackground = 2130772185;
		public static final int editTextColor = 2130772184;
		public static final int elevation = 2130771999;
		public static final int expandActivityOverflowButtonDrawable = 2130772003;

		public static final int gapBetweenBars = 2130772028;
		public static final int goIcon = 2130772111;
		public static final int height = 2130771972;
		public static final int hideOnContentScroll = 2130771994;
		public static final int homeAsUpIndicator = 2130772171;
		public static final int homeLayout = 2130771989;
		public static final int icon = 2130771982;
		public static final int iconifiedByDefault = 2130772108;
		public static final int indeterminateProgressStyle = 2130771991;
		public static final int initialActivityCount = 2130772002;
		public static final int isLightTheme = 2130771973;
		public static final int itemPadding = 2130771993;
		public static final int layout = 2130772107;
		public static final int listChoiceBackgroundIndicator = 2130772203;
		public static final int listPopupWindowStyle = 2130772197;
		public static final int listPreferredItemHeight = 2130772191;
		public static final int listPreferredItemHeightLarge = 2130772193;
		public static final int listPreferredItemHeightSmall = 2130772192;
		public static final int listPreferredItemPaddingLeft = 2130772194;
		public static final int listPreferredItemPaddingRight = 2130772195;
		public static final int logo = 2130771983;
		public static final int maxButtonHeight = 2130772220;
		public static final int measureWithLargestChild = 2130772035;
		public static final int middleBarArrowSize = 2130772030;
		public static final int navigationContentDescription = 2130772225;
		public static final int navigationIcon = 2130772224;
		public static final int navigationMode = 2130771977;
		public static final int overlapAnchor = 2130772102;
		public static final int paddingEnd = 2130772230;
		public static final int paddingStart = 2130772229;
		public static final int panelBackground = 2130772200;
		public static final int panelMenuListTheme = 2130772202;
		public static final int panelMenuListWidth = 2130772201;
		public static final int popupMenuStyle = 2130772182;
		public static final int popupPromptView = 2130772121;
		public static final int popupTheme = 2130772000;
		public static final int popupWindowStyle = 2130772183;
		public static final int preserveIconSpacing = 2130772062;
		public static final int progressBarPadding = 2130771992;
		public static final int progressBarStyle = 2130771990;
		public static final int prompt = 2130772119;
		public static final int queryBackground = 2130772116;
		public static final int queryHint = 2130772109;
		public static final int searchIcon = 2130772112;
		public static final int searchViewStyle = 2130772190;
		public static final int selectableItemBackground = 2130772175;
		public static final int selectableItemBackgroundBorderless = 2130772176;
		public static final int showAsAction = 2130772058;
		public static final int showDividers = 2130772036;
		public static final int showText = 2130772129;
		public static final int spinBars = 2130772026;
		public static final int spinnerDropDownItemStyle = 2130772170;
		public static final int spinnerMode = 2130772120;
		public static final int spinnerStyle = 2130772169;
		public static final int splitTrack = 2130772128;
		public static final int state_above_anchor = 2130772103;
		public static final int submitBackground = 2130772117;
		public static final int subtitle = 2130771979;
		public static final int subtitleTextAppearance = 2130772214;
		public static final int subtitleTextStyle = 2130771981;
		public static final int suggestionRowLayout = 2130772115;
		public static final int switchMinWidth = 2130772126;
		public static final int switchPadding = 2130772127;
		public static final int switchStyle = 2130772186;
		public static final int switchTextAppearance = 2130772125;
		public static final int textAllCaps = 2130772004;
		public static final int textAppearanceLargePopupMenu = 2130772165;
		public static final int textAppearanceListItem = 2130772198;
		public static final int textAppearanceListItemSmall = 2130772199;
		public static final int textAppearanceSearchResultSubtitle = 2130772188;
		public static final int textAppearanceSearchResultTitle = 2130772187;
		public static final int textAppearanceSmallPopupMenu = 2130772166;
		public static final int textColorSearchUrl = 2130772189;
		public static final int theme = 2130772221;
		public static final int thickness = 2130772032;
		public static final int thumbTextPadding = 2130772124;
		public static final int title = 2130771975;
		/**
		 * The five titleMargin fields take consecutive values from titleMargins (2130772215)
		 * through titleMarginBottom (2130772219). Their numeric order is Margins, Start, End, Top,
		 * Bottom, not the order listed here.
		 */
		public static final int titleMarginBottom = 2130772219;
		public static final int titleMarginEnd = 2130772217;
		public static final int titleMarginStart = 2130772216;
		public static final int titleMarginTop = 2130772218;
		public static final int titleMargins = 2130772215;
		public static final int titleTextAppearance = 2130772213;
		public static final int titleTextStyle = 2130771980;
		public static final int toolbarNavigationButtonStyle = 2130772181;
		public static final int toolbarStyle = 2130772180;
		public static final int topBottomBarArrowSize = 2130772029;
		public static final int track = 2130772123;
		public static final int voiceIcon = 2130772113;
		public static final int windowActionBar = 2130772130;
		public static final int windowActionBarOverlay = 2130772131;
		public static final int windowActionModeOverlay = 2130772132;
		/**
		 * The four windowFixed fields take consecutive values from 2130772133 to 2130772136,
		 * ordered WidthMajor, HeightMinor, WidthMinor, HeightMajor rather than as listed.
		 */
		public static final int windowFixedHeightMajor = 2130772136;
		public static final int windowFixedHeightMinor = 2130772134;
		public static final int windowFixedWidthMajor = 2130772133;
		public static final int windowFixedWidthMinor = 2130772135;
	}
}
