/*
 * Supplies the rows of a viewing-history list from a caller-supplied List<Video>, each row showing
 * a 1-based index, thumbnail, title, date and a remove button. Pressing remove opens a yes/no
 * dialog; confirming deletes the stored history by the item's date string, removes the item from
 * the shared list and calls notifyDataSetChanged so the list redraws. The entrance animation is
 * limited to positions further down than any bound before, using lastPosition.
 */
package com.norderel.portuguesevideos.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.norreren.db.VideoDataSource;

import java.lang.ref.WeakReference;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Video> list=null;
    private WeakReference<LayoutInflater> mInfaterRef;
    /**
     * Highest position bound so far; -1 lets position 0 animate the first time it appears.
     */
    private int lastPosition = -1;
	public HistoryAdapter(Context context, List<Video> list) {
		super();
		this.mInfaterRef= new WeakReference<>(LayoutInflater.from(context));
		this.list = list;
		this.mContext = context;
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
		// Ids equal positions, so they shift after any removal.
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View vi;
        
        
        final ViewHolder holder;
        // Uses the history row layout, which is the only one here that supplies tv_date.
        vi = mInfaterRef.get().inflate(R.layout.lv_row_video_history, null);
        holder = new ViewHolder();
        holder.imgCover = vi.findViewById(R.id.img_cover);
        holder.imgAdd = vi.findViewById(R.id.img_remove);
        holder.tvTitle = vi.findViewById(R.id.tv_title);
        holder.tvDate = vi.findViewById(R.id.tv_date);
        holder.tvType = vi.findViewById(R.id.tv_type);
        holder.tvIndex = vi.findViewById(R.id.tv_index);
        vi.setTag(holder);
        int pos= position+1;
        // 1-based numbering: position 0 shows "1".
        holder.tvIndex.setText(String.valueOf(pos));
        final Video video = list.get(position);
        if(video.getThumbnail()!=null){
        	Uri uri = Uri.parse(video.getThumbnail());
        	holder.imgCover.setImageURI(uri);
        }
        holder.tvTitle.setText(video.getTitle());
        // The date is shown exactly as the Video holds it, with no formatting.
        holder.tvDate.setText(video.getDate());
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(mContext.getResources().getString(R.string.delete_confirm_his));
				builder.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) { 

						// Storage deletion is keyed on video.getDate() rather than the id, while
						// list.remove then drops only the first element equal to this video from
						// the in-memory list.
						new VideoDataSource(AppApplication.getInstance()).deleteSubsHistoryByDate(video.getDate());
                        list.remove(video);
                        notifyDataSetChanged();
					}
				});
				// The empty handler still closes the dialog, since AlertDialog dismisses after any
				// button.
				builder.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});
        
        // Animate only on first reach of a new lowest point: with lastPosition 7, positions 0 to 7
        // rebind silently and position 8 animates.
        if(position > lastPosition)
		{
        	Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.transition_right_to_left);
        	vi.startAnimation(animation);
		}
		
		// Updated after the check so the comparison uses the previous maximum; the value never
		// decreases, even after removals.
		if(position > lastPosition){
			lastPosition = position;
		}
        return vi;
    }
    
    static class ViewHolder{
    	SimpleDraweeView imgCover;
    	ImageView imgAdd;
    	TextView tvTitle, tvDate, tvType, tvIndex;
    }
    static class AdsViewHolder{
    	AdView mAdView;
    }
    
}
