/*
 * Checks a few Util helpers under Robolectric: the MD5 text form, the wording of area and price
 * ranges, amount formatting, and the map marker bitmaps for each state. The range test sets the
 * language on the shared VHModel singleton before it checks the English wording.
 */
package vn.quaranor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vn.quaranor.dao.VHModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {
	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void md5IsLowerCaseHexWithItsLeadingZeros() {
		// The expected digest starts with two zeros, so this fails if the hex text drops leading
		// zeros or uses upper case.
		assertEquals("006f52e9102a8d3be2fe5614f42ba989", Util.md5("168"));
	}

	@Test
	public void rangesReadTheirTopAsNoUpperLimitAndBuyInHundredMillions() {
		VHModel.ins().lang = "en";
		// A top of 281 is read as the open end of the area scale, so the pair reads as a lower
		// bound only; 30 to 100 is inside the scale and reads as a plain span.
		assertEquals("over 20 m²", Util.getAreaRangeDescription(c, 20, 281));
		assertEquals("30 - 100 m²", Util.getAreaRangeDescription(c, 30, 100));
		// Buy prices count in hundred millions: 10 reads as 1 billion, 200 as the open top, and 5
		// to 15 as 500 million to 1.5 billion.
		assertEquals("over 1 billion", Util.getPriceRangeDescription(c, 10, 200, true, false, "en"));
		assertEquals("500 million - 1.5 billion",
				Util.getPriceRangeDescription(c, 5, 15, true, false, "en"));
		// Rent prices count in millions and a closed rent span carries the per-month suffix.
		assertEquals("5 million - 20 million/month",
				Util.getPriceRangeDescription(c, 5, 20, false, false, "en"));
		assertEquals("over 5 million", Util.getPriceRangeDescription(c, 5, 50, false, true, "en"));
		// With "vi" the decimal separator is a comma, as in 25 giving 2,5 billion; only the part
		// before " - " is checked.
		assertEquals("2,5 billion", Util.getPriceRangeDescription(c, 25, 25, true, true, "vi")
				.split(" - ")[0]);
		// The last argument picks the unit: 7 with 2 reads as millions per month, and 2690 with 3
		// reads as 2.69 billion, rounded to one decimal as 2.7.
		assertEquals("7 million/month", Util.formatCurrency(c, 7, 2));
		assertEquals("2.7 billion", Util.formatCurrency(c, 2690, 3));
	}

	@Test
	public void eachMarkerStateHasItsOwnColour() {
		Resources res = c.getResources();
		Set<Integer> colours = new HashSet<Integer>();
		// States 0 to 3 are drawn and the corner pixel stands for each bitmap's colour, so four
		// distinct values mean no two states share a colour.
		for (int state = 0; state < 4; state++) {
			colours.add(Util.getMarkerBitmap(res, "Hoa Sen", state).getPixel(0, 0));
		}
		assertEquals(4, colours.size());
	}
}
