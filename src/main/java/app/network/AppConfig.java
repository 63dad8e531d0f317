package app.network;

/**
 * Server data cached as raw JSON strings for screens opened after it arrived. Empty until the
 * server has sent it.
 */
public class AppConfig {

    /** The VIP level table: the whole GVT message, {"data":[{name, level, points, benefits}...]}. */
    public static String vipLevelsJson = "";
    /** The user's current vip_level object {level, name, l_p, ...}. */
    public static String vipLevelJson = "";
    /** The user's current VIP benefits object. */
    public static String benefitsJson = "";
    /** The last table list (MTI), replayed to the table screen as 1041. */
    public static String mtiData = "";
    /** The last store packs (CS), replayed to the store as 1044. */
    public static String csData = "";
    /** This week's contest winners (1079), replayed to the contest screen. */
    public static String winDataObj = "";
    /** Last week's contest winners (the second 1079). */
    public static String lastWinDataObj = "";

    public static void saveVipLevel(String json) {
        vipLevelJson = json;
    }

    public static void saveBenefits(String json) {
        benefitsJson = json;
    }
}
