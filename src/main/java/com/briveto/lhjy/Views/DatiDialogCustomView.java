/*
 * A dialog-style quiz view for one four-option question that shows the running score and accepts a
 * single answer. The first tap on an option reveals the right option's marker, marks a wrong pick,
 * adds the question's score on a correct pick and shows the next button. Later taps are ignored.
 * The next button passes the result to nextListener and the close icon reports true to
 * closeClickListener, so the caller decides how to move on or close.
 */
package com.briveto.lhjy.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.entity.WentiList1Entity;
import com.briveto.lhjy.interfaces.NormalBooleanInterface;

import java.util.ArrayList;

public class DatiDialogCustomView extends LinearLayout{
	LinearLayout layout_option1, layout_option2, layout_option3, layout_option4;
	ImageView img_option1, img_option2, img_option3, img_option4, img_close;
	TextView tv_option1, tv_option2, tv_option3, tv_option4, tv_title, tv_score_now, tv_score_all;
	ArrayList<ImageView> list_img = new ArrayList<>();  
	Button btn_next;
	/**
	 * False until the first option tap; it guards checkOption so that only one answer counts.
	 */
	boolean gotData = false;
	int now_score, all_score, index_question, index_question_all;
	WentiList1Entity wentiListEntity;
	NormalBooleanInterface nextListener, closeClickListener;
	/**
	 * One-based, matching the values 1..4 that the option rows pass to checkOption.
	 */
	private int index_option_right = 0;
	boolean now_result = false;

	public DatiDialogCustomView(Context context, int index, int index_all, int now_score, int all_score, WentiList1Entity wentiListEntity, NormalBooleanInterface nextListener, NormalBooleanInterface closeClickListener) {
		super(context);
		this.now_score = now_score;
		this.all_score = all_score;
		this.index_question = index;
		this.index_question_all = index_all;
		this.nextListener = nextListener;
		this.closeClickListener = closeClickListener;
		this.wentiListEntity = wentiListEntity;
		LayoutInflater.from(context).inflate(R.layout.layout_dati_customview, this);
		initViews();
		setData();
	}

	private void initViews() {
		btn_next = (Button) findViewById(R.id.layout_dati_customview_next);
		img_close = (ImageView) findViewById(R.id.layout_dati_customview_close);
		layout_option1 = (LinearLayout) findViewById(R.id.layout_dati_customview_option1_layout);
		layout_option2 = (LinearLayout) findViewById(R.id.layout_dati_customview_option2_layout);
		layout_option3 = (LinearLayout) findViewById(R.id.layout_dati_customview_option3_layout);
		layout_option4 = (LinearLayout) findViewById(R.id.layout_dati_customview_option4_layout);
		tv_score_now = (TextView) findViewById(R.id.layout_dati_customview_score);
		tv_score_all = (TextView) findViewById(R.id.layout_dati_customview_score_all);
		tv_title = (TextView) findViewById(R.id.layout_dati_customview_title);
		tv_option1 = (TextView) findViewById(R.id.layout_dati_customview_option1_tv);
		tv_option2 = (TextView) findViewById(R.id.layout_dati_customview_option2_tv);
		tv_option3 = (TextView) findViewById(R.id.layout_dati_customview_option3_tv);
		tv_option4 = (TextView) findViewById(R.id.layout_dati_customview_option4_tv);
		img_option1 = (ImageView) findViewById(R.id.layout_dati_customview_option1_img);
		img_option2 = (ImageView) findViewById(R.id.layout_dati_customview_option2_img);
		img_option3 = (ImageView) findViewById(R.id.layout_dati_customview_option3_img);
		img_option4 = (ImageView) findViewById(R.id.layout_dati_customview_option4_img);

		list_img.add(img_option1);
		list_img.add(img_option2);
		list_img.add(img_option3);
		list_img.add(img_option4);

		// Rows pass 1..4 rather than 0..3, and showRightOption and showWrongOption subtract 1 to
		// reach list_img.
		layout_option1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOption(1);
			}
		});

		layout_option2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOption(2);
			}
		});

		layout_option3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOption(3);
			}
		});

		layout_option4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOption(4);
			}
		});

		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nextListener != null) {
					// Reports whether the single counted answer was right.
					nextListener.click(now_result);
				}
			}
		});

		img_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeClickListener != null) {
					// Always passes true, so the argument carries no choice here.
					closeClickListener.click(true);
				}
			}
		});
	}

	private void setData() {
		gotData = false;
		// The next button stays hidden until an answer is given.
		btn_next.setVisibility(GONE);
		list_img.get(0).setImageResource(R.mipmap.option_a);
		list_img.get(1).setImageResource(R.mipmap.option_b);
		list_img.get(2).setImageResource(R.mipmap.option_c);
		list_img.get(3).setImageResource(R.mipmap.option_d);
		tv_title.setText("第 " + index_question + "/" + index_question_all + " 题  " + wentiListEntity.question_content);
		// Requires at least four options; with fewer, option_list.get throws.
		tv_option1.setText(wentiListEntity.option_list.get(0).option_content);
		tv_option2.setText(wentiListEntity.option_list.get(1).option_content);
		tv_option3.setText(wentiListEntity.option_list.get(2).option_content);
		tv_option4.setText(wentiListEntity.option_list.get(3).option_content);

		index_option_right = wentiListEntity.getRightIndex();
		tv_score_now.setText(now_score + "");
		tv_score_all.setText(all_score + "");
	}

	private void checkOption(int index_option) {
		if (!gotData) {
			btn_next.setVisibility(VISIBLE);
			gotData = true;
			showRightOption();
			// Example: if the right option is 2 and row 3 is tapped, icon 1 gets the right marker,
			// icon 2 gets the wrong marker and the score stays the same. A tap on row 2 instead
			// adds getScore(), so a score of 10 with a 5-point question shows 15.
			if (index_option != index_option_right) {
				showWrongOption(index_option);
				now_result = false;
			} else {
				// 做对了试题
				now_result = true;
				// The updated score stays in this view's field; only the boolean leaves through
				// nextListener.
				now_score = now_score + wentiListEntity.getScore();
				tv_score_now.setText(now_score + "");
			}
		}
	}

	private void showRightOption() {
		list_img.get(index_option_right - 1).setImageResource(R.mipmap.dati_right);
	}

	private void showWrongOption(int index) {
		list_img.get(index - 1).setImageResource(R.mipmap.dati_wrong);
	}

}
