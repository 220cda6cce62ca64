package vn.quaranor.dataschemes;

/**
 * A header row of the side menu.
 */
public class Category {
	public String mTitle;

	public Category(String title) {
		mTitle = title;
	}
}
