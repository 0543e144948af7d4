/*
 * Shows the file names in a log directory that match a prefix and extension, which subclasses can
 * override, and returns the chosen file's full path to the caller. init runs on every resume and
 * builds a new adapter, so files written since the last visit appear. A click puts getLogPath()
 * plus the file name into the result intent under SENSOR_LOG_RESULT and finishes with RESULT_OK.
 */
package com.lanvedex.smartphoneapps.activities.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

import java.io.File;
import java.io.FilenameFilter;

/**
 * @class  LogListActivity.java
 * @brief  Activity to select SensorLog file
 *
 *         Lists the log files of the log directory matching prefix and extension
 *         and returns the path of the selected file as {@link #SENSOR_LOG_RESULT}.
 */
public class LogListActivity extends BaseActivity {

	private ListView mSensorLogList;

	public static final String SENSOR_LOG_RESULT = "SENSOR_LOG_RESULT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This platform layout contains the ListView with id android.R.id.list that init looks up.
		setContentView(android.R.layout.list_content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}


	private void init() {
		mSensorLogList = (ListView)findViewById(android.R.id.list);

		ArrayAdapter<String> logAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

		File logPath = new File(getLogPath());

		// If the path is missing or is not a directory, the adapter stays empty and the list shows
		// no entries.
		if(logPath.isDirectory()){
			String[] logFiles = logPath.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					// A file is listed only if both the prefix and the extension match its name.
					return filename.startsWith(getLogPrefix()) && filename.endsWith(getLogExtension());
				}
			});

			for (int i = 0; i < logFiles.length; i++) {
				logAdapter.add(logFiles[i]);
			}
		}

		mSensorLogList.setAdapter(logAdapter);

		mSensorLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ArrayAdapter<String> logAdapter = (ArrayAdapter<String>) parent.getAdapter();
				String item = logAdapter.getItem(position);
				Intent intent = new Intent();
				// getLogPath ends with a slash, so appending the bare file name gives the full
				// path the replay screen opens.
				intent.putExtra(SENSOR_LOG_RESULT, getLogPath() + item);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

	}

	/**
	 * Must keep the trailing slash, because the click handler appends the file name directly.
	 */
	protected String getLogPath() {
		return DataPathHelper.getInstance().getDataPath() + "/SensorLog/";
	}

	protected String getLogExtension() {
		return ".txt";
	}

	protected String getLogPrefix() {
		return "SensorLog";
	}




}
