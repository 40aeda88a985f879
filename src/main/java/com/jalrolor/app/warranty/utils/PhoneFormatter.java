/*
 * Inserts dashes into 10- or 11-character numbers and returns other lengths unchanged; null
 * returns null.
 */
package com.jalrolor.app.warranty.utils;

/**
 * 手机号码，电话号码的格式话类
 *
 */
public class PhoneFormatter {

    /**
     * 格式化：11位为4-3-4，10位为3-3-4
     *
     */
    public static String formatPhone(String phone) {
        String result = null;
        if (phone != null) {
            int length = phone.length();
            StringBuilder numbers = new StringBuilder(phone);
            switch (length) {
            case 11: 
                // The second index counts the first dash: "13812345678" becomes "1381-2345678" and
                // then "1381-234-5678".
                numbers.insert(4, '-');
                numbers.insert(8, '-');
                break;
            case 10: {
                numbers.insert(3, '-');
                numbers.insert(7, '-');
                break;
            }
            }
            result = numbers.toString();
        }
        return result;
    }
}
