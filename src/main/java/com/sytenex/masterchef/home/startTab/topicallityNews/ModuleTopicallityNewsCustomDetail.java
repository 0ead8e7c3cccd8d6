/*
 * Shows a news article passed in intent extras: a cover image, a title, an HTML body rendered in a
 * WebView, and a row of related events. onCreate does all the work in order. It binds the views
 * and builds a Noticia from the "title", "img" and "body" extras. It then rewrites recipe tables
 * in the body into a heading and two simple tables, and loads the result inside a fixed HTML
 * wrapper. When a "relatedId" JSON array is given, it adds one thumbnail row for each event found
 * by the inherited sync engine.
 */
package com.sytenex.masterchef.home.startTab.topicallityNews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.models.Event;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.Noticia;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class ModuleTopicallityNewsCustomDetail extends Module {
	static final private String	TAG	= ModuleTopicallityNewsCustomDetail.class.getSimpleName();

	Noticia news;

	private RelativeLayout		imageBackground;
	private RelativeLayout		textBackground;
	private ImageView			image;
	private TextView			title;
	private WebView				description;
	private LinearLayout		galleryLayout;

	private LayoutInflater inflater = null;

	/**
	 * Holds the raw "relatedId" extra; it stays empty when the extra is absent, which skips the
	 * related rows.
	 */
	private String relatedIds = "";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.programa_actualidad_detalle);
		
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setToolbar(getString(R.string.titulo_noticias));
		
		// BACKGROUND IMAGEN
		imageBackground = (RelativeLayout) findViewById(R.id.programa_actualidad_imagen_bg);
		// IMAGEN
		image = (ImageView) findViewById(R.id.programa_actualidad_imagen);
		// TITULO
		title = (TextView) findViewById(R.id.programa_actualidad_titulo);
		// DESCRIPCION
		description = (WebView) findViewById(R.id.programa_actualidad_txt_desc);

		galleryLayout = (LinearLayout) findViewById(R.id.programa_perfil_gallery);
		//BACKGROUND TEXTO
		textBackground = (RelativeLayout) findViewById(R.id.programa_actualidad_fondo_txt);
		
		// OBTENGO EL OBJETO DEL ARTICULO
		try {
			// Any failure here, such as missing extras, falls back to an empty Noticia so the rest
			// of onCreate still runs.
			final Bundle extras = getIntent().getExtras();
			news = new Noticia(extras.getString("title"), extras.getString("img"), extras.getString("body"));
			if (extras.getString("relatedId") != null){
				relatedIds = extras.getString("relatedId");
			}
		} catch (final Exception e) {
			// SI HAY ERRORES AL LEER LOS DATOS SE USA UNA NOTICIA VACIA
			news = new Noticia();
		}
		
		// SE RELLENA LA INFORMACI'N DE LA NOTICIA
		if (news.image != null) {
			Utils.displayImage(news.image, image, R.drawable.int_thumb_img_xl_center, null, config);
			imageBackground.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					FullscreenImage.openFullScreenImage(v.getContext(), news.image);
				}
			});
		}
		
		title.setText(news.getShortTitle());

        description.getSettings().setJavaScriptEnabled(true);

		// Wraps the body in a full page with a transparent background, a fixed text colour and a
		// 14px font; pathFot closes it.
		String pathHead = "<!DOCTYPE html><html lang=\"en\"><head>"+
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale = 1.0,  maximum-scale=1\" />"+
				"<style>"+
                "@import url('http://fonts.googleapis.com/css?family=Open+Sans');" +
                "body{" +
                "background-color: rgba(100, 100, 100, 0.0);"+
                "color: rgb(74,8,6);"+
                "font-family: \"Square721_BT\", Arial;" +
                "font-style: normal;" +
                "font-size: 14px;"+
				 "}"+

                "body font {" +
                "font-size: 14px;"+
				"}"+
                "</style></head><body>";

		final String pathFot = "</body></html>";

		String desc = news.description;
        desc = desc.replace("@@MEDIA_VISIBLE@@", "");
        desc = desc.replace("@@MEDIA@@", "");
		// LAS TABLAS DE RECETAS SE CONVIERTEN EN UN TITULO Y DOS TABLAS (INGREDIENTES Y PREPARACION)
		int posTable = desc.indexOf("<table ");
		// Each pass handles the table starting at posTable and takes its caption, ingredient list
		// and preparation list. The offsets are tag lengths: 9 for "<caption>", 5 for "</ul>" and
		// "</ol>", and 8 for "</table>".
		while (posTable >= 0) {
			String tableTitle = "";
			String ingredientes = "";
			String preparacion = "";
			int posCaption = desc.indexOf("<caption>", posTable);
			if(posCaption >= 0) {
				int posCaptionFin = desc.indexOf("</caption>", posTable);
				// Keeps only the caption text without its tags, so "<caption>Tarta</caption>"
				// gives the title "Tarta".
				tableTitle = desc.substring(posCaption+9, posCaptionFin);
			}
			int posIngredientes = desc.indexOf("<td headers=\"ingredientes\">", posTable);
			if(posIngredientes>=0) {
				// Only the first ul list after the ingredients cell is kept, including its closing
				// tag; the preparation cell is handled the same way with ol.
				int posUl = desc.indexOf("<ul>", posIngredientes);
				int posUlFin = desc.indexOf("</ul>", posIngredientes);
				if (posUl >= 0 && posUlFin >= 0) {
					ingredientes = desc.substring(posUl, posUlFin+5);
				}
			}
			int posPreparacion = desc.indexOf("<td headers=\"preparacion\">", posTable);
			if (posPreparacion>=0) {
				int posOl = desc.indexOf("<ol>", posPreparacion);
				int posOlFin = desc.indexOf("</ol>", posPreparacion);
				if (posOl >= 0 && posOlFin >= 0) {
					preparacion = desc.substring(posOl, posOlFin + 5);
				}
			}
			// A table is rewritten only when it has an ingredients or a preparation cell; other
			// tables are left as they are. String.replace swaps every identical copy of that
			// table's text.
			if (posIngredientes >= 0 || posPreparacion >= 0) {
				int posTableFin = desc.indexOf("</table>", posTable)+8;
				desc = desc.replace(desc.substring(posTable,posTableFin), String.format("<h3>%s</h3><table><tr><th id=\"ingredientes\">Ingredientes</th></tr><tr><td>%s</td></tr></table><table><tr><th id=\"preparacion\">Preparaci&oacute;n</th></tr><tr><td>%s</td></tr></table>", tableTitle, ingredientes, preparacion));
			}
			// The rewritten markup uses "<table>" without a trailing space, so this search skips
			// it and moves on to the next original table.
			posTable = desc.indexOf("<table ", posTable + 1);
		}
        // A null base URL loads the page without an origin for resolving relative links.
        description.loadDataWithBaseURL(null, pathHead + desc + pathFot, "text/html", "utf-8", null);

        if (!relatedIds.isEmpty()) {
            try {
				final JSONArray json = new JSONArray(relatedIds);
				if (json.length() > 0) {

					for (int i = 0; i < json.length(); i++) {
						// Each array element is turned into an int through its string form, so
						// both 42 and "42" resolve; ids with no event are skipped without adding a
						// row.
						final Event event = syncroEngine.getEventById(Integer.parseInt(String.valueOf(json.get(i))));
						if (event != null) {

							final View row = inflater.inflate(R.layout.related_news_row, galleryLayout, false);
							final ImageView image = (ImageView) row.findViewById(R.id.perfil_programa_video);
							final ImageView videoImg = (ImageView) row.findViewById(R.id.perfil_programa_video_play);

							// Keeps the RGB of white and sets the alpha to 230: 0xFFFFFFFF &
							// 0x00FFFFFF is 0x00FFFFFF, and OR with 0xE6000000 gives 0xE6FFFFFF,
							// which is multiplied over the play icon.
							videoImg.setColorFilter(new PorterDuffColorFilter((ContextCompat.getColor(this, android.R.color.white) & 0x00FFFFFF) | (230 << 24), PorterDuff.Mode.MULTIPLY));

							// SI NO HAY IMAGEN DE MINIATURA SE COLOCA LA DE POR DEFECTO
							final File thumbFile = new File(event.eventThumbnailFile.getFullPath(config));

							Bitmap bmp = null;
							try {
								// decode image size (decode metadata only, not
								// the whole image)
								BitmapFactory.Options o = new BitmapFactory.Options();
								// This first pass reads only the image size; the stream is then
								// closed and reopened because the decode consumed it.
								o.inJustDecodeBounds = true;
								FileInputStream fis = new FileInputStream(thumbFile);
								BitmapFactory.decodeStream(fis, null, o);
								fis.close();

								int scale = 1;
								if (o.outHeight > 250 || o.outWidth > 250) {
									// Picks the power of two that brings the longer side to 250 or
									// less. A 1000 pixel side gives log(0.25)/log(0.5) = 2, so the
									// scale is 4 and the result is 250 pixels. A 600 pixel side
									// gives about 1.26, rounded up to 2, so the scale is also 4
									// and the result is 150 pixels.
									scale = (int) Math.pow(2, (int) Math.ceil(Math.log(250 / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
								}

								// decode with inSampleSize
								BitmapFactory.Options o2 = new BitmapFactory.Options();
								o2.inSampleSize = scale;
								fis = new FileInputStream(thumbFile);
								bmp = BitmapFactory.decodeStream(fis, null, o2);
								fis.close();
							} catch (Exception e) {
								// A missing or unreadable thumbnail falls back to the default list
								// image; the null check below covers a decode that returns null
								// without throwing.
								bmp = BitmapFactory.decodeResource(getResources(),R.drawable.int_thumb_img_list_m);
							}
							if (bmp == null) {
								bmp = BitmapFactory.decodeResource(getResources(),R.drawable.int_thumb_img_list_m);
							}
					        image.setImageBitmap(bmp);
							galleryLayout.addView(row);

							row.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//Lanzar synchronizeEngine
									syncroEngine.analyzeAwakeUp(event);

								}
							});

						}
					}

                    // The text background is revealed whenever the array has entries, even if no
                    // event matched and no row was added.
                    final Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_down);
                    textBackground.setVisibility(View.VISIBLE);
                    textBackground.startAnimation(slideUpAnimation);

				}
            } catch (final JSONException ignored) {}
        }
	}
}
