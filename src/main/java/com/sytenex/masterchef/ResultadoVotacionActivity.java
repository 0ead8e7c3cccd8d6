/*
 * Shows a list of vote results passed in through an Intent extra, under a toolbar coloured for the
 * current edition. onCreate reads the serializable list and hands it to VotacionResultadoAdapter
 * when it is present. It then sets the toolbar title and applies the edition colours to the
 * toolbar and the status bar. The back image only finishes the activity.
 */
package com.sytenex.masterchef;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytenex.masterchef.adapter.VotacionResultadoAdapter;
import com.sytenex.masterchef.base.BaseActivity;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.List;

public class ResultadoVotacionActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mtoolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.lv_votacion_resultado)
    ListView mListView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra is an untyped List; when it is absent, the list view gets no adapter and stays
        // empty.
        List resultadoVotacion = (List) intent.getSerializableExtra("com.sytenex.masterchef.EXTRA_RESULTADO_VOTACION");
        if(resultadoVotacion != null) {
            mListView.setAdapter(new VotacionResultadoAdapter(resultadoVotacion, this));
        }
        configToolbar();

        mtoolbar.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));
        setStatusBarColor(ColorEditionHelper.getSecundaryEditionColor(this));
    }

    private void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists from Lollipop on; on older versions the status bar keeps
        // its default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // For the colour to show, drawing of the system bar background must be on and the
            // translucent status flag must be off.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    private void configToolbar() {
        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle.setText("Resultado votación");
        setSupportActionBar(mtoolbar);
        if(getSupportActionBar() != null) {
            // The built-in title is hidden so that only mToolbarTitle shows text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @OnClick(R.id.img_back)
    public void clickBack(){
        finish();
    }

    @Override
    public int getLayoutId() {
        // Layout resource id this activity reports through the BaseActivity contract.
        return R.layout.activity_votacion_resultado;
    }
}
