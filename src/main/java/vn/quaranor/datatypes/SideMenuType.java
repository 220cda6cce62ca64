package vn.quaranor.datatypes;

/**
 * Row numbers of the side menu as QuaraNor.addNavigation builds it, its headers counted. The buy
 * row is there only for "vi", so the rows after it move up by one for any other language.
 */
public class SideMenuType {
	public static int LOCATE_SEARCH = 1;
	public static int FILTER = 2;
	public static int WANTTO_BUY = 4;
	public static int WANTTO_RENT = 5;
	public static int MY_PROJECT = 7;
	public static int MY_PRODUCT = 8;
	public static int PUSH_NEWS = 10;
	public static int FEEDBACK = 11;

	public SideMenuType(String lang) {
		int shift = lang.equals("vi") ? 0 : 1;
		WANTTO_BUY = lang.equals("vi") ? 4 : -1;
		WANTTO_RENT = 5 - shift;
		MY_PROJECT = 7 - shift;
		MY_PRODUCT = 8 - shift;
		PUSH_NEWS = 10 - shift;
		FEEDBACK = 11 - shift;
	}
}
