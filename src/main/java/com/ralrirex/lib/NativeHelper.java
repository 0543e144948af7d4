/*
 * Exposes native encrypt and decrypt routines from native-lib through one instance created when
 * the class loads. Each routine takes a buffer, a length and a key type matching one of the two
 * constants.
 */
package com.ralrirex.lib;

public class NativeHelper {
    public static final int BAFANG_KEY_TYPE_DYNAMIC = 0;
    public static final int BAFANG_KEY_TYPE_FIXED = 1;
    private static final String TAG = "NativeHelper";
    private static NativeHelper instance;

    static {
        // The library loads in the static block, so a failure to find it surfaces on first use of
        // the class.
        System.loadLibrary("native-lib");
        instance = new NativeHelper();
    }

    public static NativeHelper getInstance() {
        return instance;
    }

    public native byte[] bafangEncry(byte[] data, int dataLen, int keyType);

    public native void setDynamicKey(byte[] key);

    public native byte[] bafangEncryNoPadding(byte[] data, int dataLen, int keyType);

    public native byte[] bafangDecry(byte[] data, int dataLen, int keyType);

    public native byte[] bafangDecryNoPadding(byte[] data, int dataLen, int keyType);

    /**
     * Sets a key and encrypts 19 bytes with key type 1. It then decrypts the first 16 output
     * bytes, and from a copy the next 16, so the output must hold at least 32 bytes.
     */
    public void bafang_test() {
        byte[] dynamicKey = Util.hexStringToBytes("00112233445566778899001122334455");
        setDynamicKey(dynamicKey);
        byte[] normalData = Util.hexStringToBytes("00112233445566778899aabbccddeeff001122");
        byte[] encryData = getInstance().bafangEncry(normalData, 19, 1);

        getInstance().bafangDecryNoPadding(encryData, 16, 1);
        byte[] encryData2 = new byte[16];
        System.arraycopy(encryData, 16, encryData2, 0, 16);

        getInstance().bafangDecryNoPadding(encryData, 16, 1);

        getInstance().bafangDecry(encryData2, 16, 1);
    }

}
