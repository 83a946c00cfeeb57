/*
 * Hosts a full-screen HTML reader. It builds an HtmlView for the ReaderInfoDTO taken from the
 * restored bundle or the launch extras, and lays an inflated control overlay over it. Each finger
 * lift on the page, and each options-menu request, toggles the overlay's top bar and bottom panel
 * with 200 ms slide animations. The current URL is written to activity preferences under
 * "<recordKey>_page_<fileName>" in both onPause and onSaveInstanceState, and createUI reloads that
 * URL, so reading resumes where it stopped. The quiz and note buttons go through the ReaderModule
 * callback, and back is held while the reading timer is shown.
 */
package com.nd.up91.module.reader.htmlreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.SweetActivity;
import com.nd.up91.module.manager.ReaderModule;
import com.nd.up91.module.reader.R;
import com.nd.up91.module.reader.SearchTaskResult;
import com.nd.up91.module.reader.timer.ReaderTimeTipDlgFragment;
import com.nd.up91.module.reader.timer.ReaderTimerFragment;

public class HtmlActivity extends SweetActivity {

    /**
     * Prefix of the preference key for the last-viewed URL; it falls back to "0" when none was
     * passed, so documents opened without a key share that prefix.
     */
    private String mCustomRecordKey;
    private String mFileName;
    private HtmlView mDocView;
    private ReaderModule.ReaderInfoDTO mReaderInfo;

    /**
     * Static, so one value is shared by every instance of this activity in the process;
     * showButtons and hideButtons flip it and return early when it already matches the request.
     */
    private static boolean mButtonsVisible;
    private View mButtonsView;
    private ViewGroup mBottomContainer; // 底部菜单和答卷面板
    private ViewAnimator mTopBarSwitcher; // 顶部工具栏（主要有工具栏和搜索条）
    private EditText mSearchText;

    /**
     * Read from the DISPLAY_MENU extra, defaulting to true; when false, showButtons and
     * hideButtons do nothing and the overlay keeps its initial state.
     */
    private boolean menuSwitch = true;

    /**
     * Each constant's ordinal is used as the child index of mTopBarSwitcher in
     * onPrepareOptionsMenu, so their order must match the switcher's children in the layout.
     */
    enum TopBarMode {
        Main,
        Search,
        Annot,
        Delete,
        More,
        Accept
    }
    /**
     * A page tap hides the overlay only in Main; in any other mode the overlay stays open.
     */
    private TopBarMode mTopBarMode = TopBarMode.Main;

    private TextView mFilenameView;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Restores module-wide state before the UI is built; pairs with
        // ReaderModule.onSaveInstance in onSaveInstanceState.
        ReaderModule.onLoadState(savedInstanceState);
        onSweetCreate(savedInstanceState);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
    }

    @Override
    protected RequestProxy createRequestProxy() {
        return null;
    }

    public void onSweetCreate(Bundle savedInstanceState) {
        // A saved bundle wins over the launch extras; onSaveInstanceState writes the same keys, so
        // a recreated activity comes back with the same document, record key and menu setting.
        Bundle args = savedInstanceState != null? savedInstanceState: getIntent().getExtras();
        if (args != null) {
            mReaderInfo = (ReaderModule.ReaderInfoDTO) args.getSerializable(ReaderModule.HTML_TAG);
            mCustomRecordKey = args.getString(ReaderModule.CUSTOM_RECORD_TAG);
            menuSwitch = args.getBoolean(ReaderModule.DISPLAY_MENU, true);
            // The document's starting URL, which also forms part of the page preference key.
            mFileName = mReaderInfo.getHtmlUrl();
        }
        if (mCustomRecordKey == null) {
            mCustomRecordKey = "0";
        }

        createUI(savedInstanceState);
        // Shows the title when reader info exists, otherwise the file name; createUI must run
        // first because it inflates mFilenameView.
        mFilenameView.setText(mReaderInfo != null ? mReaderInfo.getTitle() : mFileName);
    }

    public void createUI(Bundle savedInstanceState) {
        // Now create the UI.
        // First create the document view
        mDocView = new HtmlView(this, mReaderInfo) {
            // On each finger lift, a hidden overlay is shown and a shown one is hidden only in
            // Main mode; the event is always passed on to the WebView so its own touch handling
            // still runs.
            @Override
            public boolean onTouchEvent(MotionEvent event)
            {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (!mButtonsVisible) {
                        showButtons();
                    } else {
                        if (mTopBarMode == TopBarMode.Main)
                            hideButtons();
                    }
                }
                return super.onTouchEvent(event);
            }
        };
        // Must run before the layout is assembled, since mButtonsView is added to it below.
        makeButtonsView();

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        // Example: record key "0" and file "a.html" give the key "0_page_a.html"; with nothing
        // stored, the file URL itself is used, replacing the load HtmlView already started in its
        // constructor.
        String uri = prefs.getString(mCustomRecordKey + "_page_" + mFileName, mFileName);
        mDocView.loadUrl(uri);

        RelativeLayout layout = new RelativeLayout(this);
        // The overlay is added after the document view, so it draws on top of the page.
        layout.addView(mDocView);
        layout.addView(mButtonsView);
        layout.setBackgroundColor(Color.rgb(51, 51, 51));
        setContentView(layout);
    }

    private void makeButtonsView() {
        mButtonsView = getLayoutInflater().inflate(R.layout.reader_ctrl, null);
        mFilenameView = (TextView)mButtonsView.findViewById(R.id.docNameText);
        mBottomContainer = (ViewGroup)mButtonsView.findViewById(R.id.vg_reader_bottom);
        mTopBarSwitcher = (ViewAnimator)mButtonsView.findViewById(R.id.switcher);
        // The top bar starts hidden, so the first show slides it into view.
        mTopBarSwitcher.setVisibility(View.INVISIBLE);
        mSearchText = (EditText)mButtonsView.findViewById(R.id.searchText);
    }

    /**
     * The overlay's back button goes through onBackPressed, so the reading-timer check below
     * applies to it too.
     */
    public void OnBackButtonClick(View v)
    {
        onBackPressed();
    }

    /**
     * Writes the keys onSweetCreate reads, and also stores the current URL the same way onPause
     * does.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        ReaderModule.onSaveInstance(outState);

        if (mReaderInfo != null) {
            outState.putSerializable(ReaderModule.HTML_TAG, mReaderInfo);
        }
        if (mCustomRecordKey != null) {
            outState.putSerializable(ReaderModule.CUSTOM_RECORD_TAG, mCustomRecordKey);
        }
        outState.putBoolean(ReaderModule.DISPLAY_MENU, menuSwitch);
        if (mFileName != null && mDocView != null)
        {
            outState.putString("FileName", mFileName);

            // Store current page in the prefs against the file name, so that we can pick it up each time the file is loaded
            // Other info is stored in the bundle. Using prefs means that if the device is powered down, after restarting
            // the file is re-opened at the last page viewed.
            SharedPreferences prefs = getPreferences (Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // The stored value is the URL the WebView now shows, so after following a link,
            // reading resumes on the new page rather than the first one.
            edit.putString(mCustomRecordKey + "_page_" + mFileName, mDocView.getUrl());
            // commit writes synchronously, so the value is stored before this method returns.
            edit.commit();
        }

        if (!mButtonsVisible)
            outState.putBoolean("ButtonsHidden", true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Acts as a toggle: the overlay hides when it is shown outside Search mode; otherwise it
        // is shown, the keyboard is closed, the top bar switches to the child for the current
        // mode, and the stored search result is cleared.
        if (mButtonsVisible && mTopBarMode != TopBarMode.Search)
        {
            hideButtons();
        }
        else
        {
            showButtons();
            hideKeyboard();
            mTopBarSwitcher.setDisplayedChild(mTopBarMode.ordinal());
            SearchTaskResult.set(null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here as well covers exits that never reach onSaveInstanceState.
        if (mFileName != null && mDocView != null) {
            // Store current page in the prefs against the file name, so that we can pick it up each time the file is loaded
            // Other info is stored in the bundle. Using prefs means that if the device is powered down, after restarting
            // the file is re-opened at the last page viewed.
            SharedPreferences prefs = getPreferences (Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(mCustomRecordKey + "_page_" + mFileName, mDocView.getUrl());
            edit.commit();
        }
    }

    /**
     * Slides the top bar down from one bar-height above and the bottom panel up from one
     * panel-height below over 200 ms; each becomes visible as its animation starts.
     */
    private void showButtons() {
        if(menuSwitch){
            if (!mButtonsVisible)
            {
                mButtonsVisible = true;

                // Example: a 48 px bar starts at y offset -48 and ends at 0; before layout,
                // getHeight is 0 and the bar simply appears without sliding.
                TranslateAnimation anim = new TranslateAnimation(0, 0, -mTopBarSwitcher.getHeight(), 0);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        mTopBarSwitcher.setVisibility(View.VISIBLE);
                    }
                    public void onAnimationRepeat(Animation animation) { }
                    public void onAnimationEnd(Animation animation) { }
                });
                mTopBarSwitcher.startAnimation(anim);

                anim = new TranslateAnimation(0, 0, mBottomContainer.getHeight(), 0);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        mBottomContainer.setVisibility(View.VISIBLE);
                    }
                    public void onAnimationRepeat(Animation animation) { }
                    public void onAnimationEnd(Animation animation) {

                        mBottomContainer.setVisibility(View.VISIBLE);
                    }
                });
                mBottomContainer.startAnimation(anim);
            }
        }

    }

    /**
     * Reverse slide: the top bar is made INVISIBLE only when its animation ends, so it stays on
     * screen while it moves; the bottom panel is set INVISIBLE at both start and end. Hiding also
     * closes the keyboard.
     */
    private void hideButtons()
    {
        if(menuSwitch){
            if (mButtonsVisible)
            {
                mButtonsVisible = false;
                hideKeyboard();

                final Animation anim = new TranslateAnimation(0, 0, 0, -mTopBarSwitcher.getHeight());
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }
                    public void onAnimationRepeat(Animation animation) { }
                    public void onAnimationEnd(Animation animation) {
                        mTopBarSwitcher.setVisibility(View.INVISIBLE);
                    }
                });
                mTopBarSwitcher.startAnimation(anim);

                // Both module callbacks get true here, the same value the submit handlers pass
                // once their button has already been pressed.
                ReaderModule.getModuleCallback().callAddDisabuse(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(), true);
                ReaderModule.getModuleCallback().callAddNote(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(), true);

                final Animation anim2 = new TranslateAnimation(0, 0, 0, mBottomContainer.getHeight());
                anim2.setDuration(200);
                anim2.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        mBottomContainer.setVisibility(View.INVISIBLE);
                    }
                    public void onAnimationRepeat(Animation animation) { }
                    public void onAnimationEnd(Animation animation) {
                        mBottomContainer.setVisibility(View.INVISIBLE);
                    }
                });
                mBottomContainer.startAnimation(anim2);
            }
        }

    }

    private void hideKeyboard()
    {
        // Make sure the soft keyboard of the search field is hidden
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
    }

    /**
     * Sends the note callback with true, then the disabuse callback with the button's tag: false
     * on the first press and true afterwards, because the tag is set to true below. Does nothing
     * without a module callback or reader info.
     */
    public void OnSubmitQuizClick(View v) {
        if(ReaderModule.hasModuleCallback() && mReaderInfo != null){
            ReaderModule.getModuleCallback().callAddNote(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(), true);
            boolean tag = false;
            if(null != v.getTag())
                tag = (Boolean) v.getTag();
            ReaderModule.getModuleCallback().callAddDisabuse(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(), tag);
            v.setBackgroundResource(R.drawable.bg_title_selected);
            v.setTag(true);
        }
    }

    /**
     * Same as OnSubmitQuizClick with the two callbacks swapped: the disabuse callback gets true,
     * and the note callback gets the button's tag.
     */
    public void OnSubmitNoteClick(View v) {
        if(ReaderModule.hasModuleCallback() && mReaderInfo != null){
            ReaderModule.getModuleCallback().callAddDisabuse(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(), true);
            boolean tag = false;
            if(null != v.getTag())
                tag = (Boolean) v.getTag();
            ReaderModule.getModuleCallback().callAddNote(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(), tag);
            v.setBackgroundResource(R.drawable.bg_title_selected);
            v.setTag(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment is looked up by the tag "ReaderTimerFragment", so it must have been added
        // under that exact tag for the check to work.
        ReaderTimerFragment readerTimerFragment = (ReaderTimerFragment) getSupportFragmentManager().findFragmentByTag("ReaderTimerFragment");
        // While the timer's layout is visible, back does not leave: it shows the time-tip dialog,
        // stops the timer and sets its mHasStop flag; otherwise normal back handling runs.
        if (readerTimerFragment != null && readerTimerFragment.getViewLayout().getVisibility() == View.VISIBLE) {
            ReaderTimeTipDlgFragment readerTimeTipDlgFragment = ReaderTimeTipDlgFragment.newInstance(mReaderInfo);
            readerTimeTipDlgFragment.show(getSupportFragmentManager(), "ReaderTimeTipDlgFragment");
            readerTimerFragment.stopReading();
            readerTimerFragment.mHasStop = true;
        } else
            super.onBackPressed();
    }
}
