/*
 * Steps through the configured cells in list order. showNext rebuilds the screen for the first
 * unfinished cell, with one button per answer. Each click records the result in that cell, may
 * store a signed score tag, and calls showNext again. When no unfinished cell remains, the screen
 * may open a module and then closes itself.
 */
package com.sytenex.masterchef.controllers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.TWTrikiObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Quiz over the event's cells: each open cell asks its question; a right answer wins the
 * configured points and a wrong one loses them (as score tags). When every cell is done the
 * configured module opens.
 */
public class TWTrikiViewController extends ShareableEvent {

	private HashMap<String, Object> config;
	private ArrayList<TWTrikiObject> items = new ArrayList<TWTrikiObject>();
	private TextView questionText;
	private ImageView trikiImage;
	private LinearLayout answersLayout;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_triki_questions);
		questionText = (TextView) findViewById(R.id.trikiQuestionText);
		trikiImage = (ImageView) findViewById(R.id.trikiImage);
		answersLayout = (LinearLayout) findViewById(R.id.trikiAnswersLayout);

		config = dictionaryFromJSONtoSpecialEvents();
		if (config != null && config.get("trikiItems") != null) {
			// Without trikiItems the list stays empty, so the first showNext closes the screen at
			// once.
			items = (ArrayList<TWTrikiObject>) config.get("trikiItems");
		}
		showNext();
	}

	private void showNext() {
		// Removing the old buttons first keeps answers of an earlier question from staying
		// clickable.
		answersLayout.removeAllViews();
		for (final TWTrikiObject item : items) {
			// Answered cells are skipped. The first open cell is shown, and the return below stops
			// the loop there.
			if (item.isFinish) continue;
			questionText.setText(item.questionText);
			trikiImage.setImageBitmap(BitmapFactory.decodeFile(item.detailedImaged));
			// A cell with a null answer list gets no buttons, so it can't be answered on this
			// screen.
			for (int i = 0; item.answerText != null && i < item.answerText.size(); i++) {
				final int answer = i;
				Button button = new Button(this);
				button.setText(item.answerText.get(i));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answer(item, answer);
					}
				});
				answersLayout.addView(button);
			}
			return;
		}
		questionText.setText("");
		// Boolean.TRUE.equals treats a missing or non-boolean flag as false. The module id must
		// then be an Integer.
		if (Boolean.TRUE.equals(config == null ? null : config.get("shouldOpenModule"))) {
			InterAppTionSDK.openModuleWithId((Integer) config.get("openModule"));
		}
		// This is reached once every cell is finished, or at once when there are none.
		onButtonClose(null);
	}

	private void answer(TWTrikiObject item, int answer) {
		item.isFinish = true;
		// The answer is right when the button index equals okAnswer. For example, with okAnswer 2
		// only the third button is right.
		item.isOk = answer == item.okAnswer;
		if (item.isOk && Boolean.TRUE.equals(config.get("userCanWinPoints"))) {
			// With winPoints 5 the stored tag is "+5". Likewise, losePoints 3 below gives "-3".
			InterAppTionSDK.storeTags(new String[]{"+" + config.get("winPoints")}, Constants.TagType.kTagTypePuntuacion);
		} else if (!item.isOk && Boolean.TRUE.equals(config.get("userCanLosePoints"))) {
			InterAppTionSDK.storeTags(new String[]{"-" + config.get("losePoints")}, Constants.TagType.kTagTypePuntuacion);
		}
		showNext();
	}
}
