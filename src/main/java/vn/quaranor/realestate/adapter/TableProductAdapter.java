/*
 * Fills a TableLayout with one row per product, each holding four text cells: title, formatted
 * area, formatted price and formatted bedroom count.
 */
package vn.quaranor.realestate.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import vn.quaranor.Util;
import vn.quaranor.dataschemes.ProductVO;

public class TableProductAdapter {
	public static void parse(Context c, TableLayout layout, ArrayList<ProductVO> lp) {
		// One density-independent pixel converted to whole pixels. The cast truncates, so a 1.5
		// density gives 1 and 2.0 gives 2.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1,
				c.getResources().getDisplayMetrics());
		int size = lp.size();

		for (int i = 0; i < size; i++) {
			TableRow row = new TableRow(c);
			ProductVO p = lp.get(i);
			String[] cells = { p.title, Util.formatArea(c, p.dtich),
					Util.formatCurrency(c, p.price, p.type), Util.formatBedroom(c, p.bedroom) };
			for (String cell : cells) {
				TextView tv = new TextView(c);
				tv.setText(cell);
				tv.setTextColor(0xff212121);
				tv.setPadding(padding, padding, padding, padding);
				row.addView(tv);
			}
			// Rows are appended after any already in the layout, so calling parse twice on one
			// table repeats them.
			layout.addView(row);
		}
	}
}
