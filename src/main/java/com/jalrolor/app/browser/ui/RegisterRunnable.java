/*
 * Background task that registers the user on a forum. It builds a masked name from the account's
 * name and phone, then sends it with the password as a GBK-encoded GET query. Afterwards it posts
 * RegisterCallbackRunnable to the fragment's handler6. The response is not inspected and
 * exceptions are only printed, so the callback runs whether or not the request succeeded.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.bx.model.AccountInfo;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.UrlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class RegisterRunnable implements Runnable {
    final XYHomePageFragment fragment;
    final AccountInfo userInfo;
    final String userName;
    RegisterRunnable(XYHomePageFragment fragment, AccountInfo userInfo, String userName) {
        this.fragment = fragment;
        this.userInfo = userInfo;
        this.userName = userName;
    }

    @Override
    public void run() {
        InputStream ips = null;
        StringBuilder userName = new StringBuilder();
        // replace(3,6) overwrites indices 3 to 5, so tel 12345678901 becomes 123xxx78901. A
        // shorter tel such as 1234 becomes 123xxx, and fewer than 3 characters throws.
        StringBuilder temp = new StringBuilder(userInfo.tel);
        // 隐去第4至6位
        temp.replace(3,6,"xxx");
        // This local shadows the field: the request uses the masked form, e.g. L-123xxx78901,
        // while the callback uses the field. An empty name makes substring throw before the
        // request.
        userName.append(userInfo.name.substring(0,1)).append('-')
                .append(temp.toString());
        try {
            UrlBuilder urlBuilder = new UrlBuilder();
            urlBuilder.append("id=niuc_reglogin").append("&username=")
                    .append(URLEncoder.encode(userName.toString(), "GBK")).append("&password=")
                    .append(URLEncoder.encode(userInfo.password, "GBK")).append("&newpassword=")
                    .append(URLEncoder.encode(userInfo.password, "GBK")).append("&safekey=").append("SAFE_KEY_PLACEHOLDER");
            ips = StreamUtils.openStream("http://forum.example/tie/plugin.php?" + urlBuilder, null);
            // The body is read only to complete the request, and its content is discarded.
            StreamUtils.readString(ips);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            StreamUtils.closeQuietly(ips);
        }
        // Posted after finally, so the dialog is dismissed even when encoding or IO failed.
        fragment.handler6.post(new RegisterCallbackRunnable(this));
    }
}
