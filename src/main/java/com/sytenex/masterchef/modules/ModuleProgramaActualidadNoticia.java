/*
 * Shows one news item. getNoticia builds it from the data extra when that is present, and
 * otherwise takes it by index from ModuleProgramaActualidad's static news list. onCreate then
 * fills the title, the image and the HTML body. When no item can be found, the activity finishes
 * at once.
 */
package com.sytenex.masterchef.modules;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Noticia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news item: from the "data" JSON of a news event, or the "numNoticia" entry of the news
 * list.
 */
public class ModuleProgramaActualidadNoticia extends Module {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_programa_actualidad_noticia);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);

		Noticia noticia = getNoticia();
		if (noticia == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.noticiaTitle)).setText(noticia.getLongTitle());
		new ImageLoader(this, ApplicationUtils.getModuleFilesPath(), 200)
				.DisplayImage(noticia.getImage(), (ImageView) findViewById(R.id.noticiaImage));
		((WebView) findViewById(R.id.noticiaTextWV)).loadDataWithBaseURL(null, noticia.getDescription(), "text/html", "UTF-8", null);
	}

	private Noticia getNoticia() {
		String data = getIntent().getStringExtra("data");
		// The data extra wins over numNoticia. Data that is not valid JSON gives null, without
		// falling back to the index.
		if (data != null) {
			try {
				return new Noticia(new JSONObject(data));
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		int numNoticia = getIntent().getIntExtra("numNoticia", 0);
		// numNoticia defaults to 0. An index at or past the end gives null: with 5 items, index 5
		// yields no item and the screen closes.
		return numNoticia < ModuleProgramaActualidad.noticias.size() ? ModuleProgramaActualidad.noticias.get(numNoticia) : null;
	}
}
