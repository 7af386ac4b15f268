package com.fenneLin.adapter;

import android.content.Context;
import com.fenneLin.newsDataSource.NewsBeans;
import java.util.List;

// SKELETON (issue 3): replace with the real class
public class CategoryAdapter extends DragListAdapter {
    public CategoryAdapter(Context context, List<NewsBeans.NewsCategory> categories, int mode) {
        super(context, categories);
    }

    public void markRemoved(int position) {
    }

    public void removeMarked() {
    }

    public void setNewItemVisible(boolean visible) {
    }
}
