/*
 * Lists the files in a DorCollection folder on external storage and plays the tapped one through
 * Player. Row text is the file name, and the tap handler reads the same arrays at the tapped
 * position. When Player reports back through PlayInterface.playerStarted, the activity opens
 * NowPlay.
 */
package com.privenia.dor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

public class Downloaded extends AppCompatActivity implements PlayInterface {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_keyboard_backspace_24dp));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Downloaded.this.finish();
            }

        });

        listView=findViewById(R.id.months);
        File dir= new File(Environment.getExternalStorageDirectory(), "DorCollection");
        if(!dir.exists()){

            // Creating the folder when it is absent gives an empty list on a first visit rather
            // than nothing to list.
            dir.mkdirs();
        }
        final File[] file =dir.listFiles();
        // listFiles returns null when the path cannot be listed as a directory; the screen then
        // stays with no adapter and no click handler.
        if(file==null) return;
            // names[i] and file[i] describe the same file, so one row position picks both its
            // label and its path.
            final String[] names=new String[file.length];
            for (int i=0;i<names.length;i++){

                names[i]=file[i].getName();
            }
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.single_list_row,R.id.text,names);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The static track name is set before play is called.
                    Player.trackName = names[position];
                    Player.play(file[position].getAbsolutePath(), Downloaded.this,true);
                }
            });

    }

    @Override
    public void playerStarted() {
        // Reached through PlayInterface once Player has started, not from a tap here.
        Intent i=new Intent(this, NowPlay.class);
        startActivity(i);
    }

    @Override
    public Context getContext() {
        // Supplies this activity as the context that Player works with through PlayInterface.
        return this;
    }
}
