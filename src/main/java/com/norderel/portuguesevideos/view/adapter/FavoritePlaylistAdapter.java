/*
 * Supplies the rows of a list of favorite playlists from a caller-supplied List<Video>, each row
 * showing a 1-based index, the title, the thumbnail and a remove button. getView inflates a fresh
 * row on every call and wires the remove button to a yes/no dialog. Confirming deletes the
 * playlist record through VideoDataSource, removes the item from the same List object the caller
 * passed in, and calls notifyDataSetChanged so the list redraws without it.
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

public class FavoritePlaylistAdapter extends BaseAdapter{
	private Context mContext;
	private List<Video> list=null;
    /**
     * Only the inflater is held weakly; mContext is a strong reference and is also used for
     * dialogs, resources and animations.
     */
    private WeakReference<LayoutInflater> mInfaterRef;
	
	public FavoritePlaylistAdapter(Context context, List<Video> list) {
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
		// Ids are positions, so after a removal every later row reports an id one lower than
		// before.
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View vi;
        
        final ViewHolder holder;
        // A new row is inflated on each call and convertView is ignored, so nothing set on one
        // item's row can carry over to another.
        vi = mInfaterRef.get().inflate(R.layout.lv_row_video_favorite, null);
        holder = new ViewHolder();
        holder.imgCover = vi.findViewById(R.id.img_cover);
        holder.imgAdd = vi.findViewById(R.id.img_remove);
        holder.tvTitle = vi.findViewById(R.id.tv_title);
        holder.tvType = vi.findViewById(R.id.tv_type);
        holder.tvIndex = vi.findViewById(R.id.tv_index);
        vi.setTag(holder);
        int pos= position+1;
        // Numbering is 1-based: position 0 shows "1", position 4 shows "5".
        holder.tvIndex.setText(String.valueOf(pos));
        
        final Video video = list.get(position);
        holder.tvTitle.setText(video.getTitle());
        
        if(video.getThumbnail()!=null){
        	Uri uri = Uri.parse(video.getThumbnail());
        	holder.imgCover.setImageURI(uri);
        }
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is built from mContext, so the adapter needs a context that can show
				// a dialog window, such as an Activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(mContext.getResources().getString(R.string.delete_confirm_favo_playlist));
				builder.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						// Storage is updated first, then the shared list, then the view;
						// list.remove(Object) drops only the first element equal to this video.
						new VideoDataSource(AppApplication.getInstance()).deletePlaylist(video.getId());
                        list.remove(video);
                        notifyDataSetChanged();
					}
				});
				builder.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.transition_right_to_left);
        // Every row animates each time it is bound, including when scrolling back up or after a
        // deletion rebinds the list.
        vi.startAnimation(animation);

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
