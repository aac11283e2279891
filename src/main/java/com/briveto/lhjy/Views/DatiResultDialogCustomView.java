/*
 * A result view shown after the quiz that displays the earned score, the quiz's total score, the
 * question counts and an optional summary. Its close icon and its button each report true to their
 * own listener and leave the follow-up action to the caller.
 */
package com.briveto.lhjy.Views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.entity.WentiListEntity;
import com.briveto.lhjy.interfaces.NormalBooleanInterface;

/**
 * 对话框弹窗
 * 
 */
public class DatiResultDialogCustomView extends LinearLayout {

	ImageView img_close;
	TextView tv_zongshu, tv_score_now, tv_score_all, tv_nums,tv_nums_all;
	Button btn;
	int now_score;
	String summary;
	WentiListEntity wentiListEntity;
	NormalBooleanInterface resultBooleanInterface, closeClickListener;

	/**
	 * score is the earned score, while the total comes from wentiListEntity.datas.score, so datas
	 * must not be null.
	 */
	public DatiResultDialogCustomView(Context context,String summary, int score, WentiListEntity wentiListEntity, NormalBooleanInterface resultBooleanInterface, NormalBooleanInterface closeClickListener) {
		super(context);
		this.now_score = score;
		this.summary = summary;
		this.wentiListEntity = wentiListEntity;
		this.resultBooleanInterface = resultBooleanInterface;
		this.closeClickListener = closeClickListener;
		LayoutInflater.from(context).inflate(R.layout.layout_dati_result_customview, this);
		initViews();
		setData();
	}

	private void initViews() {
		img_close = (ImageView) findViewById(R.id.layout_dati_result_customview_close);
		tv_zongshu = (TextView) findViewById(R.id.layout_dati_result_customview_t);
		tv_score_now = (TextView) findViewById(R.id.layout_dati_result_customview_nowscore);
		tv_nums = (TextView) findViewById(R.id.layout_dati_result_customview_nums);
		tv_score_all = (TextView) findViewById(R.id.layout_dati_result_customview_allscore);
		tv_nums_all = (TextView) findViewById(R.id.layout_dati_result_customview_nums_all);
		btn = (Button) findViewById(R.id.layout_dati_result_customview_btn);

		img_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeClickListener != null) {
					// Passes true on every close; with a null listener the tap does nothing.
					closeClickListener.click(true);
				}
			}
		});

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resultBooleanInterface != null) {
					resultBooleanInterface.click(true);
				}
			}
		});

	}

	private void setData() {
		tv_score_now.setText(now_score + "");
		tv_score_all.setText(wentiListEntity.datas.score + "");
		// tv_nums and tv_nums_all both get the question_list size here, so they show the same
		// number.
		tv_nums.setText(wentiListEntity.datas.question_list.size() + "");
		tv_nums_all.setText(wentiListEntity.datas.question_list.size() + "");
		// TextUtils.isEmpty is true for null as well as for an empty string, so a null summary
		// also hides the text view.
		if (TextUtils.isEmpty(summary)) {
			tv_zongshu.setVisibility(View.GONE);
		} else {
			tv_zongshu.setVisibility(View.VISIBLE);
			tv_zongshu.setText(summary);
		}
	}

}
