/*
 * Feeds a RecyclerView grid that mixes gallery image paths with ad drawables placed at random
 * rows. The constructor sizes the list as image count plus ad count, shuffles every index and
 * keeps the first few as ad rows in the static adPositions list, sorted ascending. Binding checks
 * those rows first, and maps any other row back to an image path by subtracting the ad rows before
 * it. Because adPositions is static, building a second adapter replaces the ad rows seen by every
 * live instance.
 */
package com.fenvetia.android.instacollage.ImageUtility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvetia.android.instacollage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {
	private List<String> imagePaths;
	private Context context;
	private String pathPrefix;
	/**
	 * Shared by all instances and rewritten by each constructor call; bindViewHolder needs it
	 * sorted ascending.
	 */
	static ArrayList<Integer> adPositions = new ArrayList<Integer>();
	private int itemCount=0;
	private OnItemClickListener itemClickListener;
	private LayoutInflater inflater; 
	ArrayList<Integer> positions=new ArrayList<Integer>();
	HashSet<Integer> positionSet=new HashSet<Integer>();
	HashSet<Integer> extraPositionSet=new HashSet<Integer>();

	public GalleryAdapter(Context context, List<String> imagePaths,
			String pathPrefix) {
		this.itemCount=0;
		this.imagePaths = imagePaths;
		this.context = context;
		this.pathPrefix = pathPrefix;
		// Example: 10 image paths and 4 ad ids give 14 rows, indices 0 to 13.
		itemCount=imagePaths.size()+AdImageIds.ids.length;
		for (int i=0;i<itemCount;i++)
        {
            positions.add(i);
            Log.e("MyActivity","var is"+positions.size());
        }

        // Shuffling and then taking the first entries picks distinct ad rows, so no two ads share
        // a row.
        Collections.shuffle(positions);
        Log.e("MyActivity","max size is"+positions.size());

        
        adPositions.clear();

        for (int j=0;j<AdImageIds.ids.length;j++)
        {
            adPositions.add(positions.get(j));
            Log.e("MyActivity","sort var is"+positions.size());
        }
        // Sorting lets the range checks in bindViewHolder count the ads before a row by comparing
        // neighbouring entries.
        Collections.sort(adPositions);
        Log.e("MyActivity","sortedarray"+positions.size());
	}
	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((GalleryViewHolder) holder, position);
	}
	 @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	    public void bindViewHolder(GalleryViewHolder holder, final int position) {
		 Boolean adShown = false;
		 // Each ad row matching this position gets that ad's drawable and the caption
		 // Advertisement; the rows are distinct, so at most one matches.
		 for(int i=0; i<AdImageIds.ids.length;i++)
		 {
	        	if(position==adPositions.get(i))
	        		{
	        			Glide.with(context).load(Integer.valueOf(AdImageIds.ids[i])).centerCrop().into(holder.thumbnail);
	        			holder.caption.setText("Advertisement");
	        			adShown=true;
	        		}
	        
	        }
		 if(!adShown){
			 // The branches read four ad rows. Example: with rows 2, 5, 7, 9, position 6 lies
			 // between 5 and 7, so two ads precede it and it shows image 4; position 1 falls to
			 // the last branch and shows image 1; position 12 shows image 8.
			 int tempPosition; 
			/* tempPosition is the index into imagePaths once the ad
			 * slots before this position are skipped */
			 
	        		if(position<adPositions.get(1)&& position>adPositions.get(0))
	        		{	
	        			tempPosition=position-1;
	        		}

	        		else if(position<adPositions.get(2)&& position>adPositions.get(1))
	        		{	
	        			tempPosition=position-2;
	        		}
	        		else if((position<adPositions.get(3) && position>adPositions.get(2)))
	        		{	
	        			tempPosition=position-3;
	        		}

	        		else if(position>adPositions.get(3))
	        		{	
	        			tempPosition=position-4;
	        		}
	        		
	        		else
	        		{
	        			tempPosition=position;
	        		}
	        		Log.e("MyActivity","Sorted Array values :"+String.valueOf(adPositions.get(0))+" ," +String.valueOf(adPositions.get(1))+","+String.valueOf(adPositions.get(2))+","+String.valueOf(adPositions.get(3)));
	        		Log.e("MyActivity","Position: "+position+" TempPosition:"+tempPosition);
	        		// The caption is the path with pathPrefix and every slash removed.
	        		String imageName= imagePaths.get(tempPosition).replace(pathPrefix, "").replace("/", "");	
					Log.d("MyActivity", "Length is" + imagePaths.size());
					Glide.with(context).load(imagePaths.get(tempPosition)).centerCrop().into(holder.thumbnail);
					holder.caption.setText(imageName);
		 	}
		// Forward thumbnail clicks to the listener
		if (itemClickListener != null) {
			// The listener is reattached on each bind so a recycled holder reports its new
			// position; that position counts ad rows, so it is not an index into imagePaths.
			holder.thumbnail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickListener.onItemClick(position);
					}
			});
		 }
	}

		public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return inflateViewHolder(viewGroup, i);
		}

	    /**
	     * Inflates item_gallery without attaching it, since RecyclerView adds the row itself.
	     */
	    public GalleryViewHolder inflateViewHolder(ViewGroup container, int position) {
	        @SuppressWarnings("static-access")
			final View view = inflater.from(context).inflate(R.layout.item_gallery, container, false);
	        return new GalleryViewHolder(view);
	    }

		public class GalleryViewHolder extends RecyclerView.ViewHolder {
			ImageView thumbnail = null;
			TextView caption = null;
			public GalleryViewHolder(View itemView) {
				super(itemView);
				thumbnail = (ImageView) itemView.findViewById(R.id.item_image);
				caption = (TextView) itemView.findViewById(R.id.item_image_name);
			}
		}
		
	    /**
	     * Receives adapter positions from thumbnail taps, ad rows included.
	     */
	    interface OnItemClickListener {
	        /**
	         * Invoked when view is clicked.
	         * @param position position of clicked view
	         */
	        void onItemClick(int position);
	    }

}
