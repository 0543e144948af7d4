/*
 * Collects logging options through setters and applies them all in configure, which wipes the
 * existing log4j configuration and rebuilds the root logger. The setters only store values, so
 * they must be called before configure; calling configure again replaces the earlier appenders.
 */
package com.ralrirex.lib;

import android.util.Log;

import java.io.IOException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Sets up the log4j root logger for PlLog: a rolling file and, when asked, logcat. The no-argument
 * setters switch an option on.
 */
final class PlLogConfigurator {
    private String mFileName;
    private Level mRootLevel = Level.DEBUG;
    private String mFilePattern = "%d - [%p::%c] - %m%n";
    private String mLogCatPattern = "%m%n";
    private boolean mUseFileAppender;
    private boolean mImmediateFlush;
    private boolean mInternalDebugging;
    private boolean mUseLogCatAppender;
    private int mMaxBackupSize = 5;
    /**
     * With the defaults, the rolling file keeps five backups of 512 KiB each next to the current
     * file.
     */
    private long mMaxFileSize = 512 * 1024;

    void setFileName(String fileName) { mFileName = fileName; }
    void setRootLevel(Level level) { mRootLevel = level; }
    void setFilePattern(String pattern) { mFilePattern = pattern; }
    void setLogCatPattern(String pattern) { mLogCatPattern = pattern; }
    void setUseFileAppender() { mUseFileAppender = true; }
    void setImmediateFlush() { mImmediateFlush = true; }
    void setInternalDebugging() { mInternalDebugging = true; }
    void setUseLogCatAppender() { mUseLogCatAppender = true; }
    void setMaxBackupSize() { mMaxBackupSize = 5; }
    void setMaxFileSize() { mMaxFileSize = 512 * 1024; }

    void configure() {
        Logger root = Logger.getRootLogger();
        // Resetting first drops the appenders from any earlier configure call, so repeating it
        // does not duplicate output.
        LogManager.getLoggerRepository().resetConfiguration();
        LogLog.setInternalDebugging(mInternalDebugging);
        root.setLevel(mRootLevel);
        if (mUseFileAppender) {
            try {
                // If opening the file throws IOException, the error goes to logcat and the root
                // logger keeps only the other appenders.
                RollingFileAppender file = new RollingFileAppender(new PatternLayout(mFilePattern), mFileName);
                file.setMaxBackupIndex(mMaxBackupSize);
                file.setMaximumFileSize(mMaxFileSize);
                file.setImmediateFlush(mImmediateFlush);
                root.addAppender(file);
            } catch (IOException e) {
                Log.e("PlLog", "log file: " + e);
            }
        }
        if (mUseLogCatAppender) {
            final PatternLayout layout = new PatternLayout(mLogCatPattern);
            root.addAppender(new AppenderSkeleton() {
                @Override
                protected void append(LoggingEvent event) {
                    // Events at ERROR or above go to logcat at error priority, and everything
                    // else, including WARN, at debug, tagged with the logger's name.
                    Log.println(event.getLevel().toInt() >= Level.ERROR_INT ? Log.ERROR : Log.DEBUG,
                            event.getLoggerName(), layout.format(event));
                }

                @Override
                public void close() {
                }

                @Override
                public boolean requiresLayout() {
                    // Returning false tells log4j that this appender needs no layout set on it; it
                    // formats with the layout captured above.
                    return false;
                }
            });
        }
    }
}
