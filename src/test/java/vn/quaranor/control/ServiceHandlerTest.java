/*
 * Runs ServiceHandler's JSON conversions without Android. A server answer is parsed into a
 * ProjectVOHandler, a product is written out and read back in the form used for stored products,
 * and a project with a map state is written out.
 */
package vn.quaranor.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import vn.quaranor.dataschemes.ProductVO;
import vn.quaranor.dataschemes.ProjectVO;
import vn.quaranor.dataschemes.json.ProjectVOHandler;

public class ServiceHandlerTest {
	private final ServiceHandler handler = new ServiceHandler();

	@Test
	public void aServerAnswerAndStoredProductsConvertBothWays() {
		// The answer wraps a list of projects in data, each with its own products list, next to an
		// error_code.
		ProjectVOHandler answer = handler.getProjectFromJson("{\"error_code\":0,\"data\":[{\"pjid\":2,"
				+ "\"name\":\"Hoa Sen\",\"lat\":15.9,\"lng\":105.9,\"products\":[{\"pid\":20,"
				+ "\"title\":\"Studio\",\"dtich\":30.5,\"price\":6,\"type\":2,\"bedroom\":1}]}]}");
		assertEquals(0, answer.error_code);
		ProjectVO project = answer.data.get(0);
		assertEquals("Hoa Sen", project.name);
		ProductVO product = project.products.get(0);
		// The delta of 0 needs the exact value, so the fraction in dtich must survive parsing.
		assertEquals(30.5, product.dtich, 0);

		// has_note is set before writing so that the check after reading shows it is not carried
		// through the stored JSON.
		product.has_note = true;
		ProductVO stored = handler.jsonToProductVo(handler.objProductToJson(product));
		assertEquals(20, stored.pid);
		assertEquals("Studio", stored.title);
		assertFalse(stored.has_note);
		// The map's marker and state stay out of the stored project.
		project.state = 3;
		assertFalse(handler.objToJson(project).contains("state"));
	}
}
