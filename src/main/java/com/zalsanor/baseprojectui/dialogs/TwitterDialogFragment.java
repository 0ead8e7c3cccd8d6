/*
 * Composes a tweet of an image and a text. show packs the hashtag and the image path into the
 * arguments. onCreateView prefills the text, shows the image and wires the send button, which
 * reveals the progress bar and the TwitterWebView and hands it the text and the file, with this
 * fragment as the TwitterListener. The web view's outcome returns through the three onTweet
 * callbacks, which all funnel into finish. Between resume and pause the fragment is on the event
 * bus, where a StopTwitterDialogProgress event hides the progress bar.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.events.StopTwitterDialogProgress;
import com.zalsanor.baseprojectui.interfaces.TwitterListener;
import com.zalsanor.baseprojectui.views.TwitterWebView;
import com.zalsanor.core.InteractionApplication;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Tweets an image with a text that starts with the hashtag. A user who has not logged in to
 * Twitter logs in first, in the dialog's web view.
 */
public class TwitterDialogFragment extends DialogFragment implements TwitterListener {
    private static final String TAG = TwitterDialogFragment.class.getSimpleName();
    private static final String EXTRA_HASHTAG = "hashtag";
    private static final String EXTRA_IMAGE = "image";

    private ProgressBar progress;
    /**
     * Fetched in onCreateView, which always runs before onResume, so it is set by the time
     * register is called.
     */
    private EventBus eventBus;

    public static void show(String hashtag, String imagePath, FragmentManager fragmentManager) {
        TwitterDialogFragment fragment = new TwitterDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_HASHTAG, hashtag);
        args.putString(EXTRA_IMAGE, imagePath);
        fragment.setArguments(args);
        fragment.show(fragmentManager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twitter_dialog, container, false);
        final String hashtag = getArguments().getString(EXTRA_HASHTAG);
        // The image path must be non-null, because the File constructor throws on null.
        final File image = new File(getArguments().getString(EXTRA_IMAGE));
        final EditText text = (EditText) view.findViewById(R.id.twitter_dialog_text);
        // All '#' signs are stripped before one is prefixed. "tv" and "#tv" both give "#tv ", and
        // "a#b" gives "#ab ". The trailing space leaves room to type after the tag.
        text.setText(hashtag == null ? "" : "#" + hashtag.replace("#", "") + " ");
        ImageView imageView = (ImageView) view.findViewById(R.id.twitter_dialog_image);
        // decodeFile returns null for a missing or unreadable file, which leaves the image view
        // empty instead of failing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        final TwitterWebView webView = (TwitterWebView) view.findViewById(R.id.twitter_dialog_web);
        progress = (ProgressBar) view.findViewById(R.id.twitter_dialog_progress);
        view.findViewById(R.id.twitter_dialog_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                progress.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                // The text is read at click time, so it includes the user's edits; a missing image
                // file is sent as null, meaning a tweet without an image.
                webView.postMessage(TwitterDialogFragment.this, text.getText().toString(), image.exists() ? image : null);
            }
        });
        eventBus = ((InteractionApplication) getActivity().getApplication()).injection.getEventBus();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so an event posted while the dialog is paused is not
        // delivered here.
        eventBus.register(this);
    }

    @Override
    public void onPause() {
        eventBus.unregister(this);
        super.onPause();
    }

    /** The login page has loaded. */
    public void onEventMainThread(StopTwitterDialogProgress event) {
        // The bus delivers onEventMainThread on the main thread, so the view can be touched
        // directly.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onTweetSuccess() {
        // Each of the three outcomes differs only in the message shown before closing.
        finish(R.string.tweet_sent);
    }

    @Override
    public void onTweetDuplicated() {
        finish(R.string.tweet_duplicated);
    }

    @Override
    public void onTweetFailed() {
        finish(R.string.tweet_failed);
    }

    /** Called off the main thread: tells the outcome and closes the dialog. */
    private void finish(final int message) {
        // getActivity() is null once the fragment is detached; the outcome is then dropped, with
        // no toast.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    // Allowing state loss because the result can arrive after the activity has
                    // saved its state.
                    dismissAllowingStateLoss();
                }
            });
        }
    }
}
