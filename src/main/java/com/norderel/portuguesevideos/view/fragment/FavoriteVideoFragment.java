/*
 * Shows a list of videos read from the local database through getSubsList, with a title and a
 * count, and starts the player on a tap. The layout is inflated once and reused, initViews binds
 * the list, title and count, and each onStart reloads the data through getData and setData. A tap
 * sends the player the video, its position and the list size, then writes the video's id, title,
 * thumbnail and the current time through insertSubsHistory.
 */
package com.norderel.portuguesevideos.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norderel.portuguesevideos.AppApplication;
import com.norderel.portuguesevideos.R;
import com.norderel.portuguesevideos.view.activity.PlayerActivity;
import com.norderel.portuguesevideos.view.adapter.FavoriteVideoAdapter;
import com.norreren.bean.Video;
import com.norreren.db.VideoDataSource;
import com.norreren.util.DataUtil;
import com.norreren.util.UIUtils;

import java.util.List;

public class FavoriteVideoFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "ListFavoriteFragment";
    private ViewGroup mLayout;

    private ListView mListView;
    private List<Video> mVideos;

    private FavoriteVideoAdapter mVideoAdapter = null;

    private TextView mTvTitle;
    private TextView tvCount;


    public FavoriteVideoFragment() {
    }

    public static FavoriteVideoFragment newInstance() {
        return new FavoriteVideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A reused view is detached from its previous parent before being returned, since a view
        // can have only one parent.
        if (mLayout == null) {
            mLayout = (ViewGroup) inflater.inflate(R.layout.listview, null);
        }
        else {
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
        }
        initViews(mLayout);
        return mLayout;
    }

    private void initViews(ViewGroup layout) {
        mListView = layout.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);

        mTvTitle = layout.findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.menu_video));
        tvCount= layout.findViewById(R.id.tv_count);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The video's own id is passed as the playlist id.
        Intent i = new Intent(getActivity(), PlayerActivity.class);
        i.putExtra(PlayerActivity.EXTRA_VIDEO, mVideos.get(position));
        i.putExtra(PlayerActivity.EXTRA_PLAYLIST_ID, mVideos.get(position).getId());
        // Index and total tell the player where the tapped video sits: tapping the third of five
        // rows sends index 2 and a count of 5.
        i.putExtra(PlayerActivity.EXTRA_VIDEO_INDEX, position);
        i.putExtra(PlayerActivity.EXTRA_NUMBER_OF_VIDEO, mVideos.size());
        // Tags the launch with the SOURCE_FROM_FOVOR source type so the player can tell which list
        // it was started from.
        i.putExtra(PlayerActivity.EXTRA_SOURCE_TYPE, PlayerActivity.SOURCE_FROM_FOVOR);
        startActivity(i);
        // After the launch is requested, the tapped video is stored through insertSubsHistory with
        // the time from DataUtil.getDateTime.
        VideoDataSource videoDataSource = new VideoDataSource(AppApplication.getInstance());
        videoDataSource.insertSubsHistory(mVideos.get(position).getId(),mVideos.get(position).getTitle(),mVideos.get(position).getThumbnail(), DataUtil.getDateTime());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every onStart refreshes the list and count when the user comes back from
        // the player.
        UIUtils.toggleLoading((View) mListView.getParent(), true);
        getData();

    }

    private void getData() {
        VideoDataSource videoDataSource = new VideoDataSource(AppApplication.getInstance());
        mVideos = videoDataSource.getSubsList();
        setData();
    }

    private void setData() {
        // A new adapter on every load, so the rows, the click index and the count use the same list.
        mVideoAdapter = new FavoriteVideoAdapter(getActivity(), mVideos);
        mListView.setAdapter(mVideoAdapter);
        UIUtils.toggleLoading((View) mListView.getParent(), false);
        // With no rows the favorite notice replaces the list, and the count shows "0".
        if(mVideos.size() ==0){
            UIUtils.toggleError((View) mListView.getParent(), true, getResources().getString(R.string.notice_favorite));
        }

        tvCount.setText(String.valueOf(mVideos.size()));

    }
}
