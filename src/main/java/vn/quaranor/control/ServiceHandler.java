package vn.quaranor.control;

import com.google.gson.Gson;

import vn.quaranor.dataschemes.ProductVO;
import vn.quaranor.dataschemes.ProjectVO;
import vn.quaranor.dataschemes.json.ProductVOHandler;
import vn.quaranor.dataschemes.json.ProjectVOHandler;

/**
 * Wraps one Gson instance that converts project and product records to and from JSON.
 */
public class ServiceHandler {

	private Gson gson = new Gson();

	/**
	 * Parses a full response into the handler type rather than a single ProjectVO.
	 */
	public ProjectVOHandler getProjectFromJson(String json) {
		ProjectVOHandler roomHandler = gson.fromJson(json,
				ProjectVOHandler.class);
		return roomHandler;
	}

	public String objToJson(ProjectVO project) {
		return gson.toJson(project);
	}

	public ProjectVO jsonToProjectVo(String json) {
		return gson.fromJson(json, ProjectVO.class);
	}

	public ProductVOHandler getProdcutFromJson(String json) {
		ProductVOHandler roomHandler = gson.fromJson(json,
				ProductVOHandler.class);
		return roomHandler;
	}

	public ProductVO jsonToProductVo(String json) {
		return gson.fromJson(json, ProductVO.class);
	}

	public String objProdcutToJson(ProductVO product) {
		return gson.toJson(product);
	}
}
