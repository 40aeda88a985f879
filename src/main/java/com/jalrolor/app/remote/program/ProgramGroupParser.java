/*
 * Parses a JSON array text into ProgramGroup objects, each with its own ProgramItem list.
 */
package com.jalrolor.app.remote.program;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 解析节目json数据
 *
 */
public class ProgramGroupParser {
	/**
	 * A null string gives an empty list; a missing key or wrong type throws JSONException, and no
	 * groups are returned.
	 */
	public static List<ProgramGroup> parseGroups(String json) throws JSONException{
		List<ProgramGroup> groups = new ArrayList<ProgramGroup>();
		if (json!=null) {
			JSONArray dataArray = new JSONArray(json);
			for (int i = 0 ; i < dataArray.length(); i++) {
				ProgramGroup group = new ProgramGroup();
				group.setId(dataArray.getJSONObject(i).getInt("_id"));
				// The "program" value is itself a JSON array encoded as a string, so it is parsed
				// a second time; each element must have ptime, pbrief and pname.
				JSONArray programString = new JSONArray(dataArray.getJSONObject(i).getString("program"));
				List<ProgramItem> programs = new ArrayList<ProgramItem>();
				for(int j = 0;j<programString.length();j++){
					ProgramItem program = new ProgramItem();
					program.setPlayTime(programString.getJSONObject(j).getString("ptime"));
					program.setBrief(programString.getJSONObject(j).getString("pbrief"));
					program.setName(programString.getJSONObject(j).getString("pname"));
					programs.add(program);
				}
				group.setPrograms(programs);
				group.setName(dataArray.getJSONObject(i).getString("cname"));
				group.setRemoteCode(dataArray.getJSONObject(i).getInt("cremotecode"));
				groups.add(group);
			}
		}
		return groups;
	}
}
