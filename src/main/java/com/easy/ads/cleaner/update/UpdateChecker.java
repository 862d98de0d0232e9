/*
 * Updates the locally stored ad library file over the network. checkUpdate sends the package name,
 * the stored file version and device details to an update server, pulls a download URL out of the
 * reply, and hands it to downloadFile, which writes the body to adinfotmp.bin. If AdDataLoader
 * reads a positive version from that temp file, it replaces adinfo.bin and records the version
 * through AdLibConfig; otherwise the temp file is deleted. Results are reported as integer codes.
 */
package com.easy.ads.cleaner.update;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.easy.ads.cleaner.adscan.AdDataLoader;
import com.easy.ads.cleaner.adscan.AdLibConfig;
import com.easy.ads.cleaner.io.IoUtils;
import com.easy.ads.cleaner.io.Logger;
import com.easy.ads.cleaner.net.HttpClientProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public final class UpdateChecker {

    /**
     * Asks the update server for a newer ad library and installs it.
     * Returns 0 when updated, 1 when already latest, 2 when the response is invalid,
     * 3 when the download or the downloaded file is bad, 4 on error.
     */
    public static int checkUpdate(Context context) {
        String requestUrl;
        // A null context is reported as a general error without touching the network.
        if (context == null) {
            return 4;
        }
        try {
            String product = context.getPackageName();
            int sdkVersion = Build.VERSION.SDK_INT;
            String osVersion = Build.VERSION.RELEASE;
            String osModule = Build.MODEL;
            // The host comes from the update.server system property, with a built-in fallback. The
            // version sent is never below 1, so a stored 0 or negative version is reported as 1.
            requestUrl = String.format("http://" + System.getProperty("update.server", "203.0.113.10") + "/update.php?product=%s&version=%s&sdkversion=%s&osversion=%s&osmodule=%s"
                    , product, Math.max(1, AdLibConfig.getFileVersion(context)), sdkVersion, osVersion, osModule);
            Logger.logDebug("check update url:" + requestUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(requestUrl).openConnection();
            urlConnection.setDoInput(true);
            // Both the connect and the read time out after 30 seconds; a timeout surfaces as an
            // exception and returns code 4.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            // readLine drops line breaks, so a multi-line reply is joined into one string before
            // the tags are searched.
            while (true) {
                String lineData = reader.readLine();
                if (lineData == null) {
                    break;
                }
                sb.append(lineData);
            }
            Logger.logDebug("AdLibUpdate", "check update response:" + sb.toString());
            // The server answers with a download URL inside <response_value>, or "0" when up to date
            String downloadUrl = "0";
            String resStart = "<response_value>";
            String resEnd = "</response_value>";
            int start = sb.indexOf(resStart, 0);
            int end = 0;
            if (start >= 0) {
                end = sb.indexOf(resEnd, start);
            }
            // Example: "<response_value>0</response_value>" gives start 0 and end 17, so start
            // moves past the 16-character tag and downloadUrl becomes "0". If either tag is
            // missing, or the closing tag does not follow the opening one, downloadUrl stays "0"
            // and the call reports already latest.
            if (!(start < 0 || end <= start)) {
                start += resStart.length();
                downloadUrl = sb.substring(start, end);
            }
            reader.close();
            urlConnection.disconnect();
            // The comparison ignores case. Any value that is neither "0" nor a valid URL falls
            // through to code 2.
            if (downloadUrl.equalsIgnoreCase("0")) {
                Logger.logDebug("AdLibUpdate", "latest lib version, no need download");
                return 1;
            } else if (URLUtil.isValidUrl(downloadUrl)) {
                Logger.logDebug("AdLibUpdate", "need update lib from network!");
                if (downloadFile(context, downloadUrl)) {
                    // A positive version read from the temp file is the only check that the
                    // download has the expected format.
                    int fileVersion = AdDataLoader.getVersion(context, context.getFileStreamPath("adinfotmp.bin").getAbsolutePath());
                    if (fileVersion > 0) {
                        File srcFile = context.getFileStreamPath("adinfo.bin");
                        File destFile = context.getFileStreamPath("adinfotmp.bin");
                        // The old adinfo.bin is deleted before the temp file is copied over it,
                        // and the temp file is removed after the copy. A copy failure throws and
                        // leads to code 4.
                        if (destFile.exists()) {
                            if (srcFile.exists()) {
                                srcFile.delete();
                            }
                            IoUtils.copyFile(destFile, srcFile);
                            if (destFile.exists()) {
                                destFile.delete();
                            }
                        }
                        // The previous version is read before the new one is saved, so the log can
                        // show both.
                        int oldVersion = AdLibConfig.getFileVersion(context);
                        AdLibConfig.saveFileVersion(context, fileVersion);
                        Logger.logDebug("AdLibUpdate", "network update finished, oldVersion=" + oldVersion + ",newVersion="
                                + fileVersion);
                        return 0;
                    }
                    Logger.logDebug("AdLibUpdate", "error file format");
                    File file = context.getFileStreamPath("adinfotmp.bin");
                    if (file.exists()) {
                        file.delete();
                    }
                    return 3;
                }
                // The download failed, so any partial temp file is removed before returning.
                File file = context.getFileStreamPath("adinfotmp.bin");
                if (file.exists()) {
                    file.delete();
                }
                return 3;
            } else {
                Logger.logDebug("AdLibUpdate", "check update failed");
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 4;
        }
    }

    /**
     * Returns true only when the server answered 200 and the whole body reached adinfotmp.bin; any
     * exception is printed and yields false.
     */
    private static boolean downloadFile(Context context, String url) {

        Logger.logDebug("AdLibUpdate", "downloading file from:" + url);
        InputStream inputStream = null;
        long serverFileSize = 0;
        boolean success = false;
        if (!TextUtils.isEmpty(url)) {
            File file = context.getFileStreamPath("adinfotmp.bin");
            File f = file.getParentFile();
            // The parent directory is created and any earlier temp file is removed, so leftover
            // data from a previous attempt is never measured as part of this download.
            if (!f.exists()) {
                f.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = null;
            try {
                HttpGet request = new HttpGet(url);
                HttpResponse response = HttpClientProvider.getClient().execute(request);
                // A non-200 status leaves success false without reading the body.
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    success = false;
                } else {
                    HttpEntity entity = response.getEntity();
                    serverFileSize = entity.getContentLength();
                    inputStream = entity.getContent();
                    byte[] data = new byte[1024];
                    fos = new FileOutputStream(file);
                    while (true) {
                        int readSize = inputStream.read(data, 0, data.length);
                        if (readSize == -1) {
                            break;
                        }
                        fos.write(data, 0, readSize);
                    }
                    // Only a complete download counts as success; without a length (chunked), the
                    // stream's proper end shows it
                    if (serverFileSize < 0 || serverFileSize == file.length()) {
                        // Example: a Content-Length of 5000 with only 4096 bytes written leaves
                        // success false, and checkUpdate then deletes the file.
                        success = true;
                    } else {
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed on every path, including exceptions and non-200
                // responses, where they may still be null.
                IoUtils.closeQuietly(fos);
                IoUtils.closeQuietly(inputStream);
            }
        }
        if (success) {
            Logger.logDebug("AdLibUpdate", "download file successed, size=" + serverFileSize);
        } else {
            Logger.logDebug("AdLibUpdate", "download file failed");
        }
        return success;
    }
}
