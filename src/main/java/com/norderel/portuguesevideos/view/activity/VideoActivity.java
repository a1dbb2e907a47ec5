/*
 * Shows a VideoFragment for the video passed in the intent, under a toolbar whose home button
 * closes the screen, as the back key does, with a slide-out animation. Without the extra the
 * activity finishes at once.
 */
package com.norderel.portuguesevideos.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.norderel.portuguesevideos.R;
import com.norderel.portuguesevideos.view.fragment.VideoFragment;
import com.norreren.bean.Video;
import com.norreren.util.UIUtils;

public class VideoActivity extends AppCompatActivity {

  private final static String TAG = "BaseMenuActivity";

  /**
   * Key for the serialized Video that this screen needs in order to start.
   */
  public static final String EXTRA_VIDEO = "e-type";

  private Video mVideo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_youtube_list);

    // The fragment is built only when a video was passed, because it is created from mVideo.
    if (getIntent().hasExtra(EXTRA_VIDEO)) {
      mVideo = (Video) getIntent().getSerializableExtra(EXTRA_VIDEO);
      initViews();
    } else {
      finish();
    }

  }


  /**
   * The event is consumed so that only the animated finish runs. Other keys go to super.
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

  private void initViews() {
    // Initialize Toolbar
    android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(UIUtils.getColor(R.color.colorPrimaryDark, this));
    }
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    // A new fragment is built on each create, but it is added only when the container is empty.
    VideoFragment fragment = VideoFragment.newInstance(mVideo);
    // After a configuration change the fragment manager has restored the fragment already.
    if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
  }

  private void requestNewInterstitial() {
  }


}
