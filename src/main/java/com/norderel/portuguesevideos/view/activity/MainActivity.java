/*
 * Launcher that shows the first category's playlists and builds its options menu in code, not from
 * XML. The menu holds one item per category from Type.NHAPMON to Type.TVSHOW, whose ids are the
 * type numbers themselves, then fixed items 101 to 108. onOptionsItemSelected dispatches by id.
 * The fixed ids either swap in a favourites or history fragment or hand off to SocialUtils for
 * sharing, rating and feedback. Any id in the category range opens that category's playlists.
 * Every screen change goes through showFragment, which sets the toolbar title and replaces the
 * single fragment container.
 */
package com.norderel.portuguesevideos.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.norderel.portuguesevideos.R;
import com.norderel.portuguesevideos.view.fragment.FavoritePlaylistFragment;
import com.norderel.portuguesevideos.view.fragment.FavoriteVideoFragment;
import com.norderel.portuguesevideos.view.fragment.HistoryFragment;
import com.norderel.portuguesevideos.view.fragment.PlaylistFragment;
import com.norreren.constant.Type;
import com.norreren.util.SocialUtils;
import com.norreren.util.UIUtils;

/**
* The launcher: the first category's playlists, and a menu that reaches every screen.
*/
public class MainActivity extends AppCompatActivity {

  // The categories' menu ids are their types; the other items' ids lie past Type.TVSHOW
  private static final int MENU_FAVORITE_VIDEO = 101;
  private static final int MENU_FAVORITE_PLAYLIST = 102;
  private static final int MENU_HISTORY = 103;
  private static final int MENU_SHARE = 104;
  private static final int MENU_SHARE_FACEBOOK = 105;
  private static final int MENU_RATE = 106;
  private static final int MENU_MORE_APPS = 107;
  /**
   * These ids must stay above Type.TVSHOW (9) and distinct from each other; otherwise a switch
   * case would catch a category's id before the default branch could see it.
   */
  private static final int MENU_FEEDBACK = 108;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_youtube_list);
    setSupportActionBar(findViewById(R.id.toolbar));
    // On recreation the fragment manager has already restored the shown fragment, so returning
    // here keeps it from being replaced by a fresh playlist screen and keeps the rating prompt to
    // a first creation.
    if (savedInstanceState != null) {
      return;
    }
    showFragment(PlaylistFragment.newInstance(Type.NHAPMON), Type.getTitleByType(Type.NHAPMON, this));
    // once a launch: each call counts one
    if (UIUtils.shoudlShowAppRating()) {
      // The prompt's negative button has a null listener, so it only dismisses the dialog.
      new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
          .setMessage(R.string.rate_message)
          .setPositiveButton(R.string.menu_rate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              SocialUtils.rateApp(MainActivity.this);
            }
          })
          .setNegativeButton(R.string.no, null)
          .show();
    }
  }

  private void showFragment(Fragment fragment, String title) {
    // The action bar is non-null here because onCreate installs the toolbar before the first call.
    getSupportActionBar().setTitle(title);
    // replace drops whatever fragment the container held, and nothing is added to the back stack,
    // so Back leaves the activity instead of returning to the previous screen.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Categories are added in type order, so the menu lists them in the same order as their
    // titles; with types 1 to 9 that is nine items ahead of the fixed ones.
    for (int type = Type.NHAPMON; type <= Type.TVSHOW; type++) {
      menu.add(Menu.NONE, type, Menu.NONE, Type.getTitleByType(type, this));
    }
    menu.add(Menu.NONE, MENU_FAVORITE_VIDEO, Menu.NONE, R.string.menu_video);
    menu.add(Menu.NONE, MENU_FAVORITE_PLAYLIST, Menu.NONE, R.string.menu_playlist);
    menu.add(Menu.NONE, MENU_HISTORY, Menu.NONE, R.string.menu_history);
    menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.menu_share);
    menu.add(Menu.NONE, MENU_SHARE_FACEBOOK, Menu.NONE, R.string.menu_share_facebook);
    menu.add(Menu.NONE, MENU_RATE, Menu.NONE, R.string.menu_rate);
    menu.add(Menu.NONE, MENU_MORE_APPS, Menu.NONE, R.string.menu_more_apps);
    menu.add(Menu.NONE, MENU_FEEDBACK, Menu.NONE, R.string.menu_feedback);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Taking the title from the item makes the toolbar show exactly the menu text, category titles
    // included.
    String title = item.getTitle().toString();
    switch (id) {
      case MENU_FAVORITE_VIDEO:
        showFragment(FavoriteVideoFragment.newInstance(), title);
        return true;
      case MENU_FAVORITE_PLAYLIST:
        showFragment(FavoritePlaylistFragment.newInstance(), title);
        return true;
      case MENU_HISTORY:
        showFragment(HistoryFragment.newInstance(), title);
        return true;
      case MENU_SHARE:
        SocialUtils.shareApp(this);
        return true;
      case MENU_SHARE_FACEBOOK:
        // When the package named here isn't installed, this falls back to the general share
        // chooser used by MENU_SHARE.
        if (SocialUtils.appInstalledOrNot("com.facebook.katana", this)) {
          SocialUtils.shareOnFacebook(this);
        } else {
          SocialUtils.shareApp(this);
        }
        return true;
      case MENU_RATE:
        SocialUtils.rateApp(this);
        return true;
      case MENU_MORE_APPS:
        SocialUtils.moreApp(this);
        return true;
      case MENU_FEEDBACK:
        // The recipient comes from a string resource, the subject is the app name, and the body is
        // empty.
        SocialUtils.shareToGMail(new String[]{getString(R.string.feedback_email)},
            getString(R.string.app_name), "", this);
        return true;
      default:
        // The range check sends ids outside the categories, such as system items, on to the
        // superclass instead of opening a playlist screen.
        if (id >= Type.NHAPMON && id <= Type.TVSHOW) {
          showFragment(PlaylistFragment.newInstance(id), title);
          return true;
        }
        return super.onOptionsItemSelected(item);
    }
  }
}
