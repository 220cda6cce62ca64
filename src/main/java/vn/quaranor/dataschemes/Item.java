package vn.quaranor.dataschemes;

/**
 * A row of the side menu with its title and icon.
 */
public class Item {
	public String mTitle;
	public int mIconRes;

	public Item(String title, int iconRes) {
		mTitle = title;
		mIconRes = iconRes;
	}
}
