/*
 * Debug logger gated by a level set in init; before init the level is -1, so messages already
 * pass.
 */
package com.easy.ads.cleaner.e;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {
    private static String tag;
    private static int level = -1;

    public static int log(String tag, String msg){
        // With level -1 the check passes; with Integer.MAX_VALUE nothing is logged and 0 is
        // returned.
        if(Log.DEBUG >= level && !TextUtils.isEmpty(msg)){
        	// A global tag that differs from the caller's wins: an empty caller tag logs the bare
        	// message, otherwise the caller tag is prefixed as "[tag]msg".
        	if(!TextUtils.isEmpty(Logger.tag) && !Logger.tag.equals(tag)){
        		return TextUtils.isEmpty(tag) && 
        				!TextUtils.isEmpty(Logger.tag) ? 
        						Log.println(Log.DEBUG, Logger.tag, msg) 
        						: Log.println(Log.DEBUG, Logger.tag, String.format("[%s]%s", tag, msg));
        	}else{
        		return Log.println(Log.DEBUG, tag, msg);
        	}
        }
        return 0;
    }

    public static void init(String tag, boolean debug){
        Logger.tag = tag;
        if(debug){
            // -1 lets every level through
            level = -1;
        }else{
            level = Integer.MAX_VALUE;
        }
    }
}
