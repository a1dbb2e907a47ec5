/*
 * Shows the playlists saved in the local database as a list with a title and a count, and opens a
 * tapped playlist in VideoActivity. onCreateView inflates the layout once and reuses it on later
 * calls, and initViews binds the list, the title and the count view. Each onStart shows the
 * loading state and calls getData, which reads the playlists directly from VideoDataSource and
 * hands them to setData. mVideos is shared by the adapter and onItemClick, so a clicked position
 * always indexes the list the rows were built from.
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
import com.norderel.portuguesevideos.view.activity.VideoActivity;
import com.norderel.portuguesevideos.view.adapter.FavoritePlaylistAdapter;
import com.norreren.bean.Video;
import com.norreren.db.VideoDataSource;
import com.norreren.util.UIUtils;

import java.util.List;

public class FavoritePlaylistFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "ListFavoriteFragment";

    private ViewGroup mLayout;

    private ListView mListView;

    private FavoritePlaylistAdapter mVideoAdapter = null;

    private TextView mTvTitle;
    private TextView tvCount;
    private List<Video> mVideos;

    public FavoritePlaylistFragment() {
    }

    public static FavoritePlaylistFragment newInstance() {
        return new FavoritePlaylistFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is kept across view recreations; a reused view is first detached from its old
        // parent, because Android refuses to add a view that already has a parent.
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
        mTvTitle.setText(getString(R.string.menu_playlist));
        tvCount = layout.findViewById(R.id.tv_count);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getActivity(), VideoActivity.class);
        // position indexes mVideos, the list given to the adapter in setData, so row 2 opens
        // mVideos.get(2).
        i.putExtra(VideoActivity.EXTRA_VIDEO, mVideos.get(position));
        startActivity(i);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading is shown on the list's parent view; setData turns it off again once the database
        // read returns.
        UIUtils.toggleLoading((View) mListView.getParent(), true);
        getData();

    }

    private void getData() {
        VideoDataSource videoDataSource = new VideoDataSource(AppApplication.getInstance());
        mVideos = videoDataSource.getListPlaylist();
        setData();
    }


    private void setData() {
        // A new adapter on every load, so the rows, the clicks and the count use the same list.
        mVideoAdapter = new FavoritePlaylistAdapter(getActivity(), mVideos);
        mListView.setAdapter(mVideoAdapter);
        UIUtils.toggleLoading((View) mListView.getParent(), false);
        // An empty result shows the favorite-playlist notice in place of the list, and the count
        // still prints "0".
        if(mVideos.size() ==0){
            UIUtils.toggleError((View) mListView.getParent(), true, getResources().getString(R.string.notice_favorite_playlist));
        }

        tvCount.setText(String.valueOf(mVideos.size()));

    }

}
