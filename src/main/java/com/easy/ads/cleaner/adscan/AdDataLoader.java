/*
 * Loads the ad-detection library from an encrypted file in the app's private storage and parses it
 * into behaviors and platform rules. load first makes sure the file exists: it copies the bundled
 * asset when the file is missing or AdLibConfig reports it outdated, then decrypts the whole file
 * into a JSON string. Behaviors are parsed before platforms because RuleParser receives the
 * behavior map while building each rule. Every failure is printed and swallowed, so callers see
 * empty or unchanged maps, or version 0, rather than an exception.
 */
package com.easy.ads.cleaner.adscan;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.easy.ads.cleaner.io.IoUtils;
import com.easy.ads.cleaner.io.Logger;
import com.easy.ads.cleaner.scan.model.AdBehaviorParser;
import com.easy.ads.cleaner.scan.model.Behavior;
import com.easy.ads.cleaner.scan.model.Rule;
import com.easy.ads.cleaner.scan.model.RuleParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdDataLoader {

   

    /**
     * Returns the integer "version" field of the decrypted file at path. Returns 0 when the file
     * is missing, unreadable or empty, or lacks a valid field.
     */
    public static int getVersion(final Context ctx, final String path){
        final String content = readEncrypted(ctx, path);
        int version = 0;
        if (!TextUtils.isEmpty(content)) {
            try {
                final JSONObject json = new JSONObject(content);
                version = json.getInt("version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return version;
    }
    
    /**
     * Returns null for an empty path or a file that cannot be opened. The caller must close any
     * non-null stream.
     */
    private static InputStream openFileStream(final String path) {
        InputStream in = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                final File f = new File(path);
                in = new FileInputStream(f);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        return in;
    }

    /**
     * A null context returns without touching either map. Both maps are cleared and refilled only
     * when the decrypted content is non-empty, valid JSON; otherwise they keep whatever they held.
     */
    public static void load(final Context ctx, final SparseArray behaviors, final SparseArray platforms) {
    	if(ctx == null) return;
    	updateFromAssets(ctx);
        final String content = readEncrypted(ctx, ctx.getFileStreamPath("adinfo.bin").getAbsolutePath());
        if (!TextUtils.isEmpty(content)) {
            try {
                final JSONObject json = new JSONObject(content);
                parseBehaviors(json, behaviors);
                parseAdPlatforms(json, platforms, behaviors);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void parseBehaviors(final JSONObject json,
            final SparseArray behaviors) {
    	if(behaviors != null){
	    	// The map is cleared before parsing, so a JSONException partway through leaves only
	    	// the behaviors read up to that point.
	    	behaviors.clear();
	        Logger.logDebug("[ADDataLoader]: parseBehaviors begin");
	        if (json != null) {
	            try {
	                final JSONArray behaviorArray = json
	                        .getJSONArray("behaviors");
	                Behavior behavior = null;
	                for (int i = 0; i < behaviorArray.length(); i++) {
	                    behavior = AdBehaviorParser.parse(behaviorArray
	                            .getJSONObject(i));
	                    // Entries are keyed by behavior id, so a later entry with the same id
	                    // replaces the earlier one.
	                    behaviors.put(behavior.id, behavior);
	                    Logger.logDebug("[ADDataLoader]: parseBehaviors load : " + behavior.toString());
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	        Logger.logDebug("[ADDataLoader]: parseBehaviors end");
    	}
    }

    private static void parseAdPlatforms(final JSONObject json,
            final SparseArray platforms, final SparseArray behaviors) {
    	if(platforms != null){
	    	platforms.clear();
	    	Logger.logDebug("[ADDataLoader]: parseAdPlatforms begin");
	        if (json != null && behaviors != null) {
	            try {
	                final JSONArray platformArray = json
	                        .getJSONArray("platforms");
	                Rule rule = null;
	                for (int i = 0; i < platformArray.length(); i++) {
	                    // The array index and the behavior map just filled by parseBehaviors are
	                    // passed in, so each rule is built against those behaviors.
	                    rule = RuleParser.parseRule(platformArray
	                            .getJSONObject(i), i, behaviors);
	                    // Entries are keyed by rule id, so for duplicate ids the last rule wins.
	                    platforms.put(rule.id, rule);
	                    Logger.logDebug("[ADDataLoader]: parseBehaviors load : " + rule.toString());
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	        Logger.logDebug("[ADDataLoader]: parseAdPlatforms begin");
    	}
    }

    /**
     * Copies the bundled asset over the private file when that file is absent or the stored
     * version is below 1, then records version 1. Returns true only when the copy completed.
     */
    private static boolean updateFromAssets(Context ctx)
    {
    	boolean success = false;
    	File outFile = ctx.getFileStreamPath("adinfo.bin");
    	if(!outFile.exists() || AdLibConfig.isOutdated(ctx))
    	{
    		InputStream in = null;
		    try {
				in = ctx.getAssets().open("adinfo.bin");
		        // The parent folder is created first because FileOutputStream does not create
		        // directories.
		        if (outFile != null) {
		            final File outFolder = outFile.getParentFile();
		            if (outFolder != null) {
		                if (!outFolder.exists()) {
		                    outFolder.mkdirs();
		                }
		            }
		        }
		        FileOutputStream out = null;
		        try {
		            out = new FileOutputStream(outFile);
		            byte[] buffer = new byte[8 * 1024];
		            int read = 0;
		            // read returns -1 at end of stream, which ends the loop.
		            while ((read = in.read(buffer)) > 0) {
		                out.write(buffer, 0, read);
		            }
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		            return false;
		        } catch (IOException e) {
		            e.printStackTrace();
		            // A partial copy goes, so the next load copies the asset again.
		            outFile.delete();
		            return false;
		        }finally{
		            IoUtils.closeQuietly(in);
		            IoUtils.closeQuietly(out);
		        }
                // The version is recorded only after a full copy. After a failed copy, isOutdated
                // stays true until a later copy succeeds, so the next load tries again.
                AdLibConfig.saveFileVersion(ctx, 1);
                Logger.logDebug("update ads lib from asset!");
                success = true;
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally{
				IoUtils.closeQuietly(in);
			}
    	}
    	return success;
    }
    
    /**
     * Returns "" for a null context, a missing file or an I/O error. Otherwise it returns every
     * decrypted chunk, each read as UTF-8, joined in file order.
     */
    private static String readEncrypted(final Context ctx, final String path) {
    	if(ctx == null) return "";
        String content = "";
        InputStream in = null;
        try {
        	in = openFileStream(path);
            if (in != null) {
                // layout: key length byte, key, then chunks each prefixed by a little-endian 16-bit length
                byte[] key = new byte[in.read()];
                in.read(key);

                final StringBuilder builder = new StringBuilder();
                final byte[] chunkLengthSegment = new byte[2];
                // A read count of 0 or less ends the loop.
                int n = in.read(chunkLengthSegment);
                while (n > 0) {
                    // The two length bytes are little-endian, low byte first. For example, bytes
                    // 0x10 and 0x02 give 0x0210, which is 528 bytes.
                    byte[] chunk = new byte[(int) (chunkLengthSegment[1] & 0xFF) << 8
                                    | chunkLengthSegment[0] & 0xFF];
                    in.read(chunk);
                    // Every chunk is decrypted with the same key taken from the header.
                    final byte[] decrypted = DesUtil.decrypt(key, chunk);
                    final String str = new String(decrypted, "UTF-8");
                    builder.append(str);
                    n = in.read(chunkLengthSegment);
                }
                content = builder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
}
}
