/*
 * A blocking TCP client: run() resolves the server address from shared preferences, picks a port
 * from FirmwareManager's update state, then loops reading up to 1024 bytes at a time and passes
 * each chunk to the OnMessageReceived listener until the stream ends or the socket closes.
 * sendMessage writes on the same socket once run() has set the output stream. Failures on either
 * side report an interruption to GTMapViewer, and most also stop the client through WIFIManager.
 * The mRun flag ties them together: resetTCPClient clears it and closes the socket, which ends the
 * read loop.
 */
package com.lanvedex.mapviewer.androidbase.wifi;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.handler.SharedPreferencesBase;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

public class TcpClient {
  public static final String TAG = TcpClient.class.getSimpleName();
  public static final String SERVER_IP = "192.168.4.1";

  public static final int SERVER_PORT_RAWCAN = 1234;
  public static final int SERVER_PORT_OTA_UPDATE = 1235;

  private OnMessageReceived mMessageListener;
  private boolean mRun = false;
  /**
   * Running total of bytes written by sendMessage; resetTCPClient does not clear it.
   */
  private int mDataCount;

  private Socket mSocket;
  private OutputStream mBufferOut;
  private InputStream mBufferIn;
  /**
   * Latest read buffer, replaced by the copy trimmed to the bytes read; cleared by resetTCPClient.
   */
  private byte[] mBBMessage;

  public TcpClient(TcpClient.OnMessageReceived listener) {
    mMessageListener = listener;
  }

  public void sendMessage(byte[] message) {
    try {
      // Before run() has opened the streams, or after a reset, messages are dropped without error.
      if (mBufferOut != null) {
        mDataCount+=message.length;
        // Full 1024-byte chunks skip the log and the alive notification; other sizes log the
        // running total, adding hex content under 20 bytes, so a 16-byte message logs its bytes
        // and a 1024-byte one logs nothing.
        if(message.length != 1024)
          logBLE("Sent data: " + mDataCount + " Byte"+((message.length < 20)?(", data: "+ WIFIManager.bytesToHex(message)):""));
        if(message.length != 1024)
          FirmwareManager.getInstance().notifyFirmwareUpdateAlive();
        mBufferOut.write(message);
        mBufferOut.flush();
      }
    } catch (Exception e) {
      logBLE("sendMessage Exception: " + e.getLocalizedMessage());
      GTMapViewer.getInstance().gpstProtOTAUpdateAnExternalEventInterruptedTheProcess(1004);
      FirmwareManager.getInstance().notifyHeaderFailed();
    }
  }

  public void run() {
    // Set before connecting because resetTCPClient acts only while mRun is true.
    mRun = true;

    try {
      // The box's address is the setting "BleGpstBox"/"ServerIp", SERVER_IP unless set.
      InetAddress serverAddr = InetAddress.getByName(ProjectBase.getInstance().getSharedPreference()
          .getString(SharedPreferencesBase.FILE_BLE_GPST_BOX, "ServerIp", SERVER_IP));
      logBLE("Create socket...");

      // SERVER_PORT_OTA_UPDATE while a firmware update is in progress, otherwise
      // SERVER_PORT_RAWCAN.
      int port = FirmwareManager.getInstance().isFWUpdate() ? SERVER_PORT_OTA_UPDATE : SERVER_PORT_RAWCAN;
      mSocket = new Socket(serverAddr, port);
      logBLE("Socket created");
      try {
        GTMapViewer.getInstance().gpstProtOTAUpdateContinueTheProcessIfNeeded();
        mBufferOut = mSocket.getOutputStream();
        mBufferIn = mSocket.getInputStream();
        // Listeners are told only after both streams are assigned, so a sendMessage they issue is
        // not dropped.
        WIFIManager.getInstance().notifyWifiReadyToSendListeners();
        while (mRun) {
          byte[] buffer = new byte[1024];
          mBBMessage = buffer;
          int bytesRead = mBufferIn.read(buffer, 0, buffer.length);
          // A read of -1 at end of stream ends the loop.
          if (bytesRead == -1) {
            break;
          }
          if (mBBMessage != null && mMessageListener != null && bytesRead != -1) {
            // The listener gets a copy trimmed to bytesRead: a 300-byte read yields a 300-byte
            // array, not the whole 1024-byte buffer.
            byte[] received = mBBMessage = Arrays.copyOfRange(mBBMessage, 0, bytesRead);
            mMessageListener.messageReceived(received, bytesRead);
          }
        }
      } catch (Exception e) {
        // A blocking read ends with this message when another thread closes the socket, as
        // resetTCPClient does, so it is logged as a normal shutdown without reporting an
        // interruption.
        if(e.getMessage().equals("Socket closed")) {
          logBLE("Socket closed.");
        }else {
          logBLE("In - out stream exception: " + e.getMessage());
          GTMapViewer.getInstance().gpstProtOTAUpdateAnExternalEventInterruptedTheProcess(1004);

          e.printStackTrace();
          WIFIManager.getInstance().stopClient(true);
        }
      } finally {
        // Also runs when the loop ended on end of stream, so the socket is closed on every exit
        // from the inner block.
        mSocket.close();
      }
    } catch (Exception e) {
      // Reached when address lookup or connecting fails, and also by anything thrown from the
      // inner handlers.
      GTMapViewer.getInstance().gpstProtOTAUpdateAnExternalEventInterruptedTheProcess(1004);

      logBLE("Socket Exception: " + e.getMessage());
      e.printStackTrace();
      WIFIManager.getInstance().stopClient(true);
    }
  }

  public boolean isSocketAvailable(){
    // Relies on mSocket being set whenever mBufferOut is, which run() ensures by opening the
    // streams only after the socket exists.
    return mBufferOut != null && !mSocket.isClosed();
  }

  public void stopClient(boolean continueMainBehaviour) {
    resetTCPClient();
    GTMapViewer.getInstance().rawCLContinueTheMainBehaviour(continueMainBehaviour);
  }

  public void resetTCPClient(){
    try{
      // Acts once per session: a second call sees mRun false and does nothing; the listener is
      // dropped so no message is delivered after the reset.
      if (mRun) {
        mRun = false;
        if (mBufferOut != null) {
          mBufferOut.flush();
          mBufferOut.close();
        }
        if (mSocket != null){
          mSocket.close();
        }
        mMessageListener = null;
        mBufferIn = null;
        mBufferOut = null;
        mBBMessage = null;
        logBLE("Close socket.");
      }
    } catch (Exception e) {
      logBLE("stopClient Exception: " + e.getMessage());
    }
  }

  public interface OnMessageReceived {
    public void messageReceived(byte[] message, int length);
  }

  private void logBLE(String description) {
    // The prefix follows the same update-state check as the port choice in run().
    BLELogger.BLEEvents.logBLE((FirmwareManager.getInstance().isFWUpdate() ? "da1a18 ": "da1a19 ") + description);
  }

}
