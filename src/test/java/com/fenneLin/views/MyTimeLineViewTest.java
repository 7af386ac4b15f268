/*
 * Tests MyTimeLineView by recording the texts its onDraw passes to drawText in place of real
 * drawing. drawnTexts builds a view for a time range and returns those texts in order. march
 * builds instants in March 2024 at whole hours in the default time zone. The tests check how the
 * day count is reckoned and what is drawn when the range has no end.
 */
package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fenneLin.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class MyTimeLineViewTest {

    /** The texts the view draws for the range, in drawing order. */
    private static List<String> drawnTexts(long start, long finish) {
        MyTimeLineView view = new MyTimeLineView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.setTimeRange(start, finish);
        final List<String> texts = new ArrayList<String>();
        // Overriding drawText captures each string and its order without rendering anything to the
        // bitmap.
        view.onDraw(new Canvas(Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static long march(int day, int hour) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the minutes, seconds and milliseconds, so equal arguments always give the
        // same instant.
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void daysAreCountedInclusively() {
        // 2.5 days apart: two whole days, plus one.
        assertEquals(Arrays.asList("时间轴", "2024-03-01", "2024-03-03", "天)", "3", "(历时"),
                drawnTexts(march(1, 10), march(3, 22)));
        // Under a day: 1 on the same date, 2 across midnight.
        assertEquals("1", drawnTexts(march(1, 8), march(1, 20)).get(4));
        // 20:00 to 08:00 the next day is only 12 hours, but it spans two dates, so it counts as 2.
        assertEquals("2", drawnTexts(march(1, 20), march(2, 8)).get(4));
    }

    @Test
    public void unfinishedRangeHasNoEndDate() {
        // A finish of 0 means the range is unfinished: the end date is drawn as "" and no day
        // count appears.
        assertEquals(Arrays.asList("时间轴", "2024-03-01", "", "(未读完)"), drawnTexts(march(1, 10), 0));
        // made in code, with no attributes: it measures with the defaults
        MyTimeLineView plain = new MyTimeLineView(RuntimeEnvironment.getApplication());
        plain.setTimeRange(march(1, 10), 0);
        // MeasureSpec 0 is UNSPECIFIED with size 0. The check is only that measuring a view built
        // without attributes does not throw.
        plain.measure(0, 0);
    }
}
