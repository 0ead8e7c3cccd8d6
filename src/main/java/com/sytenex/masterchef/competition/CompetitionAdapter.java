/*
 * Binds a list of Competition objects to RecyclerView rows that show an image, title, description,
 * like icon and like count. Tapping a row's background opens CompetitionDetail with the
 * competition wrapped by Parceler, plus the title and share hashtag given to the constructor.
 * Tapping the like icon shows a progress dialog on the hosting activity and asks the repository to
 * toggle the like. updateData swaps the whole list and redraws every row. The context must be an
 * Activity that is also a Module, because like casts it to both.
 */
package com.sytenex.masterchef.competition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.competition.competitionDetail.CompetitionDetail;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.structures.Competition;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.parceler.Parcels;

public class CompetitionAdapter extends RecyclerView.Adapter<CompetitionAdapter.ViewHolder> {

    private static final String TAG = CompetitionAdapter.class.getSimpleName();

    private Context context;
    private List<Competition> competitions;
    private String title;
    private String shareHashtag;

    private MasterchefServicesRepository repository;

    private Config config;


    public CompetitionAdapter(Context context, List<Competition> competitions, String title, String shareHashtag,
                              MasterchefServicesRepository masterchefServicesRepository, Config config) {

        this.context = context;
        this.competitions = competitions;
        this.title = title;
        this.shareHashtag = shareHashtag;
        this.repository = masterchefServicesRepository;
        this.config = config;
    }

    /**
     * Looks up the row's child views once, so binding a recycled row does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;

        RelativeLayout backgroundLayout;
        ImageView thumbnailImage;
        TextView titleView;
        TextView descriptionView;
        ImageView likeIcon;
        TextView likesCountView;

        public ViewHolder(View v) {
            super(v);
            view = v;

            backgroundLayout = (RelativeLayout) view.findViewById(R.id.concurso_row_fondo);
            thumbnailImage = (CircleImageView) view.findViewById(R.id.concurso_row_img);
            titleView = (TextView) view.findViewById(R.id.concurso_row_title);
            descriptionView = (TextView) view.findViewById(R.id.concurso_row_description);
            likeIcon = (ImageView) view.findViewById(R.id.concurso_row_img_like);
            likesCountView = (TextView) view.findViewById(R.id.concurso_row_txt_likes);

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {


        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.competition_row, parent, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the click listeners created below act on this position's
        // competition. They are replaced on every bind, so a recycled row never keeps an older
        // competition's listeners.
        final Competition competition = this.competitions.get(position);

        holder.titleView.setText(competition.getTitle());
        holder.descriptionView.setText(competition.getDescription());

        Utils.displayImage(competition.getImg(), holder.thumbnailImage,
                R.drawable.int_thumb_img_list_m, null, config);


        holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompetitionDetail.class);
                // The detail screen must read these extras back under the same string keys.
                intent.putExtra("concurso", Parcels.wrap(competition));
                intent.putExtra("name", title);
                intent.putExtra("shareHashtag", shareHashtag);
                context.startActivity(intent);
            }
        });

        // Icono de like segun si el concurso ya esta votado
        if (competition.isVoted()) {
            holder.likeIcon.setImageResource(R.drawable.ic_like_s_active);
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_like_s_inactive);
        }

        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the request is sent here; the icon changes when this row is bound again.
                like(competition);
            }
        });
        // Concatenating with an empty string turns the count into text; passing an int straight to
        // setText would be taken as a string resource id.
        holder.likesCountView.setText("" + competition.getLikes());

    }

    @Override
    public int getItemCount() {
        return this.competitions.size();
    }

    /**
     * Replaces the list reference without copying it, and notifyDataSetChanged rebinds every
     * visible row without item animations.
     */
    public void updateData(List<Competition> competitions) {
        this.competitions = competitions;
        notifyDataSetChanged();
    }

    /**
     * Like a Competitions
     */
    protected void like(Competition competition) {

        // The progress dialog is shown only when a context was given; the toggle request goes to
        // the repository either way.
        Activity currentActivity = (Activity) context;
        if (currentActivity != null) {
            ((Module) currentActivity).startDialog("Publicando Me Gusta...");
        }
        repository.toggleCompetitionLike(competition);
    }
}
