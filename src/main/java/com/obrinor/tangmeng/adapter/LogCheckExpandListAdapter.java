/*
 * Shows examination records grouped by date in an expandable list: each group is a DataBeans entry
 * whose date text is the header, and each child is one of its ListBean records, shown as an
 * optional description above a grid of images. Group and child views are recycled through holder
 * objects. Tapping an image collects the URLs of that record's images into urlList and opens
 * ImageGalleryPagerFrg at the tapped position through the FragmentManager passed in.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.LogExaminationInfo;
import com.obrinor.tangmeng.ui.ImageGalleryPagerFrg;
import com.obrinor.tangmeng.ui.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class LogCheckExpandListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private FragmentManager fm;
    /**
     * Backing list of groups, kept by reference; getGroupCount treats null as zero groups, but the
     * other accessors index into it directly.
     */
    private List<LogExaminationInfo.DataBean.DataBeans> mDateList;
    private LogExaminationInfo.DataBean mDataBean = new LogExaminationInfo.DataBean();
    private LogExaminationInfo.DataBean.DataBeans.ListBean child;
    /**
     * Reused buffer of image URLs, cleared and refilled on every image tap; this same list object
     * is handed to the gallery.
     */
    private ArrayList<String> urlList= new ArrayList<> ();

    public LogCheckExpandListAdapter(Context context, FragmentManager fm, List<LogExaminationInfo.DataBean.DataBeans> mDatalist) {
        this.context = context;
        this.fm = fm;
        mDateList = mDatalist;
    }

    /**
     * Replaces the stored DataBean; the groups and children shown still come only from mDateList.
     */
    public void addAll(LogExaminationInfo.DataBean dataBean) {
        mDataBean = dataBean;
    }

    @Override
    public int getGroupCount() {
        return mDateList == null ? 0 : mDateList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDateList.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDateList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDateList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Both id methods return 0 and hasStableIds is false, so the list cannot track rows by id.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_log_sugar_group, null);
            viewHolder = new GroupViewHolder();
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_log_log_group_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        LogExaminationInfo.DataBean.DataBeans date = mDateList.get(groupPosition);
        viewHolder.tvTime.setText(date.getDateTime());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_log_check_child, null);
            viewHolder = new ChildViewHolder();
            viewHolder.tvMemo = (TextView) convertView.findViewById(R.id.tv_itme_log_log_check_memo);
            viewHolder.mGridView = (MyGridView) convertView.findViewById(R.id.itme_log_log_check_gv_show_pic);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // child is a field overwritten on every bind, so the listener below captures the final
        // local item instead; otherwise a tap would open the images of whichever child was bound
        // last.
        child = mDateList.get(groupPosition).getList().get(childPosition);
        final LogExaminationInfo.DataBean.DataBeans.ListBean item = child;
        // A new grid adapter is built on every bind, so a recycled view always shows the current
        // record's images.
        LogCheckGridAdapter adapter = new LogCheckGridAdapter(context, child.getExaminationImage());
        viewHolder.mGridView.setAdapter(adapter);
        viewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                urlList.clear();
                for (int i = 0; i < item.getExaminationImage().size(); i++) {
                urlList.add(item.getExaminationImage().get(i).getURL()) ;
                }
                ImageGalleryPagerFrg pagerFrg = ImageGalleryPagerFrg.newInstance(urlList, position);
                pagerFrg.show(fm, null);
            }
        });
        // TextUtils.isEmpty treats null and "" alike, so the memo is hidden for both and made
        // visible again when a recycled view gets a record with text.
        if (TextUtils.isEmpty(child.getDescription())) {
            viewHolder.tvMemo.setVisibility(View.GONE);
        } else {
            viewHolder.tvMemo.setVisibility(View.VISIBLE);
            viewHolder.tvMemo.setText(child.getDescription());
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves selectable so taps on them reach the list.
        return true;
    }

    static class GroupViewHolder {
        TextView tvTime;
    }

    static class ChildViewHolder {
        private TextView tvMemo;
        private MyGridView mGridView;


    }
}
