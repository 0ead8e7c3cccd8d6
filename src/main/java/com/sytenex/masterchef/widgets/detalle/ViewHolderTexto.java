/*
 * Renders an HTML string as styled text whose links can be tapped and are drawn in the edition's
 * primary colour.
 */
package com.sytenex.masterchef.widgets.detalle;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.helpers.MovementCheck;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.utils.HtmlTagHandler;

public class ViewHolderTexto extends RecyclerView.ViewHolder {
    TextView textView;

    public ViewHolderTexto(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.tv_texto_detalle);
    }

    public void setTexto(String texto, Context context){
        // HtmlTagHandler handles the tags that Html.fromHtml leaves to a custom handler.
        textView.setText(Html.fromHtml(texto, null, new HtmlTagHandler()));
        // The context must be an Activity, because it is cast for the movement method that handles
        // link taps.
        textView.setMovementMethod(new MovementCheck((Activity) context));
        textView.setLinkTextColor(ColorEditionHelper.getPrimaryEditionColor(context));
    }
}
