/*
 * Shows one competition entry, lets the user toggle its like and share a screenshot of the screen.
 * onCreate reads the Competition, its display name and a share hashtag, fills the views and wires
 * the image and like clicks. like() asks the repository to toggle the like, and
 * onEvent(LikeResponse) later applies the result to the icon and count. The changeLike flag on the
 * competition is set by like(), checked by onEvent and cleared in onPause, so only responses
 * requested while this screen is active are applied. Sharing draws the captured screen into an
 * overlay, waits for layout, saves the overlay as a JPEG and passes the file to a Twitter dialog.
 */
package com.sytenex.masterchef.competition.competitionDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.dialogs.TwitterDialogFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.Competition;
import com.sytenex.masterchef.data.structures.LikeResponse;
import com.sytenex.masterchef.utils.MCUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.parceler.Parcels;

public class CompetitionDetail extends Module {

  public static final String CONCURSO = "concurso";
  public static final String SHARE_HASHTAG = "shareHashtag";
  private static final String TAG = CompetitionDetail.class.getSimpleName();
  View shareBackground;
  ImageView shareImage;
  String shareHashtag;
  Competition competition;
  private ImageView detailImage;
  private TextView titleView;
  private TextView descriptionView;
  private TextView likesView;
  private TextView userView;
  private ImageView likeIcon;
  private RelativeLayout imageBackground;
  private String competitionName;
  /**
   * Voted state at the moment the screen opened; onEvent compares against it to decide when the
   * sticky like event can be dropped.
   */
  private boolean initiallyVoted;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.competition_detail);

    Intent i = getIntent();

    // The saved state is read only when getIntent() returns null; otherwise the intent extras are
    // used, even when the activity is recreated.
    Bundle data = savedInstanceState;
    if (i != null) {
      data = i.getExtras();
    }

    // The bundle must hold a wrapped Competition under CONCURSO, because a missing bundle or entry
    // fails on the following lines.
    competition = Parcels.unwrap(data.getParcelable(CONCURSO));
    competitionName = data.getString("name");
    shareHashtag = data.getString(SHARE_HASHTAG);
    initiallyVoted = competition.isVoted();

    // If setting the toolbar with the passed name throws, the fixed title is used instead.
    try {
      setToolbar(competitionName);
    } catch (Exception e) {
      setToolbar("Concurso");
    }


    shareBackground = findViewById(R.id.compartir_fondo);
    shareImage = (ImageView) findViewById(R.id.compartir_imagen);

    imageBackground = (RelativeLayout) findViewById(R.id.concurso_detalle_imagen_bg);
    detailImage = (ImageView) findViewById(R.id.concurso_detalle_imagen);
    titleView = (TextView) findViewById(R.id.concurso_detalle_title);
    descriptionView = (TextView) findViewById(R.id.concurso_detalle_description);
    likeIcon = (ImageView) findViewById(R.id.concurso_detalle_img_like);
    likesView = (TextView) findViewById(R.id.concurso_detalle_txt_likes);
    userView = (TextView) findViewById(R.id.concurso_detalle_usuario);

    titleView.setText(competition.getTitle());
    descriptionView.setText(competition.getDescription());
    Utils.displayImage(competition.getImg(), detailImage, R.drawable.int_thumb_img_xl_center, null, config);
    imageBackground.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FullscreenImage.openFullScreenImage(v.getContext(), competition.getImg());
      }
    });

    if (competition.isVoted()) {
      likeIcon.setImageResource(R.drawable.ic_like_l_active);
    } else {
      likeIcon.setImageResource(R.drawable.ic_like_l_inactive);
    }
    likeIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        like();
      }
    });

    likesView.setText(String.format(Locale.getDefault(), "%d", competition.getLikes()));
    userView.setText(String.format("USUARIO: %s", competition.getUsername()));
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Stores the same three keys that onCreate reads back.
    outState.putParcelable(CONCURSO, Parcels.wrap(competition));
    outState.putString("name", competitionName);
    outState.putString(SHARE_HASHTAG, shareHashtag);
    super.onSaveInstanceState(outState);
  }


  @Override
  protected void onPause() {
    super.onPause();
    // With the flag cleared, onEvent ignores like responses that arrive after the screen leaves
    // the foreground.
    competition.changeLike = false;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_concurso_detalle, menu);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean isHandled = true;

    switch (item.getItemId()) {
      case R.id.menu_concurso_compartir:
        // Take screen shot
        final Bitmap screenShot = MCUtils.takeScreenShot(this);
        // A null capture means nothing is shown or shared.
        if (screenShot != null) {

          shareImage.setImageBitmap(screenShot);
          shareBackground.setVisibility(View.VISIBLE);

          // The overlay has no size until a layout pass runs after it becomes visible, so
          // rendering waits for the next global layout; the listener removes itself first so the
          // capture runs only once.
          shareBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              shareBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);

              Bitmap visibleScreenShot = null;
              try {
                // Create bitmap screen capture
                visibleScreenShot = Bitmap.createBitmap(shareBackground.getWidth(), shareBackground.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(visibleScreenShot);

                shareBackground.draw(canvas);

                // The overlay is cleared and hidden right after it is drawn, so it is not left
                // over the screen.
                shareImage.setImageBitmap(null);
                shareBackground.setVisibility(View.GONE);

                // Comparto la imagen
                String imagePath = config.getUserImagesPath() + "concursoMasterchef.jpg";
                // The file name is fixed, so each share overwrites the previous image; parent
                // folders are created if needed.
                new File(imagePath).getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(imagePath);
                try {
                  // Quality 100, and the stream is closed in finally even if compress throws.
                  visibleScreenShot.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                  out.close();
                }
                TwitterDialogFragment.show(shareHashtag, imagePath, getSupportFragmentManager());
              } catch (IOException e) {
                Toast.makeText(CompetitionDetail.this, "Error al compartir la imagen", Toast.LENGTH_SHORT).show();
              } catch (OutOfMemoryError e) {
                Toast.makeText(CompetitionDetail.this, "Error al compartir la imagen", Toast.LENGTH_SHORT).show();

                if (visibleScreenShot != null) {
                  visibleScreenShot.recycle();
                }
              }

            }
          });
        }
        break;
      default:
        isHandled = super.onOptionsItemSelected(item);
        break;
    }

    return isHandled;
  }

  /**
   * Shows a progress dialog and sets changeLike so that onEvent accepts the answer; the repository
   * performs the toggle and the result comes back as a LikeResponse event.
   */
  protected void like() {
    startDialog("Publicando Me Gusta...");
    competition.changeLike = true;

    SQLAppManager sqlManager = SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config);
    MasterchefServicesRepository masterchefServicesRepository = MasterchefServicesRepository.getInstance(this,
        config, sqlManager, backOfficeRepository, eventBus);
    masterchefServicesRepository.toggleCompetitionLike(competition);
  }

  @SuppressWarnings("unused")
  public void onEvent(LikeResponse likeResponse) {
    // Only competition-type responses for this id are applied, and only while a change is pending;
    // the progress dialog is closed only here.
    if (likeResponse.type.equals("competition") && competition.id.equals(likeResponse.id) && competition.changeLike) {
      stopDialog();
      // The local state flips whatever the response carries: voted with 5 likes becomes not voted
      // with 4, and not voted with 5 becomes voted with 6.
      if (competition.voted) {
        likeIcon.setImageResource(R.drawable.ic_like_l_inactive);
        competition.likes--;
      } else {
        likeIcon.setImageResource(R.drawable.ic_like_l_active);
        competition.likes++;
      }
      likesView.setText(String.format(Locale.getDefault(), "%d", competition.likes));
      competition.voted = !competition.voted;

      // When the toggles bring the state back to where it started, the sticky event is removed;
      // for example, if it started unvoted, liking and then unliking gives voted false again and
      // the event is cleared, while an odd number of toggles leaves it posted.
      if (competition.voted == initiallyVoted) {
        eventBus.removeStickyEvent(likeResponse);
      }
    }

  }
}
