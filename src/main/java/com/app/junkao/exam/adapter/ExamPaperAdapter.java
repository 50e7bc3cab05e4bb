/*
 * Turns an exam paper page into rows showing name, status, times answered and question count.
 * setPapers takes both the paper list and a separate total count from one entity. It redraws the
 * rows, then passes the total to an optional CountListener. Rows reuse exam_paper_item views
 * through a tag-held ViewHolder.
 */
package com.app.junkao.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.ExamPaperEntity;

import java.util.List;

/**
 * @Title: ExamPaperAdapter.java
 * @Package com.app.junkao.exam.adapter 
 * @Description: 试卷列表适配器 
 */
public class ExamPaperAdapter extends BaseAdapter {
	private Context context;
	private List<ExamPaperEntity.ExamPaper> papers;

    /**
     * Optional; when null, setPapers still updates rows but reports no total.
     */
    private CountListener countListener; // 考试总数量监听器
	
	public ExamPaperAdapter(Context context, List<ExamPaperEntity.ExamPaper> items) {
		this.context = context;
		this.papers = items;
	}
	
	/**
	 * Rows come from entity.getExamPaperList() while the reported number is
	 * entity.getTotalCount(), so the two can differ. A listener set after this call misses the
	 * count until the next setPapers.
	 */
	public void setPapers(ExamPaperEntity entity) {
        papers = entity.getExamPaperList();
        notifyDataSetChanged();

        int totalCount = entity.getTotalCount();
        if (countListener != null) {
            countListener.onCountChanged(totalCount);
        }
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return papers.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return papers.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids equal positions.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamPaperEntity.ExamPaper item = papers.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.exam_paper_item, null);
			holder.paperNameView = (TextView) convertView.findViewById(R.id.tvPaperName);
			holder.statusView = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.answerView = (TextView) convertView.findViewById(R.id.tvAnswer);
			holder.countView = (TextView) convertView.findViewById(R.id.tvCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.paperNameView.setText(item.getPaperName());
		holder.statusView.setText(item.getPaperStatus());
		// The count is joined to a fixed suffix, so 5 shows as "5回答过".
		holder.answerView.setText(item.getExamCount() + "回答过");
		// A question count of 30 shows as "数量:30".
		holder.countView.setText("数量:" + item.getQuestionCount());
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView paperNameView;
		TextView statusView;
		TextView answerView;
		TextView countView;
	}

    /**
     * 设置考试数量监听
     */
    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * 考试总数量监听器定义
     */
    public interface CountListener {
        void onCountChanged(int totalCount);
    }
}
