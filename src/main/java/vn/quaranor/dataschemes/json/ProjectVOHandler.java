package vn.quaranor.dataschemes.json;

import java.util.List;

import vn.quaranor.dataschemes.ProjectVO;

/**
 * A whole server answer that carries projects.
 */
public class ProjectVOHandler {
	public int error_code;
	public List<ProjectVO> data;
}
