/*
 * Bookshelf header view that shows the user's avatar, display name and today's date, plus settings
 * and day/night buttons. Tapping the avatar starts a login when logged out; when logged in it
 * opens a bottom menu for changing the avatar, changing the nickname or logging out. Avatar
 * changes go through other activities, so the host activity must pass its results to
 * handleActivityResult. There, camera (101), gallery (100) and crop (102) results end with the
 * crop file renamed to the avatar file, which is then shown and uploaded. The view registers
 * itself as a login observer and as the nickname request's listener, so OnLogin, OnLogout and
 * OnNewDataArrived refresh the avatar, the name and the shelf data.
 */
package com.fenneLin.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityComm.CurrentActivity;
import com.fenneLin.activityComm.SystemSetting;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookstoreClient;
import com.fenneLin.core.UserDataRefresher;
import com.fenneLin.i.BookShelfManager;
import com.fenneLin.dialog.BottomDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ProgressDialogHelper;
import com.fenneLin.io.FileCopyUtils;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.util.ReaderSettings;
import com.fenneLin.util.ThemeManager;
import common.lib.base.text.StringHelper;
import com.fenneLin.config.Config;
import com.fenneLin.entity.User;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;
import com.yctt.reader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class BookShelfHeader extends LinearLayout implements View.OnClickListener, FileSynHelper.MLoginObserver, DataArrivalListener
{

    /**
     * Relative folder that currentAvatarPath is compared against; picking, cropping and uploading
     * only go ahead when the two match.
     */
    private final String avatarDir = "/Resource/Avater/";
    /**
     * Receives every name that refreshUserName shows; while it is null, names are only shown in
     * nameView.
     */
    private NameChangeListener listener;
    private AutoNightTextView nameView;
    private CircleImageView avatarView;
    private TextView dateView;
    private ImageView settingView;
    private ImageView dayNightView;
    /**
     * Set by showAvatarDialog. pickImage, takePhoto, startCrop and handleActivityResult read these
     * files, so that dialog must run first.
     */
    private File rawImageFile;
    private File cropFile;
    private File avatarFile;
    /**
     * Static, so it is shared by every header. It is non-null while a nickname request is pending,
     * which keeps a second progress dialog from stacking on the first.
     */
    private static Dialog progressDialog  = null;
    private static String currentAvatarPath = null;

    public BookShelfHeader(Context context)
    {
        super(context);
    }

    public interface NameChangeListener
    {
        public void onNameChanged(String name);
    }

    public BookShelfHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BookShelfHeader(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Returns null when the file can't be opened or read, or when BitmapFactory can't decode its
     * contents. Callers check for null before using the bitmap.
     */
    private Bitmap loadBitmap(File file)
    {
        Bitmap ret = null;
        try
        {
            InputStream is = new FileInputStream(file);
            ret = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * For the avatar the crop box is a fixed 100x100, which gives a 1:1 aspect. Other views use
     * their measured size. The cropped JPEG goes to cropFile and is not returned in the intent, so
     * the result handler reads the file rather than the intent extras.
     */
    private void startCrop(final Uri uri, final int reqcode, final View parent)
    {
        int width, height;
        width = parent == avatarView ? 100 : parent.getWidth();
        height = parent == avatarView ? 100 : parent.getHeight();

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", width);
        cropIntent.putExtra("aspectY", height);
        cropIntent.putExtra("outputX", width);
        cropIntent.putExtra("outputY", height);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("scaleUpIfNeeded", true);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        CurrentActivity.getInstance().startActivityForResult(cropIntent, reqcode);
    }

    private void pickImage(final View parent)
    {
        // On the manufacturer or brand named in this check, the picker is asked only for an image,
        // with no crop extras. No cropFile gets written, so handleActivityResult takes its
        // copy-then-crop branch for request 100.
        if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER) || "Meizu".equalsIgnoreCase(Build.BRAND))
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            CurrentActivity.getInstance().startActivityForResult(intent, 100);
            return;
        }
        int width, height;
        width = parent == avatarView ? 100 : parent.getWidth();
        height = parent == avatarView ? 100 : parent.getHeight();

        // Elsewhere the picker is asked to crop in the same step and write the result to cropFile.
        // Both paths use request code 100.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        CurrentActivity.getInstance().startActivityForResult(intent, 100);
    }

    /**
     * options needs at least three entries. They go, in order, to the two upper buttons and the
     * bottom button, and every button calls onOptionsClicked, which switches on the view id.
     */
    private void showOptionsPanel(final BottomDialog dlg, View.OnClickListener onOptionsClicked, Boolean bRed, String... options)
    {
        dlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
        dlg.setLayout(Gravity.BOTTOM, 0, ((Activity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
        dlg.show();
        dlg.setDimColor(0x66000000);
        dlg.setPanelBackground(DrawableHelper.getDrawable(R.drawable.bottomdlg_bg));
        dlg.findViewById(R.id.btngroup_ll).setBackgroundDrawable(DrawableHelper.getDrawable(R.drawable.bottomdlg_btn_normal));
        // When bRed is set, the bottom group gets a solid drawable whose colour depends on night
        // mode. The GradientDrawable cast further down relies on this drawable.
        if (bRed)
            dlg.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(ThemeManager.createDrawable(0, Config.ReaderSec.iNightmode ? 0xff414141 : 0xffffffff));
        else
            dlg.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(DrawableHelper.getDrawable(R.drawable.bottomdlg_btn_normal));
        dlg.findViewById(R.id.lineView).setBackgroundDrawable(DrawableHelper.getDrawable(R.drawable.bottomdlg_btn_spaceline));
        AutoNightTextView tv = (AutoNightTextView) dlg.findViewById(R.id.pers_take_pic_fr_file);
        tv.setColors(0xff4c4c4c, 0xff888888);
        tv.setOnClickListener(onOptionsClicked);
        tv.setText(options[0]);
        tv = (AutoNightTextView) dlg.findViewById(R.id.pers_take_pic_tv);
        tv.setColors(0xff4c4c4c, 0xff888888);
        tv.setOnClickListener(onOptionsClicked);
        tv.setText(options[1]);
        tv = (AutoNightTextView) dlg.findViewById(R.id.perstodefault_tv);
        tv.setText(options[2]);
        // When bRed is set, the bottom button gets light text over the recoloured fill, which
        // marks it apart from the other two options.
        if (bRed)
        {
            tv.setColors(0xffffffff, 0xffdcdcdc);
            ((GradientDrawable) dlg.findViewById(R.id.btnclosegroup_ll).getBackground()).setColor(0xffee423a);
        }
        else
            tv.setColors(0xff4c4c4c, 0xff888888);
        tv.setOnClickListener(onOptionsClicked);
    }
    
    /**
     * Empty text keeps the dialog open and shows a toast. Otherwise the dialog closes and a
     * progress dialog appears, unless one is already pending or the activity is finishing. The
     * request passes this view, so its reply arrives in OnNewDataArrived.
     */
    private void submitNickname(final BottomDialog dlg, final EditText nickname_et)
    {
        if (!TextUtils.isEmpty(nickname_et.getText()))
        {
            dlg.dismiss();
            if(progressDialog == null && !((Activity) getContext()).isFinishing())
                progressDialog = ProgressDialogHelper.show(getContext(), "正在修改昵称...");
            BookstoreClient.getInstance().modifyNickname(this, nickname_et.getText().toString());
        }else{
            Toast.makeText(getContext(), "用户昵称不能为空", Toast.LENGTH_SHORT).show();
        }
    
    }

    /**
     * Paths are storageRoot + "/.yctt" + path + file name. With avatarDir this gives
     * ".../.yctt/Resource/Avater/customlogo.jpg" for the final image, "customlogo_tmp.jpg" for
     * crop output and "customlogo_123.jpg" for the raw image.
     */
    private void showAvatarDialog(final boolean CustomLogo_ExitLogin, String path, String fileName)
    {
        currentAvatarPath = path;
        avatarFile = new File(ReaderSettings.storageRoot + "/.yctt" + path + "customlogo.jpg");
        // Creates the folder so that the camera, picker or crop activity can write into it.
        avatarFile.getParentFile().mkdirs();
        cropFile = new File(ReaderSettings.storageRoot + "/.yctt" + path + "customlogo_tmp.jpg");
        rawImageFile = new File (ReaderSettings.storageRoot + "/.yctt" + path + "customlogo_123.jpg");

        final BottomDialog dlg = new BottomDialog(getContext(), R.layout.btn_panel);
        View.OnClickListener onOptionsClicked = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The cancel button has no case, so tapping it only dismisses the panel.
                int id = v.getId();
                dlg.dismiss();
                switch (id)
                {
                    case R.id.pers_take_pic_fr_file:
                        // The gallery option does nothing unless the path set above is the avatar
                        // folder.
                        if (currentAvatarPath.equals(avatarDir))
                            pickImage(avatarView);
                        break;
                    case R.id.pers_take_pic_tv:
                        takePhoto();
                        break;
                }
            }
        };
        showOptionsPanel(dlg, onOptionsClicked, false, "从相册选择", "拍照", "取消");

    }

    /**
     * Menu for logged-in users. The first option reopens the panel for avatar sources, the second
     * opens the rename dialog and the third logs out.
     */
    private void showProfileMenu()
    {
        final BottomDialog dlg = new BottomDialog(getContext(), R.layout.btn_panel);

        View.OnClickListener listener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int id = v.getId();
                dlg.dismiss();
                switch (id)
                {
                    case R.id.pers_take_pic_fr_file:
                        showAvatarDialog(false, avatarDir, "自定义头像");
                        break;
                    case R.id.pers_take_pic_tv:
                        
                        // Builds the rename dialog with the keyboard already open. Both the
                        // editor's done key and the action button call submitNickname, which
                        // validates the text.
                        final BottomDialog nickNameDlg = DialogBuilder.create((Activity)getContext(), R.layout.dlg_user_rename, true)
                        .setButtons(null, null)
                        .setCancelable(true)
                        .setMargins(0, -1, 0, 0)
                        .build();
                        final EditText nickname_et = (EditText)nickNameDlg.findViewById(R.id.nickname_et);
                        nickname_et.requestFocus();
                        nickname_et.setHint("请输入用户昵称");
                        nickNameDlg.showSoftInput(nickname_et, true);
                        nickname_et.setOnEditorActionListener(new TextView.OnEditorActionListener()
                        {
                            
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                            {
                                boolean ret = false;
                                // Enter comes as both a key-down and a key-up event. Both are
                                // consumed, but only the key-up submits, so one press sends one
                                // request. IME_ACTION_DONE may come with a null event, so that
                                // case is tested first.
                                if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
                                {
                                    ret = true;
                                    // When actionId isn't DONE, the outer check has already
                                    // ensured event is non-null, so event.getAction() is safe
                                    // here.
                                    if (actionId == EditorInfo.IME_ACTION_DONE || event.getAction() == KeyEvent.ACTION_UP)
                                    {
                                        submitNickname(nickNameDlg, nickname_et);
                                    }
                                }
                                return ret;
                            }

                        });
                        final AutoSkinButton action_tv = (AutoSkinButton) nickNameDlg.findViewById(R.id.action_tv);
                        action_tv.setStyle(false, ThemeManager.getInstance().colors[3].iValue);
                        action_tv.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                submitNickname(nickNameDlg, nickname_et);
                            }
                        });
                        break;
                    case R.id.perstodefault_tv:
                        // The observer must be added before logout is called so that OnLogout runs
                        // and resets the header.
                        FileSynHelper.getInstance().addLoginOvserver(BookShelfHeader.this);
                        FileSynHelper.getInstance().logout(true, false);
                        break;
                }
            }
        };
        showOptionsPanel(dlg, listener, true, "修改头像", "修改昵称", "退出登录");
    }

    /**
     * The camera writes a full-size photo to rawImageFile. Request 101 later sends that photo to
     * the crop step.
     */
    private void takePhoto()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(rawImageFile));
        CurrentActivity.getInstance().startActivityForResult(intent, 101);
    }

    public void onClick(View v)
    {
        // Clicks from views other than these three are ignored.
        if (v == avatarView)
        {
            if (!InforSyn.getInstance().isLogin(getContext()))
            {
                // Registers for the login result first so that OnLogin can refresh the header once
                // login succeeds.
                FileSynHelper.getInstance().addLoginOvserver(BookShelfHeader.this);
                FileSynHelper.getInstance().login(getContext(), "all");
            }
            else
            {
                showProfileMenu();
            }
        }
        else if (v == settingView)
        {
            Intent intent = new Intent(getContext(), SystemSetting.class);
            getContext().startActivity(intent);
        }
        else if (v == dayNightView)
        {
            // Changes the app-wide night mode; applyTheme then switches which icon this button
            // shows.
            MyApplication.getInstance().applyNightMode(true);
        }
    }

    @Override
    public void OnLogin(boolean result)
    {
        // A failed login leaves the header unchanged and shows no message.
        if (result)
        {
            resetAvatar();
            refreshUserName();
            UserDataRefresher.refresh();
            BookShelfManager.getInstance().refresh(getContext());
            Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the avatar, the name, the user data and the shelf in the same order as a successful
     * login, but shows no toast.
     */
    @Override
    public void OnLogout()
    {
        resetAvatar();
        refreshUserName();
        UserDataRefresher.refresh();
        BookShelfManager.getInstance().refresh(getContext());
    }

    private void refreshUserName()
    {
        // Fallback order: the nickname stored on the user, then the file-sync helper's user name,
        // then the placeholder shown to logged-out users. The listener gets whichever one is
        // shown.
        String nickName = "未登录";
        if(StringHelper.isNotEmpty(InforSyn.getInstance().getUser().getNickName()))
            nickName = InforSyn.getInstance().getUser().getNickName();
        else if(StringHelper.isNotEmpty(FileSynHelper.getInstance().getBaiduUserName()))
            nickName = FileSynHelper.getInstance().getBaiduUserName();
        nameView.setText(nickName);
        if (listener != null)
            listener.onNameChanged(nickName);
    }

    /**
     * The progress dialog closes whatever the dataID is, and the method always returns true. Only
     * the nickname reply changes the user.
     */
    @Override
    public boolean OnNewDataArrived(int dataID, int errcode, Object data, Object... params)
    {
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        // result of the nickname change request
        if (dataID == 100117)
        {
            if (errcode == 0)
            {
                User user = InforSyn.getInstance().getUser();
                // On success, data's string form is taken as the new nickname. It is stored on the
                // user and then shown through refreshUserName.
                user.setNickName(data.toString());
                InforSyn.getInstance().setUser(user);
                refreshUserName();
                Toast.makeText(getContext(), "修改昵称成功", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(getContext(), "修改昵称失败", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Relies on findViewById, so it must run after inflation; onFinishInflate calls it. It must
     * also run before applyTheme or any handler that touches these fields.
     */
    public void initViews()
    {
        dateView = (TextView) findViewById(R.id.date_tv);
        settingView = (ImageView) findViewById(R.id.setting_iv);
        settingView.setOnClickListener(this);
        dayNightView = (ImageView) findViewById(R.id.day_night_iv);
        dayNightView.setOnClickListener(this);
        avatarView = (CircleImageView) findViewById(R.id.UserIconIv);
        avatarView.setBorderWidth(3);
        avatarView.setImageDrawable(ThemeManager.getDrawable(R.drawable.user_head_icon_logout));
        avatarView.setOnClickListener(this);
        nameView = (AutoNightTextView) findViewById(R.id.UserNameTV);
        updateDate();
        resetAvatar();
        refreshUserName();
    }

    public void setNameChangeListener(NameChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns true when the request code is one of this view's and the result is OK. A cancelled
     * or failed result returns false, even for these codes, and leaves the files as they are.
     */
    public boolean handleActivityResult(int request, int result, Intent data)
    {
        if (result == Activity.RESULT_OK)
        {
            switch (request)
            {
                case 101:
                    // An empty or missing photo means the camera saved nothing, so the crop step
                    // is skipped but the result still counts as handled.
                    if (rawImageFile.exists() && rawImageFile.length() > 0)
                    {
                        if (currentAvatarPath.equals(avatarDir))
                            startCrop(Uri.fromFile(rawImageFile), 102, avatarView);
                    }
                    return true;
                case 100:
                case 102:
                    
                    // A non-empty cropFile means either the crop step or a crop-capable picker
                    // wrote the image. Anything else means request 100 came from a plain picker,
                    // which returns only a content Uri.
                    if (cropFile.exists() && cropFile.length() > 0)
                    {
                        // After the rename, cropFile no longer exists. This is what makes a later
                        // plain-picker result fall into the copy branch below instead of reusing
                        // an old crop.
                        cropFile.renameTo(avatarFile);
                        Bitmap bitmap = loadBitmap(avatarFile);
                        if (bitmap != null)
                        {
                            String path = avatarFile.getAbsolutePath();
                            if (currentAvatarPath.equals(avatarDir))
                            {
                                avatarView.setImageBitmap(bitmap);
                                InforSynHelper.getInstance().uploadUserAvatar(path);
                            }
                            // The raw image is only deleted when the new avatar decoded, so a
                            // failed decode leaves it in place.
                            rawImageFile.delete();
                        }
                    }
                    else
                    {
                        // Copies the picked content into rawImageFile so it can be cropped from a
                        // file Uri. Crop then returns under request 102 and goes through the
                        // branch above.
                        final Uri uri = data.getData();
                        ContentResolver cr = getContext().getContentResolver();
                        try
                        {
                            InputStream is = cr.openInputStream(uri);
                            boolean succ = FileCopyUtils.copy(is, rawImageFile);
                            is.close();
                            if(succ && currentAvatarPath.equals(avatarDir))
                            {
                                startCrop(Uri.fromFile(rawImageFile), 102, avatarView);
                            }
                            // Exceptions from opening or copying are swallowed. Either way the
                            // request counts as handled and the avatar stays as it was.
                            return true;
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * Builds the date text as two lines, the zero-padded month and day, then the weekday.
     */
    public void updateDate()
    {
        StringBuilder sb = new StringBuilder();
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, hence the +1; for example, March 5 becomes "03.05".
        sb.append(String.format("%02d.%02d", month + 1, day));
        sb.append("\n");
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK))
        {
            case Calendar.SUNDAY:
                sb.append("星期日");
                break;
            case Calendar.MONDAY:
                sb.append("星期一");
                break;
            case Calendar.TUESDAY:
                sb.append("星期二");
                break;
            case Calendar.WEDNESDAY:
                sb.append("星期三");
                break;
            case Calendar.THURSDAY:
                sb.append("星期四");
                break;
            case Calendar.FRIDAY:
                sb.append("星期五");
                break;
            case Calendar.SATURDAY:
                sb.append("星期六");
                break;
        }
        dateView.setText(sb.toString());
    }

    /**
     * Uses the fields found in initViews, so it must run after them. The day/night button shows
     * the icon for the mode it switches to: the day icon while night mode is on.
     */
    public void applyTheme()
    {
        setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.bookshelf_title_bg));
        avatarView.setBorderColor(ThemeManager.getInstance().colors[0].iValue);
        findViewById(R.id.userIconWrap).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.myspace_icon_bg, 1, 0, 0));
        dateView.setTextColor(ThemeManager.getInstance().colors[4].iValue);
        nameView.setThemeColors(ThemeManager.getInstance().colors[0], ThemeManager.getInstance().secondaryColors[0]);
        settingView.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.myspace_icon_setting, ThemeManager.getInstance().colors[4].iValue));
        settingView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.myspace_icon_bg, 1, 0, 1));
        if (Config.ReaderSec.iNightmode)
            dayNightView.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.myspace_icon_day, ThemeManager.getInstance().colors[4].iValue));
        else
            dayNightView.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.myspace_icon_night, ThemeManager.getInstance().colors[4].iValue));
        dayNightView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.myspace_icon_bg, 1, 0, 1));
    }

    /**
     * Order matters: the views must be looked up before theming, and setClickable lets the header
     * take touches itself.
     */
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
        applyTheme();
        setClickable(true);
    }

    /**
     * Always shows the logged-out placeholder icon, whatever the login state.
     */
    public void resetAvatar()
    {
        avatarView.setImageDrawable(ThemeManager.getDrawable(R.drawable.user_head_icon_logout));
    }

}
