/*
 * Shows one tweet picked from TweetAdapter.tweets and lets the user post a reply to it through the
 * shared SocialTwitter.twitter client. onCreate binds the views and prefixes the reply with an
 * @mention of the tweet's author. It also caps the input at the room left after that mention and
 * keeps a live character counter. The send button checks the counter and hands the full text to
 * PublishTweetTask. That task shows a progress dialog, posts the reply on a pool thread and
 * reports the outcome with toasts.
 */
package com.sytenex.masterchef.social;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.utils.Utils;
import com.sytenex.masterchef.R;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;


/**
 *Class which replies to a certain tweet selected by the user
 */
public class SocialReply extends Module {

    private TextView titleView;
    private ImageView userImage;
    private TextView userName;
    private TextView tweetText;
    /**
     * Left package-private and read from the anonymous listeners and the inner task. The counter
     * text is also what the send button parses to decide whether to post.
     */
    TextView characterCountView;
    EditText replyInput;
    private TextView sendButton;

    /**
     * The tweet being answered; its id becomes the in-reply-to id of the posted status.
     */
    private Status tweet;
    private Twitter twitter;

    /**
     * Upper bound for the whole reply, with the mention and the separating space included.
     */
    public static final int TWITTER_LENGTH_LIMIT = 140;

    /**
     * It defines the elements of the reply Activity and their functionality
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
// Define Layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_reply);

        setToolbar("Reply");

        userImage = (ImageView) findViewById(R.id.tweetUserImage);
        userName = (TextView) findViewById(R.id.tweetName);
        tweetText = (TextView) findViewById(R.id.tweetText);
        titleView = (TextView) findViewById(R.id.tweetsTitle);
        characterCountView = (TextView) findViewById(R.id.tweetCharacterCount);
        sendButton = (TextView) findViewById(R.id.tweetSendButton);
        replyInput = (EditText) findViewById(R.id.tweetTextBox);


        // Get the selected tweet
        int position = getIntent().getIntExtra("position", 0);
        tweet = TweetAdapter.tweets.get(position);
        twitter = SocialTwitter.twitter;
        // setup UI
        Utils.displayImage(tweet.getUser().getBiggerProfileImageURL(), userImage, R.drawable.int_thumb_img_list_m, null, config);
        userName.setText(tweet.getUser().getName());
        tweetText.setText(tweet.getText());
        final String mention = "@" + tweet.getUser().getScreenName();
        titleView.setText(String.format("%s %s", titleView.getText().toString(), mention));
        characterCountView = (TextView) findViewById(R.id.tweetCharacterCount);
        // One character is kept for the space between the mention and the typed text. For example,
        // the mention "@chef" (5 chars) leaves 140 - 5 - 1 = 134.
        final int charactersCount = TWITTER_LENGTH_LIMIT - mention.length() - 1;
        characterCountView.setText(String.valueOf(charactersCount));
        replyInput = (EditText) findViewById(R.id.tweetTextBox);
        int filterLength = TWITTER_LENGTH_LIMIT - mention.length() - 1;
        InputFilter[] FilterArray = new InputFilter[1];
        // Uses the same budget as the counter, so typing cannot push the input past it.
        FilterArray[0] = new InputFilter.LengthFilter(filterLength);
        replyInput.setFilters(FilterArray);
// Event listener to track the numbers of characters
        replyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed from scratch on every change: with the 134 budget above and 10 typed
                // characters, the counter shows 124.
                final int charactersCount = TWITTER_LENGTH_LIMIT - mention.length() - 1 - s.length();
                characterCountView.setText(String.valueOf(charactersCount));
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });
// Listener when clicking on send button. It publishes the tweet
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Parses the counter's own text, so the counter must always hold a plain integer.
                int charactersLeft = Integer.valueOf(characterCountView.getText().toString());
                if (charactersLeft >= 0) {
                    String tweetMessage = mention + " " + replyInput.getText().toString();
                    // The String[] becomes the task's params array as it is, which is why
                    // doInBackground can cast it back to String[]. The pool executor lets the task
                    // run alongside other AsyncTasks.
                    new PublishTweetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{tweetMessage});
                } else {
                    Toast.makeText(SocialReply.this, "Tweet demasiado largo: " + charactersLeft + " caracteres", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * It defines actions for the loading Dialog
     */
    @Override
    protected void onPause() {
        // Closes any progress dialog before the activity leaves the foreground.
        stopDialog();
        super.onPause();
    }

    /**
     *  AsyncTask for publihing the Tweet
     */
    final class PublishTweetTask extends AsyncTask {

        /**
         * Set on the background thread and read in onPostExecute; AsyncTask makes those writes
         * visible on the main thread.
         */
        private boolean published = false;
        private TwitterException error;

        @Override
        protected final Object doInBackground(Object[] params) {
            return publishTweet((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object tweets) {
// dismiss progress popup
            stopDialog();
            // A failure with error still null is the 187 case, whose toast was already shown from
            // publishTweet, so nothing more is shown here.
            if (!published) {
                if (error != null) {
                    Toast.makeText(SocialReply.this, "Error al publicar la respuesta", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Only a successful post gets here. The input is then cleared and unfocused and the
            // keyboard hidden, while a failure returns early and keeps the typed text.
            Toast.makeText(SocialReply.this, "Tweeet publicado correctamente", Toast.LENGTH_SHORT).show();
// clear text
            replyInput.setText("");
// Take focus out of the field
            replyInput.clearFocus();
// hide keyboard
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            startDialog("Publicando respuesta...");
        }
// Method for publishing a new Tweet
        private Void publishTweet(String... args) {
            try {
                StatusUpdate stat = new StatusUpdate(args[0]);
                // Links the status to the shown tweet so that it is posted as a reply to it.
                stat.setInReplyToStatusId(tweet.getId());
                twitter.updateStatus(stat);
                published = true;
            } catch (final TwitterException e) {
                // Error code 187 is the case the toast reports as a tweet already published. Since
                // this runs off the main thread, the toast is posted through runOnUiThread, and
                // error stays null.
                if (e.getErrorCode() == 187) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(SocialReply.this, "El tweeet ya ha sido publicado", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    error = e;
                }
            }
            // The return value is unused; onPostExecute reads the published and error fields
            // instead.
            return null;
        }
    }
}
