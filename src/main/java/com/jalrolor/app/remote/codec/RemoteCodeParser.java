/*
 * Turns JSON from a remote-code source into this package's value holders. Arrays of protocol
 * records become lists of ProtocolInfo, and a command or mapping array given as text becomes a map
 * keyed by pressKey. Every method is static, keeps no state and builds fresh objects on each call.
 * An empty input yields null rather than an empty collection. A record that lacks a required key
 * makes getString throw JSONException, which the method passes on to its caller.
 */
package com.jalrolor.app.remote.codec;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteCodeParser {
	
	/**
	 * In this example response, Data holds one protocol record whose command field is an array of
	 * per-key entries. Its numeric start and dcount values, such as start 12 and dcount 4 for
	 * pressKey 11, come back as strings from getString.
	 */
	public static String sampleJson = "{\"StatusCode\":\"1\",\"StatusMessage\":\"返回数据\",\"Data\":[{\"fid\":\"1\",\"BD\":\"haier\",\"protocol\":\"海尔6\",\"defaultcode\":\"A5 81 20 00 0C 00 00 00 52\",\"note\":\"\",\"command\":[{\"id\":0,\"fid\":\"1\",\"pressKey\":\"11\",\"start\":12,\"dcount\":4,\"data\":\"0001\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"10\",\"start\":12,\"dcount\":4,\"data\":\"0000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"20\",\"start\":48,\"dcount\":4,\"data\":\"0000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"21\",\"start\":48,\"dcount\":4,\"data\":\"0010\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"22\",\"start\":48,\"dcount\":4,\"data\":\"0100\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"23\",\"start\":48,\"dcount\":4,\"data\":\"0110\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"24\",\"start\":48,\"dcount\":4,\"data\":\"1000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"30\",\"start\":40,\"dcount\":4,\"data\":\"0000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"31\",\"start\":40,\"dcount\":4,\"data\":\"1100\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"32\",\"start\":40,\"dcount\":4,\"data\":\"1000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"33\",\"start\":40,\"dcount\":4,\"data\":\"0100\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"416\",\"start\":16,\"dcount\":4,\"data\":\"0000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"400\",\"start\":16,\"dcount\":4,\"data\":\"0010\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"60\",\"start\":8,\"dcount\":4,\"data\":\"0000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"61\",\"start\":8,\"dcount\":4,\"data\":\"0001\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"62\",\"start\":8,\"dcount\":4,\"data\":\"0010\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"63\",\"start\":8,\"dcount\":4,\"data\":\"0011\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"64\",\"start\":8,\"dcount\":4,\"data\":\"0100\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"65\",\"start\":8,\"dcount\":4,\"data\":\"0101\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"66\",\"start\":8,\"dcount\":4,\"data\":\"0110\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"67\",\"start\":8,\"dcount\":4,\"data\":\"0111\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"68\",\"start\":8,\"dcount\":4,\"data\":\"1000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"69\",\"start\":8,\"dcount\":4,\"data\":\"1001\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"6A\",\"start\":8,\"dcount\":4,\"data\":\"1010\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"6B\",\"start\":8,\"dcount\":4,\"data\":\"1011\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"6C\",\"start\":8,\"dcount\":4,\"data\":\"1100\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"6D\",\"start\":8,\"dcount\":4,\"data\":\"1101\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"6E\",\"start\":8,\"dcount\":4,\"data\":\"1110\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"70\",\"start\":8,\"dcount\":4,\"data\":\"0000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"71\",\"start\":8,\"dcount\":4,\"data\":\"0001\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"72\",\"start\":8,\"dcount\":4,\"data\":\"0010\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"73\",\"start\":8,\"dcount\":4,\"data\":\"0011\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"74\",\"start\":8,\"dcount\":4,\"data\":\"0100\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"75\",\"start\":8,\"dcount\":4,\"data\":\"0101\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"76\",\"start\":8,\"dcount\":4,\"data\":\"0110\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"77\",\"start\":8,\"dcount\":4,\"data\":\"0111\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"78\",\"start\":8,\"dcount\":4,\"data\":\"1000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"79\",\"start\":8,\"dcount\":4,\"data\":\"1001\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"7A\",\"start\":8,\"dcount\":4,\"data\":\"1010\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"7B\",\"start\":8,\"dcount\":4,\"data\":\"1011\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"7C\",\"start\":8,\"dcount\":4,\"data\":\"1100\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"7D\",\"start\":8,\"dcount\":4,\"data\":\"1101\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"7E\",\"start\":8,\"dcount\":4,\"data\":\"1110\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"80\",\"start\":8,\"dcount\":4,\"data\":\"0000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"81\",\"start\":8,\"dcount\":4,\"data\":\"0001\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"82\",\"start\":8,\"dcount\":4,\"data\":\"0010\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"83\",\"start\":8,\"dcount\":4,\"data\":\"0011\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"84\",\"start\":8,\"dcount\":4,\"data\":\"0100\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"85\",\"start\":8,\"dcount\":4,\"data\":\"0101\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"86\",\"start\":8,\"dcount\":4,\"data\":\"0110\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"87\",\"start\":8,\"dcount\":4,\"data\":\"0111\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"88\",\"start\":8,\"dcount\":4,\"data\":\"1000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"89\",\"start\":8,\"dcount\":4,\"data\":\"1001\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"8A\",\"start\":8,\"dcount\":4,\"data\":\"1010\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"8B\",\"start\":8,\"dcount\":4,\"data\":\"1011\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"8C\",\"start\":8,\"dcount\":4,\"data\":\"1100\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"8D\",\"start\":8,\"dcount\":4,\"data\":\"1101\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"8E\",\"start\":8,\"dcount\":4,\"data\":\"1110\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"90\",\"start\":12,\"dcount\":4,\"data\":\"0000\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"91\",\"start\":12,\"dcount\":4,\"data\":\"0001\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"92\",\"start\":12,\"dcount\":4,\"data\":\"0010\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"93\",\"start\":12,\"dcount\":4,\"data\":\"0011\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"94\",\"start\":12,\"dcount\":4,\"data\":\"0100\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"96\",\"start\":12,\"dcount\":4,\"data\":\"0110\"},{\"id\":0,\"fid\":\"1\",\"pressKey\":\"97\",\"start\":12,\"dcount\":4,\"data\":\"0111\"}]}]}";
	
	/**
	 * data must not be null, and each element must be an object holding all ten keys read below;
	 * otherwise getJSONObject or getString throws JSONException.
	 */
	public static List<ProtocolInfo> parseProtocols(JSONArray data) throws JSONException {
		List<ProtocolInfo> results = null;
		// An empty array returns null, not an empty list, so callers must check for null.
		if (data.length() > 0) {
			results = new ArrayList<ProtocolInfo>();
			JSONObject json = null;
			ProtocolInfo info;
			for (int j = 0; j < data.length(); j++) {
				json = data.getJSONObject(j);
				info = new ProtocolInfo();
				info.setXh(json.getString("xh"));
				info.setYkid(json.getString("ykid"));
				info.setFid(json.getString("fid"));
				info.setProtocol(json.getString("protocol"));
				info.setProtocolId(json.getString("protocolID"));
				info.setBd(json.getString("BD"));
				info.setDefaultCode(json.getString("defaultcode"));
				info.setNote(json.getString("note"));
				// getString returns the nested command array as its JSON text, which
				// parseKeyCommands can parse later.
				info.setCommand(json.getString("command"));
				info.setSpecialCode(json.getString("specialcode"));
				results.add(info);
			}
		}
		return results;
	}

	/**
	 * Parses the text as a JSON array of per-key entries and groups them by pressKey. Each list
	 * keeps the array order, but the HashMap keys have no defined order. Null or empty text
	 * returns null.
	 */
	public static Map<String, List<KeyCommand>> parseKeyCommands(String command) throws JSONException {
		Map<String, List<KeyCommand>> results = null; 
		if (!TextUtils.isEmpty(command)) {
			// Removes every backslash before parsing, so escaped text such as [{\"id\":0}] becomes
			// [{"id":0}]; a backslash inside a value is removed as well.
			JSONArray commands = new JSONArray(command.replaceAll("[\\\\]", "")); // 移除\
			if (commands.length() > 0) {
				// The map is created only for a non-empty array, so the input [] also returns
				// null.
				results = new HashMap<String, List<KeyCommand>>();
				JSONObject json = null;
				KeyCommand keyc;
				for (int i = 0; i < commands.length(); i++) {
					json = commands.getJSONObject(i);
					keyc = new KeyCommand();
					// All six keys must exist. getString turns numbers into text, so start 12 in
					// the sample is stored as "12".
					keyc.setId(json.getString("id"));
					keyc.setFid(json.getString("fid"));
					keyc.setStart(json.getString("start"));
					keyc.setDcount(json.getString("dcount"));
					keyc.setData(json.getString("data"));
					keyc.setPressKey(json.getString("pressKey"));
					
					//同一个按键，有可能有多个配置项
					if (results.get(keyc.getPressKey()) != null) {
						// When two entries share a pressKey, for example two entries for pressKey
						// 10, the existing list is fetched and the second entry is appended,
						// giving a list of two.
						List<KeyCommand> keyCommands= results.get(keyc.getPressKey());
						keyCommands.add(keyc);
						results.put(keyc.getPressKey(), keyCommands);
					} else {
						List<KeyCommand> keyCommands= new ArrayList<KeyCommand>();
						keyCommands.add(keyc);
						results.put(keyc.getPressKey(), keyCommands);
					}
				}
			}
		}
		
		return results;
	}

	/**
	 * Works like parseProtocols but for records keyed by bianhao, and reads only six keys. An
	 * empty array returns null, and a missing key throws JSONException.
	 */
	public static List<ProtocolInfo> parseProtocolsByBianhao(JSONArray object) throws JSONException {
		List<ProtocolInfo> results = null;
		if (object.length() > 0) {
			results = new ArrayList<ProtocolInfo>();
			JSONObject json = null;
			ProtocolInfo info;
			for (int j = 0; j < object.length(); j++) {
				json = object.getJSONObject(j);
				info = new ProtocolInfo();
				// The same bianhao value fills both ykid and fid.
				info.setYkid(json.getString("bianhao"));
				info.setFid(json.getString("bianhao"));
				info.setProtocol(json.getString("protocol"));
				info.setProtocolId(json.getString("protocolID"));
				info.setDefaultCode(json.getString("defaultcode"));
				info.setCommand(json.getString("command"));
				info.setSpecialCode(json.getString("specialcode"));
				results.add(info);
			}
		}
		return results;
	}

	/**
	 * Parses the text as a JSON array of key mappings into a map from pressKey to a single
	 * KeyMapping. Null or empty text, or an empty array, returns null.
	 */
	public static Map<String, KeyMapping> parseKeyMappings(String data) throws JSONException {
		Map<String, KeyMapping> keyMappings = null;
		JSONObject json = null;
		KeyMapping keyMapping;
		if (!TextUtils.isEmpty(data)) {
			// Backslashes are removed here in the same way as in parseKeyCommands.
			JSONArray mappings = new JSONArray(data.replaceAll("[\\\\]", "")); // 移除\
			if (mappings.length() > 0) {
				keyMappings = new HashMap<String, KeyMapping>();

				for (int i = 0; i < mappings.length(); i++) {
					// optJSONObject returns null for an element that is not an object, and that
					// element is skipped. An array containing only such elements therefore returns
					// an empty map, not null.
					json = mappings.optJSONObject(i);
					if (json != null) {
						keyMapping = new KeyMapping();
						// Each object must hold wid, bianhao, pressKey, protocol, protocolID and
						// data, or getString throws and no map is returned.
						keyMapping.setWid(json.getString("wid"));
						keyMapping.setBianhao(json.getString("bianhao"));
						keyMapping.setPressKey(json.getString("pressKey"));
						keyMapping.setProtocol(json.getString("protocol"));
						keyMapping.setProtocolId(json.getString("protocolID"));
						keyMapping.setData(json.getString("data"));
						
						// Unlike parseKeyCommands, this keeps one entry per key: if two mappings
						// have pressKey 11, only the later one remains.
						keyMappings.put(keyMapping.getPressKey(), keyMapping);
					}
				}
			}
		}
		return keyMappings;
	}
	
	
}
