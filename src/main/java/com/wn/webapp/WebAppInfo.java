/*
 * Holds the fields of a web app's JSON manifest. The no-argument constructor leaves zeros and
 * nulls, which callers use to mean nothing is installed. The stream constructor reads the whole
 * stream, parses it as JSON and fills each field with an opt getter, so a missing key gives "" or
 * 0. A read or parse failure is printed and leaves the defaults in place. The caller is not told
 * and keeps ownership of the stream.
 */
package com.wn.webapp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class WebAppInfo {

    public String applicationId;
    public int versionCode;
    public String versionName;
    public int minVersion;
    public int targetVersion;
    public long buildTime;

    WebAppInfo() {

    }

    WebAppInfo(InputStream is) {
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            StringBuilder infoStr = new StringBuilder();
            String line = null;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without separators, which JSON parsing tolerates between
                // tokens.
                infoStr.append(line);
            }
            JSONObject infoJson;
            infoJson = new JSONObject(infoStr.toString());
            applicationId = infoJson.optString("applicationId");
            versionCode = infoJson.optInt("versionCode");
            versionName = infoJson.optString("versionName");
            minVersion = infoJson.optInt("minVersion");
            targetVersion = infoJson.optInt("targetVersion");
            buildTime = infoJson.optLong("buildTime");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
