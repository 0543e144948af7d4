/*
 * Stand-in for the native library "native-lib" behind NativeHelper (the Bafang payload cipher), as
 * a Robolectric shadow: the static block's loadLibrary is skipped. The cipher and its keys are not
 * here: encrypt and decrypt pass the data through unchanged, zero-padded to whole 16-byte blocks
 * as the real output is, and the dynamic key is ignored.
 */
package com.ralrirex.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeHelper.class)
public class ShadowNativeHelper {
    private static NativeHelper sInstance;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static NativeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new NativeHelper();
        }
        return sInstance;
    }

    @Implementation
    protected byte[] bafangEncry(byte[] data, int dataLen, int keyType) {
        // keyType is ignored, so every key type gives the same padded copy.
        return blocks(data, dataLen);
    }

    @Implementation
    protected byte[] bafangDecry(byte[] data, int dataLen, int keyType) {
        return blocks(data, dataLen);
    }

    @Implementation
    protected void setDynamicKey(byte[] key) {
    }

    private static byte[] blocks(byte[] data, int dataLen) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[(dataLen + 15) / 16 * 16];
        System.arraycopy(data, 0, out, 0, dataLen);
        return out;
    }
}
