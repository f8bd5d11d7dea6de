/*
 * Screen that shows a HomeGridFragment for one category collection under a given title. start
 * ignores a null activity or an empty collection id, and otherwise puts both values into the
 * intent. onCreate builds the fragment from the cateCollectionId extra and places it in
 * fragmentContainer, while initView reads the title extra. onResume and onPause report the page to
 * MobclickAgent.
 */
package com.evdelia.app.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixletro.ui.activity.ActivityHost;
import com.ixletro.util.StringUtils;
import com.evdelia.app.R;

public class CategoryActivity extends ActivityHost {

    public static void start(Activity activity, String cateCollectionId, String title){
        // Because an empty id is refused here, a screen opened through this method always builds
        // its fragment with a non-empty collection id.
        if(activity != null && StringUtils.isNotEmpty(cateCollectionId)) {
            Intent intent = new Intent(activity, CategoryActivity.class);
            intent.putExtra("cateCollectionId", cateCollectionId);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        }

    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_category);
        Intent intent = getIntent();
        HomeGridFragment fragment = HomeGridFragment.newInstance(this, intent.getStringExtra("cateCollectionId"));
        replaceFragment(R.id.fragmentContainer, fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
