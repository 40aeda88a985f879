/*
 * Turns scanned QR text into QrScanResult contacts in two ways. parseVCard recognises a business
 * card link by regex and keeps its 11-digit number. parseIdCard treats the text as an API JSON
 * response, builds a ContactInfo2 from its data and copies its fields into a QrScanResult, loading
 * photo bytes from a per-phone cache file or downloading them into that file first. Both return
 * null when the text cannot be used.
 */
package com.jalrolor.app.common.qrcode.content;

import android.text.TextUtils;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.model.ContactInfo2;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses business card links and business card query results scanned from QR codes.
 */
public final class VCardResultParser extends ResultParser {
  public static Pattern vcardPattern = Pattern.compile("(?i)((http://)*vcard\\.cards\\.example/(d/)*(\\d{11}))");

  @Override
  public ParsedResult parseVCard(com.google.zxing.Result rawResult) {
    String qrcode = rawResult.getText();
    if (qrcode == null) {
      return null;
    }
    // find lets the link sit anywhere inside longer text.
    Matcher m = vcardPattern.matcher(qrcode);
    if (m.find()) {
      // The whole scanned text goes in the slot that parseIdCard fills with website URLs, and the
      // digits go in the slot that it fills with photoId.
      return new QrScanResult(null, null, null,
                                      null, null, null,
                                      null, null, null,
                                      new String[] { qrcode }, null, m.group(4),
                                      null, null);
    } else {
      return null;
    }
  }

 
  public QrScanResult parseIdCard(com.google.zxing.Result rawResult) {
    String apiResult = rawResult.getText();
    if (apiResult == null) {
      return null;
    }
    // A response that is not a success yields null.
    ApiResult parse = ApiResult.parse(apiResult);
    if ( parse.isSuccess() == false) {
      return null;
    }
    
    QrScanResult idCard = null;
    JSONObject jsonData = parse.data;
    try {
      ContactInfo2 card = new ContactInfo2(jsonData);
      String[] name = null;
      if (!TextUtils.isEmpty(card.username)) {
        name = new String[] { card.username };
      }
      // Always three entries in this order, any of which may be null or empty.
      String[] phones = new String[] { card.phone, card.mobile, card.telephone };
      // 头像
      String _myRawPhoto_URL = null;
      if (!TextUtils.isEmpty(card.photoId)) {
        // The URL is built from the photo id, which is also passed on by itself.
        _myRawPhoto_URL = ApiUrls.getContactPhotoUrl(card.photoId);
      }
      byte[] _myRawPhoto = null;
      String[] emails = null;
      if (!TextUtils.isEmpty(card.email)) {
        emails = new String[] { card.email };
      }
      // 地址
      String[] addresses = null;
      String myAddress = card.getFullAddress();
      if (!TextUtils.isEmpty(myAddress)) {
        addresses = new String[] { myAddress };
      }
      // 公司
      String companyname = null;
      companyname = card.org;
      // 头衔
      String myTitle = null;
      myTitle = card.title;
      // 网站
      String[] myUrl = null;
      if (!TextUtils.isEmpty(card.website)) {
        myUrl = new String[] { card.website };
      }

      // 准备图片数据
      String photoFullUrl = null;
      if (!TextUtils.isEmpty(card.imgAddr)) {
        photoFullUrl = card.imgAddr;
      }
      // Photo bytes are loaded only when imgAddr is set; an I/O failure below leaves _myRawPhoto
      // null and the contact is still built.
      if (photoFullUrl != null) {
        byte[] data = new byte[4096];
        // The cache file is keyed by phone number, so a cached photo is reused only when the phone
        // is non-empty and its file exists.
        if (!TextUtils.isEmpty(card.phone) && MyApplication.getInstance().getCacheFile(card.phone).exists()) {
          // Read the cached photo file
          File photoFile = MyApplication.getInstance().getCacheFile(card.phone);
          FileInputStream fileInputStream = null;
          ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
          try {
            fileInputStream = new FileInputStream(photoFile);
            int read;
            // Copies up to 4096 bytes at a time until read returns 0 or -1.
            while ((read = fileInputStream.read(data)) > 0) {
              outputStream.write(data, 0, read);
            }
            _myRawPhoto = outputStream.toByteArray();
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          } finally {
            StreamUtils.closeQuietly(fileInputStream);
            StreamUtils.closeQuietly(outputStream);
          }
        } else {
          // Download the photo into the file, then read it back
          FileOutputStream fileOutputStream = null;
          FileInputStream fileInputStream = null;
          InputStream iPhoto = null;
          ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
          File photoFile = MyApplication.getInstance().getCacheFile(card.phone);
          try {
            // The download is written to the cache file first, so the next scan with the same
            // phone takes the cached branch.
            fileOutputStream = new FileOutputStream(photoFile);
            iPhoto = StreamUtils.openStream(photoFullUrl, MyApplication.getInstance().getRequestParams());
            int read;
            while ((read = iPhoto.read(data)) > 0) {
              fileOutputStream.write(data, 0, read);
            }
            fileOutputStream.flush();
            // The file output is closed before the file is read back so that the bytes just
            // written are in the file.
            StreamUtils.closeQuietly(fileOutputStream);
            fileInputStream = new FileInputStream(photoFile);
            while ((read = fileInputStream.read(data)) > 0) {
              outputStream.write(data, 0, read);
            }
            _myRawPhoto = outputStream.toByteArray();
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          } finally {
            StreamUtils.closeQuietly(iPhoto);
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(fileInputStream);
            StreamUtils.closeQuietly(fileOutputStream);
          }
        }
      }

      Logger.logDebug("IDCardResultParser", "rawPhoto="+_myRawPhoto);
      
      idCard = new QrScanResult(name,
                                  null, 
                                  phones,
                                  emails, 
                                  _myRawPhoto_URL,
                                  addresses,
                                  companyname, 
                                  null, 
                                  myTitle, 
                                  myUrl,
                                  _myRawPhoto, 
                                  card.photoId, 
                                  null, 
                                  "");
      // Keeps the API data object as a string alongside the parsed fields.
      idCard.setRawJson(jsonData.toString());
    } catch (JSONException e) {
      // A JSONException from ContactInfo2 or later leaves idCard null, so the caller gets null
      // just as for a failed response.
      e.printStackTrace();
    }
    return idCard;
  }

}
