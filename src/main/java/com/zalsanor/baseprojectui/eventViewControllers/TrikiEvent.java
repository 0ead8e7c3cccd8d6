/*
 * Runs a question board of nine cells whose images and answers come from TrikiConfig. Tapping an
 * untried cell opens a TrikiDialog, and the answer comes back through onResponse, which checks it
 * against that cell's okAnswer and files the cell into okIds or failedIds. Three correct cells on
 * a row, column or diagonal win; nine answered cells without such a line lose. clickBlocked stops
 * taps from the moment a cell is tapped until the flip animation ends or the dialog is dismissed
 * with no flip started. Effect and spin sounds use two players that are released before each reuse
 * and on destroy.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.TrikiDialog;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.TrikiLostScreen;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.TrikiWonScreen;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig;
import com.zalsanor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TrikiEvent extends ShareableEvent implements DialogInterface.OnDismissListener, Animation.AnimationListener {

	private static final String className = TrikiEvent.class.getSimpleName();
    public TrikiConfig trikiConfig;
    /**
     * Cell number from 1 to 9 of the open question; cell n is trikiItems index n - 1 and cellViews
     * index n - 1.
     */
    public int showingQuestionId;
	/**
	 * Result of the last answer, read by onAnimationEnd to pick the face shown after the flip.
	 */
	protected boolean success;
	private ImageView boardBackground;
	private ImageView selectedCell;

	private ImageView successMark;
	private ImageView failMark;
	private Animation successAnimation;
	private List<int[]> winningLines;
	private Animation failAnimation;
	private Animation turnAnimation;
	protected boolean clickBlocked;

	/**
	 * Both lists hold 1-based cell numbers; a tap on a cell already in either list only plays the
	 * refusal sound.
	 */
	private List<Integer> okIds = new ArrayList<>();
	private List<Integer> failedIds = new ArrayList<>();
	/**
	 * Filled in order 1 to 9 by updateWithConfig, so get(n - 1) is cell n.
	 */
	private List<ImageView> cellViews = new ArrayList<>();
	private MediaPlayer effectPlayer;
	private MediaPlayer spinPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_triki);
		boardBackground = (ImageView) findViewById(R.id.trikiBackground);

		successMark = (ImageView) findViewById(R.id.triki_acierto);
		failMark = (ImageView) findViewById(R.id.triki_fallo);

		successAnimation = AnimationUtils.loadAnimation(this, R.anim.show_tick);
		failAnimation = AnimationUtils.loadAnimation(this, R.anim.show_tick);
		turnAnimation = AnimationUtils.loadAnimation(this, R.anim.turn1_triki_element);
		turnAnimation.setAnimationListener(this);
		
		// The eight lines are the three rows, three columns and two diagonals of a grid numbered 1
		// to 9 row by row.
		List<int[]> winningCombinations = new ArrayList<>();
		winningCombinations.add(new int[] {1, 2, 3});
		winningCombinations.add(new int[] {4, 5, 6});
		winningCombinations.add(new int[] {7, 8, 9});
		winningCombinations.add(new int[] {1, 4, 7});
		winningCombinations.add(new int[] {2, 5, 8});
		winningCombinations.add(new int[] {3, 6, 9});
		winningCombinations.add(new int[] {1, 5, 9});
		winningCombinations.add(new int[] {3, 5, 7});
		
		this.winningLines = winningCombinations;
	}

    @Override
	protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {
        trikiConfig = (TrikiConfig) eventConfig;

		Utils.displayImage(trikiConfig.getInitialImage(invokeEvent, config), boardBackground, null, null);

        // Each cell view is found by the resource name trikiElement1 to trikiElement9, and
        // trikiItems needs at least nine entries.
        for (int i = 1; i < 10; i++) {
            String trikiId = "trikiElement" + i;
            int resourceId = getResources().getIdentifier(trikiId, "id", getPackageName());
            ImageView trikiElement = (ImageView) findViewById(resourceId);
            cellViews.add(trikiElement);

			Utils.displayImage(invokeEvent.eventContentFile.getFolderContentForFile(config) +
                    trikiConfig.trikiItems.get(i - 1).trikiImage, trikiElement, null, null);
            // The loop index is copied into a final local so each click listener keeps its own
            // cell number.
            final int id = i;
            trikiElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!clickBlocked) {
						if (!(okIds.contains(id)) && !(failedIds.contains(id))) {
							// Taps are blocked before the dialog opens, so a second tap cannot
							// open another question.
							clickBlocked = true;
							selectedCell = (ImageView) view;
							showingQuestionId = id;
							TrikiDialog dialog = new TrikiDialog(TrikiEvent.this, 
									invokeEvent.eventContentFile.getFolderContentForFile(config));
							Window window = dialog.getWindow();
							if (window != null) {
								dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_ShowQuestion;
								
								window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								window.setBackgroundDrawableResource(android.R.color.transparent);
							}
							dialog.show();

							// Releasing first keeps at most one effect player and one spin player
							// alive.
							releasePlayers();
							effectPlayer = MediaPlayer.create(TrikiEvent.this, R.raw.triki_appear);
							effectPlayer.start();
						} else {
							releasePlayers();
							effectPlayer = MediaPlayer.create(TrikiEvent.this, R.raw.triki_nopuede);
							effectPlayer.start();
						}
					}
				}
			});
        }
    }

	@Override
	protected Class<? extends EventBaseConfig> getConfigClass() {
		return TrikiConfig.class;
	}
    
    @Override
    protected void onDestroy() {
    	releasePlayers();
    	super.onDestroy();
    }

	public void onResponse(int response) {
		// The open cell's expected answer is compared with the dialog's response; a match counts
		// the cell as correct.
		if (trikiConfig.trikiItems.get(showingQuestionId - 1).okAnswer == response) {
			success = true;
			okIds.add(showingQuestionId);

			releasePlayers();
			effectPlayer = MediaPlayer.create(TrikiEvent.this, R.raw.triki_positivo);
			effectPlayer.start();

			spinPlayer = MediaPlayer.create(TrikiEvent.this, R.raw.triki_giro);
			spinPlayer.start();

			successMark.setVisibility(View.VISIBLE);
			successMark.startAnimation(successAnimation);
			
			selectedCell.startAnimation(turnAnimation);

			int[] winningLine = null;
			
			// A line needs three correct cells, so the search is skipped below three. Example:
			// okIds [1, 5, 9] matches {1, 5, 9} and wins.
			if (okIds.size() >= 3) {
				for (int i = 0; i < winningLines.size(); i++) {
					int[] line = winningLines.get(i);
					if (okIds.contains(line[0]) && okIds.contains(line[1]) && okIds.contains(line[2])) {
						winningLine = line;
						break;
					}
				}
			}
			
			// On a win the tapped cell shows the success image, the three winning cells zoom and
			// the won screen covers the whole window.
			if (winningLine != null) {
				Toast.makeText(this, R.string.you_won, Toast.LENGTH_SHORT).show();
				Animation winningAnimation = AnimationUtils.loadAnimation(this, 
						R.anim.zoom_in_out);
				
				selectedCell.setImageResource(R.drawable.triki_success);
				for (int cellId : winningLine) {

					cellViews.get(cellId - 1).startAnimation(winningAnimation);
				}
				
				TrikiWonScreen trikiWon = new TrikiWonScreen(this);
				trikiWon.show();
				Window dialogWindow = trikiWon.getWindow();
				if (dialogWindow != null) {
					dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
				}
			} else if (isBoardFull()) {
				Toast.makeText(this, R.string.you_lost, Toast.LENGTH_SHORT).show();

				Animation losingAnimation = AnimationUtils.loadAnimation(this,
						R.anim.zoom_in_out);

				selectedCell.setImageResource(R.drawable.triki_fail);
				for (Integer cellId : failedIds) {
					cellViews.get(cellId - 1).startAnimation(losingAnimation);
				}
				showLosingScreen();
			} else {
				selectedCell.startAnimation(turnAnimation);
			}
		} else {
			// A wrong answer cannot complete a line, so only the full-board loss is checked.
			success = false;
			failedIds.add(showingQuestionId);

			releasePlayers();
			effectPlayer = MediaPlayer.create(TrikiEvent.this, R.raw.triki_negativo);
			effectPlayer.start();

			spinPlayer= MediaPlayer.create(TrikiEvent.this, R.raw.triki_giro);
			spinPlayer.start();

			failMark.setVisibility(View.VISIBLE);
			failMark.startAnimation(failAnimation);
			
			selectedCell.startAnimation(turnAnimation);
			
			if (isBoardFull()) {
				Toast.makeText(this, getString(R.string.you_lost), Toast.LENGTH_SHORT).show();
				
				Animation losingAnimation = AnimationUtils.loadAnimation(this, 
						R.anim.zoom_in_out);
				
				selectedCell.setImageResource(R.drawable.triki_fail);
				for (Integer cellId : failedIds) {
					cellViews.get(cellId - 1).startAnimation(losingAnimation);
				}
				showLosingScreen();
			}
		}
	}
	
	// Shows the full-screen losing dialog
	private void showLosingScreen() {
		TrikiLostScreen losingScreen = new TrikiLostScreen(this);
		losingScreen.show();
		Window dialogWindow = losingScreen.getWindow();
		if (dialogWindow != null) {
			dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		}
	}

	private boolean isBoardFull() {
		// Every cell answered right or wrong counts, and there are nine cells.
		return okIds.size() + failedIds.size() >= 9;
	}

	/**
	 * References are not nulled, so callers assign new players right after this.
	 */
	private void releasePlayers() {
		if (effectPlayer != null) {
			effectPlayer.release();
		}
		if (spinPlayer != null) {
			spinPlayer.release();
		}
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the first half of the flip is handled: taps are unblocked, the face is set from
		// success and the second half of the flip starts.
		if (animation == turnAnimation) {
			clickBlocked = false;
			if (success) {
				selectedCell.setImageResource(R.drawable.triki_success);
			} else {
				selectedCell.setImageResource(R.drawable.triki_fail);
			}

			Animation turnAnim = AnimationUtils.loadAnimation(this, R.anim.turn2_triki_element);
			selectedCell.startAnimation(turnAnim);
		}
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing the question unblocks taps unless the flip is still running, in which case
		// its end unblocks them.
		if (!turnAnimation.hasStarted() || turnAnimation.hasEnded()) {
			clickBlocked = false;
		}
	}

}
