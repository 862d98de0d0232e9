/*
 * One shared instance holds the key as a char array. setKey and sign are synchronized, so a key
 * set on one thread is seen by a sign running on the sender's worker thread.
 */
package com.talmetec.core.security;

import android.content.Context;

import com.talmetec.AppUtil;

/**
 * Holds the key that signs what is sent to the analytics server. The key lives in memory only.
 */
public final class KeyManager {

    private static final KeyManager instance = new KeyManager();

    private char[] key = new char[0];

    private KeyManager() {
    }

    public static KeyManager getInstance() {
        return instance;
    }

    /**
     * Nothing is stored on the device, so there is nothing to load here; setKey gives the key.
     */
    public void init(Context context) {
    }

    public synchronized void setKey(char[] key) {
        // Stores a copy, so later changes to the caller's array do not change signatures.
        this.key = key.clone();
    }

    /**
     * The signature of a request body: md5 hex of the body followed by the key.
     */
    public synchronized String sign(String body) {
        return AppUtil.md5Hex(body + new String(key));
    }
}
