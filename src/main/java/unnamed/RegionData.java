package unnamed;

/**
 * Administrative divisions bundled with the app, read by AddressRecordItem and CacheRecordItem:
 * provinces [{id,text}], cities [{id,text,parent_code}] and the counties in eight blocks
 * [{id,text,parent_code}], parent_code being the id of the province or city above. Codes follow
 * GB/T 2260.
 */
public class RegionData {

	/** 省 */
	public static String regionOptionsJson = "[{\"id\":\"110000\",\"text\":\"北京市\"},{\"id\":\"310000\",\"text\":\"上海市\"},{\"id\":\"320000\",\"text\":\"江苏省\"},{\"id\":\"330000\",\"text\":\"浙江省\"},{\"id\":\"440000\",\"text\":\"广东省\"}]";

	/** 市 */
	public static String regionJson = "[{\"id\":\"110100\",\"text\":\"北京市\",\"parent_code\":\"110000\"},{\"id\":\"310100\",\"text\":\"上海市\",\"parent_code\":\"310000\"},{\"id\":\"440100\",\"text\":\"广州市\",\"parent_code\":\"440000\"},{\"id\":\"440300\",\"text\":\"深圳市\",\"parent_code\":\"440000\"},{\"id\":\"320100\",\"text\":\"南京市\",\"parent_code\":\"320000\"},{\"id\":\"320500\",\"text\":\"苏州市\",\"parent_code\":\"320000\"},{\"id\":\"330100\",\"text\":\"杭州市\",\"parent_code\":\"330000\"},{\"id\":\"330200\",\"text\":\"宁波市\",\"parent_code\":\"330000\"}]";

	/** 区县: 北京市 */
	public static String regionJson2 = "[{\"id\":\"110101\",\"text\":\"东城区\",\"parent_code\":\"110100\"},{\"id\":\"110102\",\"text\":\"西城区\",\"parent_code\":\"110100\"},{\"id\":\"110105\",\"text\":\"朝阳区\",\"parent_code\":\"110100\"},{\"id\":\"110106\",\"text\":\"丰台区\",\"parent_code\":\"110100\"},{\"id\":\"110108\",\"text\":\"海淀区\",\"parent_code\":\"110100\"}]";

	/** 区县: 上海市 */
	public static String regionsJson = "[{\"id\":\"310101\",\"text\":\"黄浦区\",\"parent_code\":\"310100\"},{\"id\":\"310104\",\"text\":\"徐汇区\",\"parent_code\":\"310100\"},{\"id\":\"310105\",\"text\":\"长宁区\",\"parent_code\":\"310100\"},{\"id\":\"310115\",\"text\":\"浦东新区\",\"parent_code\":\"310100\"}]";

	/** 区县: 广州市 */
	public static String regionsJson2 = "[{\"id\":\"440103\",\"text\":\"荔湾区\",\"parent_code\":\"440100\"},{\"id\":\"440104\",\"text\":\"越秀区\",\"parent_code\":\"440100\"},{\"id\":\"440106\",\"text\":\"天河区\",\"parent_code\":\"440100\"},{\"id\":\"440111\",\"text\":\"白云区\",\"parent_code\":\"440100\"}]";

	/** 区县: 深圳市 */
	public static String areaJson = "[{\"id\":\"440303\",\"text\":\"罗湖区\",\"parent_code\":\"440300\"},{\"id\":\"440304\",\"text\":\"福田区\",\"parent_code\":\"440300\"},{\"id\":\"440305\",\"text\":\"南山区\",\"parent_code\":\"440300\"},{\"id\":\"440306\",\"text\":\"宝安区\",\"parent_code\":\"440300\"}]";

	/** 区县: 南京市 */
	public static String regionJson3 = "[{\"id\":\"320102\",\"text\":\"玄武区\",\"parent_code\":\"320100\"},{\"id\":\"320104\",\"text\":\"秦淮区\",\"parent_code\":\"320100\"},{\"id\":\"320105\",\"text\":\"建邺区\",\"parent_code\":\"320100\"},{\"id\":\"320106\",\"text\":\"鼓楼区\",\"parent_code\":\"320100\"}]";

	/** 区县: 苏州市 */
	public static String regionJson4 = "[{\"id\":\"320505\",\"text\":\"虎丘区\",\"parent_code\":\"320500\"},{\"id\":\"320506\",\"text\":\"吴中区\",\"parent_code\":\"320500\"},{\"id\":\"320507\",\"text\":\"相城区\",\"parent_code\":\"320500\"},{\"id\":\"320508\",\"text\":\"姑苏区\",\"parent_code\":\"320500\"}]";

	/** 区县: 杭州市 */
	public static String regionJson5 = "[{\"id\":\"330102\",\"text\":\"上城区\",\"parent_code\":\"330100\"},{\"id\":\"330105\",\"text\":\"拱墅区\",\"parent_code\":\"330100\"},{\"id\":\"330106\",\"text\":\"西湖区\",\"parent_code\":\"330100\"},{\"id\":\"330108\",\"text\":\"滨江区\",\"parent_code\":\"330100\"}]";

	/** 区县: 宁波市 */
	public static String regionJson6 = "[{\"id\":\"330203\",\"text\":\"海曙区\",\"parent_code\":\"330200\"},{\"id\":\"330205\",\"text\":\"江北区\",\"parent_code\":\"330200\"},{\"id\":\"330206\",\"text\":\"北仑区\",\"parent_code\":\"330200\"},{\"id\":\"330212\",\"text\":\"鄞州区\",\"parent_code\":\"330200\"}]";

}
