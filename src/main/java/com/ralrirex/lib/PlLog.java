/*
 * Writes debug lines to the log4j root logger, but only while file logging is enabled in Util.
 * File and logcat output are set up lazily on first use. Util.set_filelog_enable must supply a
 * Context first; without one nothing is configured, and each later call tries again. Each message
 * is prefixed with the calling class and method, taken from the stack.
 */
package com.ralrirex.lib;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class PlLog
{

    // Get Logger
    private static final Logger logger = Logger.getRootLogger();
    /**
     * Set only after configure succeeds, so setup runs once per class load once a Context exists.
     */
    private static boolean fileConfigured = false;

    private PlLog()
    {
    }

    /**
     * Names the file from the current local time to the second, in the shape pl_yyyy-MM-dd
     * HH:mm:ss.log, so each configuration starts a new file.
     */
    private static String getLogFn()
    {
        Date today = Calendar.getInstance().getTime();
        String val = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(today);
        String fn = "pl_" + val + ".log";
        return fn;
    }

    private static void initConfig()
    {
        if (fileConfigured) {
            return;
        }
        // Returning without setting fileConfigured lets the next log call retry once a Context has
        // been set.
        if (Util.logfile_context == null) {
            Log.e("PlLog",
                    "logfile context is null");
            return;
        }

        PlLogConfigurator logConfigurator = new PlLogConfigurator();
        String rootPath = null;
        String rootPath_ = null;
        // Prefers the app's external documents directory when external storage is mounted, and the
        // internal files directory otherwise; logs go to a log subfolder under it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootPath_ = Util.logfile_context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator;
            rootPath = Util.logfile_context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "log";
        } else {
            rootPath_ = Util.logfile_context.getFilesDir() + File.separator;
            rootPath = Util.logfile_context.getFilesDir() + File.separator + "log";
        }
        Log.d("PlLog",
                "rootPath: " + rootPath);
        // create app folder
        File file = new File(rootPath_);
        // Both folders are created if absent, the parent first.
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Set log fileName
        String fileName = getLogFn();
        logConfigurator.setFileName(rootPath + File.separator + fileName);
        // Set the root log level
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setUseFileAppender();
        logConfigurator.setFilePattern("[%d] %m%n");
        logConfigurator.setImmediateFlush();
        logConfigurator.setInternalDebugging();
        logConfigurator.setMaxBackupSize();
        logConfigurator.setMaxFileSize();
        logConfigurator.setUseLogCatAppender();
        logConfigurator.setLogCatPattern("%m%n");
        // Apply the configurations
        logConfigurator.configure();
        fileConfigured = true;
    }

    private static void verbose(String message)
    {
        if (!Util.get_filelog_enable())
            return;
        initConfig();
        logger.debug(buildMessage(message));
    }

    /**
     * The only public entry point: it returns at once while file logging is disabled; otherwise it
     * configures if needed and logs at DEBUG.
     */
    public static void d(String message)
    {
        if (!Util.get_filelog_enable())
            return;
        initConfig();
        logger.debug(buildMessage(message));
    }

    private static void info(String message)
    {
        if (!Util.get_filelog_enable())
            return;
        initConfig();
        logger.info(buildMessage(message));
    }

    private static void warn(String message)
    {
        if (!Util.get_filelog_enable())
            return;
        initConfig();
        logger.warn(buildMessage(message));
    }

    private static void error(String message)
    {
        if (!Util.get_filelog_enable())
            return;
        initConfig();
        logger.error(buildMessage(message));
    }

    /**
     * Build a message to be written to the log.
     */
    private static String buildMessage(String message)
    {
        initConfig();
        // 上一级
        final Throwable throwable = new Throwable().fillInStackTrace();
        // Index 2 skips buildMessage and the level method (e.g. d) to reach the code that called
        // PlLog.
        final StackTraceElement stackTrace1 = throwable.getStackTrace()[2];// 获取Trace数组中下标为2的栈元素

        final String fileName = stackTrace1.getFileName(); // 调用这个函数的类名
        // Keeps the file name up to its first dot, so a call from ConnectRunnable.run gives the
        // prefix "ConnectRunnable.run(): ".
        String callback_class = fileName.substring(0, fileName.indexOf('.'));
        String callback_method = stackTrace1.getMethodName(); // 调用这个函数的方法
        // 拼接类名和调用方法名
        final StringBuilder builder = new StringBuilder().append(callback_class).append(".")
                .append(callback_method).append("(): ").append(message);
        return builder.toString();
    }

}
