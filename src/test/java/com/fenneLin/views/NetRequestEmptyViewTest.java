/*
 * Tests NetRequestEmptyView's states and NetRequestEmptyViewForMyBook's delayed tip. The first
 * view is inflated from its layout, with a retry listener that counts taps. setState switches
 * between the loading group and the warning group, which holds an image and a message, and only
 * state 2 turns a tap into a retry. The MyBook view is put together by hand before onFinishInflate
 * is called. Its tip and intercept button stay invisible until 10 s of main-looper time pass while
 * it is loading with a non-empty tip. Time is advanced with Robolectric's paused main looper, so
 * the delays cost no real time.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.testing.AppTestRunner;
import com.yctt.reader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NetRequestEmptyView from its layout, and NetRequestEmptyViewForMyBook. */
@RunWith(AppTestRunner.class)
public class NetRequestEmptyViewTest {
    private Activity activity;
    /**
     * A fresh test instance starts the count at 0. Only the retry listener increments it.
     */
    private int retries;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Setting the inflated view as the activity's content attaches it, so taps and looper-posted
     * work reach it.
     */
    private NetRequestEmptyView emptyView() {
        NetRequestEmptyView view = (NetRequestEmptyView) LayoutInflater.from(activity)
                .inflate(R.layout.netrequest_emptyview, null);
        activity.setContentView(view);
        view.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries++;
            }
        });
        return view;
    }

    /**
     * Sends a down and an up at the same point 10 ms apart. The view handles the click itself, so
     * the looper is then idled to run anything the tap posted.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachStateShowsItsParts() {
        NetRequestEmptyView view = emptyView();
        View loading = view.findViewById(R.id.loading_rl);
        ViewGroup warning = (ViewGroup) view.findViewById(R.id.warning_rl);
        // Relies on the layout's child order: the image at index 0 and the message at index 1.
        TextView message = (TextView) warning.getChildAt(1);
        ImageView image = (ImageView) warning.getChildAt(0);
        view.setState(2);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("点击屏幕  重新加载", message.getText().toString());
        assertEquals(R.drawable.err_warning, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The text argument replaces the message, and state 0 shows the empty_tip image.
        view.setState(0, "没有内容");
        assertEquals("没有内容", message.getText().toString());
        assertEquals(R.drawable.empty_tip, shadowOf(image.getDrawable()).getCreatedFromResId());
        // With no text, state 3 shows "(空)" and its own image.
        view.setState(3);
        assertEquals("(空)", message.getText().toString());
        assertEquals(R.drawable.animation_book_02, shadowOf(image.getDrawable()).getCreatedFromResId());
        view.setState(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void onlyTheErrorStateRetriesOnTap() {
        NetRequestEmptyView view = emptyView();
        view.setState(1);
        tap(view);
        // Taps in state 1 and state 0 must not reach the listener. The count only rises after
        // state 2.
        view.setState(0);
        tap(view);
        assertEquals(0, retries);
        view.setState(2);
        tap(view);
        assertEquals(1, retries);
        // The error stays until the listener changes it.
        assertEquals(2, view.getLoadingState());
    }

    /** The views its initViews looks up: no layout of the app holds this view. */
    private NetRequestEmptyViewForMyBook myBookView() {
        NetRequestEmptyViewForMyBook view = new NetRequestEmptyViewForMyBook(activity);
        // Each child is given the id that initViews looks up. The warning image gets no id and is
        // found by its position, so it is added first.
        ViewGroup loading = add(view, new RelativeLayout(activity), R.id.loading_rl);
        add(loading, new AlignedTextView(activity, null), R.id.loadtitle_tv);
        add(loading, new SkinProgressBar(activity, null), R.id.sending_pb);
        add(loading, new AlignedTextView(activity, null), R.id.loadtip_tv);
        add(loading, new AutoNightTextView(activity, null), R.id.loadinterept_btn);
        ViewGroup warning = add(view, new RelativeLayout(activity), R.id.warning_rl);
        warning.addView(new AutoNightImageView(activity, null));
        add(warning, new TextView(activity), R.id.warningtitle_tv);
        // Called directly because these views are not inflated from a layout.
        view.onFinishInflate();
        activity.setContentView(view);
        view.setIntereptTip("加载较慢");
        view.setIntereptBtnName("跳过");
        return view;
    }

    /**
     * Sets the id, attaches the child and returns it with its own type, so group children can be
     * added to it.
     */
    private static <V extends View> V add(ViewGroup parent, V child, int id) {
        child.setId(id);
        parent.addView(child);
        return child;
    }

    private static void waitMillis(long ms) {
        // Advances the main looper's clock by ms and runs every message that falls due, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void myBookTipAndButtonAppearAfterTheDelay() {
        NetRequestEmptyViewForMyBook view = myBookView();
        final boolean[] intercepted = {false};
        view.setOnIntereptL(new NetRequestEmptyViewForMyBook.InterceptListener() {
            @Override
            public void onIntercept() {
                intercepted[0] = true;
            }
        });
        TextView tip = (TextView) view.findViewById(R.id.loadtip_tv);
        TextView button = (TextView) view.findViewById(R.id.loadinterept_btn);
        // At 9.9 s both are still hidden. The extra 100 ms below reaches 10 s, when the tip and
        // button appear with the texts set in myBookView.
        waitMillis(9900);
        assertEquals(View.INVISIBLE, tip.getVisibility());
        assertEquals(View.INVISIBLE, button.getVisibility());
        waitMillis(100);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("加载较慢", tip.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("跳过", button.getText().toString());
        // performClick on the shown button calls the intercept listener.
        button.performClick();
        assertTrue(intercepted[0]);
    }

    @Test
    public void myBookShowsNothingOnceLoadingEndedOrTheTipIsCleared() {
        NetRequestEmptyViewForMyBook view = myBookView();
        // Both conditions are set here: an empty tip, and state 2, which ends loading. After the
        // full 10 s, neither the tip nor the button appears.
        view.setIntereptTip("");
        view.setState(2);
        waitMillis(10000);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.loadtip_tv).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.loadinterept_btn).getVisibility());
    }
}
