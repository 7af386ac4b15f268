package com.fenneLin.adapter;

import android.view.View;

/**
 * Contract for list holders: create a holder per row view, then bind each row's data to it.
 */
interface ItemBinder {
    /**
     * 创建holder
     * @param view 列表视图
     * @param position 位置
     * @return  创建的holder
     */
    public ListHolder createHolder(View view, int position);

    /**
     * 绑定数据，更新holder
     *  @param position 位置
     * @param rowData 数据
     */
    public void bindData(int position, Object rowData);
}
