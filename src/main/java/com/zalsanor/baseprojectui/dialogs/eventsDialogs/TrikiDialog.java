/*
 * Asks one question of the tic-tac-toe game. The TrikiEvent serves as the Dialog's Context and as
 * its dismiss listener. onCreate looks up the current question through the event's
 * showingQuestionId and lists its answers. Tapping an answer passes that answer back through
 * onResponse and then dismisses the dialog, which in turn notifies the event's dismiss listener.
 */
package com.zalsanor.baseprojectui.dialogs.eventsDialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.eventViewControllers.TrikiEvent;
import com.zalsanor.baseprojectui.structures.eventControllers.TrikiItem;
import com.zalsanor.utils.Utils;

/** Asks the question of the cell the tic-tac-toe event is showing; the answer goes back to it. */
public class TrikiDialog extends Dialog {
    private final TrikiEvent trikiEvent;
    private final String contentFolder;

    public TrikiDialog(TrikiEvent trikiEvent, String contentFolder) {
        super(trikiEvent);
        this.trikiEvent = trikiEvent;
        this.contentFolder = contentFolder;
        // Any way of closing, whether an answer tap or the back key, reaches the event's
        // onDismiss.
        setOnDismissListener(trikiEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.triki_dialog);
        // showingQuestionId is 1-based. Id 3 reads index 2; 0, or an id above the list size,
        // throws.
        TrikiItem item = trikiEvent.trikiConfig.trikiItems.get(trikiEvent.showingQuestionId - 1);
        // The path is plain concatenation with no separator added, so contentFolder must end with
        // one or trikiImage must start with one.
        Utils.displayImage(contentFolder + item.trikiImage, (ImageView) findViewById(R.id.triki_dialog_image), null, null);
        ((TextView) findViewById(R.id.triki_dialog_question)).setText(item.questionText);
        ListView answers = (ListView) findViewById(R.id.triki_dialog_answers);
        answers.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, item.answerText));
        answers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions start at 0 and answers at 1: tapping the first row sends 1.
                trikiEvent.onResponse(position + 1);
                // Called after onResponse, so the event already holds the answer when its dismiss
                // listener runs.
                dismiss();
            }
        });
    }
}
