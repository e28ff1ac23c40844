package de.welralia.lookup.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.base.BaseActivity;

/**
 * The library home screen: lists the versions of the library, with an empty state when there are
 * none.
 */
public class LibraryActivity extends BaseActivity {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        ListView list = findViewById(R.id.library_list);
        list.setEmptyView(findViewById(R.id.library_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
    }
}
