/*
 * RecyclerView adapter that binds a list of shared plates to rows, each showing title, image, like
 * icon and like count. Tapping a row's background opens SharedPlatesDetail with the plate wrapped
 * under "plato". Tapping the like icon starts a dialog on the host Module and asks the repository
 * to toggle the like. The row is not changed here; the owning fragment updates the plate when the
 * LikeResponse arrives and notifies the adapter.
 */
package com.sytenex.masterchef.plates.sharedPlatesTab;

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

import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.structures.PlatoCompartido;
import com.sytenex.masterchef.plates.sharedPlateDetail.SharedPlatesDetail;

import java.util.List;

import org.parceler.Parcels;

/**
 * Adaptador del RecyclerView
 */
class SharedPlatesAdapter extends RecyclerView.Adapter {
    private static final String logTag = SharedPlatesAdapter.class.getSimpleName();
    /**
     * The list whose size and items drive the rows; the owning fragment passes it in and assigns
     * it again after each loaded page.
     */
    List<PlatoCompartido> plates;
    /**
     * Must be an Activity that is a Module, because the like click casts it to both.
     */
    Context context;
    MasterchefServicesRepository repository;
    private Config config;

    //view Holder para cada plato
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        ImageView image;
        TextView titleText;
        ImageView likeImage;
        TextView likesText;
        RelativeLayout background;


        public ViewHolder(View view) {
            super(view);
            this.view = view;
            image = (ImageView)view.findViewById(R.id.platos_row_img);
            titleText = (TextView)view.findViewById(R.id.platos_row_titulo);
            likeImage = (ImageView)view.findViewById(R.id.platos_row_img_like);
            likesText = (TextView)view.findViewById(R.id.platos_row_txt_likes);
            background = (RelativeLayout) view.findViewById(R.id.platos_row_bg);
        }
    }

   SharedPlatesAdapter(final Context context, List<PlatoCompartido> plates, MasterchefServicesRepository repository,Config config) {
        super();
        this.context = context;
        this.plates = plates;
        this.repository = repository;
        this.config = config;
    }

    @Override
    public int getItemCount() {
        return plates.size();
    }

    //infla las view y crea el view holder correspondiente
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shared_plates_row, parent, false);
        return new ViewHolder(view);
    }

    //rellena la informacion del plato correspondiente
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder)holder;
        final PlatoCompartido compartido = plates.get(position);
        viewHolder.titleText.setText(compartido.json.title);
        // A plate with no image gets the placeholder set directly, without going through the
        // loader.
        if (compartido.img != null) Utils.displayImage(compartido.img, viewHolder.image, R.drawable.int_thumb_img_list_m, null, config);
        else viewHolder.image.setImageResource(R.drawable.int_thumb_img_list_m);
        // Listeners are set again on every bind, capturing this position's plate, so a recycled
        // holder opens and likes the plate it now shows.
        viewHolder.background.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(context, SharedPlatesDetail.class);
                // Uses the same "plato" key that SharedPlatesDetail reads in onCreate.
                intent.putExtra("plato", Parcels.wrap(compartido));
                context.startActivity(intent);
            }
        });
        if(compartido.voted){
            viewHolder.likeImage.setImageResource(R.drawable.ic_like_s_active);
        }else{
            viewHolder.likeImage.setImageResource(R.drawable.ic_like_s_inactive);
        }
        viewHolder.likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Activity activity = (Activity) context;
                // The dialog opened here is closed by the fragment's LikeResponse handler when the
                // plate is found in its list.
                if(activity!=null) ((com.zalsanor.baseprojectui.activities.Module)activity).startDialog("Publicando Me Gusta...");
                // Unlike the detail screen, changeLike is not set before the request.
                repository.toggleLike("mc_misplatos", compartido);
            }

        });
        // The count is shown as a plain decimal built by string concatenation.
        viewHolder.likesText.setText(compartido.likes + "");
    }
}
