/*
 * Converts stored remote-control key codes, written as space-separated hex tokens, into two forms:
 * one comma-separated line of two-digit fields covering a whole key table, and one ten-byte frame
 * per key. buildCommandString reads a JSON object of key name to code and walks the table that
 * keyTableFor picks from class_id. For each key it places fields according to the protocol type
 * string. buildFrame applies the same per-type field choice to a single code, and encodeAll runs
 * it over a map such as one from parseJsonMap. parseRecords and parseSimpleRecords turn JSON
 * arrays into instances holding record fields, while extractKeys and stripKeys keep only the keys
 * outside the chosen table.
 */
package com.jalrolor.app.remote;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are plain holders filled by the two record parsers; all encoding is done by static
 * methods that need no instance.
 */
public class RemoteCodec {
    /**
     * Set from the "lx" field by both record parsers.
     */
    private String type;
    /**
     * Serialized "ldt" object; only parseRecords sets it, so records built by parseSimpleRecords
     * leave it null.
     */
    private String ldtJson;
    /**
     * The "dtstr" text after the parsers strip every backslash from it.
     */
    private String dtStr;
    /**
     * Set from "mageshi" by both parsers.
     */
    private String message;
    /**
     * Set from "xuhao" by both parsers.
     */
    private String sequence;
    /**
     * parseRecords fills this from "ykid", but parseSimpleRecords fills it from "bianhao".
     */
    private String ykId;
    /**
     * Set from "ykxh"; only parseRecords sets it, so it stays null for records from
     * parseSimpleRecords.
     */
    private String remoteSequence;

    /**
     * Key table for class_id 3, 4, 5 and 7, 25 names. buildCommandString walks it by index, so
     * entry n decides which field pair sits at position n of the command line; inserting or
     * reordering a name shifts every later key's fields.
     */
    public static final String[] genericKeyNames = {
            "vol-",
            "ch+",
            "MENU",
            "ch-",
            "vol+",
            "power",
            "静音",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "-/--",
            "0",
            "av/tv",
            "返回",
            "确定",
            "上",
            "左",
            "右",
            "下"
    };

    /**
     * Key table for class_id 1, 23 names, read in index order like the other tables.
     */
    public static final String[] tvKeyNames = {
            "待机",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "导视(主页）",
            "0",
            "返回",
            "上",
            "左",
            "确定",
            "右",
            "下",
            "音量+",
            "音量-",
            "频道+",
            "频道-",
            "菜单"
    };

    /**
     * Key table for class_id 9, 10 names; extractKeys and stripKeys drop exactly these names from
     * a key set.
     */
    public static final String[] acCommands = {
            "STOP",
            "AUTO",
            "WASH",
            "BLDET",
            "DRY",
            "QUANKAIGAI",
            "BANKAIGAI",
            "QUANGUANGAI",
            "BANCHONGSHUI",
            "QUANCHONGSHUI"
    };

    /**
     * Key table for class_id 10, 24 names.
     */
    public static final String[] ledCommands = {
            "ADD",
            "DELETE",
            "OFF",
            "ON",
            "CR",
            "CG",
            "CB",
            "CW",
            "FLASH",
            "STROBE",
            "FADE",
            "SMOOTH",
            "C1",
            "C2",
            "C3",
            "C4",
            "C5",
            "C6",
            "C7",
            "C8",
            "C9",
            "C10",
            "C11",
            "C12"
    };

    /**
     * Key table for class_id 2, 22 names.
     */
    public static final String[] projectorKeyNames = {
            "开机",
            "关机",
            "电脑",
            "视频",
            "信号源",
            "变焦+",
            "变焦-",
            "画面+",
            "画面-",
            "菜单",
            "确认",
            "上",
            "左",
            "右",
            "下",
            "退出",
            "音量+",
            "音量-",
            "静音",
            "自动",
            "暂停",
            "亮度"
    };

    /**
     * List of 26 code names; keyTableFor never returns this array, so it does not shape command
     * strings or key filtering.
     */
    public static final String[] remoteKeyCodes = {
            "POWER",
            "UP",
            "LEFT",
            "RIGHT",
            "DOWN",
            "OK",
            "MUTE",
            "VOLA",
            "VOLD",
            "PLAY",
            "PUSE",
            "STOP",
            "LAST",
            "NEXT",
            "FORWARD",
            "REWIND",
            "ONE",
            "TWO",
            "THREE",
            "FOUR",
            "FIVE",
            "SIX",
            "SEVEN",
            "EIGHT",
            "NINE",
            "ZERO"
    };

    /**
     * Returns the protocol id field, then two fields per table key in table order, then four
     * trailer fields, all joined by commas. json must be a JSON object of key name to code text,
     * and class_id must be one keyTableFor maps, otherwise the null table makes the loop throw
     * NullPointerException. A table key missing from json, or a code with too few tokens, yields
     * "GG,GG,". Trailer fields come from the last key with a usable code. An unmatched type
     * returns an empty string.
     */
    public static String buildCommandString(String type, String json, int class_id) throws JSONException {
        String infrared_tail = new String();
        // Every value is read with getString into keyMap, so lookups by table name below get the
        // raw code text; keys outside the table are carried but ignored.
        JSONObject ch_obj = new JSONObject(json);
        Map<String ,String> keyMap = new HashMap<String, String>();
        Iterator<String> iterator = ch_obj.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = ch_obj.getString(key);
            keyMap.put(key, value);
        }
        // Address locals start as empty strings and are overwritten by every usable key, so the
        // trailer holds the last one; with no usable key the trailer gets empty fields such as
        // ",,".
        StringBuilder infrared_result = new StringBuilder();
        StringBuilder add1 = new StringBuilder();
        String m_Control_add1 = new String();
        String m_Control_add2 = new String();
        String add1_str = new String();
        String add2_str = new String();
        // Matching uses the trimmed type, so surrounding spaces still select a branch, but the
        // comparison is exact and case-sensitive.
        String trimType = type.trim();
        int i;
        // Tokens 0 and 1 are the address and tokens 2 and 3 the key fields. Example: code "00 FF
        // 45 BA" adds "45,BA,", and if it is the last usable key the line ends "00,FF,00,00".
        if (trimType.equals("uPD6121G")){
            infrared_result.append("01,");
            // keyTableFor is called on each pass and returns the same static array each time, so
            // the index stays in step with the table.
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                // A key absent from keyMap gives null data, which splitHexBytes returns as null,
                // so the null check below emits the GG placeholder.
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    infrared_result.append(arr[2]).append(",").append(arr[3]).append(",");
                    add1_str = arr[0];
                    add2_str = arr[1];
                }
            }
            // Trailer: the two address tokens from the last usable key, then two zero fields.
            infrared_result.append(add1_str).append(",").append(add2_str).append(",").append("00").append(",").append("00");

        } else if (trimType.equals("TC9012")){
            infrared_result.append("05,");
            // Same table walk as the first branch; each usable key must have at least four tokens.
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    infrared_result.append(arr[2]).append(",").append(arr[3]).append(",");
                    add1_str = arr[0];
                    add2_str = arr[1];
                }
            }
            infrared_result.append(add1_str).append(",").append(add2_str).append(",").append("00").append(",").append("00");

        } else if (trimType.equals("uPD6124")){
            infrared_result.append("71,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str = arr[2].substring(1, 3);
                    add2_str = arr[3].substring(0, 2);
                    int add2_int = Integer.parseInt(add1_str,16);
                    add2_int = 255 - add2_int;
                    infrared_result.append(add1_str).append(",").append(Integer.toHexString(add2_int)).append(",");
                }
            }
            // Trailer starts with the first two characters of token 3 from the last usable key,
            // followed by three zero fields.
            infrared_result.append(add2_str).append(",").append("00").append(",").append("00,00");
        }else if (trimType.equals("uPD6124-D7C8")){
            infrared_result.append("1F,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    // Key field and its complement come from token 2; token 3 supplies only the
                    // trailer value.
                    add1_str = arr[2].substring(1, 3);
                    add2_str = arr[3].substring(0, 2);
                    int add2_int = Integer.parseInt(add1_str,16);
                    add2_int = 255 - add2_int;
                    infrared_result.append(add1_str).append(",").append(Integer.toHexString(add2_int)).append(",");
                }
            }
            infrared_result.append(add2_str).append(",").append("00").append(",").append("00,00");
        }
        else if (trimType.equals("TC9012F")){
            infrared_result.append("25,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    infrared_result.append(arr[2]).append(",").append(arr[3]).append(",");
                    add1_str = arr[0];
                    add2_str = arr[1];
                }
            }
            infrared_result.append(add1_str).append(",").append(add2_str).append(",").append("00").append(",").append("00");

        } else if (trimType.equals("SAA3010 RC-5")){
            infrared_result.append("04,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 6) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add2_str = arr[5].substring(0, 2);
                    int add1_int = Integer.parseInt(add2_str,16);
                    add1_int = 255 - add1_int;
                    add1_str = Integer.toHexString(add1_int);
                    infrared_result.append(add2_str).append(",").append(add1_str).append(",");
                }
            }
            infrared_result.append("00").append(",").append("00").append(",").append("00,00");
        }else if (trimType.equals("RCA (56K)")){
            infrared_result.append("13,");
            String control1 = "";
            String control2 = "";
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 8) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str = arr[5].substring(0, 2);
                    m_Control_add1 = arr[7].substring(0, 2);
                    control1 = arr[4].substring(1, 2);
                    control2 = arr[6].substring(0, 1);
                    int add1_int = Integer.parseInt(add1_str,16);
                    infrared_result.append(add1_str).append(",").append(m_Control_add1).append(",");
                }
            }
            infrared_result.append("0").append(control1).append(",").append("0").append(control2).append(",")
                    .append("20").append(",").append("88");
        }else if (trimType.equals("M50560")){
            infrared_result.append("39,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str = arr[3].substring(0, 2);
                    int add2_int = Integer.parseInt(add1_str,16);
                    add2_int = 255 - add2_int;
                    m_Control_add2=arr[2].substring(1, 3);
                    infrared_result.append(add1_str).append(",").append(Integer.toHexString(add2_int)).append(",");
                }
            }
            infrared_result.append(m_Control_add2).append(",").append("00").append(",").append("00,00");
        }else if (trimType.equals("M50462")){
            infrared_result.append("70,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str = arr[3].substring(0, 2);
                    int add2_int = Integer.parseInt(add1_str,16);
                    add2_int = 255 - add2_int;
                    m_Control_add2=arr[2].substring(1, 3);
                    infrared_result.append(add1_str).append(",").append(Integer.toHexString(add2_int)).append(",");
                }
            }
            infrared_result.append(m_Control_add2).append(",").append("00").append(",").append("00,00");
        }else if (trimType.equals("KONKA KK-Y261")){
            infrared_result.append("12,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str = arr[3].substring(0, 2);
                    int add2_int = Integer.parseInt(add1_str,16);
                    add2_int = 255 - add2_int;
                    m_Control_add2=arr[2].substring(1, 3);
                    infrared_result.append(add1_str).append(",").append(Integer.toHexString(add2_int)).append(",");
                }
            }
            infrared_result.append(m_Control_add2).append(",").append("00").append(",").append("00,00");
        }else if (trimType.equals("DVB/Pan 7051/SAMSUNG")){
            String add1_str_ld = new String();
            String add2_str_ld = new String();
            String add3_str_ld = new String();
            String add4_str_ld = new String();
            infrared_result.append("14,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 6) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str_ld = arr[0];
                    add2_str_ld = arr[1];
                    add3_str_ld = arr[2];
                    add4_str_ld = arr[3];
                    infrared_result.append(arr[4]).append(",").append(arr[5]).append(",");
                }
            }
            infrared_result.append(add1_str_ld).append(",").append(add2_str_ld).append(",").append(add3_str_ld).append(",").append(add4_str_ld);
        }else if (trimType.equals("TOPWAY-HDDVB")){
            String add1_str_ld = new String();
            String add2_str_ld = new String();
            String add3_str_ld = new String();
            infrared_result.append("29,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 5) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str_ld = arr[0];
                    add2_str_ld = arr[1];
                    add3_str_ld = arr[3];
                    infrared_result.append(arr[2]).append(",").append(arr[4]).append(",");
                }
            }
            infrared_result.append(add1_str_ld).append(",").append(add2_str_ld).append(",").append(add3_str_ld).append(",").append("00");
        }else if (trimType.equals("LC7461M-C13")){
            infrared_result.append("06,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    infrared_result.append(arr[2]).append(",").append(arr[3]).append(",");
                    add1_str = arr[0];
                    add2_str = arr[1];
                }
            }
            // An address token of any length other than four leaves both halves empty: "0A1B"
            // yields "0A" and "1B", while "0A" yields two empty trailer fields.
            String add1_1 = "",add1_2 = "",add2_1 = "",add2_2 = "";
            if(add1_str.length()==4){
                add1_1 = add1_str.substring(0, 2);
                add1_2 = add1_str.substring(2);
            }
            if(add2_str.length()==4){
                add2_1 = add2_str.substring(0, 2);
                add2_2 = add2_str.substring(2);
            }
            infrared_result.append(add1_1).append(",").append(add1_2).append(",").append(add2_1).append(",").append(add2_2);
        }
        else if(trimType.equals("Victor-C8D8")){
            infrared_result.append("15,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str = arr[3].substring(0, 2);
                    int add1_int = Integer.parseInt(add1_str,16);
                    add1_int = 255 - add1_int;
                    m_Control_add2 = arr[2].substring(1, 3);
                    infrared_result.append(add1_str).append(",").append(Integer.toHexString(add1_int)).append(",");
                }
            }
            infrared_result.append(m_Control_add2).append(",").append("00").append(",").append("00,00");
        }
        else if (trimType.equals("LC7464M Panasonic")){
            String add1_str_ld = new String();
            String add2_str_ld = new String();
            String add3_str_ld = new String();
            String add4_str_ld = new String();
            infrared_result.append("07,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 6) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str_ld = arr[0];
                    add2_str_ld = arr[1];
                    add3_str_ld = arr[2];
                    add4_str_ld = arr[3];
                    infrared_result.append(arr[4]).append(",").append(arr[5]).append(",");
                }
            }
            infrared_result.append(add1_str_ld).append(",").append(add2_str_ld).append(",").append(add3_str_ld).append(",").append(add4_str_ld);
        }
        else if (trimType.equals("M3004/6C LAB1")){
            infrared_result.append("0A,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 6) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str = arr[4].substring(1);
                    infrared_result.append(arr[5].substring(0, 2)).append(",").append("00").append(",");
                }
            }
            infrared_result.append(add1_str).append(",").append("00").append(",").append("00").append(",").append("00");

        } else if (trimType.equals("PHILIPS")){
            infrared_result.append("3C,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 10) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add2_str = arr[8];
                    infrared_result.append(arr[9].substring(0, 2)).append(",").append("00").append(",");
                }
            }
            infrared_result.append("00").append(",").append(add2_str).append(",").append("00").append(",").append("00");

        }else if(trimType.equals("Sharp(IX0773CE)")){
            infrared_result.append("0B,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 11) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    m_Control_add2 = arr[6].substring(1, 3);
                    infrared_result.append(arr[7]).append(",").append(arr[10]).append(",");
                }
            }
            infrared_result.append(m_Control_add2).append(",").append("00").append(",").append("00").append(",").append("00");
        }
        else if (trimType.equals("PHILIPS RC-6")){
            infrared_result.append("21,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 7) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str = arr[3];
                    add2_str = arr[4];
                    infrared_result.append(arr[5]).append(",").append(arr[6]).append(",");
                }
            }
            infrared_result.append(add1_str).append(",").append(add2_str).append(",").append("00").append(",").append("00");
        }
        else if (trimType.equals("CUSTOM-6BIT")){
            infrared_result.append("2C,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 2) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    infrared_result.append(arr[1].substring(1, 3)).append(",").append(arr[1].substring(1, 3)).append(",");
                }
            }
            // The int 0 is appended as "0", so the first two trailer fields are single characters
            // while the last two are "00".
            infrared_result.append(0).append(",").append(0).append(",").append("00").append(",").append("00");
        }
        else if (trimType.equals("MN6014A/W-C6D6")){
            infrared_result.append("0E,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 8) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    m_Control_add1 = arr[4].substring(1, 3);
                    m_Control_add2 = arr[6];
                    infrared_result.append(arr[5]).append(",").append(arr[7].substring(0, 2)).append(",");
                }
            }
            infrared_result.append(m_Control_add1).append(",").append(m_Control_add2).append(",").append("00").append(",").append("00");
        }
        else if (trimType.equals("M50119P")){
            infrared_result.append("08,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    m_Control_add2 = arr[2].substring(1, 2);
                    infrared_result.append(arr[3].substring(0, 2)).append(",").append("00").append(",");
                }
            }
            infrared_result.append(m_Control_add2).append(",").append("00").append(",").append("00").append(",").append("00");
        }
        else if (trimType.equals("MN6014W-C5D6")){
            infrared_result.append("28,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 8) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    m_Control_add1 = arr[4].substring(1, 3);
                    m_Control_add2 = arr[6];
                    infrared_result.append(arr[5].substring(0, 2)).append(",").append(arr[7].substring(0, 2)).append(",");
                }
            }
            infrared_result.append(m_Control_add1).append(",").append(m_Control_add2).append(",").append("00").append(",").append("00");
        }
        else if (trimType.equals("MIT-C8D8")){
            infrared_result.append("36,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    m_Control_add2 = arr[2].substring(1, 3);
                    infrared_result.append(arr[3].substring(0, 2)).append(",").append("00").append(",");
                }
            }
            infrared_result.append(m_Control_add2).append(",").append("00").append(",").append("00").append(",").append("00");
        }
        else if (trimType.equals("uPD6121G-001")){
            infrared_result.append("5C,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 4) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    m_Control_add1 = arr[2];
                    m_Control_add2 = arr[3];
                    infrared_result.append(arr[0]).append(",").append(arr[1]).append(",");
                }
            }
            infrared_result.append(m_Control_add1).append(",").append(m_Control_add2).append(",").append("00").append(",").append("00");
        }
        else if (trimType.equals("uPD6121F")){
            infrared_result.append("2A,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 9) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_str = arr[0];
                    add2_str = arr[1];
                    infrared_result.append(arr[2]).append(",").append(arr[3]).append(",");
                }
            }
            infrared_result.append(add1_str).append(",").append(add2_str).append(",").append("00").append(",").append("00");
        }
        else if (trimType.equals("uPD6121G2")){
            String add1_1 = "",add1_2 = "",add2_1 = "",add2_2 = "";
            infrared_result.append("76,");
            for (i = 0; i < keyTableFor(class_id).length; i++) {
                String data = keyMap.get(keyTableFor(class_id)[i]);
                String[] arr = splitHexBytes(data);
                if (arr == null || arr.length < 6) {
                    infrared_result.append("GG").append(",").append("GG").append(",");
                } else {
                    add1_1 = arr[0];
                    add1_2 = arr[1];
                    add2_1 = arr[4];
                    add2_2 = arr[5];
                    infrared_result.append(arr[2]).append(",").append(arr[3]).append(",");
                }
            }
            infrared_result.append(add1_1).append(",").append(add1_2).append(",").append(add2_1).append(",").append(add2_2);
        }

        return infrared_result.toString();
    }



    /**
     * Lists the key names in json that are not in the class_id table. The text is parsed by hand
     * rather than as JSON. Example with class_id 10: {"ON":"00 FF","MYKEY":"01 02"} collects ON
     * and MYKEY, then ON is removed, leaving [MYKEY].
     */
    public static List<String> extractKeys(String json, int class_id) throws JSONException {
        List<String> keys = new ArrayList<String>();
        // Quotes, braces, CR and LF are stripped and the text is cut at commas. A value containing
        // a comma or a colon therefore breaks apart, and any piece that does not split into
        // exactly two parts at ':' is skipped.
        for (String keyvalue : json.replaceAll("[\"\\{\\}\\r\\n]", "").split(",")) {
            String[] split = null;
            if (keyvalue.contains(":")) {
                split = keyvalue.split(":");
            }
            if (split != null && split.length == 2) {
                keys.add(split[0]);
            }
        }
        // List.remove(Object) drops the first matching name; a class_id with no table makes this
        // loop throw NullPointerException.
        for(int i=0;i<keyTableFor(class_id).length;i++){
            keys.remove(keyTableFor(class_id)[i]);
        }
        return keys;
    }

    /**
     * 解析yk表中的所有记录
     */

    public static List<RemoteCodec> parseRecords(JSONArray jsonCls) throws JSONException {
        // Each element must have ykid, xuhao, ykxh, lx, mageshi, dtstr and an ldt object; a
        // missing field makes getString or getJSONObject throw JSONException, abandoning the whole
        // array.
        List<RemoteCodec> list = new ArrayList<RemoteCodec>();
        // An empty array yields null, not an empty list, so callers must test for null before
        // iterating.
        if (jsonCls.length() > 0) {
            for (int i = 0; i < jsonCls.length(); i++) {
                RemoteCodec cls = new RemoteCodec();
                JSONObject object = jsonCls.getJSONObject(i);
                String yk_id = object.getString("ykid");
                String sequence = object.getString("xuhao");
                String remoteSequence = object.getString("ykxh");
                String type = object.getString("lx");
                String message = object.getString("mageshi");
                JSONObject ld_t_obj = object.getJSONObject("ldt");
                String dtstr = object.getString("dtstr");
                cls.setType(type);
                // ldt is stored as re-serialized text, so whitespace and key order can differ from
                // the source; parseJsonMap can read it back.
                cls.setLdtJson(ld_t_obj.toString());
                // The regex removes every backslash, so "A\B" is stored as "AB".
                cls.setDtStr(dtstr.replaceAll("[\\\\]", ""));
                cls.setMessage(message);
                cls.setSequence(sequence);
                cls.setYkId(yk_id);
                cls.setRemoteSequence(remoteSequence);
                list.add(cls);
            }
        } else {
            list = null;
        }
        return list;
    }


    /**
     * Frames each code with buildFrame under the same key. Codes buildFrame rejects are stored as
     * null values, so callers must check each entry. A code carrying its own type in parentheses
     * overrides type for that entry alone, because buildFrame only reassigns its local copy.
     */
    public static Map<String, byte[]> encodeAll(String type, Map<String, String> value) throws JSONException {
        Map<String, byte[]> map = new HashMap<String, byte[]>();
        for (String key : value.keySet()) {
            String infrared = value.get(key);
            byte[] frame = buildFrame(type, infrared);
            map.put(key, frame);
        }
        return map;
    }


    /**
     * Builds a ten-byte frame: 0x30, 0x00, the protocol id, six data bytes and a checksum. It
     * returns null for an empty code or type, or when the code has too few tokens. A type matching
     * no branch still returns a frame, with zero data bytes. Malformed hex or short tokens throw
     * NumberFormatException or StringIndexOutOfBoundsException instead of returning null.
     */
    public static byte[] buildFrame(String type, String value) {
        byte[] frame = null;
        // A null or empty code returns null before type is checked; both must be non-empty to
        // build anything.
        if (TextUtils.isEmpty(value)) {
            return frame;
        } else if (TextUtils.isEmpty(type)) {
            return frame;
        }

        int infrared_head;
        byte m_remote_type;
        byte m_key_value_num;
        byte m_Control_1;
        byte m_Control_2;

        String m_Control_Code = new String();
        String m_key_name = new String();
        String[] split = null;
        String add1_str;
        String add2_str;
        String add3_str;
        String add4_str;
        // Trimmed the same way as in buildCommandString, so the same stored type selects matching
        // branches in both methods.
        type = type.trim();
        // 码值带括号时，括号内为协议类型，括号前为码值
        if (value.contains("(") && value.contains(")")) {
            // Only the first '(' and the first ')' are used, and a ')' before the '(' makes
            // substring throw. Example: "00 FF 45 BA (TC9012)" gives type TC9012 and value "00 FF
            // 45 BA".
            int start = value.indexOf("(") + 1;
            int end = value.indexOf(")");
            type = value.substring(start, end).trim();
            value = value.substring(0, value.indexOf("(")).trim();
        }
        value = value.trim();
        // split is computed once here, but only the TC9012 branch reads it; the other branches
        // split value again themselves.
        split = value.split(" ");

        // 帧格式：0x30、0x00、协议号、6字节数据、校验和
        byte sendBuffer[] = new byte[10];


        // Bytes 0 and 1 are fixed. For an unmatched type, bytes 2 to 8 stay 0 and the frame
        // checksum is 0x30.
        infrared_head = 0x30;
        sendBuffer[0] = (byte) infrared_head;
        sendBuffer[1] = 0x00;
        String[] add1;
        // Key bytes go in 3 and 4 and address bytes in 5 and 6, the same order as the command
        // string. Through hexToBytes, a GG or "-" token becomes byte 1 and a token longer than two
        // characters becomes 0.
        if (type.equals("uPD6121G")) {

            sendBuffer[2] = 1;
            byte[] codeBytes = hexToBytes(value.trim().split(" "));
            if (codeBytes.length < 4) {
                return frame;
            }
            sendBuffer[3] = codeBytes[2];
            sendBuffer[4] = codeBytes[3];
            sendBuffer[5] = codeBytes[0];
            sendBuffer[6] = codeBytes[1];

            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;

        } else if (type.equals("TC9012")) {
            // Same byte layout as uPD6121G; it reads the split array made above.
            sendBuffer[2] = 5;
            byte[] codeBytes = hexToBytes(split);
            if (codeBytes.length < 4) {
                return frame;
            }
            sendBuffer[3] = codeBytes[2];
            sendBuffer[4] = codeBytes[3];
            sendBuffer[5] = codeBytes[0];
            sendBuffer[6] = codeBytes[1];

            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;

        } else if (type.equals("uPD6124")) {
            // Byte 3 comes from characters 1 and 2 of token 2, byte 4 is its complement, and byte
            // 5 comes from the first two characters of token 3.
            sendBuffer[2] = 0x71;
            add1 = value.split(" ");
            if (add1.length < 4) {
                return frame;
            }
            byte add_h = (byte) Integer.parseInt(add1[2].substring(1, 3), 16);
            byte add_l = (byte) Integer.parseInt(add1[3].substring(0, 2), 16);
            sendBuffer[3] = add_h;
            // add_h is a signed byte, but 255 minus it still gives the 8-bit complement: token
            // "A3C" parses to 0x3C, giving 0xC3; for 0xC3, stored as -61, 255 + 61 = 316, which
            // casts to 0x3C.
            sendBuffer[4] = (byte) (255 - add_h);
            sendBuffer[5] = add_l;

            sendBuffer[6] = 0x00;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;

        } else if (type.equals("TC9012F")) {
            sendBuffer[2] = 0x25;

            // Text from the first '-' on is dropped before parsing, so "00 FF 45 BA-1" frames as
            // "00 FF 45 BA".
            if (value.contains("-")) {
                m_key_name = value.substring(0, value.indexOf("-"));
            } else {
                m_key_name = value;
            }

            m_key_name = m_key_name.trim();
            byte[] codeBytes = hexToBytes(m_key_name.split(" "));
            if (codeBytes.length < 4) {
                return frame;
            }
            sendBuffer[3] = codeBytes[2];
            sendBuffer[4] = codeBytes[3];
            sendBuffer[5] = codeBytes[0];
            sendBuffer[6] = codeBytes[1];

            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;

        } else if (type.equals("SAA3010 RC-5")) {
            // Byte 3 is the first two characters of token 5 and byte 4 its complement; address
            // bytes stay 0.
            sendBuffer[2] = 4;
            add1 = value.split(" ");
            if (add1.length < 6) {
                return frame;
            }
            sendBuffer[3] = (byte) Integer.parseInt(add1[5].substring(0, 2), 16);
            sendBuffer[4] = (byte) (255 - sendBuffer[3]);

            sendBuffer[5] = 0x00;
            sendBuffer[6] = 0x00;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("RCA (56K)")) {
            // Bytes 3 and 4 come from the first two characters of tokens 5 and 7. Bytes 5 and 6
            // are single hex digits from token 4 (index 1) and token 6 (index 0), so each is 0 to
            // 15. Bytes 7 and 8 are fixed.
            sendBuffer[2] = 19;
            add1 = value.split(" ");
            if (add1.length < 8) {
                return frame;
            }
            m_remote_type = (byte) Integer.parseInt(add1[5].substring(0, 2), 16);
            m_key_value_num = (byte) Integer.parseInt(add1[7].substring(0, 2), 16);
            m_Control_1 = (byte) Integer.parseInt(add1[4].substring(1, 2), 16);
            m_Control_2 = (byte) Integer.parseInt(add1[6].substring(0, 1), 16);

            sendBuffer[3] = m_remote_type;
            sendBuffer[4] = m_key_value_num;
            sendBuffer[5] = m_Control_1;
            sendBuffer[6] = m_Control_2;

            sendBuffer[7] = 0X20;
            sendBuffer[8] = (byte) 0X88;
        } else if (type.equals("M50560")) {
            // Byte 3 is the first two characters of token 3 and byte 4 their complement; byte 5 is
            // characters 1 and 2 of token 2.
            sendBuffer[2] = 0x39;
            add1 = value.split(" ");
            if (add1.length < 4) {
                return frame;
            }
            add1_str = add1[3].substring(0, 2);
            add2_str = add1[2].substring(1, 3);

            byte add1_byte = (byte) Integer.parseInt(add1_str, 16);
            byte add2_byte = (byte) Integer.parseInt(add2_str, 16);
            sendBuffer[3] = add1_byte;
            sendBuffer[4] = (byte) (255 - add1_byte);
            sendBuffer[5] = add2_byte;

            sendBuffer[6] = 0x00;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("M50462")) {
            // Same byte layout as M50560 under id 0x70.
            sendBuffer[2] = 0x70;
            add1 = value.split(" ");
            if (add1.length < 4) {
                return frame;
            }
            add1_str = add1[3].substring(0, 2);
            add2_str = add1[2].substring(1, 3);
            byte add1_byte = (byte) Integer.parseInt(add1_str, 16);
            byte add2_byte = (byte) Integer.parseInt(add2_str, 16);
            sendBuffer[3] = add1_byte;
            sendBuffer[4] = (byte) (255 - add1_byte);
            sendBuffer[5] = add2_byte;

            sendBuffer[6] = 0x00;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("KONKA KK-Y261")) {
            // Same byte layout as M50560 under id 0x12.
            sendBuffer[2] = 0x12;
            add1 = value.split(" ");
            if (add1.length < 4) {
                return frame;
            }
            byte add1_byte = (byte) Integer.parseInt(add1[3].substring(0, 2), 16);
            byte add2_byte = (byte) Integer.parseInt(add1[2].substring(1, 3), 16);
            sendBuffer[3] = add1_byte;
            sendBuffer[4] = (byte) (255 - add1_byte);
            sendBuffer[5] = add2_byte;

            sendBuffer[6] = 0x00;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("uPD6124-D7C8")) {
            // Same byte layout as uPD6124 under id 0x1F.
            sendBuffer[2] = 0x1F;
            add1 = value.split(" ");
            if (add1.length < 4) {
                return frame;
            }
            byte add1_byte = (byte) Integer.parseInt(add1[2].substring(1, 3), 16);
            byte add2_byte = (byte) Integer.parseInt(add1[3].substring(0, 2), 16);
            sendBuffer[3] = add1_byte;
            sendBuffer[4] = (byte) (255 - add1_byte);
            sendBuffer[5] = add2_byte;

            sendBuffer[6] = 0x00;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("DVB/Pan 7051/SAMSUNG")) {
            // Whole tokens are parsed, so each must be valid hex; a value above 0xFF keeps only
            // its low 8 bits after the cast. Bytes 3 and 4 come from tokens 4 and 5, and bytes 5
            // to 8 from tokens 0 to 3.
            sendBuffer[2] = 0x14;
            add1 = value.split(" ");
            if (add1.length < 6) {
                return frame;
            }
            byte add1_int = (byte) Integer.parseInt(add1[4], 16);
            byte add2_int = (byte) Integer.parseInt(add1[5], 16);
            byte add3_int = (byte) Integer.parseInt(add1[0], 16);
            byte add4_int = (byte) Integer.parseInt(add1[1], 16);
            byte add5_int = (byte) Integer.parseInt(add1[2], 16);
            byte add6_int = (byte) Integer.parseInt(add1[3], 16);
            sendBuffer[3] = add1_int;
            sendBuffer[4] = add2_int;
            sendBuffer[5] = add3_int;
            sendBuffer[6] = add4_int;

            sendBuffer[7] = add5_int;
            sendBuffer[8] = add6_int;
        } else if (type.equals("TOPWAY-HDDVB")) {
            // Bytes 3 and 4 come from tokens 2 and 4, and bytes 5 to 7 from tokens 0, 1 and 3;
            // byte 8 stays 0.
            sendBuffer[2] = 0x29;
            add1 = value.split(" ");
            if (add1.length < 5) {
                return frame;
            }

            sendBuffer[3] = (byte) Integer.parseInt(add1[2], 16);
            sendBuffer[4] = (byte) Integer.parseInt(add1[4], 16);
            sendBuffer[5] = (byte) Integer.parseInt(add1[0], 16);
            sendBuffer[6] = (byte) Integer.parseInt(add1[1], 16);
            sendBuffer[7] = (byte) Integer.parseInt(add1[3], 16);
            sendBuffer[8] = 0x00;
        } else if (type.equals("LC7461M-C13")) {
            // Tokens 2 and 3 become bytes 3 and 4. Tokens 0 and 1 are each split into the first
            // two characters and the rest, so "0A1B" gives 0x0A and 0x1B. A token shorter than
            // three characters makes substring or parseInt throw.
            sendBuffer[2] = 0x06;


            add1 = value.split(" ");
            if (add1.length < 4) {
                return frame;
            }
            byte add1_1 = (byte) Integer.parseInt(add1[2], 16);
            byte add1_2 = (byte) Integer.parseInt(add1[3], 16);
            byte add2_1 = (byte) Integer.parseInt(add1[0].substring(0, 2), 16);
            byte add2_2 = (byte) Integer.parseInt(add1[0].substring(2), 16);
            byte add3_1 = (byte) Integer.parseInt(add1[1].substring(0, 2), 16);
            byte add3_2 = (byte) Integer.parseInt(add1[1].substring(2), 16);
            sendBuffer[3] = add1_1;
            sendBuffer[4] = add1_2;
            sendBuffer[5] = add2_1;
            sendBuffer[6] = add2_2;
            sendBuffer[7] = add3_1;
            sendBuffer[8] = add3_2;
        } else if (type.equals("Victor-C8D8")) {
            // Like M50560, but the control byte from characters 1 and 2 of token 2 is followed in
            // byte 6 by its own complement.
            sendBuffer[2] = 0x15;
            add1 = value.split(" ");
            if (add1.length < 4) {
                return frame;
            }
            byte add1_byte = (byte) Integer.parseInt(add1[3].substring(0, 2), 16);
            m_Control_2 = (byte) Integer.parseInt(add1[2].substring(1, 3), 16);
            sendBuffer[3] = add1_byte;
            sendBuffer[4] = (byte) (255 - add1_byte);
            sendBuffer[5] = m_Control_2;
            sendBuffer[6] = (byte) (255 - m_Control_2);

            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("LC7464M Panasonic")) {
            // Same byte layout as DVB/Pan 7051/SAMSUNG under id 0x07.
            sendBuffer[2] = 0x07;
            add1 = value.split(" ");
            if (add1.length < 6) {
                return frame;
            }
            byte m_number_1 = (byte) Integer.parseInt(add1[4], 16);
            byte m_number_2 = (byte) Integer.parseInt(add1[5], 16);
            byte m_number_3 = (byte) Integer.parseInt(add1[0], 16);
            byte m_number_4 = (byte) Integer.parseInt(add1[1], 16);
            byte m_number_5 = (byte) Integer.parseInt(add1[2], 16);
            byte m_number_6 = (byte) Integer.parseInt(add1[3], 16);
            sendBuffer[3] = m_number_1;
            sendBuffer[4] = m_number_2;
            sendBuffer[5] = m_number_3;
            sendBuffer[6] = m_number_4;
            sendBuffer[7] = m_number_5;
            sendBuffer[8] = m_number_6;
        } else if (type.equals("M3004/6C LAB1")) {
            // Byte 3 is the first two characters of token 5; byte 5 is token 4 without its first
            // character, so "A05" gives 0x05.
            sendBuffer[2] = 0x0A;
            add1 = value.split(" ");
            if (add1.length < 6) {
                return frame;
            }
            String m_number_0 = add1[4].substring(1);
            String m_number_1 = add1[5].substring(0, 2);
            sendBuffer[3] = (byte) Integer.parseInt(m_number_1, 16);
            sendBuffer[4] = 0x00;
            sendBuffer[5] = (byte) Integer.parseInt(m_number_0, 16);
            sendBuffer[6] = 0x00;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("PHILIPS")) {
            // Byte 3 is the first two characters of token 9 and byte 6 is token 8 whole; the rest
            // stay 0.
            sendBuffer[2] = 0x3C;
            add1 = value.split(" ");
            if (add1.length < 10) {
                return frame;
            }
            String m_number_1 = add1[9].substring(0, 2);
            String m_number_2 = add1[8];
            sendBuffer[3] = (byte) Integer.parseInt(m_number_1, 16);
            sendBuffer[4] = 0x00;
            sendBuffer[5] = 0x00;
            sendBuffer[6] = (byte) Integer.parseInt(m_number_2, 16);
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("Sharp(IX0773CE)")) {
            // Bytes 3 and 4 are tokens 7 and 10 whole, and byte 5 is characters 1 and 2 of token
            // 6.
            sendBuffer[2] = 0x0B;
            add1 = value.split(" ");
            if (add1.length < 11) {
                return frame;
            }
            String m_number_1 = add1[7];
            String m_number_2 = add1[10];
            String m_number_3 = add1[6].substring(1, 3);
            sendBuffer[3] = (byte) Integer.parseInt(m_number_1, 16);
            sendBuffer[4] = (byte) Integer.parseInt(m_number_2, 16);
            sendBuffer[5] = (byte) Integer.parseInt(m_number_3, 16);
            sendBuffer[6] = 0x00;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("PHILIPS RC-6")) {
            // Tokens 3 to 6 go unchanged into bytes 3 to 6.
            sendBuffer[2] = 0x21;
            add1 = value.split(" ");
            if (add1.length < 7) {
                return frame;
            }
            String m_number_1 = add1[3];
            String m_number_2 = add1[4];
            String m_number_3 = add1[5];
            String m_number_4 = add1[6];
            sendBuffer[3] = (byte) Integer.parseInt(m_number_1, 16);
            sendBuffer[4] = (byte) Integer.parseInt(m_number_2, 16);
            sendBuffer[5] = (byte) Integer.parseInt(m_number_3, 16);
            sendBuffer[6] = (byte) Integer.parseInt(m_number_4, 16);
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("CUSTOM-6BIT")) {
            // Bytes 3 and 4 both carry characters 1 and 2 of token 1.
            sendBuffer[2] = 0x2C;//44
            add1 = value.split(" ");
            if (add1.length < 2) {
                return frame;
            }
            String m_number_1 = add1[1].substring(1, 3);
            sendBuffer[3] = (byte) Integer.parseInt(m_number_1, 16);
            sendBuffer[4] = (byte) Integer.parseInt(m_number_1, 16);
            sendBuffer[5] = 0x00;
            sendBuffer[6] = 0x00;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("MN6014A/W-C6D6")) {
            String value_str;
            // Byte 3 is token 5 whole, byte 4 the first two characters of token 7, byte 5
            // characters 1 and 2 of token 4, and byte 6 token 6 whole.
            sendBuffer[2] = 0x0E;
            add1 = value.split(" ");
            if (add1.length < 8) {
                return frame;
            }
            value_str = add1[5];
            add1_str = add1[7].substring(0, 2);
            add2_str = add1[4].substring(1, 3);
            add3_str = add1[6];
            byte value_byte = (byte) Integer.parseInt(value_str, 16);
            byte add1_byte = (byte) Integer.parseInt(add1_str, 16);
            byte add2_byte = (byte) Integer.parseInt(add2_str, 16);
            byte add3_byte = (byte) Integer.parseInt(add3_str, 16);
            sendBuffer[3] = value_byte;
            sendBuffer[4] = add1_byte;
            sendBuffer[5] = add2_byte;
            sendBuffer[6] = add3_byte;

            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("M50119P")) {
            // Byte 5 comes from character 1 of token 2 alone, so it ranges from 0 to 15.
            sendBuffer[2] = 0x08;
            add1 = value.split(" ");
            if (add1.length < 4) {
                return frame;
            }
            m_Control_Code = add1[3].substring(0, 2);
            add2_str = add1[2].substring(1, 2);
            sendBuffer[3] = (byte) Integer.parseInt(m_Control_Code, 16);
            sendBuffer[4] = 0x00;
            sendBuffer[5] = (byte) Integer.parseInt(add2_str, 16);
            sendBuffer[6] = 0x00;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("MN6014W-C5D6")) {
            // Same as MN6014A/W-C6D6 except tokens 5 and 6 are also cut to their first two
            // characters.
            sendBuffer[2] = 0x28;
            add1 = value.split(" ");
            if (add1.length < 8) {
                return frame;
            }
            m_Control_Code = add1[5].substring(0, 2);
            add2_str = add1[7].substring(0, 2);
            add3_str = add1[4].substring(1, 3);
            add4_str = add1[6].substring(0, 2);
            byte m_Control_Code_byte = (byte) Integer.parseInt(m_Control_Code, 16);
            byte add2_byte = (byte) Integer.parseInt(add2_str, 16);
            byte add3_byte = (byte) Integer.parseInt(add3_str, 16);
            byte add4_byte = (byte) Integer.parseInt(add4_str, 16);
            sendBuffer[3] = m_Control_Code_byte;
            sendBuffer[4] = add2_byte;
            sendBuffer[5] = add3_byte;
            sendBuffer[6] = add4_byte;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("MIT-C8D8")) {
            // Byte 3 is the first two characters of token 3 and byte 5 characters 1 and 2 of token
            // 2.
            sendBuffer[2] = 0x36;
            add1 = value.split(" ");
            if (add1.length < 4) {
                return frame;
            }
            m_Control_Code = add1[3].substring(0, 2);
            add2_str = add1[2].substring(1, 3);
            byte m_control_byte = (byte) Integer.parseInt(m_Control_Code, 16);
            byte add2_byte = (byte) Integer.parseInt(add2_str, 16);
            sendBuffer[3] = m_control_byte;
            sendBuffer[4] = 0x00;
            sendBuffer[5] = add2_byte;
            sendBuffer[6] = 0x00;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("uPD6121G-001")) {
            // Tokens 0 to 3 go in order into bytes 3 to 6, using the first two characters of each.
            sendBuffer[2] = 0x5C;//92
            add1 = value.split(" ");
            if (add1.length < 4) {
                return frame;
            }
            byte add1_byte = (byte) Integer.parseInt(add1[0].substring(0, 2), 16);
            byte add2_byte = (byte) Integer.parseInt(add1[1].substring(0, 2), 16);
            byte add3_byte = (byte) Integer.parseInt(add1[2].substring(0, 2), 16);
            byte mKeyValue = (byte) Integer.parseInt(add1[3].substring(0, 2), 16);
            sendBuffer[3] = add1_byte;
            sendBuffer[4] = add2_byte;
            sendBuffer[5] = add3_byte;
            sendBuffer[6] = mKeyValue;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("uPD6121F")) {
            // Nine tokens are required but only tokens 0 to 3 are read: tokens 2 and 3 fill bytes
            // 3 and 4, and tokens 0 and 1 fill bytes 5 and 6.
            sendBuffer[2] = (byte) 0x2A;
            add1 = value.split(" ");
            if (add1.length < 9) {
                return frame;
            }
            byte add1_byte = (byte) Integer.parseInt(add1[2].substring(0, 2), 16);
            byte add2_byte = (byte) Integer.parseInt(add1[3].substring(0, 2), 16);
            byte mKeyValue = (byte) Integer.parseInt(add1[0].substring(0, 2), 16);
            byte rc4_key_value = (byte) Integer.parseInt(add1[1].substring(0, 2), 16);
            sendBuffer[3] = add1_byte;
            sendBuffer[4] = add2_byte;
            sendBuffer[5] = mKeyValue;
            sendBuffer[6] = rc4_key_value;
            sendBuffer[7] = 0x00;
            sendBuffer[8] = 0x00;
        } else if (type.equals("uPD6121G2")) {
            // All six data bytes are used: tokens 2 and 3, then 0 and 1, then 4 and 5.
            sendBuffer[2] = (byte) 0x76;
            add1 = value.split(" ");
            if (add1.length < 6) {
                return frame;
            }
            byte infrared_key_address1 = (byte) Integer.parseInt(add1[2].substring(0, 2), 16);
            byte infrared_key_address2 = (byte) Integer.parseInt(add1[3].substring(0, 2), 16);
            byte infrared_key_value = (byte) Integer.parseInt(add1[0].substring(0, 2), 16);
            byte infrared_key_value_n = (byte) Integer.parseInt(add1[1].substring(0, 2), 16);
            byte infrared_key_address1_c = (byte) Integer.parseInt(add1[4].substring(0, 2), 16);
            byte infrared_key_address2_c = (byte) Integer.parseInt(add1[5].substring(0, 2), 16);
            sendBuffer[3] = infrared_key_address1;
            sendBuffer[4] = infrared_key_address2;
            sendBuffer[5] = infrared_key_value;
            sendBuffer[6] = infrared_key_value_n;

            sendBuffer[7] = infrared_key_address1_c;
            sendBuffer[8] = infrared_key_address2_c;
        }

        // Checksum is the low 8 bits of the sum of bytes 0 to 8; sign extension does not change
        // the result mod 256. Example: uPD6121G "00 FF 45 BA" gives 30 00 01 45 BA 00 FF 00 00,
        // whose sum 0x22F stores 0x2F.
        sendBuffer[9] = (byte) (sendBuffer[0] + sendBuffer[1] + sendBuffer[2] + sendBuffer[3] + sendBuffer[4] + sendBuffer[5] + sendBuffer[6] + sendBuffer[7] + sendBuffer[8]);
        frame = sendBuffer;
        return frame;
    }

    /**
     * Converts each token to the byte at the same index. GG and "-" become 0x101 cast to byte,
     * which keeps the low 8 bits, 0x01. A token longer than two characters is skipped and stays 0.
     * An empty token, from doubled spaces, makes parseInt throw NumberFormatException.
     */
    public static byte[] hexToBytes(String[] hex) {
        byte[] value = new byte[hex.length];
        int i = 0;
        for (String s : hex) {
            if (s.length() <= 2) {
                value[i] = s.equals("GG") ? (byte) 0x101 : s.equals("-") ? (byte) 0x101 : (byte) Integer.parseInt(s, 16);
            }
            i++;
        }

        return value;
    }
    /**
     * Class ids 3, 4, 5 and 7 share the generic table; any other unlisted id, such as 0, 6 or 8,
     * returns null, and callers that read its length then throw NullPointerException.
     */
    public static String[] keyTableFor(int class_id) {
        String[] keys = null;
        switch (class_id) {
            case 3:
            case 4:
            case 5:
            case 7:
                keys = genericKeyNames;
                break;

            case 1:
                keys = tvKeyNames;
                break;

            case 2:
                keys = projectorKeyNames;
                break;

            case 9:
                keys = acCommands;
                break;

            case 10:
                keys = ledCommands;
                break;
        }
        return keys;
    }

    /**
     * Returns ld_t re-serialized without any name from the class_id table, so only keys outside
     * the table remain; names absent from the object are ignored by JSONObject.remove. Key order
     * and whitespace may differ from the input.
     */
    public static String stripKeys(String ld_t, int class_id) throws JSONException {
        JSONObject jsonObject = new JSONObject(ld_t);
        for (int i = 0; i < keyTableFor(class_id).length; i++) {
            jsonObject.remove(keyTableFor(class_id)[i]);
        }
        return jsonObject.toString();
    }

    /**
     * Plain field accessors used by the record parsers and callers; none of them copies or checks
     * its value.
     */
    public void setLdtJson(String ldtJson) {
        this.ldtJson = ldtJson;
    }

    public String getDtStr() {
        return dtStr;
    }

    public String getYkId() {
        return ykId;
    }

    public void setDtStr(String dtStr) {
        this.dtStr = dtStr;
    }

    public String getMessage() {
        return message;
    }

    public String getRemoteSequence() {
        return remoteSequence;
    }

    public void setYkId(String ykId) {
        this.ykId = ykId;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setRemoteSequence(String remoteSequence) {
        this.remoteSequence = remoteSequence;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 解析以bianhao为编号、不含ldt的yk记录
     */
    public static List<RemoteCodec> parseSimpleRecords(JSONArray array) throws JSONException {
        // Each element needs bianhao, xuhao, lx, mageshi and dtstr. bianhao is stored as ykId,
        // while ldtJson and remoteSequence stay null. As in parseRecords, a missing field throws
        // JSONException and an empty array returns null.
        List<RemoteCodec> list = new ArrayList<RemoteCodec>();
        if (array.length() > 0) {
            // The holder variables are reused across passes, but a new RemoteCodec is created on
            // each pass, so every list entry is a distinct object.
            RemoteCodec remoteCodec = null;
            JSONObject jsonObject = null;
            String yk_id = null, xuhao = null, lx = null, mageshi= null, dtstr= null;
            for (int i = 0; i< array.length(); i++) {
                remoteCodec = new RemoteCodec();
                jsonObject = array.getJSONObject(i);
                yk_id = jsonObject.getString("bianhao");
                xuhao = jsonObject.getString("xuhao");
                lx = jsonObject.getString("lx");
                mageshi= jsonObject.getString("mageshi");
                dtstr= jsonObject.getString("dtstr");

                remoteCodec.setType(lx);
                remoteCodec.setDtStr(dtstr.replaceAll("[\\\\]", ""));
                remoteCodec.setMessage(mageshi);
                remoteCodec.setSequence(xuhao);
                remoteCodec.setYkId(yk_id);
                list.add(remoteCodec);
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Copies each top-level entry as text into a HashMap, which does not keep JSON key order;
     * empty or non-object text makes the JSONObject constructor throw JSONException.
     */
    public static Map<String, String> parseJsonMap(String ld_t) throws JSONException {
        JSONObject ch_obj = new JSONObject(ld_t);
        Map<String, String> keyMap = new HashMap<String, String>();
        Iterator<String> iterator = ch_obj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = ch_obj.getString(key);
            keyMap.put(key, value);
        }
        return keyMap;
    }


    /**
     * Same copy as parseJsonMap, but null or empty text returns an empty map instead of throwing;
     * malformed non-empty text still throws.
     */
    public static Map<String, String> parseJsonMapOrEmpty(String ld_t) throws JSONException {
        Map<String, String> keyMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(ld_t)) {
            JSONObject ch_obj = new JSONObject(ld_t);
            Iterator<String> iterator = ch_obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = ch_obj.getString(key);
                keyMap.put(key, value);
            }
        }
        return keyMap;
    }

    /**
     * 把16进制格式AA BB CC数组分开成个数组
     */
    public static String[] splitHexBytes(String dtstr) {
        // Null or empty input returns null; otherwise leading and trailing spaces are trimmed and
        // the text is split on single spaces. So " 00 FF 45 BA " gives four tokens, while doubled
        // inner spaces leave empty tokens.
        if (!TextUtils.isEmpty(dtstr)) {
            dtstr = dtstr.trim();
            return dtstr.split(" ");
        }
        return null;
    }
}
