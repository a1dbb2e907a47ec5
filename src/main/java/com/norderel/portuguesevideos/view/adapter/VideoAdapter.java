/*
 * Supplies the rows of a video list from a caller-supplied List<Video>, each with a 1-based index,
 * title, thumbnail and a like toggle backed by VideoDataSource (beLiked, insertSubs, deleteSubs).
 * The row at mSelectedVideoIndex gets a red title; the caller sets that index through
 * setSelectedVideoIndex. A click re-reads the liked state, deletes or inserts the record and calls
 * notifyDataSetChanged, so the rebind redraws the icon from storage. An entrance animation plays
 * for positions beyond the highest bound so far.
 */
package com.norderel.portuguesevideos.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdView;
import com.norderel.portuguesevideos.AppApplication;
import com.norderel.portuguesevideos.R;
import com.norreren.bean.Video;
import com.norreren.datacenter.Method;
import com.norreren.db.VideoDataSource;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private String TAG = VideoAdapter.class.getName();
	private Context mContext;
    private WeakReference<LayoutInflater> mInfaterRef;
	private String type="nhapmon";
	private Method mMethod = null;
	/**
	 * Starts at 0, so position 0 is not animated on first display while position 1 and later
	 * positions are.
	 */
	private int lastPosition = 0;
	private List<Video> list=null;
	/**
	 * -1 matches no position, so no title is highlighted until an index is set.
	 */
	private int mSelectedVideoIndex = -1;
	/**
	 * Shared across rows: each bind overwrites it with that row's liked state, so it reflects
	 * whichever row was bound last.
	 */
	private boolean mIsLiked = false;
	private VideoDataSource ds=null;




    public int getSelectedVideoIndex() {
		return mSelectedVideoIndex;
	}

	/**
	 * Only stores the index; the highlight appears once the rows are rebound, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedVideoIndex(int selectedVideoIndex) {
		this.mSelectedVideoIndex = selectedVideoIndex;
	}

	public VideoAdapter(Context context, List<Video> list, Method mMethod) {
		super();
		this.mInfaterRef= new WeakReference<>(LayoutInflater.from(context));
		this.list = list;
		this.mContext = context;
		this.mMethod = mMethod;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View vi;

        final ViewHolder holder;
        vi = mInfaterRef.get().inflate(R.layout.lv_row_video, null);
        holder = new ViewHolder();
        holder.imgCover = vi.findViewById(R.id.img_cover);
        holder.imgAdd = vi.findViewById(R.id.img_add);
        holder.tvTitle = vi.findViewById(R.id.tv_title);
        holder.tvIndex = vi.findViewById(R.id.tv_index);
        vi.setTag(holder);
        final Video video = list.get(position);
        holder.tvTitle.setText(video.getTitle());

        if(video.getThumbnail()!=null){
        	Uri uri = Uri.parse(video.getThumbnail());
        	holder.imgCover.setImageURI(uri);
        }
        // highlight the currently selected video
        if(mSelectedVideoIndex==position){
        	// Only the selected row is recolored; the other rows are freshly inflated, so they
        	// already have the layout's default color and need no reset.
        	holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        
        
        // A new VideoDataSource is made on every bind; the click listener reads this field when
        // clicked and so uses the latest instance.
        ds = new VideoDataSource( AppApplication.getInstance());

        mIsLiked = ds.beLiked(video.getId());
        if(mIsLiked){
        	holder.imgAdd.setImageResource(R.mipmap.ic_liked);
        }else{
        	holder.imgAdd.setImageResource(R.mipmap.ic_unlike);
        }
        // 1-based numbering: position 0 shows "1".
        holder.tvIndex.setText(String.valueOf(position+1));
        
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The liked state is read at click time rather than from mIsLiked, which may
				// belong to another row by then.
				if(ds.beLiked(video.getId())){
					ds.deleteSubs(video.getId());
					notifyDataSetChanged();
				}else{
					ds.insertSubs(video.getId(), video.getTitle(), video.getThumbnail());
					mIsLiked  = true;
					notifyDataSetChanged();
				}
			}
		});
        
        // Example: after reaching 9, scrolling back to 4 shows no animation; position 10 animates
        // on first bind.
        if(position > lastPosition)
		{
        	Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.transition_right_to_left);
        	vi.startAnimation(animation);
		}

		// Updated after the check so the comparison uses the previous maximum; the value only
		// grows.
		if(position > lastPosition){
			lastPosition = position;
		}
        return vi;
    }
    
    static class ViewHolder{
    	SimpleDraweeView imgCover;
    	ImageView imgAdd;
    	TextView tvTitle, tvIndex;
    }
    static class AdsViewHolder{
    	AdView mAdView;
    }
    
}
