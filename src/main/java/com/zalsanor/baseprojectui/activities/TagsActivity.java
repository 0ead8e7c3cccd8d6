/*
 * Shows the stored tags and lets the user delete one tag by swiping, delete all tags, or add
 * several at once as comma-separated text. Every edit goes through backOfficeRepository and then
 * calls loadTags, which re-reads the whole list, installs a fresh TagsAdapter and toggles the
 * empty-state text. The tags field holds the list loaded last, and swipe positions are resolved
 * against it. Tapping a row while a dismiss is pending undoes that dismiss.
 */
package com.zalsanor.baseprojectui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.adapters.TagsAdapter;
import com.zalsanor.core.enums.TagType;

import java.util.Arrays;
import java.util.List;

public class TagsActivity extends Module {

    private RecyclerView tagsRecycler;
    private TextView emptyView;
    /**
     * This field is replaced on every loadTags call and read by the swipe callback to map a
     * position to a tag.
     */
    List<String> tags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tags);

        setToolbar("Tags");

        tagsRecycler = (RecyclerView) findViewById(R.id.tags_recycler);
        emptyView = (TextView) findViewById(R.id.tags_text);
        tagsRecycler.setHasFixedSize(true);
        tagsRecycler.setLayoutManager(new LinearLayoutManager(this));
        tagsRecycler.setItemAnimator(new DefaultItemAnimator());

        final SwipeToDismissTouchListener<RecyclerViewAdapter> touchListener =
                new SwipeToDismissTouchListener<>(
                        new RecyclerViewAdapter(tagsRecycler),
                        new SwipeToDismissTouchListener.DismissCallbacks<RecyclerViewAdapter>() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Returning true lets every row be swiped away.
                                return true;
                            }

                            @Override
                            public void onDismiss(RecyclerViewAdapter view, int position) {
                                // A position outside the current list deletes nothing, but the
                                // reload still runs and redraws the rows.
                                if (tags.size() > position) {
                                    backOfficeRepository.deleteTag(tags.get(position));
                                }
                                loadTags();
                            }
                        });

        tagsRecycler.setOnTouchListener(touchListener);
        tagsRecycler.setOnScrollListener((RecyclerView.OnScrollListener) touchListener.makeScrollListener());
        tagsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap anywhere in the list cancels a swipe that has not finished yet.
                if (touchListener.existPendingDismisses()) {
                    touchListener.undoPendingDismiss();
                }
            }
        }));
        loadTags();
        // menuItemTags comes from the superclass and may not exist yet, hence the null check
        // before disabling it.
        if (menuItemTags != null) {
            menuItemTags.setEnabled(false);
        }
    }

    /**
     * A new adapter is created on every call instead of notifying the old one. An empty list shows
     * emptyView and a non-empty list hides it.
     */
    final void loadTags() {
        tags = backOfficeRepository.getAllTags();
        if (tags.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        TagsAdapter tagsAdapter = new TagsAdapter(tags);
        tagsRecycler.setAdapter(tagsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.tag_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Deleting all tags requires confirmation; the negative button only closes the dialog.
        if (item.getItemId() == R.id.delete_tags) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            builder.setTitle(getString(R.string.borrar_tags))
                    .setMessage(R.string.delete_all_tags)
                    .setPositiveButton(R.string.borrar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            backOfficeRepository.deleteTags();
                            loadTags();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            return true;
        } else if (item.getItemId() == R.id.add_tags) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

            // Get the layout inflater
            LayoutInflater inflater = this.getLayoutInflater();

            // The parent is null because the view is placed in the dialog and not in this
            // activity's layout.
            View v = inflater.inflate(R.layout.tag_dialog_add, null);

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            builder.setView(v);

            builder.setTitle(this.getString(R.string.add_tag));

            // find the edit text
            final EditText editText = (EditText) v.findViewById(R.id.tag_dialog_add_edit);

            builder.setPositiveButton(this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = editText.getText().toString();
                    // Empty input only shows a toast and stores nothing. Input made only of spaces
                    // is not empty and still passes this check.
                    if (value.isEmpty()) {
                        Toast.makeText(TagsActivity.this, "Tags vac\u00edos", Toast.LENGTH_SHORT).show();
                    } else {
                        // split does not trim. "a,b" gives "a" and "b"; "a, b" gives "a" and " b";
                        // "a,,b" gives "a", "" and "b". The local list shadows the field, which
                        // changes only on the loadTags call that follows.
                        List<String> tags = Arrays.asList(value.split(","));
                        backOfficeRepository.storeTags(tags, TagType.kTagTypeHtmlAction);
                        loadTags();
                    }
                }
            });

            builder.setNegativeButton(this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.create().show();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
