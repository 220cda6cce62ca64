/*
 * Holds app-wide settings and cached lists in one lazily created shared instance reached through
 * ins(). Fields start with built-in defaults; savedProjects mirrors the project ids stored in the
 * local database, and lstLocations feeds suggestions filtered by parent level.
 */
package vn.quaranor.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.quaranor.dataschemes.LocationSuggestVO;
import vn.quaranor.dataschemes.ProjectVO;
import vn.quaranor.realestate.VHApplication;

public class VHModel {
	public boolean loadedRemoteConfig = false;
	public boolean newversion = false;
	public int force_update = 0;
	public boolean locked = true;
	public String lang = "vi";
	public String link_feedback = "";

	public double min_map_zoom = 11;
	public double default_map_zoom = 14;
	public double max_map_zoom = 18;
	public String phone_contact_hn = "090-000-0001";
	public String phone_contact_hcm = "090-000-0002";
	public boolean show_contact = true;
	
	public String email_marketing = "info@company.example";
	public String link_pushnews = "http://company.example/";

	public int HCM_CITY_ID = 5;

	public List<ProjectVO> listProject = new ArrayList<ProjectVO>();
	
	public HashMap<String, String> providers = new HashMap<String, String>();
	public HashMap<Integer, Integer> savedProjects = new HashMap<Integer, Integer>();
	private static VHModel instance = null;

	/**
	 * Rebuilds savedProjects so it holds exactly the project ids now stored, each mapped to 1; the
	 * DBAdapter passed in must already be open.
	 */
	public void loadMyProject(DBAdapter mDB) {
		savedProjects.clear();
		Cursor cursor = mDB.getAllUserProjectID();
		while (cursor.moveToNext()) {
			savedProjects.put(cursor.getInt(0), 1);
		}
		cursor.close();
	}

	/**
	 * The instance is created on the first call and the same object is returned afterwards.
	 */
	public static VHModel ins() {
		if (instance == null) {
			instance = new VHModel();
		}
		return instance;
	}

	protected VHModel() {

	}

	public List<LocationSuggestVO> lstLocations = new ArrayList<LocationSuggestVO>();

	public List<LocationSuggestVO> lookupLocationSuggest(int level) {

		List<LocationSuggestVO> suggestedLocation = new ArrayList<LocationSuggestVO>();
		// Reads lstLocations through ins() rather than this, so results always come from the
		// shared instance.
		for (int i = 0; i < ins().lstLocations.size(); ++i) {
			LocationSuggestVO locationConfig = ins().lstLocations.get(i);
			LocationSuggestVO locationView = null;

			// Keeps only entries whose parent equals level, adding clone() of each in list order;
			// for example, level 3 returns the entries with parent 3, and an empty list or no
			// match gives an empty result.
			if (locationConfig.parent == level) {
				if (locationConfig.parent == 0) {
					// top-level entry with id 0 is only offered when the current position is known
					if (locationConfig.id == 0) {
						if (VHApplication.latlngMyPosition != null) {
							locationView = locationConfig.clone();
						}
					} else {
						locationView = locationConfig.clone();
					}
				} else {
					locationView = locationConfig.clone();
				}
			}

			if (locationView != null) {
				suggestedLocation.add(locationView);
			}
		}

		return suggestedLocation;
	}
}
