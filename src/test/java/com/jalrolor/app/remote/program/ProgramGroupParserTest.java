/*
 * Checks ProgramGroupParser.parseGroups, which turns a JSON array of channels into ProgramGroup
 * objects. Each group gets an id, a name, a remote code and a list of programs. The programs
 * arrive as a JSON array written inside a string field and are parsed a second time. A null input
 * gives an empty list, while a channel without its remote code makes the whole call throw.
 */
package com.jalrolor.app.remote.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramGroupParserTest {

	@Test
	public void channelGuideGivesChannelsWithTheirPrograms() throws Exception {
		JSONArray programs = new JSONArray()
				.put(new JSONObject().put("ptime", "19:00").put("pname", "News").put("pbrief", "Daily news"))
				.put(new JSONObject().put("ptime", "19:30").put("pname", "Weather").put("pbrief", ""));
		// "program" comes as a string that holds the array
		JSONArray channels = new JSONArray()
				.put(new JSONObject().put("_id", 3).put("cname", "CCTV-1").put("cremotecode", 1)
						.put("program", programs.toString()))
				.put(new JSONObject().put("_id", 4).put("cname", "CCTV-2").put("cremotecode", 2)
						.put("program", "[]"));

		// Channels keep their input order, and programs keep the order they have inside the
		// string, so index 1 of the first channel is the 19:30 entry.
		List<ProgramGroup> groups = ProgramGroupParser.parseGroups(channels.toString());

		assertEquals(2, groups.size());
		ProgramGroup first = groups.get(0);
		assertEquals(3, first.getId());
		assertEquals("CCTV-1", first.getName());
		assertEquals(1, first.getRemoteCode());
		assertEquals(2, first.getPrograms().size());
		assertEquals("19:30", first.getPrograms().get(1).getPlayTime());
		assertEquals("Weather", first.getPrograms().get(1).getName());
		assertEquals("Daily news", first.getPrograms().get(0).getBrief());
		// An empty "[]" string gives an empty program list, not a failure.
		assertTrue(groups.get(1).getPrograms().isEmpty());
		// Null input returns an empty list instead of throwing.
		assertTrue(ProgramGroupParser.parseGroups(null).isEmpty());
	}

	@Test(expected = JSONException.class)
	public void channelWithoutRemoteCodeFailsTheWholeList() throws Exception {
		// This channel lacks "cremotecode". The JSONException escapes, and no partial list comes
		// back.
		ProgramGroupParser.parseGroups("[{\"_id\":1,\"cname\":\"a\",\"program\":\"[]\"}]");
	}
}
