/*
 * Hosts the media library screen with photo and video tabs, each a FileBrowserFragment that is
 * created on first use and then hidden or shown rather than replaced. Edit, share, delete and
 * select-all taps touch no files here: they change local edit state and send app broadcasts. A
 * receiver registered in onResume and unregistered in onPause takes broadcasts back while the
 * screen is resumed. media_select and select_all hold the edit-mode state that the back button and
 * toolbar icons follow.
 */
package com.sl.visual.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sl.visual.R;
import com.sl.visual.base.BaseActivity;

import unnamed.BaseFragment;
import unnamed.ConnectionEventReceiver;
import unnamed.FileBrowserFragment;
import unnamed.InsetsPaddingListener;
import unnamed.MenuCompatHelper;

public class MediaActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_ID = 0;

    /**
     * True while edit mode is on; back, share and select-all check it.
     */
    public boolean media_select = false;
    /**
     * Select-all toggle; reset to false whenever edit mode ends through back.
     */
    public boolean select_all = false;

    /**
     * Each tab fragment is built once and kept, so switching tabs keeps its state.
     */
    public FileBrowserFragment fragment_photo, fragment_video;
    /**
     * The fragment now shown; switchFragment hides it and compares against it to skip repeat
     * switches.
     */
    public BaseFragment fragment_current;
    public LinearLayout layout_cancel;
    public LinearLayout layout_menu;
    public ImageView button_edit, button_share, button_delete, button_select_all, button_cancel;
    public TextView title;
    public TextView photo_title, video_title;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        RelativeLayout content = findViewById(R.id.media_layout);

        button_cancel = findViewById(R.id.btn_media_back);
        photo_title = findViewById(R.id.photo_title);
        video_title = findViewById(R.id.video_title);

        button_edit = findViewById(R.id.btn_media_edit);
        button_share = findViewById(R.id.btn_media_share);
        button_delete = findViewById(R.id.btn_media_delete);

        layout_cancel = findViewById(R.id.menu_edit);
        layout_menu = findViewById(R.id.menu_normal);

        button_select_all = findViewById(R.id.btn_edit_select_all);

        title = findViewById(R.id.file_edit_title);

        photo_title.setOnClickListener(this);
        video_title.setOnClickListener(this);
        button_edit.setOnClickListener(this);
        button_share.setOnClickListener(this);
        button_delete.setOnClickListener(this);
        button_select_all.setOnClickListener(this);
        button_cancel.setOnClickListener(this);

        ViewCompat.setOnApplyWindowInsetsListener(content, new InsetsPaddingListener(2));

        // The first tab goes in with replace, which also adds it, so later switches can bring it
        // back with show().
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Fields start null on each new instance, so the photo tab is built here with its tab
        // title as key_file_name and marked selected.
        if (fragment_photo == null) {
            fragment_photo = new FileBrowserFragment();
            Bundle args = new Bundle();
            args.putString("key_file_name", getString(R.string.tab_photo_title));
            fragment_photo.setArguments(args);
            photo_title.setSelected(true);
        }
        fragment_current = fragment_photo;
        transaction.replace(R.id.media_container, fragment_photo).commit();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with onResume, which makes a fresh receiver each time, so broadcasts arrive only
        // while the screen is resumed.
        unregisterReceiver(selectReceiver);
    }

    public ConnectionEventReceiver selectReceiver;

    @Override
    public final void onResume() {
        super.onResume();

        // Takes the select-back, title-update and select-all broadcasts; on API 26 and later
        // registration goes through MenuCompatHelper.
        selectReceiver = new ConnectionEventReceiver(this, 2);
        IntentFilter filter = new IntentFilter("com.sl.visual_select_back");
        filter.addAction("com.sl.visual_file_update_title");
        filter.addAction("com.sl.visual_select_file_all");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MenuCompatHelper.registerMediaReceiver(this, selectReceiver, filter);
        } else {
            registerReceiver(selectReceiver, filter);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_media_back:
                // In edit mode, back only leaves edit mode: it clears both flags, broadcasts the
                // edit release, hides the title and edit menu, and restores the normal icons.
                // Outside edit mode it leaves the screen.
                if (media_select) {
                    media_select = false;
                    select_all = false;
                    Intent intent = new Intent("com.sl.visual_file_edit_release");
                    sendBroadcast(intent);
                    title.setText("");
                    title.setVisibility(View.GONE);
                    layout_cancel.setVisibility(View.GONE);
                    layout_menu.setVisibility(View.VISIBLE);
                    button_edit.setImageResource(R.mipmap.ic_edit);
                    button_select_all.setImageResource(R.drawable.ic_select_all);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.photo_title:
                // Tapping the tab already selected does nothing, so switchFragment runs only on a
                // real change.
                if (!photo_title.isSelected()) {
                    photo_title.setSelected(true);
                    video_title.setSelected(false);
                    if (fragment_photo == null) {
                        fragment_photo = new FileBrowserFragment();
                        Bundle args = new Bundle();
                        args.putString("key_file_name", getString(R.string.tab_photo_title));
                        fragment_photo.setArguments(args);
                    }
                    // fragment_current is passed as from, so the tab being left is hidden, not
                    // removed.
                    switchFragment(fragment_current, fragment_photo);
                }
                break;
            case R.id.video_title:
                if (!video_title.isSelected()) {
                    video_title.setSelected(true);
                    photo_title.setSelected(false);
                    // The video tab is built on its first tap, with its own title string as
                    // key_file_name.
                    if (fragment_video == null) {
                        fragment_video = new FileBrowserFragment();
                        Bundle args = new Bundle();
                        args.putString("key_file_name", getString(R.string.tab_video_title));
                        fragment_video.setArguments(args);
                    }
                    switchFragment(fragment_current, fragment_video);
                }
                break;
            case R.id.btn_media_edit:
                // Entering edit mode swaps the normal menu for the edit menu and sends the edit
                // broadcast; select_all keeps its current value.
                media_select = true;
                button_edit.setImageResource(R.mipmap.ic_edit_pressed);
                layout_menu.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                layout_cancel.setVisibility(View.VISIBLE);
                Intent edit = new Intent("com.sl.visual_file_edit");
                sendBroadcast(edit);
                break;
            // Unlike share and select-all, delete broadcasts whether or not edit mode is on.
            case R.id.btn_media_delete:
                Intent delete = new Intent("com.sl.visual_file_delete");
                sendBroadcast(delete);
                break;
            case R.id.btn_media_share:
                if (media_select) {
                    Intent share = new Intent("com.sl.visual_file_share");
                    sendBroadcast(share);
                }
                break;
            case R.id.btn_edit_select_all:
                if (media_select) {
                    // Each tap flips select_all, sends the new value as file_select_all and sets
                    // the matching icon. Example: the first tap in a fresh edit session sends true
                    // and shows the pressed icon; the next sends false.
                    select_all = !select_all;
                    Intent select = new Intent("com.sl.visual_file_all");
                    select.putExtra("file_select_all", select_all);
                    sendBroadcast(select);
                    if (select_all) {
                        button_select_all.setImageResource(R.drawable.ic_select_all_pressed);
                    } else {
                        button_select_all.setImageResource(R.drawable.ic_select_all);
                    }
                }
                break;
        }
    }

    /**
     * Does nothing when to is already current. Otherwise from is hidden, and to is added to
     * media_container the first time and only shown after that. Example: photo to video the first
     * time adds video; switching back shows photo, which onCreate added.
     */
    public final void switchFragment(BaseFragment from, BaseFragment to) {
        if (fragment_current != to) {
            fragment_current = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.media_container, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }
}
