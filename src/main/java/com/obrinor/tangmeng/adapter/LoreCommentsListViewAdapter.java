/*
 * Lists article comments, each with its replies below it as plain text views. Tapping "reply" on a
 * comment, or tapping one of its replies, posts a CommentEvent through EventBus. The event always
 * carries the comment's id. The user id and name it carries are the commenter's or the replier's,
 * whichever was tapped.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.LoreCommentsInfo;
import com.obrinor.tangmeng.bean.LoreCommentsToCommentsInfo;
import com.obrinor.tangmeng.eventbus.CommentEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 文章评论列表，每条评论下列出它的回复；点"回复"或某条回复，通知页面回复该评论中的那个人
 */
public class LoreCommentsListViewAdapter extends CommonAdapter<LoreCommentsInfo.DataBean.CommentsBean> {
    /**
     * Kept here as well because the base class's context is private, and convert needs it for
     * Glide and for creating the reply views.
     */
    private Context context;

    public LoreCommentsListViewAdapter(Context context, List<LoreCommentsInfo.DataBean.CommentsBean> list) {
        super(context, R.layout.item_lore_comment, list);
        this.context = context;
    }

    @Override
    public void convert(ViewHolderM holder, final LoreCommentsInfo.DataBean.CommentsBean item, int position) {
        Glide.with(context).load(item.getFace()).placeholder(R.drawable.lore_face_default).into((ImageView) holder.getView(R.id.iv_lore_comment_face));
        ((TextView) holder.getView(R.id.tv_lore_comment_name)).setText(item.getUserName());
        ((TextView) holder.getView(R.id.tv_lore_comment_time)).setText(item.getTimeAgo());
        ((TextView) holder.getView(R.id.tv_lore_comment_content)).setText(item.getComments());
        holder.getView(R.id.tv_lore_comment_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replying to the comment itself targets its author.
                EventBus.getDefault().post(new CommentEvent(item.getId(), item.getUserId(), item.getUserName()));
            }
        });
        LinearLayout replies = holder.getView(R.id.ll_lore_comment_replies);
        // Rows are recycled, so the old replies are cleared first. Without this, a previous
        // comment's replies would pile up under this one.
        replies.removeAllViews();
        // getToComments() must return a list, even an empty one, for this loop to run.
        for (final LoreCommentsToCommentsInfo reply : item.getToComments()) {
            TextView tv = new TextView(context);
            // A targetUserId of 0 means the reply answers the comment directly and shows
            // "name：text". Otherwise it shows "name 回复 target：text".
            tv.setText(reply.getUserName() + (reply.getTargetUserId() == 0 ? "" : " 回复 " + reply.getTargetUserName()) + "：" + reply.getComments());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回复仍挂在这条评论下，对象是回复的人
                    EventBus.getDefault().post(new CommentEvent(item.getId(), reply.getUserId(), reply.getUserName()));
                }
            });
            replies.addView(tv);
        }
    }
}
