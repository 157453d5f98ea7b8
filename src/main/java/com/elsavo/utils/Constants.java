/*
 * Shared preference keys, server paths matched against loaded URLs, and message codes. Interface
 * fields are implicitly public static final, so each one is a compile-time constant. PAY_HOST, IP,
 * VERSION and SOURCE repeat the values in AppConfig.
 */
package com.elsavo.utils;

public interface Constants {
	public final String PAY_ADDRESS = "pay_address";
	public final String PROTOCOL = "http://";
	public final String AMOUNT = "amount";
	public final String ITEMDESCRIPTION = "itemDescription";
	public final String ORDER_ID = "orderId";
	public final String PAY_HOST = "pay.server.example";

	public final String ACCOUNT_URL = "/players/setting/1";
	public final String MAIN_URL = "/players/playerHome";
	public final String UNIT_URL = "/players/checkBarrack";
	public final String TAVERN_URL = "/players/checkTavern";
	public final String BUILDING_URL = "/players/checkBuild";
	public final String BATTILE_URL = "/battles/attack";
	public final String QUEST_URL = "/missions/doMission";
	public final String HELP_URL = "/players/help";
	public final String SHOP_URL = "/players/checkShop";
	public final String Anim_URL = "/animations/checkUpdate";
	public final String ALLIANCE_URL = "/players/myAlliance";
	public final String PAYMENT_URL = "/players/buyPoint";
	/**
	 * Same path as PAYMENT_URL; filterOrder matches CHARGE_URL plus '/' to recognise order links.
	 */
	public final String CHARGE_URL = "/players/buyPoint";
	public final String IP = "app.server.example";

	public final String ORDER_URL = "http://" + PAY_HOST + "/orders/greeOrder";

	public final String VERSION = "1.0";

	public final String UPDATE_FLEG = "updateFlag";
	public final String FILE_DIR = "fileDir";

	public final String ANIMATIONS = "animations";

	public final String CACHE = "cache";

	/**
	 * VOICE is a preference key: filterVoice stores CLOSE under it, and filterMusic plays only
	 * while it is absent.
	 */
	public final String CLOSE = "close";
	public final String VOICE = "voice";

	public final String SDK = "sdk";
	public final String USER_CODE = "userCode";
	public final String ORDER_INFO = "order_info";
	public final String ORDER = "order";

	public final String NOT_FIRST = "notFirst";
	public final String FIRST = "first";

	public final String ANIMATION_FLAG = "animation_flag";
	public final long SPLASH_DISPLAY_LENGHT = 13000;

	public final String AND = "&";
	public final int ERROR = 0;
	/**
	 * SUCCESS is the value OrderThread puts in arg1 of every result message.
	 */
	public final int SUCCESS = 1;
	public final int FAILURE = -1;
	public final int UPDATE_FINISH = 100;
	public final int ANIMATION_FINISH = 10000;
	public final int UPDATE_CODE = 1000;

	public final String SOURCE = "somethingbig";
}
