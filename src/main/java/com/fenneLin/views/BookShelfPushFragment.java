/*
 * Shows a bookshelf header panel with four shortcut entries, a title, a message area and a
 * collapsible scroll layout, and keeps the entries in step with a list of store styles. On
 * inflation it fills styleList from the saved entry styles, or from four built-in defaults. It
 * then binds the child views, applies the theme and asks BookStoreManager for fresh entry styles.
 * A reply holding at least four styles replaces the list and redraws the icons. Each entry shows a
 * badge while its style version is newer than the version stored in Config under its key. Clicking
 * an entry opens its style, stores that version so the badge clears, and records the title in
 * search history.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityComm.BookStoreController;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.adapter.HeaderAdapterBase;
import com.fenneLin.config.Config;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.r.SearchHistoryManager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.LogUtil;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

import java.util.ArrayList;

/**
 * The class implements the click, data-arrival and style-fragment listener interfaces itself, so
 * the one instance is handed as listener to its child views and to BookStoreManager.
 */
public class BookShelfPushFragment extends RelativeLayout implements View.OnClickListener, DataArrivalListener, BookStoreStyleBaseFragment.OnFragmentClickListener {
    private BookMeta.MBookStoreStyle pushStyle;
    /**
     * Entry styles in slot order, where index n drives entry n+1 and its Config key. Indices 0 to
     * 3 are read with no size check, so the list must hold at least four items; initStyles and
     * OnNewDataArrived both ensure that before the list is used or replaced.
     */
    private ArrayList<BookMeta.MBookStoreStyle> styleList = new ArrayList<>();
    private TextView titleTextView;
    private AutoNightImageView entry1View,entry1ShortcutView,entry2View,entry2ShortcutView,entry3View,entry3ShortcutView,entry4View,entry4ShortcutView;
    private LinearLayout msgLayout;
    private RelativeLayout assistantLayout;
    private View topMaskView;
    private ScrollableLinearLayout scrollLayout;
    /**
     * These margins are shared by all instances and are copied into the entry layout params in
     * updateTheme; as static ints they hold 0 until some code assigns them.
     */
    public static int entry1LeftMargin;
    public static int entry1TopMargin;
    public static int entry2LeftMargin;
    public static int entry2TopMargin;
    public static int entry3LeftMargin;
    public static int entry3TopMargin;
    public static int entry4LeftMargin;
    public static int entry4TopMargin;
    public BookShelfPushFragment(Context context) {
        super(context);
    }

    public BookShelfPushFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfPushFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // A negative index refreshes all entries, otherwise only the shortcut badge of that entry
    private void updateEntryIcons(int i){
        if (i < 0){
            entry1View.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_zygl));
            // The badge shows only when the style version is strictly greater than the stored one.
            // The default of -1 means a version-0 style, like each built-in one, shows a badge
            // until its entry is first clicked.
            if (styleList.get(0).version > Config.GetInt("key_entry_1_version",-1))
                entry1ShortcutView.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_shortcut));
            else
                entry1ShortcutView.setImageDrawable(null);
            entry2View.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_ysk));
            if (styleList.get(1).version > Config.GetInt("key_entry_2_version",-1))
                entry2ShortcutView.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_shortcut));
            else
                entry2ShortcutView.setImageDrawable(null);
            entry3View.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_yzhb));
            if (styleList.get(2).version > Config.GetInt("key_entry_3_version",-1))
                entry3ShortcutView.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_shortcut));
            else
                entry3ShortcutView.setImageDrawable(null);
            entry4View.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_zxsc));
            if (styleList.get(3).version > Config.GetInt("key_entry_4_version",-1))
                entry4ShortcutView.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_shortcut));
            else
                entry4ShortcutView.setImageDrawable(null);
        }
        else {
            // An index above 3 matches no case and changes nothing. For example, 2 updates only
            // entry3ShortcutView, while -1 takes the branch above and redraws all four icons and
            // badges.
            switch(i){
                case 0:
                    if (styleList.get(0).version > Config.GetInt("key_entry_1_version",-1))
                        entry1ShortcutView.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_shortcut));
                    else
                        entry1ShortcutView.setImageDrawable(null);
                    break;
                case 1:
                    if (styleList.get(1).version > Config.GetInt("key_entry_2_version",-1))
                        entry2ShortcutView.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_shortcut));
                    else
                        entry2ShortcutView.setImageDrawable(null);
                    break;
                case 2:
                    if (styleList.get(2).version > Config.GetInt("key_entry_3_version",-1))
                        entry3ShortcutView.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_shortcut));
                    else
                        entry3ShortcutView.setImageDrawable(null);
                    break;
                case 3:
                    if (styleList.get(3).version > Config.GetInt("key_entry_4_version",-1))
                        entry4ShortcutView.setImageDrawable(ThemeManager.getDrawable(R.drawable.entry_shortcut));
                    else
                        entry4ShortcutView.setImageDrawable(null);
                    break;
            }
        }
    }
    private void setTitleAnimation(boolean startAnimation){
        // Index 0 of the compound drawables is the left one, so the title view needs an
        // AnimationDrawable on its left side for these casts to work.
        Drawable[] drawables = titleTextView.getCompoundDrawables();
        if (startAnimation)
            ((AnimationDrawable)drawables[0]).start();
        else
            ((AnimationDrawable)drawables[0]).stop();
    }
    // Falls back to four built-in entries when fewer than four are cached
    private void initStyles(){
        // Fills the list in place from the saved entry styles. If fewer than four come back,
        // whatever was loaded is cleared, so the four slots never mix saved and built-in styles.
        BookStoreManager.loadEntryStyles(styleList);
       if (styleList.size() < 4){
           styleList.clear();
           // Each default is active (state 1, enableFlag 1), has version 0 and links to its own
           // style id. Its expiry is set just below Long.MAX_VALUE, so it never lapses in
           // practice.
           BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
           style.title = "资源管理";
           style.actionType = 17;
           style.styleId = 5938;
           style.layoutType = 5;
           style.actionTarget = "com.fenneLin.activityComm.Fileman";
           style.version = 0;
           style.linkedId = style.styleId;
           style.state = 1;
           style.expireTime = 9223372036854775800L;
           style.enableFlag = 1;
           styleList.add(style);
           style = new BookMeta.MBookStoreStyle();
           style.title = "云分享";
           style.actionType = 17;
           style.styleId = 5943;
           style.layoutType = 5;
           style.actionTarget = "com.fenneLin.activityComm.Activity_ShuBar_Share";
           style.version = 0;
           style.linkedId = style.styleId;
           style.state = 1;
           style.expireTime = 9223372036854775800L;
           style.enableFlag = 1;
           styleList.add(style);
           style = new BookMeta.MBookStoreStyle();
           style.title = "阅赚红包";
           // The third default uses action type 12 with a web address as its target, while the
           // other three use type 17 with an activity class name.
           style.actionType = 12;
           style.styleId = 5945;
           style.layoutType = 5;
           style.actionTarget = "https://m.reader.example";
           style.version = 0;
           style.linkedId = style.styleId;
           style.state = 1;
           style.expireTime = 9223372036854775800L;
           style.enableFlag = 1;
           styleList.add(style);
           style = new BookMeta.MBookStoreStyle();
           style.title = "在线书城";
           style.actionType = 17;
           style.styleId = 5944;
           style.layoutType = 5;
           style.actionTarget = "com.fenneLin.activityComm.BookStore";
           style.version = 0;
           style.linkedId = style.styleId;
           style.state = 1;
           style.expireTime = 9223372036854775800L;
           style.enableFlag = 1;
           styleList.add(style);
       }
    }
    private int getItemViewType(){
        // Uses the same view-type mapping as the store list, so the push view matches the list row
        // built for the same style.
        return HeaderAdapterBase.getViewType(pushStyle);
    }

    public View getPushView(){
        // Builds a new view for pushStyle through the adapter factory with no parent, then casts
        // it to BookStoreStyleBaseFragment, so the chosen view type must yield that class. This
        // instance receives its fragment clicks, and the style is bound at position 0.
        View pushView = HeaderAdapterBase.createView(LayoutInflater.from(getContext()),getItemViewType(),null);
        ((BookStoreStyleBaseFragment)pushView).setOnFragmentClickListener(this);
        ((BookStoreStyleBaseFragment)pushView).bindData(pushStyle,0);
        return pushView;
    }
    @Override
    public boolean isEnabled() {
        // Until a push style exists, the normal View enabled flag applies; after that, the adapter
        // decides from the view type and the style.
        if(pushStyle == null)
            return super.isEnabled();
        else
            return HeaderAdapterBase.isItemEnabled(getItemViewType(),pushStyle);
    }

    @Override
    public void onClick(View v) {
        //即使父控件不可点击，子控件本身仍是可点击的，需要在这里手动判断
        if(isClickable())
        {
            if (v == msgLayout){
                // The third child of msgLayout is taken to be the bound style view. A tap on the
                // message area is passed to it only when that child exists and the panel is
                // enabled.
                View universalView = msgLayout.getChildAt(2);
                if (null != universalView && isEnabled()) {
                    universalView.performClick();
                }
            }
            else if (v == entry3View){
                BookStoreStyleBaseFragment.openStyle(getContext(),styleList.get(2),Integer.MAX_VALUE);
                // The style opens first. The badge is then cleared by storing the current version,
                // so a second click neither rewrites Config nor redraws the badge. The title is
                // recorded on every click.
                if (styleList.get(2).version > Config.GetInt("key_entry_3_version",-1)){
                    Config.PutInt("key_entry_3_version",styleList.get(2).version);
                    updateEntryIcons(2);
                }
                SearchHistoryManager.addRecord(getContext(),styleList.get(2).title);
            }
            else if (v == entry2View){
                BookStoreStyleBaseFragment.openStyle(getContext(),styleList.get(1),Integer.MAX_VALUE);
                if (styleList.get(1).version > Config.GetInt("key_entry_2_version",-1)){
                    Config.PutInt("key_entry_2_version",styleList.get(1).version);
                    updateEntryIcons(1);
                }
                SearchHistoryManager.addRecord(getContext(),styleList.get(1).title);
            }
            else if (v == entry4View){
                // While the fourth entry still targets the built-in book store activity, the book
                // store screen opens instead of the style. The class name is compared ignoring case.
                if (styleList.get(3).actionType == 17 && styleList.get(3).actionTarget.equalsIgnoreCase("com.fenneLin.activityComm.BookStore")){
                    getContext().startActivity(new Intent(getContext(), BookStoreController.class));
                }
                else
                    BookStoreStyleBaseFragment.openStyle(getContext(),styleList.get(3),Integer.MAX_VALUE);
                // The badge is cleared whichever screen was opened above, following the same rule
                // as the other entries.
                if (styleList.get(3).version > Config.GetInt("key_entry_4_version",-1)){
                    Config.PutInt("key_entry_4_version",styleList.get(3).version);
                    updateEntryIcons(3);
                }
                SearchHistoryManager.addRecord(getContext(),styleList.get(3).title);
            }
            else if (v == entry1View){
                BookStoreStyleBaseFragment.openStyle(getContext(),styleList.get(0),Integer.MAX_VALUE);
                if (styleList.get(0).version > Config.GetInt("key_entry_1_version",-1)){
                    Config.PutInt("key_entry_1_version",styleList.get(0).version);
                    updateEntryIcons(0);
                }
                SearchHistoryManager.addRecord(getContext(),styleList.get(0).title);
            }
        }
    }

    @Override
    public boolean OnNewDataArrived(int what, int subWhat,Object object, Object... param1) {
        // Only entry-style messages are handled. Any other message code is ignored but still
        // reported as handled by returning true.
        if (what == BookStoreManager.MSG_ENTRY_STYLES){
            // A non-zero subWhat marks a failed request. It is only logged, and the current
            // entries and icons stay as they are.
            if (subWhat != 0) {
                LogUtil.log("网络异常或服务器繁忙");
            }
            else{
                ArrayList<BookMeta.MBookStoreStyle> styles = (ArrayList<BookMeta.MBookStoreStyle> )object;
                // A reply with fewer than four styles would leave slots without data, so it is
                // dropped. Otherwise the list is replaced wholesale and all icons and badges are
                // redrawn. For example, a reply of five styles fills the four slots from its first
                // four.
                if (styles.size() > 3){
                    styleList.clear();
                    styleList.addAll(styles);
                    updateEntryIcons(-1);
                }
            }
        }
        return true;
    }
    @Override
    public void onClickHandled() {
        // Collapses the scroll layout one second after a style fragment reports a handled click,
        // and only if the layout is still expanded at that moment.
        scrollLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollLayout.isExpanded())
                    scrollLayout.collapse(false);
            }
        },1000);
    }
    @Override
    public void onFragmentClick(View view, BookMeta.MBookStoreStyle mBookStoreStyle, BookMeta.MBookStoreStyle mBookStoreStyle2, int i) {

    }

    /**
     * Looks up the children by id and wires their listeners. It must run before updateTheme and
     * updateEntryIcons, which use these fields. Only the four entry views and msgLayout get this
     * as click listener; the badge views get none.
     */
    public void findViews() {
        titleTextView = (TextView)findViewById(R.id.title_tv);
        setTitleAnimation(false);
        entry1View = (AutoNightImageView)findViewById(R.id.entry1_atv);
        entry1View.setAutoNight(false);
        entry1View.bringToFront();
        entry1View.setOnClickListener(this);
        entry1ShortcutView = (AutoNightImageView)findViewById(R.id.entry1_shortcut_atv);
        entry1ShortcutView.setAutoNight(false);
        entry1ShortcutView.bringToFront();
        entry2View = (AutoNightImageView)findViewById(R.id.entry2_atv);
        entry2View.setAutoNight(false);
        entry2View.setOnClickListener(this);
        entry2ShortcutView = (AutoNightImageView)findViewById(R.id.entry2_shortcut_atv);
        entry2ShortcutView.setAutoNight(false);
        entry2ShortcutView.bringToFront();
        entry3View = (AutoNightImageView)findViewById(R.id.entry3_atv);
        entry3View.setAutoNight(false);
        entry3View.bringToFront();
        entry3View.setOnClickListener(this);
        entry3ShortcutView = (AutoNightImageView)findViewById(R.id.entry3_shortcut_atv);
        entry3ShortcutView.setAutoNight(false);
        entry3ShortcutView.bringToFront();
        entry4View = (AutoNightImageView)findViewById(R.id.entry4_atv);
        entry4View.setAutoNight(false);
        entry4View.setOnClickListener(this);
        entry4ShortcutView = (AutoNightImageView)findViewById(R.id.entry4_shortcut_atv);
        entry4ShortcutView.setAutoNight(false);

        topMaskView = findViewById(R.id.topmask_view);
        assistantLayout = (RelativeLayout)findViewById(R.id.assistant_rl);
        msgLayout = (LinearLayout)findViewById(R.id.msg_ll);
        msgLayout.setOnClickListener(this);
        scrollLayout = (ScrollableLinearLayout)findViewById(R.id.scroll_ll);
    }

    public void updateTheme() {
        // While a theme switch is in progress, the assistant padding is reset to zero before the
        // new background is applied.
        if (MyApplication.isThemeChanging){
            assistantLayout.setPadding(0,0,0,0);
        }
        // The top background drawable is fetched with the current theme color, so its tint follows
        // the active theme.
        Drawable drawable = ThemeManager.getDrawable(R.drawable.bookshelf_topbg_v3, new int[]{1,ThemeManager.getThemeColor()});
        assistantLayout.setBackgroundDrawable(drawable);
        updateEntryIcons(-1);
        topMaskView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.bookshelf_topbg_mask));
        msgLayout.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.bookshelf_topbg_msg));

        // Copies the static margins into each entry's existing layout params object in place,
        // without calling setLayoutParams.
        RelativeLayout.LayoutParams entryParams = (LayoutParams) entry1View.getLayoutParams();
        entryParams.topMargin = BookShelfPushFragment.entry1TopMargin;
        entryParams.leftMargin = BookShelfPushFragment.entry1LeftMargin;
        entryParams = (LayoutParams) entry2View.getLayoutParams();
        entryParams.topMargin = BookShelfPushFragment.entry2TopMargin;
        entryParams.leftMargin = BookShelfPushFragment.entry2LeftMargin;
        entryParams = (LayoutParams) entry3View.getLayoutParams();
        entryParams.topMargin = BookShelfPushFragment.entry3TopMargin;
        entryParams.leftMargin = BookShelfPushFragment.entry3LeftMargin;
        entryParams = (LayoutParams) entry4View.getLayoutParams();
        entryParams.topMargin = BookShelfPushFragment.entry4TopMargin;
        entryParams.leftMargin = BookShelfPushFragment.entry4LeftMargin;

        // The divider background is a plain rectangle filled with theme color 3, passed through
        // AppUtils.withAlpha with 20.
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setShape(GradientDrawable.RECTANGLE);
        drawable1.setColor(AppUtils.withAlpha(ThemeManager.getInstance().colors[3].iValue,20));
        findViewById(R.id.line_view).setBackgroundDrawable(drawable1);

        titleTextView.setTextColor(ThemeManager.getInstance().colors[4].iValue);

        // The bound style view in msgLayout is refreshed only when the third child exists and is a
        // BookStoreStyleBaseFragment.
        View universalView = msgLayout.getChildAt(2);
        if (null != universalView && universalView instanceof BookStoreStyleBaseFragment)
            ((BookStoreStyleBaseFragment)universalView).refreshTheme();
        // During a theme switch, the scroll layout reapplies its current expanded or collapsed
        // state.
        if (MyApplication.isThemeChanging && null != scrollLayout){
            scrollLayout.updateState(scrollLayout.isExpanded());
        }
    }

    @Override
    protected void onFinishInflate() {
        // The order matters. Styles are loaded first, so the updateEntryIcons call inside
        // updateTheme finds four entries. Views are found before the theme is applied, so the
        // fields are set. The network request comes last, so its reply through OnNewDataArrived
        // finds the views ready.
        super.onFinishInflate();
        initStyles();
        findViews();
        updateTheme();
        setClickable(true);
        BookStoreManager.getInstance().requestEntryStyles(this);
    }
}
