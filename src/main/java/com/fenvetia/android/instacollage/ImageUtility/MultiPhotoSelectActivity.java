package com.fenvetia.android.instacollage.ImageUtility;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The album: a grid of the pictures saved in the app's folder, with the ads of GalleryAdapter
 * between them. A tap on a picture opens it in ViewerImage.
 */
public class MultiPhotoSelectActivity extends AppCompatActivity {

	private ArrayList<String> imagePaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File folder = new File(Environment.getExternalStorageDirectory(), "velinstac");
		String[] names = folder.list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				imagePaths.add(new File(folder, name).getAbsolutePath());
			}
		}
		RecyclerView recyclerView = new RecyclerView(this);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		GalleryAdapter adapter = new GalleryAdapter(this, imagePaths, folder.getAbsolutePath());
		adapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Rows are images and ads mixed; the image index skips the ad rows before it.
				int index = position;
				for (int adPosition : GalleryAdapter.adPositions) {
					if (adPosition == position) {
						return;
					}
					if (adPosition < position) {
						index--;
					}
				}
				Intent intent = new Intent(MultiPhotoSelectActivity.this, ViewerImage.class);
				intent.putStringArrayListExtra("images", imagePaths);
				intent.putExtra("current", index);
				startActivity(intent);
			}
		});
		recyclerView.setAdapter(adapter);
		setContentView(recyclerView);
	}
}
