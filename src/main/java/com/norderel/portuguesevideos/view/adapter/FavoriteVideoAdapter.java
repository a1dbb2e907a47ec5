/*
 * Supplies the rows of a list of favorite videos from a caller-supplied List<Video>, each with a
 * 1-based index, title, thumbnail and a remove button. Pressing remove opens a yes/no dialog;
 * confirming calls deleteSubs with the video id, removes the item from the shared list and calls
 * notifyDataSetChanged. The entrance animation plays only when a position is bound that lies
 * further down than any bound before, which is tracked in lastPosition across calls.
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

public class FavoriteVideoAdapter extends BaseAdapter {
    private static final String TAG = "com.norderel.portuguesevideos.view.adapter.FavoriteVideoAdapter";

    private Context mContext;
	private List<Video> list=null;
    private WeakReference<LayoutInflater> mInfaterRef;
    /**
     * Highest position bound so far; starting at -1 lets position 0 animate on its first display.
     */
    private int lastPosition = -1;
	
	public FavoriteVideoAdapter(Context context, List<Video> list) {
		this.mInfaterRef= new WeakReference<LayoutInflater>(LayoutInflater.from(context));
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
		// Position ids shift after a removal: the item that was at position 2 reports id 1 once
		// position 0 is deleted.
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View vi;
        final ViewHolder holder;
        // A fresh row is inflated per call, so no view state from another item needs resetting.
        vi = mInfaterRef.get().inflate(R.layout.lv_row_video_favorite, null);
        holder = new ViewHolder();
        holder.imgCover = vi.findViewById(R.id.img_cover);
        holder.imgAdd = vi.findViewById(R.id.img_remove);
        holder.tvTitle = vi.findViewById(R.id.tv_title);
        holder.tvType = vi.findViewById(R.id.tv_type);
        holder.tvIndex = vi.findViewById(R.id.tv_index);
        vi.setTag(holder);

        int pos= position+1;
        holder.tvIndex.setText(String.valueOf(pos));
        final Video video = list.get(position);
        holder.tvTitle.setText(video.getTitle());

        // With a null thumbnail the cover keeps whatever the layout defines.
        if(video.getThumbnail()!=null){
            Uri uri = Uri.parse(video.getThumbnail());
            holder.imgCover.setImageURI(uri);
        }
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(mContext.getResources().getString(R.string.delete_confirm_favo));
                builder.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // notifyDataSetChanged rebinds the remaining rows with their new
                        // positions, so the indexes renumber: deleting the row showing "2" of
                        // three makes the old "3" show "2".
                        new VideoDataSource(AppApplication.getInstance()).deleteSubs(video.getId());
                        list.remove(video);
                        notifyDataSetChanged();
                    }
                });
                // The empty listener still closes the dialog, because AlertDialog buttons dismiss
                // it after their listener runs.
                builder.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

        // Example: after reaching position 10, scrolling back to position 3 shows no animation
        // because 3 is not greater than 10.
        if(position > lastPosition)
		{
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.transition_right_to_left);
        	vi.startAnimation(animation);
		}
		
		// The update comes after the check so that the comparison above uses the previous maximum;
		// lastPosition only grows, even after deletions.
		if(position > lastPosition){
			lastPosition = position;
		}

        return vi;
    }
    
    static class ViewHolder{
    	SimpleDraweeView imgCover;
    	ImageView imgAdd;
    	TextView tvTitle, tvType, tvIndex;
    }
    static class AdsViewHolder{
    	AdView mAdView;
    }
    
}
