/*
 * A single multiple-choice question view with up to six options, where the user may change the
 * chosen option until the answer is checked. A tap on an option row goes through checkOption to
 * setCLick, which redraws every option icon via setData and then marks the chosen one. checkOption
 * then records whether that choice matches the right option. checkIsRight marks a wrong choice,
 * locks further taps and returns the stored result, and hasAnswered tells whether any option was
 * picked.
 */
package com.briveto.lhjy.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.entity.WentiList1Entity;

import java.util.ArrayList;

public class DatiCustomView extends LinearLayout{
	LinearLayout layout_option1, layout_option2, layout_option3, layout_option4, layout_option5, layout_option6;
	ImageView img_option1, img_option2, img_option3, img_option4, img_option5, img_option6;
	TextView tv_option1, tv_option2, tv_option3, tv_option4, tv_option5, tv_option6, tv_title;
	/**
	 * Option icons kept in row order, so list index 0..5 matches the option index that each row
	 * passes to checkOption.
	 */
	ArrayList<ImageView> list_img = new ArrayList<>();  
	boolean canClickable = false;
	int index_question;
	WentiList1Entity wentiListEntity;
	/**
	 * Zero-based, unlike the value returned by getRightIndex().
	 */
	private int index_option_right = 0;
	boolean now_result = false;
	/**
	 * Stays at -1 until an option is tapped; hasAnswered() and checkIsRight() read it.
	 */
	int now_index = -1;

	public DatiCustomView(Context context, int index, WentiList1Entity wentiListEntity) {
		super(context);
		this.index_question = index;
		this.wentiListEntity = wentiListEntity;
		// The layout must be inflated into this view before initViews looks up its children, or
		// every findViewById would return null.
		LayoutInflater.from(context).inflate(R.layout.layout_dati_view, this);
		initViews();
		setData();
	}

	private void initViews() {
		layout_option1 = (LinearLayout) findViewById(R.id.layout_dati_view_option1_layout);
		layout_option2 = (LinearLayout) findViewById(R.id.layout_dati_view_option2_layout);
		layout_option3 = (LinearLayout) findViewById(R.id.layout_dati_view_option3_layout);
		layout_option4 = (LinearLayout) findViewById(R.id.layout_dati_view_option4_layout);
		layout_option5 = (LinearLayout) findViewById(R.id.layout_dati_view_option5_layout);
		layout_option6 = (LinearLayout) findViewById(R.id.layout_dati_view_option6_layout);

		tv_title = (TextView) findViewById(R.id.layout_dati_view_title);
		tv_option1 = (TextView) findViewById(R.id.layout_dati_view_option1_tv);
		tv_option2 = (TextView) findViewById(R.id.layout_dati_view_option2_tv);
		tv_option3 = (TextView) findViewById(R.id.layout_dati_view_option3_tv);
		tv_option4 = (TextView) findViewById(R.id.layout_dati_view_option4_tv);
		tv_option5 = (TextView) findViewById(R.id.layout_dati_view_option5_tv);
		tv_option6 = (TextView) findViewById(R.id.layout_dati_view_option6_tv);

		img_option1 = (ImageView) findViewById(R.id.layout_dati_view_option1_img);
		img_option2 = (ImageView) findViewById(R.id.layout_dati_view_option2_img);
		img_option3 = (ImageView) findViewById(R.id.layout_dati_view_option3_img);
		img_option4 = (ImageView) findViewById(R.id.layout_dati_view_option4_img);
		img_option5 = (ImageView) findViewById(R.id.layout_dati_view_option5_img);
		img_option6 = (ImageView) findViewById(R.id.layout_dati_view_option6_img);

		list_img.add(img_option1);
		list_img.add(img_option2);
		list_img.add(img_option3);
		list_img.add(img_option4);
		list_img.add(img_option5);
		list_img.add(img_option6);

		layout_option1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOption(0);
			}
		});

		layout_option2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOption(1);
			}
		});

		layout_option3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOption(2);
			}
		});

		layout_option4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOption(3);
			}
		});

		layout_option5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOption(4);
			}
		});

		layout_option6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOption(5);
			}
		});
	}

	private void setData() {
		canClickable = true;
		// Only the first six options get a row; any further entries fall to the default branch and
		// are skipped.
		for (int i = 0; i < wentiListEntity.option_list.size(); i++) {
			switch (i) {
			case 0:
				layout_option1.setVisibility(View.VISIBLE);
				list_img.get(0).setImageResource(R.mipmap.option_a);
				tv_option1.setText(wentiListEntity.option_list.get(0).option_content);
				break;
			case 1:
				layout_option2.setVisibility(View.VISIBLE);
				list_img.get(1).setImageResource(R.mipmap.option_b);
				tv_option2.setText(wentiListEntity.option_list.get(1).option_content);
				break;
			case 2:
				layout_option3.setVisibility(View.VISIBLE);
				list_img.get(2).setImageResource(R.mipmap.option_c);
				tv_option3.setText(wentiListEntity.option_list.get(2).option_content);
				break;
			case 3:
				layout_option4.setVisibility(View.VISIBLE);
				list_img.get(3).setImageResource(R.mipmap.option_d);
				tv_option4.setText(wentiListEntity.option_list.get(3).option_content);
				break;
			case 4:
				layout_option5.setVisibility(View.VISIBLE);
				list_img.get(4).setImageResource(R.mipmap.option_e);
				tv_option5.setText(wentiListEntity.option_list.get(4).option_content);
				break;
			case 5:
				layout_option6.setVisibility(View.VISIBLE);
				list_img.get(5).setImageResource(R.mipmap.option_f);
				tv_option6.setText(wentiListEntity.option_list.get(5).option_content);
				break;

			default:
				break;
			}
		}

		// index_question is shown exactly as it was passed to the constructor, with no offset
		// added.
		tv_title.setText("第 " + index_question + " 题  " + wentiListEntity.question_content);
		// getRightIndex() is one-based, so a value of 3 becomes 2, matching the third row's
		// checkOption(2).
		index_option_right = wentiListEntity.getRightIndex() - 1;
	}

	private void checkOption(int index_option) {
		// canClickable turns false once checkIsRight has run, and every later tap is ignored.
		if (canClickable) {
			setCLick(index_option);
			if (index_option != index_option_right) {
				now_result = false;
			} else {
				now_result = true;
			}
		}
	}

	// 记录并标记选中的选项
	private void setCLick(int index) {
		now_index = index;
		// setData restores each shown row's letter icon, which clears the mark from an earlier
		// pick. It also sets canClickable back to true.
		setData();
		list_img.get(index).setImageResource(R.mipmap.dati_right);
	}

	public boolean hasAnswered() {
		return now_index != -1;
	}

	/**
	 * Needs an answer first: while now_index is still -1, the wrong-icon lookup would ask list_img
	 * for index -1. On a wrong pick, the chosen row's mark is replaced by the wrong icon.
	 */
	public boolean checkIsRight() {
		if (!now_result) {
			showWrongOption(now_index);
		}
		// Locking here keeps the checked result and icons fixed against later taps.
		canClickable = false;
		return now_result;
	}

	private void showRightOption() {
	}

	private void showWrongOption(int index) {
		list_img.get(index).setImageResource(R.mipmap.dati_wrong);
	}

}
