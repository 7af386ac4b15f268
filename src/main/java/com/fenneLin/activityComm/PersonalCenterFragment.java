/*
 * Shows the personal-center page: a header with avatar, nickname and a copyable user ID, a row of
 * shortcuts, and a vertical list of menu rows built from maps. onCreateView inflates the layout
 * once and reuses it, looks up views, builds the menu, applies the theme and requests the user
 * balance; server replies later arrive in OnNewDataArrived, keyed by an aim code and a status.
 * Changing the avatar runs as a chain of activity results: showAvatarChooser sets the temp-file
 * fields, a gallery pick or camera shot returns with code 100 or 101, and a crop returning 102
 * moves the cropped file into place and uploads it. Task-manager callbacks and onResume refresh
 * the task row's running-task summary, and a static instance field lets other code reach the live
 * fragment.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.core.UserDataRefresher;
import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreClient;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BottomDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ProgressDialogHelper;
import com.fenneLin.entity.User;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.io.FileCopyUtils;
import com.fenneLin.i.BookShelfManager;
import com.fenneLin.manager.PersonalDataLoader;
import com.fenneLin.manager.UserDataSyncer;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.task.Task;
import com.fenneLin.task.TaskManager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ReaderSettings;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.DrawableHelper;
import com.fenneLin.views.PersonalCenterItem;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.views.SkinHelper;
import com.fenneLin.views.SlidingMenu;
import com.fenneLin.views.ZoomOverScrollView;
import com.yctt.reader.R;

import common.lib.base.text.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCenterFragment extends BaseFragment
        implements View.OnClickListener,
        TaskManager.TaskListener,
        DataArrivalListener,
        SlidingMenu.SkinnablePage,
        SlidingMenu.PageCallback {
    /**
     * Shared across instances. It is set only when a nickname change starts and no dialog is
     * showing, and the first data callback of any aim dismisses and clears it.
     */
    private static Dialog progressDialog;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
     */
    private static PersonalCenterFragment instance;
    /**
     * Directory segment last passed to showAvatarChooser. Result handling compares it with
     * avatarDirConst before it touches avatarView.
     */
    private static String avatarDirPath;
    /**
     * Camera output, and also the copy of a gallery pick that is then cropped. All three files sit
     * under storageRoot + "/.yctt" + avatarDirPath and stay null until showAvatarChooser runs.
     */
    private File photoTempFile;
    /**
     * Crop destination. onActivityResult treats a null value here as a sign that no avatar flow
     * was started, and ignores the result.
     */
    private File cropTempFile;
    /**
     * Final avatar image. The cropped file is renamed onto this path.
     */
    private File avatarFile;
    private ZoomOverScrollView scrollPanel;
    private CircleImageView avatarView;
    private AutoNightTextView nicknameView;
    private LinearLayout userInfoPanel;
    private RoundRectLayout userIdLayout;
    private AutoNightTextView userIdView;
    /**
     * Set to the first style when an aim 437 reply carries a non-empty list.
     */
    private BookMeta.MBookStoreStyle mallStyle;
    /**
     * Decides what a tap on the avatar does: the edit panel when true, the login flow when false.
     */
    private boolean loggedIn = false;
    /**
     * Keeps onViewCreated from adding the status-bar margin more than once, since the same root
     * view is reused across onCreateView calls.
     */
    private boolean statusBarMarginAdded = false;
    private final String avatarDirConst = "/Resource/Avater/";
    /**
     * Menu indices, stored under "index" in each item map and matched in openMenuItem. Only
     * settings, task list, read history, user detail, order, remark and subject appear in
     * buildMenuItems.
     */
    private final int itemSettings = 0;
    private final int itemExtraReader = 1;
    private final int itemPassword = 2;
    private final int itemTaskList = 4;
    private final int itemSlot3 = 3;
    private final int itemMainSliding = 5;
    private final int itemSurvey = 6;
    private final int itemShoppingMall = 7;
    private final int itemOrder = 12;
    private final int itemReadHistory = 9;
    private final int itemUserDetail = 10;
    private final int itemSlot11 = 11;
    private final int itemRemark = 13;
    private final int itemSlot14 = 14;
    private final int itemSubject = 16;
    private final int itemSlot17 = 17;
    ImageView newMsgFlag;
    LinearLayout itemContainer;
    /**
     * Item maps in display order, rebuilt by buildMenuItems. refreshMenuItems pairs entry i with
     * child view i of itemContainer.
     */
    List<Map<String, Object>> menuItems = new ArrayList();
    /**
     * Sends a row tap to openMenuItem using the row's "index" entry, which every map built in
     * buildMenuItems sets.
     */
    PersonalCenterItem.OnItemClickListener itemClickListener = new PersonalCenterItem.OnItemClickListener() {
        @Override
        public void onItemClick(PersonalCenterItem item, Map<String, Object> data) {
            int index = (Integer) data.get("index");
            openMenuItem(index);
        }
    };

    /**
     * Decodes the whole file into memory. Returns null when the file cannot be opened or read, or
     * when BitmapFactory cannot decode it.
     */
    private Bitmap loadBitmap(File file) {
        Bitmap bm = null;
        FileInputStream is;
        try {
            is = new FileInputStream(file);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    public static PersonalCenterFragment getInstance() {
        return instance;
    }

    /**
     * Sends the image at uri to the system crop activity, which writes a JPEG to cropTempFile
     * instead of returning data; the result comes back under reqCode. For the avatar view the
     * output is 100 by 100 with a 1:1 aspect. Any other view uses its current pixel width and
     * height as both the aspect and the output size. cropTempFile must already be set by
     * showAvatarChooser.
     */
    private void startCrop(Uri uri, int reqCode, View v) {
        int outWidth = v == avatarView ? 100 : v.getWidth();
        int outHeight = v == avatarView ? 100 : v.getHeight();
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(uri, "image/*");
        it.putExtra("crop", "true");
        it.putExtra("aspectX", outWidth);
        it.putExtra("aspectY", outHeight);
        it.putExtra("outputX", outWidth);
        it.putExtra("outputY", outHeight);
        it.putExtra("scale", true);
        it.putExtra("scaleUpIfNeeded", true);
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropTempFile));
        it.putExtra("return-data", false);
        it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        it.putExtra("noFaceDetection", true);
        startActivityForResult(it, reqCode);
    }

    /**
     * Opens an image picker that always uses request code 100. When the manufacturer or brand
     * matches the checked name (case ignored), a plain picker is used and cropping happens later
     * in onActivityResult. Otherwise crop extras ask the picker to write a cropped JPEG straight
     * to cropTempFile, with the same size rules as startCrop.
     */
    private void startPickImage(View v) {
        int outWidth = v == avatarView ? 100 : v.getWidth();
        int outHeight = v == avatarView ? 100 : v.getHeight();
        Intent i;
        if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER) || "Meizu".equalsIgnoreCase(Build.BRAND)) {
            i = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(i, 100);
        } else {
            i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            i.putExtra("crop", "true");
            i.putExtra("aspectX", outWidth);
            i.putExtra("aspectY", outHeight);
            i.putExtra("outputX", outWidth);
            i.putExtra("outputY", outHeight);
            i.putExtra("scale", true);
            i.putExtra("return-data", false);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropTempFile));
            i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            i.putExtra("noFaceDetection", true);
            startActivityForResult(i, 100);
        }
    }

    /**
     * Styles and shows the three-button panel from btn_panel. items[0] labels the
     * pers_take_pic_fr_file button, items[1] labels pers_take_pic_tv and items[2] labels the
     * separate close button. All three report to onClick, so items needs at least three entries.
     * With closeHighlight, the close group gets a plain background that is then recolored to a
     * fixed accent with light text; without it, it matches the normal buttons.
     */
    private void showBottomActionPanel(final BottomDialog dialog, View.OnClickListener onClick, Boolean closeHighlight, String... items) {
        dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
        dialog.setLayout(Gravity.BOTTOM, 0, getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
        dialog.show();
        dialog.setDimColor(0x66000000);
        dialog.setPanelBackground(DrawableHelper.getDrawable(R.drawable.bottomdlg_bg));
        View wrapper = dialog.findViewById(R.id.btngroup_ll);
        wrapper.setBackgroundDrawable(DrawableHelper.getDrawable(R.drawable.bottomdlg_btn_normal));
        if (closeHighlight)
            dialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(ThemeManager.createDrawable(0,
                    Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF));
        else
            dialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(DrawableHelper.getDrawable(R.drawable.bottomdlg_btn_normal));
        dialog.findViewById(R.id.lineView).setBackgroundDrawable(DrawableHelper.getDrawable(R.drawable.bottomdlg_btn_spaceline));
        AutoNightTextView take_pic_tv_fr_file = (AutoNightTextView) dialog.findViewById(R.id.pers_take_pic_fr_file);
        take_pic_tv_fr_file.setColors(0xFF4C4C4C, 0xFF888888);
        take_pic_tv_fr_file.setOnClickListener(onClick);
        take_pic_tv_fr_file.setText(items[0]);
        AutoNightTextView take_pic_tv = (AutoNightTextView) dialog.findViewById(R.id.pers_take_pic_tv);
        take_pic_tv.setColors(0xFF4C4C4C, 0xFF888888);
        take_pic_tv.setOnClickListener(onClick);
        take_pic_tv.setText(items[1]);
        AutoNightTextView btn_to_default = (AutoNightTextView) dialog.findViewById(R.id.perstodefault_tv);
        btn_to_default.setText(items[2]);
        if (closeHighlight) {
            btn_to_default.setColors(0xFFFFFFFF, 0xFFDCDCDC);
            ((GradientDrawable) dialog.findViewById(R.id.btnclosegroup_ll).getBackground()).setColor(0xFFEE423A);
        } else
            btn_to_default.setColors(0xFF4C4C4C, 0xFF888888);
        btn_to_default.setOnClickListener(onClick);
    }

    /**
     * Empty text only shows a toast and leaves the dialog open. Otherwise the method closes the
     * dialog, shows a progress dialog if none is up and the activity is not finishing, and sends
     * the request. The reply arrives in OnNewDataArrived as aim 100117, which stores the name or
     * shows a toast, and the progress dialog is dismissed there.
     */
    private void submitNickname(BottomDialog dialog, EditText editText) {
        if (!TextUtils.isEmpty(editText.getText())) {
            dialog.dismiss();
            if (progressDialog == null && !activity.isFinishing())
                progressDialog = ProgressDialogHelper.show(activity, "正在修改昵称...");
            BookstoreClient.getInstance().modifyNickname(this, editText.getText().toString());
        } else
            Toast.makeText(getActivity(), "用户昵称不能为空", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call appends a new row, so the rows must be built only once per container. initViews
     * does this once for each inflated root.
     */
    private void addMenuItem(Map<String, Object> data) {
        PersonalCenterItem item = new PersonalCenterItem(getActivity());
        item.setDefData(data);
        item.setOnItemClickListener(itemClickListener);
        itemContainer.addView(item);
    }

    /**
     * Sets the avatar directory and the three file paths, creates the parent directory, then
     * offers gallery, camera or cancel in a bottom panel without the highlighted close style.
     */
    private void showAvatarChooser(final boolean toDefault, String dirPath, String userNickname) {
        avatarDirPath = dirPath;
        avatarFile = new File(ReaderSettings.storageRoot + "/.yctt" + dirPath + "customlogo.jpg");
        avatarFile.getParentFile().mkdirs();
        cropTempFile = new File(ReaderSettings.storageRoot + "/.yctt" + dirPath + "customlogo_tmp.jpg");
        photoTempFile = new File(ReaderSettings.storageRoot + "/.yctt" + dirPath + "customlogo_123.jpg");
        final BottomDialog dialog = new BottomDialog(getActivity(), R.layout.btn_panel);
        showBottomActionPanel(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.pers_take_pic_tv://拍照
                        takePhoto();
                        break;
                    case R.id.pers_take_pic_fr_file://相册
                        // A gallery pick starts only for the avatar directory. For any other
                        // directory this choice just closes the panel.
                        if (avatarDirPath.equals(avatarDirConst))
                            startPickImage(avatarView);
                        break;
                    default:
                        break;
                }
            }
        }, false, "从相册选择", "拍照", "取消");
    }

    // the task list item is the fifth child and carries index 4
    private void updateTaskSummary(int count) {
        View v = itemContainer.getChildAt(4);
        if (!(v instanceof PersonalCenterItem))
            return;
        Map<String, Object> data = ((PersonalCenterItem) v).itemData;
        // The index check turns a changed row order into a no-op, so another row is never
        // overwritten.
        if ((Integer) data.get("index") != itemTaskList)
            return;
        // A count of 0 shows the default text and 1 to 99 shows the number. 100 or more is capped,
        // so 150 becomes "99+个任务正在进行".
        data.put("summary", count == 0 ?
                "下载、上传、发布" :
                count < 100 ?
                        String.format("%d个任务正在进行", count) :
                        String.format("%d+个任务正在进行", 99));
        ((PersonalCenterItem) v).setDefData(data);
    }

    /**
     * Rebuilds menuItems from scratch in this order: user detail, order, read history, remark,
     * task list, subject, settings. Their "bg" values run 2,0,1,2,0,1,2. With addToView each map
     * also becomes a new row. refreshMenuItems passes false and reuses the existing rows, so the
     * order and count here must not change between the two calls.
     */
    private void buildMenuItems(boolean addToView) {
        menuItems.clear();
        String summary = null;
        Map<String, Object> item;

        item = new HashMap();
        menuItems.add(item);
        item.put("title", "充值兑换");
        item.put("bg", 2);
        item.put("index", itemUserDetail);
        item.remove("imp");
        summary = "会员充值享多重福利";
        // An online word keyed by the item's index (itemUserDetail here) replaces the default
        // summary. A leading '#' flags the item with "imp" = 1 and is dropped, so "#新活动" shows
        // as "新活动".
        if (OnlineParams.iPcActivityWords != null && OnlineParams.iPcActivityWords.containsKey(itemUserDetail)) {
            summary = OnlineParams.iPcActivityWords.get(itemUserDetail);
            if (summary.indexOf('#') == 0) {
                summary = summary.substring(1);
                item.put("imp", 1);
            }
        }
        item.put("summary", summary);
        if (addToView)
            addMenuItem(item);
        item = new HashMap();
        menuItems.add(item);
        item.put("title", "我的订阅");
        item.put("bg", 0);
        item.put("index", itemOrder);
        item.put("summary", "");
        if (addToView)
            addMenuItem(item);
        item = new HashMap();
        menuItems.add(item);
        item.put("title", "我的阅历");
        item.put("bg", 1);
        item.put("index", itemReadHistory);
        item.put("summary", "");
        if (addToView)
            addMenuItem(item);
        item = new HashMap();
        menuItems.add(item);
        item.put("title", "我的笔记");
        item.put("bg", 2);
        item.put("index", itemRemark);
        item.put("summary", "读书笔记");
        if (addToView)
            addMenuItem(item);
        item = new HashMap();
        menuItems.add(item);
        item.put("title", "任务列表");
        item.put("bg", 0);
        // Only the task-list row carries "summary_bg".
        item.put("summary_bg", 0);
        item.put("index", itemTaskList);
        {
            // Same capped summary rule as updateTaskSummary, using the running count at build
            // time.
            int t = TaskManager.getRunningTaskCount();
            item.put("summary", t == 0 ?
                    "下载、上传、发布" :
                    t < 100 ?
                            String.format("%d个任务正在进行", t) :
                            String.format("%d+个任务正在进行", 99));
        }
        if (addToView)
            addMenuItem(item);
        item = new HashMap();
        menuItems.add(item);
        item.put("title", "小星课堂");
        item.put("bg", 1);
        item.put("index", itemSubject);
        item.remove("imp");
        summary = "小星陪你玩转App";
        // Same online override as the first row, including the '#' marker, keyed here by
        // itemSubject.
        if (OnlineParams.iPcActivityWords != null &&
                OnlineParams.iPcActivityWords.containsKey(itemSubject)) {
            summary = OnlineParams.iPcActivityWords.get(itemSubject);
            if (summary.indexOf('#') == 0) {
                summary = summary.substring(1);
                item.put("imp", 1);
            }
        }
        item.put("summary", summary);
        if (addToView)
            addMenuItem(item);
        item = new HashMap();
        menuItems.add(item);
        item.put("title", "设置");
        item.put("bg", 2);
        item.put("index", itemSettings);
        item.put("summary", "软件加锁");
        if (addToView)
            addMenuItem(item);
    }

    /**
     * Sets the logged-out icon first. When logged in, it asks for an avatar update and fills the
     * ID badge from the stored user. Otherwise it hides the badge, and INVISIBLE keeps its space
     * in the layout. userIdView and userIdLayout must already be looked up, which onCreateView
     * does before calling this.
     */
    private void initUserInfo() {
        avatarView = (CircleImageView) rootView.findViewById(R.id.UserIconImV);
        avatarView.setImageResource(R.drawable.user_head_icon_logout);
        avatarView.setBorderWidth(3);
        nicknameView = (AutoNightTextView) rootView.findViewById(R.id.UserNameTV);
        if (InforSyn.getInstance().isLogin(activity)) {
            loggedIn = true;
            InforSynHelper.getInstance().updateUserAvatar();
            userIdView.setText("书友ID : " + InforSyn.getInstance().getUser().getUserId() + " | 点击复制");
            userIdView.setTag(InforSyn.getInstance().getUser().getUserId());
        } else {
            loggedIn = false;
            userIdLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The new-message dot starts hidden; setNewMsgVisibility changes it later. The menu rows are
     * added here, once per inflated root.
     */
    private void initViews() {
        itemContainer = (LinearLayout) rootView.findViewById(R.id.container);
        newMsgFlag = (ImageView) rootView.findViewById(R.id.newmsgFlagIv);
        newMsgFlag.setVisibility(View.INVISIBLE);
        buildMenuItems(true);
    }

    /**
     * The root view's listener falls into an empty branch in onClick. Together with setClickable
     * in onCreateView, this means taps on the page background are taken by the root and do
     * nothing.
     */
    private void bindClickListeners() {
        rootView.findViewById(R.id.chargemoneyTv).setOnClickListener(this);
        rootView.findViewById(R.id.msgCenterRl).setOnClickListener(this);
        rootView.findViewById(R.id.myreadhistoryTV).setOnClickListener(this);
        rootView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    /**
     * Asks for the user balance with this fragment as the listener. The reply comes back as aim
     * 100116 in OnNewDataArrived, which shows or hides the ID badge.
     */
    private void registerDataListener() {
        BookstoreClient.getInstance().requestUserBalance(this);
    }

    /**
     * With flag true, the three shortcut labels take theme color 8 and the nickname takes color 7.
     * With flag false, the root view is passed to SkinHelper.AutoNightTextSkin instead. Auto night
     * is turned off on the three labels either way. The night-mode shortcut shows the mode it
     * switches to, so while night mode is on it shows the day label and icon. Afterwards every
     * PersonalCenterItem row is reskinned and the ID badge colors are set.
     */
    @Override
    public void applyTheme(boolean flag) {
        rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
        rootView.findViewById(R.id.parentLl).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.person_clientbg));
        refreshAvatar();
        refreshNickname();
        Drawable vertline = ThemeManager.getTintedDrawable(R.drawable.vertical_line, ThemeManager.getInstance().colors[8].iValue);
        rootView.findViewById(R.id.vert_spbar_fl1).setBackgroundDrawable(vertline);
        rootView.findViewById(R.id.vert_spbar_fl2).setBackgroundDrawable(vertline);
        AutoNightTextView t1 = (AutoNightTextView) rootView.findViewById(R.id.chargemoneyTv);
        t1.setAutoNightEnabled(false);
        AutoNightTextView t2 = (AutoNightTextView) rootView.findViewById(R.id.myOrderTv);
        t2.setAutoNightEnabled(false);
        AutoNightTextView t3 = (AutoNightTextView) rootView.findViewById(R.id.myreadhistoryTV);
        t3.setAutoNightEnabled(false);
        if (flag) {
            t1.setThemeColors(ThemeManager.getInstance().colors[8], ThemeManager.getInstance().secondaryColors[8]);
            t2.setThemeColors(ThemeManager.getInstance().colors[8], ThemeManager.getInstance().secondaryColors[8]);
            t3.setThemeColors(ThemeManager.getInstance().colors[8], ThemeManager.getInstance().secondaryColors[8]);
            nicknameView.setThemeColors(ThemeManager.getInstance().colors[7], ThemeManager.getInstance().secondaryColors[7]);
        } else
            SkinHelper.AutoNightTextSkin.apply(rootView);
        if (Config.ReaderSec.iNightmode) {
            t3.setText("白天模式");
            t3.setCompoundDrawablesWithIntrinsicBounds(null, ThemeManager.getDrawable(R.drawable.persontool_day), null, null);
        } else {
            t3.setText("夜间模式");
            t3.setCompoundDrawablesWithIntrinsicBounds(null, ThemeManager.getDrawable(R.drawable.persontool_night), null, null);
        }
        t2.setCompoundDrawablesWithIntrinsicBounds(null, ThemeManager.getDrawable(R.drawable.persontool_msg), null, null);
        t1.setCompoundDrawablesWithIntrinsicBounds(null, ThemeManager.getDrawable(R.drawable.persontool_skin), null, null);
        newMsgFlag.setImageDrawable(ThemeManager.getDrawable(R.drawable.pc_redpoint));
        refreshBackground();
        avatarView.setBorderColor(ThemeManager.getInstance().colors[0].iValue);
        userInfoPanel.invalidate();
        avatarView.invalidate();
        int mi = 0;
        int count = itemContainer.getChildCount();
        while (mi < count) {
            View item = itemContainer.getChildAt(mi);
            if (item instanceof PersonalCenterItem)
                ((PersonalCenterItem) item).applySkin();
            ++mi;
        }
        // Black at alpha 20 fills the ID badge.
        int badgeColor = AppUtils.withAlpha(0xFF000000, 20);
        userIdLayout.setColors(badgeColor, badgeColor);
        // The ID text uses theme color 8 and its secondary color, each at alpha 80.
        userIdView.setColors(AppUtils.withAlpha(ThemeManager.getInstance().colors[8].iValue, 80),
                AppUtils.withAlpha(ThemeManager.getInstance().secondaryColors[8].iValue, 80));
    }

    /**
     * On success, sets loggedIn, refreshes the header, then refreshes the user-state page if it
     * exists. It also refreshes user data, starts the sharing service only when FileSynHelper
     * reports a login, refreshes the bookshelf, requests the balance again and syncs user data. On
     * failure, a toast appears only when closePage is false.
     */
    public void onLoginResult(boolean success, boolean closePage) {
        if (success) {
            loggedIn = true;
            refreshAvatar();
            refreshNickname();
            if (SideMenuPage.getInstance() != null) {
            }
            if (UserStatePage.getInstance() != null)
                UserStatePage.getInstance().refreshUserState();
            UserDataRefresher.refresh();
            if (FileSynHelper.getInstance().isLogin(activity))
                ResetSharingService.start(activity);
            BookShelfManager.getInstance().refresh(activity);
            registerDataListener();
            UserDataSyncer.getInstance().sync(false, null);
            Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
        } else if (!closePage) {
            Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success stays silent because onActivityResult already showed the new image. On failure the
     * view is reset from the stored portrait, or to the default icon.
     */
    public void onAvatarUploadResult(boolean success) {
        if (!success) {
            Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT).show();
            refreshAvatar();
        }
    }

    /**
     * Follows the success path of onLoginResult with loggedIn false. The difference is that the
     * sharing service is stopped unconditionally and no toast is shown.
     */
    public void onLogout() {
        loggedIn = false;
        refreshAvatar();
        refreshNickname();
        if (SideMenuPage.getInstance() != null) {
        }
        if (UserStatePage.getInstance() != null)
            UserStatePage.getInstance().refreshUserState();
        UserDataRefresher.refresh();
        ResetSharingService.stop(activity);
        BookShelfManager.getInstance().refresh(activity);
        registerDataListener();
        UserDataSyncer.getInstance().sync(false, null);
    }

    /**
     * True once onCreateView has inflated or reused the root view.
     */
    @Override
    public boolean isViewCreated() {
        return rootView != null;
    }

    /**
     * Views held in fields are matched by identity first, and the rest by view ID. An avatar tap
     * opens the edit panel when logged in and starts the login flow otherwise. The myreadhistoryTV
     * shortcut is the night-mode toggle labeled in applyTheme.
     */
    @Override
    public void onClick(View view) {
        if (view == userIdLayout) {
            // The tag holds the user ID written by initUserInfo or OnNewDataArrived.
            AppUtils.copyToClipboard(String.valueOf(userIdView.getTag()));
            Toast.makeText(activity, "已复制书友ID", Toast.LENGTH_LONG).show();
        } else if (view == avatarView) {
            if (loggedIn)
                showUserEditDialog();
            else
                FileSynHelper.getInstance().login(this, "all", -1);
        } else if (view == rootView) {
        } else {
            Intent it;
            switch (view.getId()) {
                case R.id.msgCenterRl:
                    Bundle map = new Bundle();
                    // Opens the notifications page with request code 200, which onActivityResult
                    // ignores.
                    ActivityNavigator.getInstance().startActivityForResult(activity, Activity_StarShareTopicPersonalNotifies.class, 200, map);
                    break;
                case R.id.chargemoneyTv:
                    it = new Intent(activity, ExtraReader.class);
                    startActivity(it);
                    break;
                case R.id.myreadhistoryTV:
                    MyApplication.getInstance().applyNightMode(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The camera writes to photoTempFile; the result arrives under code 101, and that file is then
     * cropped.
     */
    private void takePhoto() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoTempFile));
        startActivityForResult(it, 101);
    }

    /**
     * Fallback order: the stored nickname, then FileSynHelper's account user name, then a fixed
     * anonymous label.
     */
    private void refreshNickname() {
        if (StringHelper.isNotEmpty(InforSyn.getInstance().getUser().getNickName()))
            nicknameView.setText(InforSyn.getInstance().getUser().getNickName());
        else {
            if (StringHelper.isNotEmpty(FileSynHelper.getInstance().getBaiduUserName()))
                nicknameView.setText(FileSynHelper.getInstance().getBaiduUserName());
            else
                nicknameView.setText("匿名用户");
        }
    }

    private void refreshBackground() {
        scrollPanel.setBackViewDrawable(ThemeManager.getDrawable(R.drawable.personal_title_bg));
    }

    /**
     * When the stored user has a portrait, its value is placed in tag_first, tag_eight is set to
     * false, and the view goes to ImageLoader. Without a portrait, the theme's logged-out icon is
     * shown.
     */
    @Override
    public void refreshAvatar() {
        if (StringHelper.isNotEmpty(InforSyn.getInstance().getUser().getPortrait())) {
            avatarView.setTag(R.id.tag_first, InforSyn.getInstance().getUser().getPortrait());
            avatarView.setTag(R.id.tag_eight, false);
            ImageLoader.getInstance().loadInto(avatarView, false);
        } else {
            avatarView.setImageDrawable(ThemeManager.getDrawable(R.drawable.user_head_icon_logout));
        }
    }

    /**
     * Here pers_take_pic_fr_file (items[0]) changes the avatar, pers_take_pic_tv (items[1])
     * renames, and perstodefault_tv (items[2]) logs out. The close button is drawn highlighted.
     */
    private void showUserEditDialog() {
        final BottomDialog dialog = new BottomDialog(getActivity(), R.layout.btn_panel);
        showBottomActionPanel(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.pers_take_pic_tv: {
                        // The rename dialog is built without default buttons and opens with focus
                        // and the soft keyboard on the nickname field.
                        final BottomDialog renameDialog = DialogBuilder.create(getActivity(), R.layout.dlg_user_rename, true).setButtons(null, null).setCancelable(true).setMargins(0, -1, 0, 0).build();
                        final EditText nameEt = (EditText) renameDialog.findViewById(R.id.nickname_et);
                        nameEt.requestFocus();
                        nameEt.setHint("请输入用户昵称");
                        renameDialog.showSoftInput(nameEt, true);
                        nameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // The IME Done action submits at once. A hardware Enter submits
                                // only on key up, but both the down and up events are consumed, so
                                // Enter neither inserts text nor submits twice.
                                if (actionId == EditorInfo.IME_ACTION_DONE ||
                                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                                    if (actionId == EditorInfo.IME_ACTION_DONE ||
                                            event.getAction() == KeyEvent.ACTION_UP) {
                                        submitNickname(renameDialog, nameEt);
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                        AutoSkinButton btn = (AutoSkinButton) renameDialog.findViewById(R.id.action_tv);
                        btn.setStyle(false, ThemeManager.getInstance().colors[3].iValue);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitNickname(renameDialog, nameEt);
                            }
                        });
                        break;
                    }
                    case R.id.pers_take_pic_fr_file://相册
                        showAvatarChooser(false, avatarDirConst, "自定义头像");
                        break;
                    case R.id.perstodefault_tv://登出
                        FileSynHelper.getInstance().logout(true, false);
                        break;
                    default:
                        break;
                }
            }
        }, true, "修改头像", "修改昵称", "退出登录");
    }

    /**
     * Every call first dismisses the shared progress dialog, whatever the aim. Status 0 applies
     * the result, status -1 falls back or shows a failure toast, and Integer.MAX_VALUE shows the
     * object's text for aim 100117. For aim 100116 the badge uses the returned balance's ID; if
     * there is none, or on failure, it uses the stored user ID when that is positive, and
     * otherwise it is hidden. Always returns false.
     */
    @Override
    public boolean OnNewDataArrived(int aim, int status, final Object object, Object... extra) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (status == 0) {
            if (aim == 100116) {
                DataMeta.UserBalance balance = (DataMeta.UserBalance) object;
                if (balance != null) {
                    userIdLayout.setVisibility(View.VISIBLE);
                    userIdView.setText("书友ID : " + balance.iUserId + " | 点击复制");
                    userIdView.setTag(balance.iUserId);
                } else if (InforSyn.getInstance().getUser().getUserId() > 0) {
                    userIdLayout.setVisibility(View.VISIBLE);
                    userIdView.setText("书友ID : " + InforSyn.getInstance().getUser().getUserId() + " | 点击复制");
                    userIdView.setTag(InforSyn.getInstance().getUser().getUserId());
                } else
                    userIdLayout.setVisibility(View.INVISIBLE);
            } else if (aim == 437) {
                // Only the first style in the list is kept.
                List<BookMeta.MBookStoreStyle> styleList = (List<BookMeta.MBookStoreStyle>) object;
                if (styleList.size() > 0) {
                    mallStyle = styleList.get(0);
                }
            } else if (aim == 100117) {
                // The new nickname comes from the reply object and is saved to the stored user
                // before the header is redrawn.
                User user = InforSyn.getInstance().getUser();
                user.setNickName(object.toString());
                InforSyn.getInstance().setUser(user);
                refreshNickname();
                Toast.makeText(getActivity(), "修改昵称成功", Toast.LENGTH_SHORT).show();
            }
        } else if (status == -1) {
            if (aim == 100116) {
                if (InforSyn.getInstance().getUser().getUserId() > 0) {
                    userIdLayout.setVisibility(View.VISIBLE);
                    userIdView.setText("书友ID : " + InforSyn.getInstance().getUser().getUserId() + " | 点击复制");
                    userIdView.setTag(InforSyn.getInstance().getUser().getUserId());
                } else
                    userIdLayout.setVisibility(View.INVISIBLE);
            } else if (aim == 100117) {
                Toast.makeText(getActivity(), "修改昵称失败", Toast.LENGTH_SHORT).show();
            }
        } else if (status == Integer.MAX_VALUE) {
            if (aim == 100117) {
                if (object != null)
                    Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * vis takes a View visibility constant such as View.VISIBLE or View.INVISIBLE.
     */
    public void setNewMsgVisibility(int vis) {
        newMsgFlag.setVisibility(vis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    /**
     * The root view is inflated once and kept. On later calls it is detached from its old parent
     * and returned, which skips all the setup below. Order matters: userIdLayout and userIdView
     * must be found before initUserInfo, and the views set by initUserInfo and initViews must
     * exist before bindClickListeners and applyTheme use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.personal_center_layout, null);
        rootView.setClickable(true);
        // Registered once per inflation and removed again in onDestroy.
        TaskManager.getInstance().addListener(this);
        userInfoPanel = (LinearLayout) rootView.findViewById(R.id.UserInfoPannel);
        scrollPanel = (ZoomOverScrollView) rootView.findViewById(R.id.scroll_panel);
        scrollPanel.setOverScroll(true);
        scrollPanel.setBackViews(rootView.findViewById(R.id.backview_ll),
                rootView.findViewById(R.id.backview_iv));
        scrollPanel.setHeaderView(userInfoPanel);
        userIdLayout = (RoundRectLayout) rootView.findViewById(R.id.UserIdLayout);
        userIdLayout.setOnClickListener(this);
        userIdView = (AutoNightTextView) rootView.findViewById(R.id.UserIdTV);
        initUserInfo();
        initViews();
        bindClickListeners();
        applyTheme(true);
        PersonalDataLoader.getInstance().load();
        registerDataListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addListener call in onCreateView, and clears the static instance so
        // getInstance stops returning this fragment.
        TaskManager.getInstance().removeListener(this);
        instance = null;
    }

    @Override
    public void onDownloadUpdate(Task task) {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onFail(Task task) {
    }

    /**
     * Of the task callbacks, only completion refreshes the summary; the download, upload, fail and
     * data-change callbacks are empty.
     */
    @Override
    public void onComplete(Task task) {
        updateTaskSummary(TaskManager.getRunningTaskCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches task changes that happened while the page was not in front.
        updateTaskSummary(TaskManager.getRunningTaskCount());
    }

    @Override
    public void onUploadUpdate(Task task) {
    }

    /**
     * Rebuilds the maps without adding rows and hands map i to child i. This requires the
     * container to hold the seven rows from initViews, in the same order.
     */
    public void refreshMenuItems() {
        buildMenuItems(false);
        int count = itemContainer.getChildCount();
        int mi = 0;
        while (mi < count) {
            View item = itemContainer.getChildAt(mi);
            if (item instanceof PersonalCenterItem)
                ((PersonalCenterItem) item).setDefData(menuItems.get(mi));
            ++mi;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From KitKat on, the header icon's top margin is increased by the status bar height, once
        // for the kept root view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !statusBarMarginAdded) {
            statusBarMarginAdded = true;
            LinearLayout iconWrap = (LinearLayout) rootView.findViewById(R.id.userIconWrap);
            LinearLayout.LayoutParams wrapLayoutparams = (LinearLayout.LayoutParams) iconWrap.getLayoutParams();
            wrapLayoutparams.topMargin += ReaderSettings.statusBarHeight;
        }
    }

    /**
     * Results with a code other than RESULT_OK are ignored. Codes 100 and 102 are gallery and crop
     * results, and 101 is the camera. All of them need showAvatarChooser to have set the file
     * fields first; a result that reaches a fragment without them (a new one, after the process
     * was killed) is ignored too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || cropTempFile == null)
            return;
        switch (requestCode) {
            case 100:
            case 102: {
                // use the cropped file if one was written, otherwise copy the picked image and crop it
                if (cropTempFile.exists() && cropTempFile.length() > 0) {
                    // Renaming moves the crop onto customlogo.jpg, so no crop file is left to be
                    // picked up in the next round.
                    cropTempFile.renameTo(avatarFile);
                    Bitmap bm = loadBitmap(avatarFile);
                    if (bm != null) {
                        String photoPath = avatarFile.getAbsolutePath();
                        if (avatarDirPath.equals(avatarDirConst)) {
                            avatarView.setImageBitmap(bm);
                            // The bitmap is shown at once, before the upload reply.
                            // onAvatarUploadResult restores the previous avatar if the upload
                            // fails.
                            InforSynHelper.getInstance().uploadUserAvatar(photoPath);
                        }
                        // The intermediate photo or copied pick is deleted only after the cropped
                        // image decodes.
                        photoTempFile.delete();
                    }
                    break;
                }
                // Reached when no non-empty crop file exists. The picked content is copied to
                // photoTempFile and sent to crop with code 102, whose result comes back through
                // the branch above.
                Uri uri = data.getData();
                ContentResolver cr = getActivity().getContentResolver();
                try {
                    InputStream inputStream = cr.openInputStream(uri);
                    boolean success = FileCopyUtils.copy(inputStream, photoTempFile);
                    inputStream.close();
                    if (success && avatarDirPath.equals(avatarDirConst))
                        startCrop(Uri.fromFile(photoTempFile), 102, avatarView);
                    else if (!success)
                        Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 101: {
                // Only a non-empty photo taken for the avatar directory is cropped, and the crop
                // result then arrives as 102.
                if (photoTempFile.exists() && photoTempFile.length() > 0)
                    if (avatarDirPath.equals(avatarDirConst))
                        startCrop(Uri.fromFile(photoTempFile), 102, avatarView);
                break;
            }
            default:
                break;
        }
    }

    public void refreshUserInfo() {
        refreshAvatar();
        refreshNickname();
    }

    /**
     * Handles more indices than buildMenuItems creates. 8 is matched as a literal, and 3, 11, 14
     * or any unknown value does nothing. itemMainSliding and itemSlot17 share one action.
     */
    public void openMenuItem(int index) {
        switch (index) {
            case itemUserDetail: {
                Intent it = new Intent(activity, Activity_UserDetail.class);
                startActivity(it);
                break;
            }
            case itemOrder: {
                Intent it = new Intent(activity, Activity_MyOrder.class);
                startActivity(it);
                break;
            }
            case itemReadHistory: {
                Intent it = new Intent(activity, MyReadHistory.class);
                startActivity(it);
                break;
            }
            case itemRemark: {
                Intent it = new Intent(activity, MyBookRemark.class);
                startActivity(it);
                break;
            }
            case itemTaskList: {
                Intent it = new Intent(activity, Activity_StarShareTopicTask.class);
                startActivity(it);
                break;
            }
            case itemPassword: {
                Bundle map = new Bundle();
                map.putInt("default_intent_key", 2);
                // The second key is added only when a non-empty string is stored under this config
                // key.
                if (Config.GetString("syspref_usertoken_v4", "").length() > 0)
                    map.putInt("default_intent_key2", 5);
                ActivityNavigator.getInstance().startActivity(SetPasswordActivity.class, map);
                break;
            }
            case itemExtraReader: {
                Intent it = new Intent(activity, ExtraReader.class);
                startActivity(it);
                break;
            }
            case itemSettings: {
                Intent it = new Intent(activity, SystemSetting.class);
                startActivity(it);
                break;
            }
            case itemMainSliding:
            case itemSlot17: {
                MainSlidingActivity.getInstance().onStoreRefresh(true);
                break;
            }
            case itemSurvey: {
                Bundle map = new Bundle();
                String url = "https://m.reader-survey.example/";
                map.putString("url", url);
                ActivityNavigator.getInstance().startActivity(SurveyWebView.class, map);
                break;
            }
            case itemShoppingMall: {
                ActivityNavigator.getInstance().startActivity(ShoppingMallWebView.class, null);
                break;
            }
            case 8: {
                Intent it = new Intent(activity, AboutiBook.class);
                startActivity(it);
                break;
            }
            case itemSubject: {
                Intent it = new Intent(activity, Activity_Subject.class);
                // The subject ID and title are fixed; the ID is passed as a string.
                it.putExtra("id", String.valueOf(1619));
                it.putExtra("title", "小星课堂");
                startActivity(it);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Lets outside code refresh the task row with the current running-task count.
     */
    @Override
    public void refreshTaskSummary() {
        updateTaskSummary(TaskManager.getRunningTaskCount());
    }
}
