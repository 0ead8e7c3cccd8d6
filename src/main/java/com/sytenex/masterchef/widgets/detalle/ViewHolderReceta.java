/*
 * Fills a recipe card from an HTML fragment: a title, an ingredient list and numbered preparation
 * steps. setRecetaHtml first calls parseReceta, which uses jsoup to read the first table in the
 * HTML. That step sets the title and section headings and collects the ingredient and step texts
 * into two lists. setRecetaHtml then rebuilds the ingredient and step rows from those lists, and
 * hides a section whose list is empty. The holder is reused across binds, so each call resets the
 * lists and removes the rows added before.
 */
package com.sytenex.masterchef.widgets.detalle;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ViewHolderReceta extends RecyclerView.ViewHolder {

    // Layouts
    private LinearLayout recetaLayout;
    private LinearLayout ingredientesLayout;
    private LinearLayout listadoIngredientesLayout;
    private LinearLayout preparacionLayout;
    private LinearLayout listadoPreparacionLayout;

    // TextView
    private TextView tvTituloReceta, tvIngredientes, tvPreparativos;
    private String mHtml;
    private ArrayList<String> listIngredientes;
    private ArrayList<String> listPreparaciones;
    /**
     * Set at the start of every bind, because addIngrediente reads it for the bullet colour.
     */
    Context mContext;

    public ViewHolderReceta(View itemView) {
        super(itemView);
        // Recuperar layout
        recetaLayout = (LinearLayout)  itemView.findViewById(R.id.recetaLayout);
        ingredientesLayout = (LinearLayout)  itemView.findViewById(R.id.ingredientesLayout);
        listadoIngredientesLayout = (LinearLayout) itemView.findViewById(R.id.listadoIngredientesLayout);
        preparacionLayout = (LinearLayout)  itemView.findViewById(R.id.preparacionLayout);
        listadoPreparacionLayout = (LinearLayout) itemView.findViewById(R.id.listadoPreparacionLayout);

        // Recuperar textview
        tvTituloReceta = (TextView) itemView.findViewById(R.id.tvTituloReceta);
        tvIngredientes = (TextView) itemView.findViewById(R.id.tvTituloIngredientes);
        tvPreparativos = (TextView) itemView.findViewById(R.id.tvTituloPreparativos);
    }

    public void setRecetaHtml(String html, Context context) {
        mContext = context;
        // If the inflated view has no recipe layout, nothing is parsed or shown.
        if (recetaLayout != null) {
            mHtml = html;
            parseReceta(context);

            // Inflater for the ingredient and preparation rows
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Removes rows left over from an earlier bind of this recycled holder before adding
            // new ones.
            listadoIngredientesLayout.removeAllViews();
            // Create a view with the ingredients
            if (!listIngredientes.isEmpty()) {
                for (String ingredient: listIngredientes) {
                    addIngrediente(inflater, ingredient);
                }
                ingredientesLayout.setVisibility(View.VISIBLE);
            } else {
                ingredientesLayout.setVisibility(View.GONE);
            }

            listadoPreparacionLayout.removeAllViews();
            // Create a view with the preparations
            if (!listPreparaciones.isEmpty()) {
                // Steps are numbered from 1, and a divider goes only between steps: with three
                // steps the rows are 1, divider, 2, divider, 3.
                int order = 0;
                for (String preparation: listPreparaciones) {
                    order++;
                    addPreparacion(inflater, order, preparation);
                    if (order<listPreparaciones.size()) {
                        addDividerPreparativo(inflater);
                    }
                }
                preparacionLayout.setVisibility(View.VISIBLE);
            } else {
                preparacionLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Inflating with a null parent drops the root layout parameters declared in the separator
     * layout.
     */
    private void addDividerPreparativo(LayoutInflater inflater) {
        // Add a separator to the preparation list
        View v = inflater.inflate(R.layout.slide_menu_separator, null);
        listadoPreparacionLayout.addView(v);
    }

    private void addIngrediente(LayoutInflater inflater, String ingrediente) {
        // Inflate the ingredient
        View v = inflater.inflate(R.layout.detalle_receta_ingrediente, null);

        TextView tvIngrediente = (TextView) v.findViewById(R.id.tvIngrediente);
        tvIngrediente.setText(ingrediente);

        ImageView punto = v.findViewById(R.id.ivPunto);
        // The bullet's background must be a GradientDrawable; it is tinted with the edition's
        // primary colour.
        GradientDrawable drawable = (GradientDrawable) punto.getBackground();
        drawable.setColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
        listadoIngredientesLayout.addView(v);
    }

    private void addPreparacion(LayoutInflater inflater, int order, String preparation) {
        // Inflate the preparation
        View v = inflater.inflate(R.layout.detalle_receta_preparacion, null);

        TextView tvOrden = (TextView) v.findViewById(R.id.tvOrden);
        TextView tvPreparacion = (TextView) v.findViewById(R.id.tvPreparacion);
        // Shows the 1-based position passed in by setRecetaHtml.
        tvOrden.setText(String.valueOf(order));
        tvPreparacion.setText(preparation);

        listadoPreparacionLayout.addView(v);
    }

    private void parseReceta(Context context) {
        listIngredientes = new ArrayList<>();
        listPreparaciones = new ArrayList<>();

        // Parse the HTML
        Document doc = Jsoup.parse(mHtml);
        // Only the first table is read, so the HTML must contain one. The title comes from the
        // element whose property attribute is description.
        Element table = doc.select("table").first();
        String descripcion = table.getElementsByAttributeValue(
                "property", "description").html();

        tvTituloReceta.setTextColor(ColorEditionHelper.getPrimaryEditionColor(context));
        tvTituloReceta.setText(descripcion);


        // The section headings come from the elements with id ingredientes and preparacion.
        String textIngredientes = table.getElementsByAttributeValue(
                "id", "ingredientes").html();
        tvIngredientes.setText(textIngredientes);

        String textPreparativos = table.getElementsByAttributeValue(
                "id", "preparacion").html();
        tvPreparativos.setText(textPreparativos);

        // List entries keep document order: one per element whose property is ingredients or
        // recipeInstructions, stored as trimmed inner HTML.
        Elements ingredientes = table.getElementsByAttributeValue(
                "property", "ingredients");
        Elements preparaciones = table.getElementsByAttributeValue(
                "property", "recipeInstructions");

        for (Element ingrediente: ingredientes) {
            listIngredientes.add(ingrediente.html().trim());
        }

        for (Element preparacion: preparaciones) {
            listPreparaciones.add(preparacion.html().trim());
        }
    }

}
