/*
 * Shows the history read through getSubsListHistory as a list with a count, and replays a tapped
 * entry in the player. The data loads in onStart and, when a resume was not preceded by a start,
 * again in onResume; the one-shot flag mLoadData stops both callbacks loading for the same return.
 * A tap first records the replay in the database, then starts the player with the history row
 * count as the list size. The layout is inflated once and reused across view recreations.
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
import com.norderel.portuguesevideos.view.adapter.HistoryAdapter;
import com.norreren.bean.Video;
import com.norreren.db.VideoDataSource;
import com.norreren.util.DataUtil;
import com.norreren.util.UIUtils;

import java.util.List;

public class HistoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "ListHistoryFragment";
    private ViewGroup mLayout;

    private ListView mListView;
    private List<Video> mVideos;

    private HistoryAdapter mVideoAdapter = null;
    /**
     * True only between onStart and the onResume that follows it; onStart sets it and onResume
     * clears it.
     */
    private boolean mLoadData = false;
    private TextView mTvTitle;
    private TextView tvCount;

    public HistoryFragment() {
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mLayout == null) {
            mLayout = (ViewGroup) inflater.inflate(R.layout.listview, null);
        }
        else {
            // A reused view is removed from its old parent, since it cannot be attached to two
            // parents.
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
        mTvTitle.setText(getString(R.string.menu_history));
        tvCount = layout.findViewById(R.id.tv_count);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The replay is written before the intent is built, so the row count read below already
        // reflects this tap.
        VideoDataSource videoDataSource = new VideoDataSource(AppApplication.getInstance());
        videoDataSource.insertSubsHistory(mVideos.get(position).getId(),mVideos.get(position).getTitle(),mVideos.get(position).getThumbnail(), DataUtil.getDateTime());
        Intent i = new Intent(getActivity(), PlayerActivity.class);
        i.putExtra(PlayerActivity.EXTRA_VIDEO, mVideos.get(position));
        i.putExtra(PlayerActivity.EXTRA_PLAYLIST_ID, mVideos.get(position).getId());
        // The replay just recorded is the newest row, index 0 of the player's history list
        i.putExtra(PlayerActivity.EXTRA_VIDEO_INDEX, 0);
        // The total comes from the database row count, not from mVideos.size(), so it matches what
        // is stored after the insert.
        i.putExtra(PlayerActivity.EXTRA_NUMBER_OF_VIDEO, videoDataSource.countOfRowsHistory());
        i.putExtra(PlayerActivity.EXTRA_SOURCE_TYPE, PlayerActivity.SOURCE_FROM_HIS);
        startActivity(i);



    }

    @Override
    public void onStart() {
        super.onStart();

        mLoadData = true;
        UIUtils.toggleLoading((View) mListView.getParent(), true);
        getData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Data was already loaded in onStart; reload only when resumed without a fresh start
        if (mLoadData) {
            mLoadData = false;
        }
        else {
            // Reached when the fragment resumes without a new onStart, so the list is refreshed
            // there as well.
            UIUtils.toggleLoading((View) mListView.getParent(), true);
            getData();
        }
    }

    private void getData() {
        VideoDataSource videoDataSource = new VideoDataSource(AppApplication.getInstance());
        mVideos = videoDataSource.getSubsListHistory();
        setData();
    }

    private void setData() {

        mVideoAdapter = new HistoryAdapter(getActivity(), mVideos);
        mListView.setAdapter(mVideoAdapter);
        UIUtils.toggleLoading((View) mListView.getParent(), false);
        // With no history the history notice replaces the list, and the count still shows "0".
        if(mVideos.size() ==0){
            UIUtils.toggleError((View) mListView.getParent(), true, getResources().getString(R.string.notice_history));
        }
        tvCount.setText(String.valueOf(mVideos.size()));


    }

}
