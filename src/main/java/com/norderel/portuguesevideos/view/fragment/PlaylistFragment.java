/*
 * Shows the playlists of one category type, fetched asynchronously from the shared DataHelper, and
 * opens a tapped playlist in VideoActivity. newInstance stores the type in the arguments and
 * onCreate reads it back; the title, search key and maximum all come from Type for that value.
 * onStart, until a result has arrived, shows loading and calls getData, which registers the
 * fragment as an observer and starts the request. update handles only GET_PLAYLIST results: it
 * fills the list on the first success or shows a tap-to-retry error, and in both cases hides
 * loading, marks the data received and unregisters.
 */
package com.norderel.portuguesevideos.view.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norderel.portuguesevideos.R;
import com.norderel.portuguesevideos.view.activity.VideoActivity;
import com.norderel.portuguesevideos.view.adapter.PlaylistAdapter;
import com.norreren.bean.Video;
import com.norreren.constant.Type;
import com.norreren.datacenter.DataHelper;
import com.norreren.datacenter.Method;
import com.norreren.datacenter.Result;
import com.norreren.util.SPManager;
import com.norreren.util.UIUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PlaylistFragment extends Fragment implements Observer,AdapterView.OnItemClickListener {

    private static final String TAG = "ListVideoFragment";

    private ViewGroup mLayout;

    private ListView mListView;
    /**
     * Set after the first playlist result, success or error, so later onStart calls do not
     * refetch; after an error only the retry listener calls getData.
     */
    private boolean mIsDataReceived = false;
    private PlaylistAdapter mVideoAdapter = null;

    private TextView mTvTitle;
    private TextView tvCount;
    private Method mMethod;
    /**
     * Used only when the fragment has no arguments.
     */
    private int mType = 3;
    private List<Video> mVideos;

    public PlaylistFragment() {
    }

    public static PlaylistFragment newInstance(int type) {
        PlaylistFragment fragment = new PlaylistFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the "type" key is absent from a non-null bundle.
            mType= bundle.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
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
        mTvTitle.setText(Type.getTitleByType(mType,getActivity()));
        tvCount = layout.findViewById(R.id.tv_count);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The type is stored under SPManager.CATE_CURRENT before VideoActivity is started.
        SPManager.setIntValue(SPManager.CATE_CURRENT, mType);

        Intent i = new Intent(getActivity(), VideoActivity.class);
        i.putExtra(VideoActivity.EXTRA_VIDEO, mVideos.get(position));
        startActivity(i);
        // overridePendingTransition must follow startActivity to replace that launch's default
        // animation.
        getActivity().overridePendingTransition(R.anim.transition_right_to_left,R.anim.transition_right_to_left_out);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mIsDataReceived) {
            UIUtils.toggleLoading((View) mListView.getParent(), true);
            getData();
        }

    }

    @Override
    public void onStop() {
        // If the fragment stops before a result arrives, mIsDataReceived stays false, so the next
        // onStart sends the request again.
        DataHelper.getInstance().deleteObserver(this);
        super.onStop();
    }

    private void getData() {

        // Registering before the request means the result, delivered through update, cannot be
        // missed.
        DataHelper.getInstance().addObserver(this);
        UIUtils.toggleError(mLayout, false, null);
        DataHelper.getInstance().getLisPlayList(Type.getKeySearchByType(mType),Type.getMaxValueByType(mType));


    }


    @Override
    public void update(Observable observable, Object data) {
        if (data == null) {
            return;
        }
        Result result = (Result) data;
        // DataHelper is shared, so results of other methods also arrive here; they are ignored and
        // the observer stays registered.
        if (Method.GET_PLAYLIST.equals(result.getParams().getMethod())) {
            if (result.getError() == null) {

                // Only the first successful result fills the list; once mVideos is set, later
                // results leave it unchanged.
                if (mVideos == null) {
                    mVideos = (List<Video>) result.getData();
                    // A null data payload shows a count of 0.
                    tvCount.setText(String.valueOf(mVideos == null ? 0 : mVideos.size()));

                    // An empty or null list sets no adapter; loading is still hidden below.
                    if (mVideos != null && mVideos.size() > 0) {
                        mVideoAdapter = new PlaylistAdapter(getActivity(), mVideos, mMethod);
                        mListView.setAdapter(mVideoAdapter);

                        UIUtils.toggleLoading((View) mListView.getParent(), false);

                    }
                }
            } else {
                UIUtils.toggleError(mLayout, true, result.getError().toString(getActivity())
                        + getResources().getString(R.string.error_action_tap_to_retry));
                // The retry listener stays on the list until a finger-up removes it and calls
                // getData.
                mListView.setOnTouchListener(mOnTouchRetryListener);
            }
            // Runs for every playlist result, so loading is hidden on error and on an empty list
            // too.
            UIUtils.toggleLoading((View) mListView.getParent(), false);
            mIsDataReceived = true;
            // Unregisters after one playlist result; a later getData registers again.
            DataHelper.getInstance().deleteObserver(this);
        }

    }



    /**
     * Clears the error, shows loading on mLayout and removes itself before getData registers and
     * requests again; other touch actions pass through.
     */
    private View.OnTouchListener mOnTouchRetryListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                UIUtils.toggleError(mLayout, false, null);
                UIUtils.toggleLoading(mLayout, true);
                mListView.setOnTouchListener(null);
                getData();
                return true;
            }
            return false;
        }
    };

    private boolean isAppInstalled(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
