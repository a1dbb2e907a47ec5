/*
 * Abstract base for list screens that fetch pages from the shared DataHelper and receive the
 * results as an Observer. onCreate reads a "video" argument and passes the whole bundle to
 * getInternalData; onCreateView inflates the layout once and reuses it. onStart calls getData
 * until mIsDataReceived is true, and onScroll calls loadMore when the end of the list is visible,
 * registering the fragment with DataHelper first so update gets the result. onStop unregisters.
 * Subclasses supply getInternalData, getData, loadMore, update and onItemClick, and nothing in
 * this class sets mIsDataReceived or mError.
 */
package com.norderel.portuguesevideos.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norderel.portuguesevideos.R;
import com.norreren.bean.Video;
import com.norreren.datacenter.DataHelper;
import com.norreren.util.UIUtils;

import java.util.Observable;
import java.util.Observer;

public abstract class ListBaseFragment extends Fragment implements Observer,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    protected View mFooterLoadMore;

    protected View mFooterView;

    protected ViewGroup mLayout;

    protected ListView mListView;

    protected TextView mTvTitle;

    protected Video mVideo;

    protected int mTotalDataAvailable = -1;

    /**
     * While false, every onStart calls getData again.
     */
    protected boolean mIsDataReceived = false;

    /**
     * Set when a load-more starts so further onScroll callbacks during that load do not start
     * another; it is never cleared in this class.
     */
    protected boolean mIsLoadingMore = false;

    /**
     * When true, the next end-of-list scroll only clears the flag instead of loading, so loadMore
     * runs again on the scroll callback after that.
     */
    protected boolean mIsLoadMoreError = false;

    /**
     * When true, onStart hides the error view and shows loading before refetching.
     */
    protected boolean mError = false;

    protected TextView tvCount;

    public ListBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mVideo = (Video) bundle.getSerializable("video");
            getInternalData(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mLayout == null) {
            mLayout = (ViewGroup) inflater.inflate(R.layout.listview, null);
        } else {
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
        }
        initViews(mLayout);
        return mLayout;
    }

    protected void initViews(View layout) {
        mTvTitle = layout.findViewById(R.id.tv_title);
        mListView = layout.findViewById(android.R.id.list);

        // Both footers are inflated here with no parent and are not attached to the list by this
        // class.
        mFooterLoadMore = LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_footer_loadmore, null);
        mFooterView = LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_footer, null);

        mListView.setOnItemClickListener(this);
        tvCount = layout.findViewById(R.id.tv_count);

    }

    @Override
    public void onStart() {
        super.onStart();

        // A load-more footer that still has height when the fragment restarts is collapsed, so it
        // is not left showing.
        if (mFooterLoadMore != null && mFooterLoadMore.getHeight() > 0) {
            toggleFooter(false);
        }
        if (!mIsDataReceived) {
            if (mError) {
                UIUtils.toggleError(mLayout, false, null);
                UIUtils.toggleLoading(mLayout, true);
                // Removes any tap-to-retry listener, since the refetch below replaces the retry.
                mListView.setOnTouchListener(null);
            }
            getData();
        }
    }

    @Override
    public void onStop() {
        // Unregistering here stops DataHelper from delivering update calls to a stopped fragment.
        DataHelper.getInstance().deleteObserver(this);
        super.onStop();
    }

    @Override
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Fires when the last item is visible: first 10, visible 5, total 15 gives 15 >= 15.
        // visibleItemCount > 0 blocks the empty case, where 0 + 0 >= 0 would fire.
        if (!mIsLoadingMore && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (!mIsLoadMoreError) {
                mIsLoadingMore = true;
                toggleFooter(true);
                // The observer is added before loadMore so the result of the request reaches
                // update.
                DataHelper.getInstance().addObserver(this);
                loadMore();
            } else {
                mIsLoadMoreError = false;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public abstract void update(Observable observable, Object data);

    // Shows the load-more footer, or collapses it to a height of 1 pixel
    protected void toggleFooter(boolean visible) {
        if (visible) {
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mFooterLoadMore
                    .getLayoutParams();
            // Layout params are null until the footer has been laid out in a list; then nothing
            // changes.
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mFooterLoadMore.setLayoutParams(layoutParams);
                mFooterLoadMore.invalidate();
            }
        } else {
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mFooterLoadMore
                    .getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = 1;
                mFooterLoadMore.setLayoutParams(layoutParams);
                mFooterLoadMore.invalidate();
            }
        }
    }

    protected abstract void getInternalData(Bundle data);

    protected abstract void getData();

    protected abstract void loadMore();

    /**
     * On finger-up it hides the error, shows loading, removes itself so later touches scroll
     * normally, and calls getData; returning true consumes that touch.
     */
    protected View.OnTouchListener mOnTouchRetryListener = new View.OnTouchListener() {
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

}
