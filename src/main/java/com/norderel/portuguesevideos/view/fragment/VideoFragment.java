/*
 * Lists the videos of the playlist given in the "video" argument, ten per request, through
 * DataHelper's shared observer channel. getData subscribes and asks for the first page. update
 * tells the results apart by method: the first page builds the adapter, and later pages are
 * appended to the same list. Each branch unsubscribes once its own result has arrived. loadMore
 * asks for the page named by the last nextPageToken; once there is none, it hides the footer and
 * unsubscribes. Tapping a row starts the player at that position and writes the video into
 * history.
 */
package com.norderel.portuguesevideos.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norderel.portuguesevideos.AppApplication;
import com.norderel.portuguesevideos.R;
import com.norderel.portuguesevideos.view.activity.PlayerActivity;
import com.norderel.portuguesevideos.view.adapter.VideoAdapter;
import com.norreren.bean.Video;
import com.norreren.datacenter.DataHelper;
import com.norreren.datacenter.Method;
import com.norreren.datacenter.Result;
import com.norreren.db.VideoDataSource;
import com.norreren.util.DataUtil;
import com.norreren.util.UIUtils;

import java.util.List;
import java.util.Observable;

/**
 * The videos of the playlist in the arguments' "video", a page at a time: reaching the list's end
 * loads the next page.
 */
public class VideoFragment extends ListBaseFragment {

    /**
     * Sent as the per-request count; for a playlist of 23 videos, reaching the end takes three
     * requests.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Later pages are appended to this list before notifyDataSetChanged is called on the adapter
     * built with it, and onItemClick indexes it by row position, so it must not be swapped for
     * another list after the adapter exists.
     */
    private List<Video> mVideos;

    private VideoAdapter mVideoAdapter;

    /**
     * Null when the last received page had no next token; loadMore reads null as the end of the
     * playlist.
     */
    private String mNextPageToken;

    public static VideoFragment newInstance(Video video) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("video", video);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getInternalData(Bundle data) {
    }

    @Override
    protected void initViews(View layout) {
        super.initViews(layout);
        mTvTitle.setText(mVideo.getTitle());
        // The check keeps a second footer off the list if the same ListView passes through here
        // again; the footer is added before update sets any adapter.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterLoadMore, null, false);
        }
        mListView.setOnScrollListener(this);
    }

    @Override
    protected void getData() {
        // DataHelper is one shared Observable that hands every result to every observer, so update
        // must filter by the method each result carries.
        DataHelper.getInstance().addObserver(this);
        DataHelper.getInstance().getLisVideo(mVideo.getId(), PAGE_SIZE, Method.GET_LIST_OF_VIDEO);
    }

    @Override
    protected void loadMore() {
        if (mNextPageToken == null) {
            // the last page is in: mIsLoadingMore stays set, so nothing more is asked
            toggleFooter(false);
            // Unsubscribing keeps results asked for by other screens from reaching update after
            // paging has ended.
            DataHelper.getInstance().deleteObserver(this);
            return;
        }
        // This request reports GET_LIST_OF_VIDEO_MORE, the method whose branch in update appends
        // instead of rebuilding.
        DataHelper.getInstance().getLisVideoMore(mVideo.getId(), PAGE_SIZE, mNextPageToken);
    }

    @Override
    public void update(Observable observable, Object data) {
        Result result = (Result) data;
        Method method = result.getParams().getMethod();
        // Results for other methods, requested by other observers, fall through both branches and
        // are ignored.
        if (Method.GET_LIST_OF_VIDEO.equals(method)) {
            DataHelper.getInstance().deleteObserver(this);
            UIUtils.toggleLoading(mLayout, false);
            mIsDataReceived = true;
            mError = result.getError() != null;
            if (mError) {
                UIUtils.toggleError(mLayout, true, result.getError().toString(getActivity())
                        + getResources().getString(R.string.error_action_tap_to_retry));
                // After an error the list gets the retry touch listener, matching the "tap to
                // retry" text just shown.
                mListView.setOnTouchListener(mOnTouchRetryListener);
                return;
            }
            mVideos = (List<Video>) result.getData();
            // totalResults counts the whole playlist, not this page; it feeds the count label and
            // the player's item count.
            mTotalDataAvailable = result.getExtraBundle().getInt("totalResults");
            // Null when the playlist fits in one page, which makes the first loadMore end paging.
            mNextPageToken = result.getExtraBundle().getString("nextPageToken");
            tvCount.setText(String.valueOf(mTotalDataAvailable));
            mVideoAdapter = new VideoAdapter(getActivity(), mVideos, method);
            mListView.setAdapter(mVideoAdapter);
        } else if (Method.GET_LIST_OF_VIDEO_MORE.equals(method)) {
            DataHelper.getInstance().deleteObserver(this);
            toggleFooter(false);
            // Clearing the flag lets a later scroll ask again; on error the flag mIsLoadMoreError
            // is set and nothing is appended.
            mIsLoadingMore = false;
            if (result.getError() != null) {
                mIsLoadMoreError = true;
                return;
            }
            mVideos.addAll((List<Video>) result.getData());
            mNextPageToken = result.getExtraBundle().getString("nextPageToken");
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight onto mVideos because the footer was added as not selectable and
        // produces no item clicks.
        Video video = mVideos.get(position);
        Intent i = new Intent(getActivity(), PlayerActivity.class);
        i.putExtra(PlayerActivity.EXTRA_VIDEO, video);
        // the player asks for this many items at once, and the API gives at most 50
        i.putExtra(PlayerActivity.EXTRA_NUMBER_OF_VIDEO, Math.min(mTotalDataAvailable, 50));
        i.putExtra(PlayerActivity.EXTRA_VIDEO_INDEX, position);
        i.putExtra(PlayerActivity.EXTRA_PLAYLIST_ID, mVideo.getId());
        i.putExtra(PlayerActivity.EXTRA_SOURCE_TYPE, PlayerActivity.SOURCE_FROM_YOUTUBE);
        startActivity(i);
        // History is written after the player is started, stamped with DataUtil's current
        // date-time string.
        new VideoDataSource(AppApplication.getInstance()).insertSubsHistory(video.getId(),
                video.getTitle(), video.getThumbnail(), DataUtil.getDateTime());
    }
}
