/*
 * Exposes the Bluetooth log library's local log content provider under this app's own authority.
 * AUTHORITY_URI is the value getAuthorityUri returns to the base class, and openFile only
 * delegates to the base class.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

import no.nordicsemi.android.log.localprovider.LocalLogContentProvider;

public class BleLogProvider extends LocalLogContentProvider
{

    public static final String AUTHORITY = "com.lanvedex.smartphoneapps.blelog";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    @Override
    protected Uri getAuthorityUri()
    {
        return AUTHORITY_URI;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException
    {
        return super.openFile(uri, mode);
    }
}
