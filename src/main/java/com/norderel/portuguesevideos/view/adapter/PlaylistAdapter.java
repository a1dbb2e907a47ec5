/*
 * Supplies the rows of a playlist list from a caller-supplied List<Video>, each with a 1-based
 * index, title, thumbnail and a like toggle. Each bind asks VideoDataSource whether the playlist
 * is liked to choose the icon. A click asks again, then deletes or inserts the playlist record and
 * calls notifyDataSetChanged, so the rebind redraws the icon from stored state. Items are never
 * removed from the list here; only their liked state changes.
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

public class PlaylistAdapter extends BaseAdapter {
	private Context mContext;
	private List<Video> list=null;
	private Method mMethod = null;
    private WeakReference<LayoutInflater> mInfaterRef;
	private String type="nhapmon";
	private int lastPosition = -1;
	/**
	 * Replaced by a new VideoDataSource on every getView call; click listeners read this field
	 * when clicked, so they use the instance made by the most recent bind.
	 */
	private VideoDataSource ds=null;
	
	public PlaylistAdapter(Context context, List<Video> list, Method mMethod) {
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
        // A fresh row is inflated per call, so the icon chosen below needs no reset for reused
        // views.
        vi = mInfaterRef.get().inflate(R.layout.lv_row_video_giai_tri, null);
        holder = new ViewHolder();
        holder.imgCover = vi.findViewById(R.id.img_cover);
        holder.imgAdd = vi.findViewById(R.id.img_add);
        holder.tvTitle = vi.findViewById(R.id.tv_title);
        holder.tvIndex = vi.findViewById(R.id.tv_index);
        vi.setTag(holder);
        int pos= position+1;
        // 1-based numbering: position 0 shows "1".
        holder.tvIndex.setText(String.valueOf(pos));
        final Video video = list.get(position);
        holder.tvTitle.setText(video.getTitle());
        if(video.getThumbnail()!=null){
        	Uri uri = Uri.parse(video.getThumbnail());
        	holder.imgCover.setImageURI(uri);
        }
        ds = new VideoDataSource( AppApplication.getInstance());
        // The liked state is read from storage on every bind, so the icon follows the database
        // rather than any in-memory flag.
        if(ds.bePlaylistLiked(video.getId())){
        	holder.imgAdd.setImageResource(R.mipmap.ic_liked);
        }else{
        	holder.imgAdd.setImageResource(R.mipmap.ic_unlike);
        }

        
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state is read again at click time instead of trusting the icon, so a click
				// toggles correctly even if storage changed since the row was bound.
				if(ds.bePlaylistLiked(video.getId())){
					ds.deletePlaylist(video.getId());	
					notifyDataSetChanged();
				}else{
					// Stores the id, title and thumbnail so the favorite-playlist screen can show
					// the entry; a null thumbnail is passed through as is.
					ds.insertPlaylist(video.getId(), video.getTitle(), video.getThumbnail());
					notifyDataSetChanged();
				}
			}
		});
		
        // Animate only positions past the highest seen so far: after reaching 6, going back to 2
        // shows no animation.
        if(position > lastPosition)
		{
        	Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.transition_right_to_left);
        	vi.startAnimation(animation);
		}
		
		// Updated after the check so the comparison uses the previous maximum.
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
