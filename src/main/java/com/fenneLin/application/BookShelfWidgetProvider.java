package com.fenneLin.application;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.yctt.reader.R;

/**
 * The bookshelf widget, in a one-row (4x2) and a two-row layout whose slots WidgetViewIds lists.
 * It is redrawn on the system's update and on the app's com.fenneLin.APPWIDGET_UPDATE broadcast
 * (MyApplication.updateWidgets). The bookshelf holds no books in this app, so every slot shows
 * an empty cover with no marks, and a tap on it opens the app.
 */
public class BookShelfWidgetProvider extends AppWidgetProvider {
    static final String ACTION_APP_UPDATE = "com.fenneLin.APPWIDGET_UPDATE";
    /** Widgets at least this tall (dp) get the two-row layout. */
    private static final int TWO_ROW_MIN_HEIGHT_DP = 180;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_APP_UPDATE.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, BookShelfWidgetProvider.class)));
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        for (int id : widgetIds) {
            Bundle options = manager.getAppWidgetOptions(id);
            boolean twoRows = options != null
                    && options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) >= TWO_ROW_MIN_HEIGHT_DP;
            manager.updateAppWidget(id, buildViews(context, twoRows));
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager manager, int id, Bundle newOptions) {
        onUpdate(context, manager, new int[]{id});
    }

    static RemoteViews buildViews(Context context, boolean twoRows) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                twoRows ? R.layout.widget_bookshelf : R.layout.widget_bookshelf_4x2);
        int[] buttons = twoRows ? WidgetViewIds.getBookBtnIds() : WidgetViewIds.getBookBtnIds4x2();
        int[] names = twoRows ? WidgetViewIds.getNameIds() : WidgetViewIds.getNameIds4x2();
        int[][] marks = twoRows
                ? new int[][]{WidgetViewIds.getTypeIvIds(), WidgetViewIds.getPercentIvIds(),
                WidgetViewIds.getCoverCornerIds(), WidgetViewIds.getCheckTypeIds()}
                : new int[][]{WidgetViewIds.getTypeIvIds4x2(), WidgetViewIds.getPercentIvIds4x2(),
                WidgetViewIds.getCoverCornerIds4x2(), WidgetViewIds.getCheckTypeIds4x2()};
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, MainSlidingActivity.class), PendingIntent.FLAG_IMMUTABLE);
        for (int i = 0; i < buttons.length; i++) {
            views.setOnClickPendingIntent(buttons[i], open);
            views.setTextViewText(names[i], "");
            for (int[] mark : marks)
                views.setViewVisibility(mark[i], View.GONE);
        }
        return views;
    }
}
