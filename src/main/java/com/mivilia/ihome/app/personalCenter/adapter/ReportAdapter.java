package com.mivilia.ihome.app.personalCenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;
import com.mivilia.ihome.app.util.ShapedImageView;

/**
 * 图片网格：已选图片（可删除）加一个添加按钮，最多 maxNum 张
 */
public class ReportAdapter extends ModeListAdapter<String> {

    private LayoutInflater inflate;
    private int maxNum = 4;
    private IReport iReport;

    public ReportAdapter(Context context) {
        super(context);
        inflate = LayoutInflater.from(context);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setiReport(IReport iReport) {
        this.iReport = iReport;
    }

    /**
     * The add cell follows the pictures until maxNum pictures are chosen.
     */
    @Override
    public int getCount() {
        return mList.size() < maxNum ? mList.size() + 1 : maxNum;
    }

    @Override
    public Object getItem(int position) {
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate.inflate(R.layout.item_report_image, null);
        ShapedImageView image = (ShapedImageView) view.findViewById(R.id.image_round);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        if (position == mList.size()) {
            btnCancel.setVisibility(View.GONE);
            image.setImageResource(R.drawable.btn_addpic);
        } else {
            String path = mList.get(position);
            image.setImageBitmap(UploadImage.decodeBitmapFromUrl(path, 50, 50));
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setTag(path);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iReport != null) {
                        iReport.removeImage((String) v.getTag());
                    }
                }
            });
        }
        return view;
    }

    public interface IReport {
        void removeImage(String deletePath);
    }
}
