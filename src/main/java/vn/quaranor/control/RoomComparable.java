/*
 * Orders ProjectVO items by name ascending for option 1, by name descending for option 2, and
 * otherwise by pjid with larger ids first.
 */
package vn.quaranor.control;

import java.util.Comparator;

import vn.quaranor.dataschemes.ProjectVO;

public class RoomComparable implements Comparator<ProjectVO> {

	private int option = 0;
	
	public RoomComparable(int option){
		this.option = option;
	}
	
	@Override
	public int compare(ProjectVO lhs, ProjectVO rhs) {
		// Stays 1 in the pjid branch when lhs.pjid is smaller, which puts lhs after rhs.
		int i = 1;
		if (option == 1){
			i = lhs.name.compareTo(rhs.name);
		}else if (option == 2){
			i = rhs.name.compareTo(lhs.name);
		}else if (lhs.pjid > rhs.pjid)
			i = -1;
		else if (lhs.pjid == rhs.pjid)
			i = 0;
		
		return i;
	}

}
