/*
 * Shows one news item, either passed whole by the launching intent or fetched by id through
 * MasterchefRepository. onCreate reads the extras and either paints the item at once or requests
 * it. onEvent(NewResponse) handles a fetched item. Both paths then ask the repository for up to 20
 * related items on the first page. onEvent(NewsResponse) turns those items into thumbnail rows,
 * and each row opens another instance of this screen with its item. populateNews rewrites the
 * recipe tables in the HTML description before loading it into the WebView.
 */
package com.sytenex.masterchef.home.startTab.topicallityNews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.utils.Utils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefRepository;
import com.sytenex.masterchef.data.structures.NewResponse;
import com.sytenex.masterchef.data.structures.NewsResponse;
import com.sytenex.masterchef.data.structures.Noticia;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * Detalle de la noticia
 */
public class ModuleTopicallityNewsDetail extends Module implements View.OnClickListener {
    /**
     * The class's simple name prefixes both extra keys, so the keys are specific to this class.
     */
    private static final String simpleName = ModuleTopicallityNewsDetail.class.getSimpleName();
    public static final String EXTRA_NEWS = simpleName + "_news";
    public static final String EXTRA_ID_NEWS = simpleName + "_id_news";

    private ImageView headerImage;
    private RelativeLayout imageBackground;
    private TextView titleView;
    private WebView descriptionWebView;
    private LinearLayout galleryLayout;

    private RelativeLayout textBackground;
    private Animation translateDownAnimation;
    private String newsId;
    private Noticia news;
    String title;
    private List<Noticia> newsList;
    /**
     * Page of related items to request; nothing in the class changes it from 1.
     */
    private int page = 1;
    private LayoutInflater inflater = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programa_actualidad_detalle);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Intent intent = getIntent();
        if (intent != null) {
            // When an intent exists, its extras replace the saved-state bundle, so the title and
            // item below come from the launching intent rather than from what onSaveInstanceState
            // stored.
            savedInstanceState = intent.getExtras();
        }

        title = getString(R.string.titulo_noticias);
        if (savedInstanceState != null) {
            // A missing "name" extra leaves title null, because the default set above is
            // overwritten.
            title = savedInstanceState.getString("name");
            news = (Noticia) Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_NEWS));
            // The id is read from the intent directly, so only launches that carry EXTRA_ID_NEWS
            // take the fetch path below.
            newsId = getIntent().getStringExtra(EXTRA_ID_NEWS);
        }
        setToolbar(title);

        // This second call runs after the one above, so the toolbar shows the fixed news title
        // whatever name was passed.
        setToolbar(getString(R.string.titulo_noticias));


        imageBackground = (RelativeLayout) findViewById(R.id.programa_actualidad_imagen_bg);
        headerImage = (ImageView) findViewById(R.id.programa_actualidad_imagen);
        titleView = (TextView) findViewById(R.id.programa_actualidad_titulo);
        descriptionWebView = (WebView) findViewById(R.id.programa_actualidad_txt_desc);
        // Gallery Layout. It will be handled an menu collection
        galleryLayout = (LinearLayout) findViewById(R.id.programa_perfil_gallery);
        // Desc item info
        textBackground = (RelativeLayout) findViewById(R.id.programa_actualidad_fondo_txt);

        // Loaded once here and played by onEvent(NewsResponse) when the related panel appears.
        translateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_down);


        // An id takes priority over a passed item. With an id, the item is fetched and painted
        // later by onEvent(NewResponse); with only an item, it is painted now.
        if (newsId != null) {
            startDialog(getString(R.string.loading_new));
            // The id is turned into a file name, for example "123" becomes "123.json".
            MasterchefRepository.getInstance(this, config, backOfficeRepository, eventBus).getTopicallityNewsDetail(String.format("%s.json", newsId));

        } else if (news != null) {
            // tenemos los datos; los pintamos
            populateNews();
            // obtenemos datos de contenidos relacionados con ese id
            newsList = new ArrayList<>();
            // newsList must exist before the reply comes, because onEvent(NewsResponse) appends to
            // it. This path keys the request by news.id, while the fetch path uses newsId.
            MasterchefRepository.getInstance(this, config, backOfficeRepository, eventBus).getTopicallityNews(news.id, page, 20);
        }




    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys that onCreate reads back.
        outState.putString("name", title);
        outState.putParcelable(EXTRA_NEWS, Parcels.wrap(news));
        outState.putString(EXTRA_ID_NEWS, newsId);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.programa_actualidad_imagen_bg:
                // Reachable only after populateNews has set this listener, which it does only when
                // news.image is non-null.
                FullscreenImage.openFullScreenImage(view.getContext(), news.image);
                break;
            default:
                break;
        }
    }

    private void populateNews() {

        if (news.image != null) {
            Utils.displayImage(news.image, headerImage, R.drawable.int_thumb_img_xl_center, null, config);
            imageBackground.setOnClickListener(this);
        }
        titleView.setText(news.getShortTitle());

        String mimetype = "text/html";
        String encoding = "utf-8";
        descriptionWebView.getSettings().setJavaScriptEnabled(true);

        // Fixed HTML prefix that sets the viewport and the body styles (transparent background,
        // 14px text); the description goes between it and the footer.
        String header = "<!DOCTYPE html><html lang=\"en\"><head><meta name=\"viewport\" content=\"width=device-width, initial-scale = 1.0,  maximum-scale=1\" /><style>@import url('http://fonts.googleapis.com/css?family=Open+Sans');body{background-color: rgba(100, 100, 100, 0.0);color: rgb(74,8,6);font-family: \"Square721_BT\", Arial;font-style: normal;font-size: 14px;}body font {font-size: 14px;}</style></head><body>";
        String footer = "</body></html>";

        String content = news.description;
        // Por ahora no mostramos los links de medios
        content = content.replace("@@MEDIA_VISIBLE@@", "").replace("@@MEDIA@@", "");

        // Each recipe table is rebuilt as a caption heading plus an ingredients table and a
        // preparation table. Each pass searches on from the current table. Rebuilt tables open with
        // "<table>" without a space, so they are not matched again.
        int index = content.indexOf("<table ");
        // For example, with "<p>Hi</p><table class="r"><caption>Tarta</caption>...</table>", index
        // starts at 9. That table becomes "<h3>Tarta</h3>" plus two new tables, and the next
        // search starts at 10.
        while (index >= 0) {

            String caption = "";
            String ingWithTags = "";
            String prepWithTags = "";

            // The text between <caption> and </caption> becomes the heading; with no caption the
            // heading is empty.
            int posCaptionIni = content.indexOf("<caption>", index);
            if (posCaptionIni >= 0) {
                int posCaptionFin = content.indexOf("</caption>", index);
                // Moves past the opening tag so the caption excludes it: a start of 20 becomes 29,
                // because "<caption>" is 9 characters long.
                posCaptionIni += "<caption>".length();
                caption = content.substring(posCaptionIni, posCaptionFin);
            }

            int posIngrIni = content.indexOf("<td headers=\"ingredientes\">", index);
            if (posIngrIni >= 0) {
                int ulIni = content.indexOf("<ul>", posIngrIni);
                int ulFin = content.indexOf("</ul>", posIngrIni);
                if (ulIni >= 0 && ulFin >= 0) {
                    // Keeps the whole <ul>...</ul> list, tags included. If either tag is missing,
                    // the ingredients cell stays empty; the preparation <ol> below follows the
                    // same rule.
                    ingWithTags = content.substring(ulIni, ulFin + "</ul>".length());
                }
            }

            int posPrepIni = content.indexOf("<td headers=\"preparacion\">", index);
            if (posPrepIni >= 0) {
                int olIni = content.indexOf("<ol>", posPrepIni);
                int olFin = content.indexOf("</ol>", posPrepIni);
                if (olIni >= 0 && olFin >= 0) {
                    prepWithTags = content.substring(olIni, olFin + "</ol>".length());
                }
            }

            // A table with neither an ingredients cell nor a preparation cell is left as it is,
            // and the loop moves on.
            if(posIngrIni >= 0 || posPrepIni >= 0) {
                int posTableFin = content.indexOf("</table>", index);
                // The old table runs from index through the first </table> after it.
                String table = content.substring(index, posTableFin + "</table>".length());

                String newtable = String.format("<h3>%s</h3>" +
                        "<table><tr><th id=\"ingredientes\">Ingredientes</th></tr><tr><td>%s</td></tr></table>" +
                        "<table><tr><th id=\"preparacion\">Preparaci&oacute;n</th></tr><tr><td>%s</td></tr></table>", caption, ingWithTags, prepWithTags);

                // replace swaps every identical copy of this table text in content, not only this
                // one.
                content = content.replace(table, newtable);
            }
            index = content.indexOf("<table ", index + 1);
        }

        String htmlBody = String.format("%s%s%s", header, content, footer);
        // The page is built from a string, with null base and history URLs, and is loaded as UTF-8
        // HTML.
        descriptionWebView.loadDataWithBaseURL(null, htmlBody, mimetype, encoding, null);

    }


    @Override
    protected void onResume() {
        // Statistics hear of the resume before the framework's onResume, and of the pause before
        // onPause.
        StatsManage.resumeActivity(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatsManage.pauseActivity();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // StatsManage.appClose is called each time this screen is destroyed.
        StatsManage.appClose();

        super.onDestroy();
    }

    public void onEvent(NewResponse event) {
        // Only the first item of the returned page is used; an empty page means the item is not
        // available.
        news = event.newsPage.noticias.isEmpty() ? null : event.newsPage.noticias.get(0);
        stopDialog();
        if (news == null) {
            Toast.makeText(this, R.string.new_not_available, Toast.LENGTH_SHORT).show();
            // Leaves the screen with a short message instead of painting anything.
            onBackPressed();
        } else {
            // tenemos los datos; los pintamos
            populateNews();
            // obtenemos datos de contenidos relacionados con ese id

            newsList = new ArrayList<>();
            // Related items are keyed here by newsId; newsList is reset just before the request.
            MasterchefRepository.getInstance(this, config, backOfficeRepository, eventBus).getTopicallityNews(newsId, page, 20);
        }
    }


    public void onEvent(NewsResponse event) {
        // The reply's items are appended to newsList before any rows are built.
        for (int i = 0; i < event.newsPage.noticias.size(); i++) {
            newsList.add(event.newsPage.noticias.get(i));
        }

        // A row is inflated for every item now in newsList, not only for those from this reply.
        for (final Noticia noticia : newsList) {

            // Create a new row to be added.
            final View tr = inflater.inflate(R.layout.related_news_row, galleryLayout, false);
            ImageView thumbImageView = (ImageView) tr.findViewById(R.id.perfil_programa_video);

            // Items without an image keep the row layout's default thumbnail.
            if (noticia.image != null) {
                Utils.displayImage(noticia.image, thumbImageView, R.drawable.int_thumb_img_list_m, null, config);
            }

            galleryLayout.addView(tr);

            tr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intentItemDetail = new Intent(v.getContext(), ModuleTopicallityNewsDetail.class);
                    // The item is passed whole, so the new screen takes the paint-now path with no
                    // fetch; the current title goes with it as "name".
                    intentItemDetail.putExtra(EXTRA_NEWS, Parcels.wrap(noticia));
                    intentItemDetail.putExtra("name",  title);
                    startActivity(intentItemDetail);
                }

            });
        }
        // The related panel becomes visible and slides in only after the rows have been added.
        textBackground.setVisibility(View.VISIBLE);
        textBackground.startAnimation(translateDownAnimation);
    }
}
