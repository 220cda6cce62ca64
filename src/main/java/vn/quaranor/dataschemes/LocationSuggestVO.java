package vn.quaranor.dataschemes;

/**
 * An area of the server config. parent 0 marks a top-level entry; id 0 is the user's own position.
 */
public class LocationSuggestVO implements Cloneable {
	public int id;
	public int parent;
	public String name;
	public double lat;
	public double lng;
	public float zoom;

	@Override
	public LocationSuggestVO clone() {
		try {
			return (LocationSuggestVO) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
