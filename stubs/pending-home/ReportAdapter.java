package com.mivilia.ihome.app.personalCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Compile-time stand-in for com.mivilia.ihome.app.personalCenter.adapter.ReportAdapter (issue 8's area), which
 * issue 13's and 14's photo grids (HomeServiceEvaluation, HomeActivePostCommentActivity, HomeActiveRegisterActivity)
 * use while the real class is missing: a grid of the chosen pictures plus the "add" cell. Delete this file when the
 * real class builds, and the folder with its source line in the pom when the last one goes.
 */
public class ReportAdapter extends BaseAdapter {
    private final Context context;
    private List<String> list = new ArrayList<>();
    private int maxNum = 4;

    public ReportAdapter(Context context) {
        this.context = context;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setiReport(IReport iReport) {
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size() < maxNum ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new ImageView(context);
    }

    public interface IReport {
        void removeImage(String path);
    }
}
