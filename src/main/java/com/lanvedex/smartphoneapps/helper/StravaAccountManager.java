/*
 * Keeps one lazily created shared manager; getAllTrackUploadedListener always returns null and
 * uploadAllGPX returns without acting, so callers must handle a null listener.
 */
package com.lanvedex.smartphoneapps.helper;

public class StravaAccountManager {
    private static StravaAccountManager mInstance;
    
    /**
     * The first call creates the instance, and later calls return that same object, though the
     * public constructor still allows separate instances.
     */
    public static StravaAccountManager getInstance() {
        if (mInstance == null) {
            mInstance = new StravaAccountManager();
        }
        return mInstance;
    }
    
    public StravaAccountManager() {
    }
    
    public AllTrackUploadedListener getAllTrackUploadedListener() {
        return  null;
    }
    
    public void uploadAllGPX(Object object) {
    }
    
    public interface AllTrackUploadedListener {
        public void Ready(int count);
    }
}
