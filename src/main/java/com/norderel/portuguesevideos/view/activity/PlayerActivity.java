/*
 * Plays one video taken from the launching intent in the embedded YouTube player fragment, and
 * shows a side list of related videos that the user can step through. onCreate reads the video,
 * count, index and source type, starts player initialization and wires the controls. onResume
 * fills mVideos from one of two places: asynchronously from DataHelper, with the result arriving
 * in update, or directly from the local VideoDataSource for history and favourites. The player
 * callbacks and the button clicks share the play, repeat and shuttle states, and these decide what
 * onVideoEnded does. They also share mVideoIndex, which playVideoAtIndex uses to switch the
 * current video, the title, the like icon and the highlighted row.
 */
package com.norderel.portuguesevideos.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.norderel.portuguesevideos.AppApplication;
import com.norderel.portuguesevideos.R;
import com.norderel.portuguesevideos.view.adapter.VideoAdapter;
import com.norreren.bean.Video;
import com.norreren.datacenter.DataHelper;
import com.norreren.datacenter.Method;
import com.norreren.datacenter.Result;
import com.norreren.db.VideoDataSource;
import com.norreren.util.UIUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PlayerActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener,
    YouTubePlayer.PlayerStateChangeListener, View.OnClickListener,
    YouTubePlayer.PlaybackEventListener,
    AdapterView.OnItemClickListener,
    Observer, AdapterView.OnItemSelectedListener {

  /**
   * Tracks whether the player is playing. The playback callbacks and the play button keep it in
   * sync, and it decides whether the next tap pauses or plays.
   */
  enum MEDIA_STATE {
    RUNNING,
    STOP
  }

  /**
   * When ON, onVideoEnded moves on to the next entry of the side list. Turning it on turns repeat
   * off.
   */
  enum SHUTTLE_STATE {
    ON,
    OFF
  }

  /**
   * When ON, onVideoEnded replays the finished video. Turning it on turns shuttle off.
   */
  enum REPEAT_STATE {
    ON,
    OFF
  }

  enum LIKE_STATE {
    ON,
    OFF
  }

  private static String TAG = "PlayerActivity";

  public static final String EXTRA_VIDEO = "e-vid";

  public static final String EXTRA_NUMBER_OF_VIDEO = "count-vid";

  public static final String EXTRA_NOTE_VIDEO = "note-vid";

  public static final String EXTRA_VIDEO_INDEX = "video_index";

  public static final String EXTRA_PLAYLIST_ID = "playlist_id";

  /**
   * Selects where onResume loads the side list from. A missing extra reads as 0, which matches
   * none of the three sources, so no list is loaded.
   */
  public static final String EXTRA_SOURCE_TYPE = "video_source_type";

  static final int PICK_NOTE_REQUEST = 1;

  /**
   * Values of EXTRA_SOURCE_TYPE. HIS loads the history list and FOVOR loads the list that the like
   * button writes to through insertSubs.
   */
  public static final int SOURCE_FROM_YOUTUBE = 1;

  public static final int SOURCE_FROM_HIS = 2;

  public static final int SOURCE_FROM_FOVOR = 3;
  private InterstitialAd mInterstitialAd;

  /**
   * Null until a list has been loaded. update applies a remote list only while this is still null.
   */
  private List<Video> mVideos;

  private VideoDataSource ds;

  private Video mVideo;

  private VideoAdapter mVideoAdapter = null;

  /**
   * Holds the id of the current video. It is passed to loadVideo and used as the key for like
   * lookups and deletes.
   */
  private String strUrlVideo = "";

  private String strTitileVideo = "";

  private ListView mListView;

  private int mSourceType = SOURCE_FROM_YOUTUBE;

  /**
   * Position of the current video in mVideos. It starts from the intent extra and bounds the next,
   * back and shuttle steps.
   */
  private int mVideoIndex = 0;

  /**
   * Passed to DataHelper as the number of videos to fetch for the playlist.
   */
  private int mNumberOfVideo = 0;

  /**
   * Read from the intent only for the YouTube source, which is the only case that uses it.
   */
  private String mStrPlayListId;

  private MEDIA_STATE mMEDIA_state = MEDIA_STATE.RUNNING;

  private SHUTTLE_STATE mSHUTTLE_state = SHUTTLE_STATE.OFF;

  private REPEAT_STATE mREPEAT_state = REPEAT_STATE.OFF;

  private LIKE_STATE mLIKE_state = LIKE_STATE.OFF;

  private YouTubePlayerFragment myYouTubePlayerFragment;

  /**
   * Null until onInitializationSuccess, so code that drives playback checks it first.
   */
  private YouTubePlayer mYouTubePlayer;

  private ImageView btnPlay;

  private ImageView btnNext;

  private ImageView btnBack;

  private ImageView btnShuttle;

  private ImageView btnRepeat;

  private ImageView btnLike;

  private GoogleApiClient client;

  /**
   * OnInitializedListener implementation
   */
  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider,
                                      YouTubeInitializationResult errorReason) {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void onPlaying() {
    // Called when playback starts, either due to user action or call to play().
    mMEDIA_state = MEDIA_STATE.RUNNING;
    // The button shows pause while playing, because the next tap pauses.
    btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_pause));

  }

  @Override
  public void onPaused() {
    // Called when playback is paused, either due to user action or call to pause().
    mMEDIA_state = MEDIA_STATE.STOP;
    btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_play));

  }

  @Override
  public void onStopped() {
    // Called when playback stops for a reason other than being paused.
  }

  @Override
  public void onBuffering(boolean isBuffering) {
    // Called when buffering starts or ends.
  }

  @Override
  public void onSeekTo(int newPositionMillis) {
    // Called when a jump in playback position occurs, either
    // due to user scrubbing or call to seekRelativeMillis() or seekToMillis()
  }

  /**
   * Must run after onCreate has set strUrlVideo, since the initial like icon is looked up by that
   * id.
   */
  protected void initViews() {
    btnBack = findViewById(R.id.btn_back);
    btnPlay = findViewById(R.id.btn_play);
    btnNext = findViewById(R.id.btn_next);
    btnShuttle = findViewById(R.id.btn_shuttle);
    btnRepeat = findViewById(R.id.btn_repeat);
    btnLike = findViewById(R.id.btn_like);

    btnBack.setOnClickListener(this);
    btnPlay.setOnClickListener(this);
    btnNext.setOnClickListener(this);
    btnShuttle.setOnClickListener(this);
    btnRepeat.setOnClickListener(this);
    btnLike.setOnClickListener(this);

    // Kept so that later like checks in onClick and playVideoAtIndex reuse one data source.
    ds = new VideoDataSource(AppApplication.getInstance());
    if (ds.beLiked(strUrlVideo)) {
      btnLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_like_on));
    } else {
      btnLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_like));
    }

    // mListView
    mListView = findViewById(android.R.id.list);
    // Setup onItemClickListener
    mListView.setOnItemClickListener(this);
    mListView.setOnItemSelectedListener(this);
  }

  // Request a new interstitial ad
  private void requestNewInterstitial() {
    AdRequest adRequest = new AdRequest.Builder().build();
    mInterstitialAd.loadAd(adRequest);
  }

  /**
   * The back key closes the screen with a slide-out animation and consumes the event, so the
   * default back handling does not also run. Other keys go to super.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        finish();
        overridePendingTransition(R.anim.transition_left_to_right, R.anim.transition_left_to_right_out);
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.youtube_players);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Without a video extra nothing can play, so the activity finishes before building any views.
    if (getIntent().hasExtra(EXTRA_VIDEO)) {
      mVideo = (Video) getIntent().getSerializableExtra(EXTRA_VIDEO);

      //get some Extra if exist.
      mNumberOfVideo = getIntent().getIntExtra(EXTRA_NUMBER_OF_VIDEO, 0);

      mVideoIndex = getIntent().getIntExtra(EXTRA_VIDEO_INDEX, 0);

      // This is read before the playlist id because the source type decides whether that id is
      // needed.
      mSourceType = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, 0);

      if (mSourceType == SOURCE_FROM_YOUTUBE) {
        mStrPlayListId = getIntent().getStringExtra(EXTRA_PLAYLIST_ID);
      }

      strUrlVideo = mVideo.getId();

      strTitileVideo = mVideo.getTitle();

      // Initialize Toolbar
      android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        getWindow().setStatusBarColor(UIUtils.getColor(R.color.colorPrimary, this));
      }
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(false);
      getSupportActionBar().setTitle(strTitileVideo);

      myYouTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeplayerfragment);
      // Initialization is asynchronous. The result comes back through onInitializationSuccess or
      // onInitializationFailure on this activity.
      myYouTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);

      initViews();
    } else {
      finish();
    }
  }

  /**
   * Maps the current rotation and configuration orientation to a requested-orientation value. It
   * returns SCREEN_ORIENTATION_UNSPECIFIED when the configuration is neither portrait nor
   * landscape. Portrait at rotation 0 or 270, and landscape at rotation 0 or 90, give the plain
   * constants. Other rotations give the reverse ones.
   */
  public static int getScreenOrientation(Activity activity) {
    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    int orientation = activity.getResources().getConfiguration().orientation;
    int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270)
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      else
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      else
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }
    return screenOrientation;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfiguration) {
    // Fullscreen follows the device orientation. SENSOR is set again each time so that rotation
    // keeps following the sensor after onFullscreen has locked it.
    if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      if (mYouTubePlayer != null) {
        mYouTubePlayer.setFullscreen(true);
      }
    } else {
      if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (mYouTubePlayer != null) {
          mYouTubePlayer.setFullscreen(false);
        }
      }
    }
    super.onConfigurationChanged(newConfiguration);
  }


  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d(TAG, "onResume:  " + mNumberOfVideo);
    // Runs on every resume. Local sources are reloaded each time, so a favourite added here
    // appears after returning. For a remote source, a repeated response is ignored once mVideos is
    // set.
    switch (mSourceType){
      case SOURCE_FROM_YOUTUBE:
        DataHelper.getInstance().addObserver(this);
        // The observer is registered before the request is made, so a fast response is not missed.
        // update removes it after the first list result.
        DataHelper.getInstance().getLisVideo(mStrPlayListId, mNumberOfVideo, Method.GET_LIST_OF_VIDEO);
        break;
      case SOURCE_FROM_HIS:
        getHisData();
        setDataForListView();
        break;
      case SOURCE_FROM_FOVOR:
        getFavorData();
        setDataForListView();
        break;
      default: break;
    }
  }

  private void getFavorData() {
    mVideos = new VideoDataSource(AppApplication.getInstance()).getSubsList();
  }

  private void getHisData() {
    mVideos = new VideoDataSource(AppApplication.getInstance()).getSubsListHistory();
  }

  private void setDataForListView() {
    // The adapter is rebuilt from scratch, and the current index is marked and scrolled to so that
    // the playing video is visible.
    mVideoAdapter = new VideoAdapter(PlayerActivity.this, mVideos, Method.GET_PLAYLIST);
    mVideoAdapter.setSelectedVideoIndex(mVideoIndex);
    mListView.setAdapter(mVideoAdapter);
    mListView.setSelection(mVideoIndex);
  }

  @Override
  public void onDestroy() {
    // A list that arrives after the screen has closed no longer reaches it.
    DataHelper.getInstance().deleteObserver(this);
    super.onDestroy();
  }

  public void onFullscreen(boolean isFullscreen) {
    // Locks the orientation to match the fullscreen state.
    if (isFullscreen) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }


  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                      YouTubePlayer player, boolean wasRestored) {

    // Stored so that the buttons and playVideoAtIndex can drive playback later. It stays null if
    // initialization fails.
    mYouTubePlayer = player;

    mYouTubePlayer.setPlayerStateChangeListener(this);



    mYouTubePlayer.setPlaybackEventListener(this);

    // When the video carried an empty id, a fixed id is loaded instead.
    if (strUrlVideo.equals("")) {
      strUrlVideo = "uEhTmQycklo";
    }
    // Start buffering
    if (!wasRestored) {
      // A restored player resumes its own video and position, and loading again would restart it.
      player.loadVideo(strUrlVideo);
    }

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();
    switch (id) {
      case android.R.id.home:
        finish();
        overridePendingTransition(R.anim.transition_left_to_right, R.anim.transition_left_to_right_out);
        return true;
      default:
        // If we got here, the user's action was not recognized.
        // Invoke the superclass to handle it.
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();


  }

  @Override
  public void onAdStarted() {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_play:
        // Nothing to play or pause until the player has been initialized.
        if (mYouTubePlayer == null) {
          break;
        }
        // Pause and play set the state and icon right away, without waiting for the onPaused or
        // onPlaying callback.
        if (mMEDIA_state == MEDIA_STATE.RUNNING) {
          mMEDIA_state = MEDIA_STATE.STOP;
          mYouTubePlayer.pause();
          btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_play));
        } else {
          mMEDIA_state = MEDIA_STATE.RUNNING;
          mYouTubePlayer.play();
          btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_pause));
        }
        break;
      case R.id.btn_next:
        //play next video
        if (mVideoIndex < sideListSize() - 1) {
          mVideoIndex++;
          playVideoAtIndex(mVideoIndex);
        }
        break;
      case R.id.btn_back:
        //play previous video
        if (mVideoIndex > 0 && mVideoIndex <= sideListSize()) {
          mVideoIndex--;
          playVideoAtIndex(mVideoIndex);
        }
        break;
      case R.id.btn_like:
        //favorite this video
        if (ds.beLiked(strUrlVideo)) {
          new VideoDataSource(this).deleteSubs(strUrlVideo);
          btnLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_like));
        } else {
          // Stores id, title and thumbnail, which the favourites source later reads back through
          // getSubsList.
          new VideoDataSource(this).insertSubs(mVideo.getId(), mVideo.getTitle(), mVideo.getThumbnail());
          btnLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_like_on));
        }

        break;
      case R.id.btn_repeat:
        // enable or disable repeat mode
        if (mREPEAT_state == REPEAT_STATE.ON) {
          mREPEAT_state = REPEAT_STATE.OFF;
          Toast.makeText(this, "Bạn đã tắt chức năng chạy lại video.", Toast.LENGTH_SHORT).show();
          btnRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_repeat));
        } else {
          mREPEAT_state = REPEAT_STATE.ON;
          // Repeat and shuttle exclude each other, so switching repeat on also resets the shuttle
          // state and its icon.
          mSHUTTLE_state = SHUTTLE_STATE.OFF;
          Toast.makeText(this, "Video sẽ chạy lại khi kết thúc.", Toast.LENGTH_SHORT).show();
          btnRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_repeat_on));
          btnShuttle.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_shuttle));
        }
        break;
      case R.id.btn_shuttle:
        //enable or disable shuttle mode
        if (mSHUTTLE_state == SHUTTLE_STATE.ON) {
          mSHUTTLE_state = SHUTTLE_STATE.OFF;
          Toast.makeText(this, "Bạn đã tắt tự động chạy video kế tiếp.", Toast.LENGTH_SHORT).show();
          btnShuttle.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_shuttle));
        } else {
          // Switching shuttle on likewise resets repeat and its icon.
          mSHUTTLE_state = SHUTTLE_STATE.ON;
          mREPEAT_state = REPEAT_STATE.OFF;
          Toast.makeText(this, "Chương trình sẽ tự động chạy video kế tiêp sau khi video này kết thúc.", Toast.LENGTH_SHORT).show();
          btnShuttle.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_shuttle_on));
          btnRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_repeat));
        }
        break;
    }
  }

  @Override
  public void onVideoStarted() {
    // Fired when a newly loaded video begins, so the state and icon are reset for it.
    mMEDIA_state = MEDIA_STATE.RUNNING;
    btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_pause));
  }

  @Override
  public void onVideoEnded() {
    // Repeat is checked first, but the click handlers never leave both modes on at once. With
    // shuttle on and the last video ended, for example index 2 of 3, the index stays put and
    // nothing new loads.
    if (mREPEAT_state == REPEAT_STATE.ON) {
      mYouTubePlayer.play();
    } else if (mSHUTTLE_state == SHUTTLE_STATE.ON) {
      if (mVideoIndex < sideListSize() - 1) {
        mVideoIndex++;
        playVideoAtIndex(mVideoIndex);
      }
    } else {
      mMEDIA_state = MEDIA_STATE.STOP;
      btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_play));
    }

    if (mInterstitialAd != null) {
      mInterstitialAd.show();
    }
  }


  /**
   * Next, previous and shuffle step within the side list only: it may hold fewer videos than the
   * count the caller passed, and nothing until it has arrived.
   */
  private int sideListSize() {
    return mVideos == null ? 0 : mVideos.size();
  }

  private void playVideoAtIndex(int index) {
    // Loads by position in mVideos, makes it the current video (title, like icon), marks that row
    // in the adapter and scrolls to the raw index. The list must already have been filled.
    mVideo = mVideos.get(index);
    strUrlVideo = mVideo.getId();
    strTitileVideo = mVideo.getTitle();
    getSupportActionBar().setTitle(strTitileVideo);
    btnLike.setImageDrawable(getResources().getDrawable(
        ds.beLiked(strUrlVideo) ? R.drawable.ic_media_like_on : R.drawable.ic_media_like));
    // Before initialization the player is null; onInitializationSuccess then loads strUrlVideo.
    if (mYouTubePlayer != null) {
      mYouTubePlayer.loadVideo(strUrlVideo);
    }
    mVideoAdapter.setSelectedVideoIndex(index);
    mVideoAdapter.notifyDataSetChanged();
    mListView.setSelection(index);
  }

  @Override
  public void onError(YouTubePlayer.ErrorReason errorReason) {

  }

  @Override
  public void onLoaded(String videoId) {

  }

  @Override
  public void onLoading() {

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The tapped row becomes the current video, so later next and back steps count from it.
    mVideoIndex = position;
    playVideoAtIndex(mVideoIndex);
  }

  @Override
  public void update(Observable o, Object data) {
    // Notifications without data are ignored and the observer stays registered.
    if (data == null){
      return;
    }
    Result result = (Result) data;
    // Only list results matter here. Results for other methods leave the observer registered.
    if (Method.GET_LIST_OF_VIDEO.equals(result.getParams().getMethod())){
      // A failed request leaves mVideos null and no list is shown. A later response is not applied
      // once a list is set.
      if (result.getError() == null && mVideos == null){
        mVideos = (List<Video>) result.getData();
        setDataForListView();
      }
      // The observer is removed after the first list response, whether it succeeded or not. This
      // stops later list broadcasts from reaching this screen.
      DataHelper.getInstance().deleteObserver(this);
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    ((TextView) view.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.colorPrimary));
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
