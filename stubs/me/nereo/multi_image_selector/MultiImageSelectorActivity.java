/*
 * Replacement for the multi image selector library (me.nereo.multi_image_selector.MultiImageSelectorActivity),
 * written for this project: lists the device's images (MediaStore) in a grid. In single mode a tap returns that
 * picture; in multi mode taps pick or drop pictures up to "max_select_count" and "完成" returns them. The paths
 * come back as the ArrayList<String> extra "select_result". No camera cell: "show_camera" is not honoured.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_RESULT = "select_result";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private final ArrayList<String> images = new ArrayList<String>();
	/**
	 * The selection always starts empty. The library's "default_list" extra, which carries already
	 * chosen paths, is not read by this stub.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private int maxCount;
	private int mode;
	private int itemSize;
	private Button doneBtn;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		itemSize = getResources().getDisplayMetrics().widthPixels / 3;

		// All images go into one grid, newest first. The library also lets the user narrow the
		// grid to a single image folder, which this stub does not offer.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).isFile()) images.add(path);
			}
			cursor.close();
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(images.get(position));
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		doneBtn = new Button(this);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(selected);
			}
		});
		doneBtn.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
		root.addView(doneBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		updateDone();
	}

	private void select(String path) {
		if (mode == MODE_SINGLE) {
			ArrayList<String> one = new ArrayList<String>();
			one.add(path);
			finishWith(one);
			return;
		}
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= maxCount) {
			Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		updateDone();
		adapter.notifyDataSetChanged();
	}

	private void updateDone() {
		doneBtn.setText("完成(" + selected.size() + "/" + maxCount + ")");
		doneBtn.setEnabled(!selected.isEmpty());
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public String getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(MultiImageSelectorActivity.this);
				view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// a picked picture gets a blue frame
			boolean picked = selected.contains(images.get(position));
			view.setPadding(picked ? 8 : 2, picked ? 8 : 2, picked ? 8 : 2, picked ? 8 : 2);
			view.setBackgroundColor(picked ? Color.rgb(0x21, 0x96, 0xF3) : Color.WHITE);
			Picasso.with(MultiImageSelectorActivity.this).load(new File(images.get(position)))
					.resize(itemSize, itemSize).centerCrop().into(view);
			return view;
		}
	}
}
