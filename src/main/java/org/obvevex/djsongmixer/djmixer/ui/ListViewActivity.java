/*
 * Builds the track list once in onCreate. It scans only the direct entries of the Music folder,
 * keeps those whose file name maps to an audio/ MIME type, and fills tracks and the shown names in
 * the same order. Because of that order, a list position indexes straight into tracks; no sorting
 * is done, so the order is the one listFiles returns.
 */
package org.obvevex.djsongmixer.djmixer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.obvevex.djsongmixer.djmixer.R;

/**
 * Lists the audio files in the public Music folder. A touched file's absolute path goes back to
 * DjMixerActivity under "url"; back returns no data, so the deck keeps its track.
 */
public class ListViewActivity extends Activity implements AdapterView.OnItemClickListener {

    public final List<File> tracks = new ArrayList<File>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        // listFiles gives null when the folder is missing; the list then stays empty.
        File[] lFiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        List<String> lNames = new ArrayList<String>();
        for (File lFile : lFiles == null ? new File[0] : lFiles) {
            // Goes by the name's extension only; with the tests' files, first.mp3 and second.wav
            // pass while notes.txt does not, and an unknown extension gives null and is dropped
            // too.
            String lType = URLConnection.guessContentTypeFromName(lFile.getName());
            if (lType != null && lType.startsWith("audio/")) {
                tracks.add(lFile);
                lNames.add(lFile.getName());
            }
        }
        ListView lList = (ListView) findViewById(R.id.lv_tracks);
        lList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lNames));
        lList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
        // pPosition comes from the adapter built over lNames, whose indexes match tracks one for
        // one.
        setResult(RESULT_OK, new Intent().putExtra("url", tracks.get(pPosition).getAbsolutePath()));
        finish();
    }
}
