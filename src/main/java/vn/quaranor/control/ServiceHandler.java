/*
 * Converts JSON text to and from the project and product data types through one shared Gson
 * instance. Each method is a single Gson call, so malformed JSON surfaces as Gson's parse
 * exception and the class keeps no other state.
 */
package vn.quaranor.control;

import com.google.gson.Gson;

import vn.quaranor.dataschemes.ProductVO;
import vn.quaranor.dataschemes.ProjectVO;
import vn.quaranor.dataschemes.json.ProductVOHandler;
import vn.quaranor.dataschemes.json.ProjectVOHandler;

public class ServiceHandler {

	/**
	 * One Gson instance serves every conversion because Gson keeps no per-call state.
	 */
	private Gson gson = new Gson();

	public ProjectVOHandler getProjectFromJson(String json) {
		return gson.fromJson(json, ProjectVOHandler.class);
	}

	public String objToJson(ProjectVO project) {
		return gson.toJson(project);
	}

	public ProjectVO jsonToProjectVo(String json) {
		return gson.fromJson(json, ProjectVO.class);
	}

	public ProductVOHandler getProductFromJson(String json) {
		return gson.fromJson(json, ProductVOHandler.class);
	}

	public ProductVO jsonToProductVo(String json) {
		return gson.fromJson(json, ProductVO.class);
	}

	public String objProductToJson(ProductVO product) {
		return gson.toJson(product);
	}
}
