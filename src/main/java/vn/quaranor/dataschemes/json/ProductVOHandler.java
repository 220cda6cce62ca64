package vn.quaranor.dataschemes.json;

import java.util.List;

import vn.quaranor.dataschemes.ProductVO;

/**
 * A whole server answer that carries products.
 */
public class ProductVOHandler {
	public int error_code;
	public List<ProductVO> data;
}
