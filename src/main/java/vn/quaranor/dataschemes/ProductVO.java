package vn.quaranor.dataschemes;

/**
 * A product of a project. type 2 is for rent and 3 for sale, as the filter's buy_rent; price is in
 * million VND (a month, when for rent) and dtich, the area, in square metres.
 */
public class ProductVO {
	public int pid;
	public String title;
	public String khuvuc;
	public double dtich;
	public double price;
	public int type;
	public int bedroom;
	public transient boolean has_note;
}
