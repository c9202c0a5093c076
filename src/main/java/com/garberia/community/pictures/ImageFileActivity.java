/*
 * Shows a grid backed by FolderAdapter: onCreate inflates the layout, registers the activity with
 * the shared ActivityStack, then builds the grid before setting up the title bar.
 */
package com.garberia.community.pictures;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.garberia.community.MyActivity;
import com.garberia.community.pictures.util.FolderAdapter;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.myactivity.ActivityStack;

public class ImageFileActivity extends MyActivity {

	private FolderAdapter folderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_plugin_camera_image_file);
		ActivityStack.getInstance().addActivity(this);
		initView();
		initTitleBar();
	}

	@Override
	protected void initView() {
		GridView gridView = (GridView) findViewById(R.id.fileGridView);
		// The adapter gets this activity as its context and supplies the grid's cells; title_line
		// is made visible as part of the same view setup.
		folderAdapter = new FolderAdapter(this);
		gridView.setAdapter(folderAdapter);

		findViewById(R.id.title_line).setVisibility(View.VISIBLE);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The day/night theme is applied to the title bar before the photo title text is set on
		// it.
		TitlebarUtil.DayNightTheme(this.activity);

		TitlebarUtil.showTitleName2(activity, R.string.photo);
	}

}
