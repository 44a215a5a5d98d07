/*
 * Builds the home list in code, one row per gallery, from two parallel arrays: a row's text comes
 * from TITLES, and a tap opens the class at the same index in GALLERIES.
 */
package com.quariria.anatomi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the galleries by their titles and opens the tapped one.
 */
public class activity_000 extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Entry i here and in TITLES must name the same gallery, and both arrays must keep the same
     * length, or a row would open the wrong screen or index past the end.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery113357.class,
            Gallery113362.class,
            Gallery113364.class,
            Gallery113365.class,
            Gallery113366.class,
            Gallery113468.class,
            Gallery113471.class,
            Gallery113472.class,
            Gallery113473.class,
            Gallery113476.class,
            Gallery113477.class
    };
    private static final int[] TITLES = {
            R.string.Gallery113357_activity_title,
            R.string.Gallery113362_activity_title,
            R.string.Gallery113364_activity_title,
            R.string.Gallery113365_activity_title,
            R.string.Gallery113366_activity_title,
            R.string.Gallery113468_activity_title,
            R.string.Gallery113471_activity_title,
            R.string.Gallery113472_activity_title,
            R.string.Gallery113473_activity_title,
            R.string.Gallery113476_activity_title,
            R.string.Gallery113477_activity_title
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The titles are resolved to strings because ArrayAdapter shows each item's toString().
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++)
            titles[i] = getString(TITLES[i]);
        // There is no layout file: the list is the whole content view, which is how
        // Phone.galleryList finds it by type.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 2, for example, opens Gallery113364.
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }
}
