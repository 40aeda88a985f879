package com.jalrolor.app.xysecuritylibrary;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the maker's native security library, for its five sets of remote-control code
 * calls. The URL getters build the code server's URL on the backend host, with the given JSON as
 * the "para" parameter (http://www.warranty.example/V3/<Set>Code.ashx?para=<json>). The backend
 * replacement answers with plain JSON, so the decoders decode nothing: the string ones return the
 * given text unchanged, the file ones the file's content as UTF-8 text ("" when it can't be read).
 */
public class SecurityUtilsNativeInterface {
    static final String CODE_SERVER = "http://www.warranty.example/V3/";

    private static String url(String page, String json) {
        try {
            return CODE_SERVER + page + "?para=" + URLEncoder.encode(json == null ? "" : json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static String getYaokongCodeUrl(String json) {
        return url("YaokongCode.ashx", json);
    }

    public static String getDecodedYaokongCodeFromString(String data) {
        return data;
    }

    public static String getDecodedYaokongCode(String path) {
        return readFile(path);
    }

    public static String getAirCodeUrl(String json) {
        return url("AirCode.ashx", json);
    }

    public static String getDecodedAirCodeFromString(String data) {
        return data;
    }

    public static String getDecodedAirCode(String path) {
        return readFile(path);
    }

    public static String getRemoteWanNengTVCodeUrl(String json) {
        return url("WanNengTVCode.ashx", json);
    }

    public static String getRemoteWanNengTVCodeString(String data) {
        return data;
    }

    public static String getRemoteWanNengTVCodeFile(String path) {
        return readFile(path);
    }

    public static String getRemoteNewAIRWanNengCodeUrl(String json) {
        return url("WanNengAirCode.ashx", json);
    }

    public static String getRemoteNewAIRWanNengCodeString(String data) {
        return data;
    }

    public static String getRemoteNewAIRWanNengCodeFile(String path) {
        return readFile(path);
    }

    public static String getHXDRemoteCodeUrl(String json) {
        return url("HXDRemoteCode.ashx", json);
    }

    public static String getDecodedHXDRemoteCodeFromString(String data) {
        return data;
    }

    public static String getDecodedHXDRemoteCode(String path) {
        return readFile(path);
    }
}
