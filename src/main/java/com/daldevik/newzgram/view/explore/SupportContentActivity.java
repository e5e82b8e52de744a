/*
 * Shows one of three HTML texts passed in the intent, picked by the "type" extra, under a matching
 * toolbar title: 1 reads the "about" extra, 2 "terms" and 3 "legal".
 */
package com.daldevik.newzgram.view.explore;

import android.os.Bundle;
import android.widget.TextView;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.presenter.explore.MenuPresenter;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseActivity;

public class SupportContentActivity extends BaseActivity {

    private MenuPresenter presenter;

    private TextView tvContent;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_support_content);

        presenter = new MenuPresenter(this);

        if (getIntent() != null){
            // A missing extra gives -1, and like any value other than 1 to 3 it makes the switch
            // below set neither title nor content.
            type = getIntent().getIntExtra("type", -1);
        }

        tvContent = findViewById(R.id.content);

        setToolbarTitleColor(R.color.white);
        // Colour and back icon are set here for every type; only the title text depends on the
        // switch.
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> finish());

        switch (type){
            case 1:
                setToolbar(getResources().getString(R.string.about_us));
                tvContent.setText(Utils.fromHtml(getIntent().getStringExtra("about")));
                break;
            case 2:
                setToolbar(getResources().getString(R.string.terms_amp_conditions));
                tvContent.setText(Utils.fromHtml(getIntent().getStringExtra("terms")));
                break;
            case 3:
                setToolbar(getResources().getString(R.string.legal_info));
                tvContent.setText(Utils.fromHtml(getIntent().getStringExtra("legal")));
                break;
        }
    }

}
