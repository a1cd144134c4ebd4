package com.ebay.app.home.activities;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity2;
import com.ebay.app.home.adapters.HomeFeedAdapter;
import com.ebay.app.home.repositories.HomeFeedWidgetRepository;

/**
 * The app's main screen, opened once the splash screen has finished; the top level of the app.
 * It shows the home feed that HomeFeedWidgetRepository fills: the location header, the configured
 * widgets and the latest ads.
 */
public class HomeActivity extends BaseActivity2 {

    /** Rows from the end of the list at which a failed page is asked for again. */
    private static final int LOAD_POINT = 5;

    private final HomeFeedWidgetRepository repository = HomeFeedWidgetRepository.Companion.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView feed = findViewById(R.id.home_feed_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        feed.setLayoutManager(layoutManager);
        HomeFeedAdapter adapter = new HomeFeedAdapter(this, repository);
        feed.setAdapter(adapter);
        feed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                repository.onScrolled(layoutManager.findLastVisibleItemPosition(), LOAD_POINT);
            }
        });
        repository.setListener(adapter);
        repository.refresh(this, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_notification_badge, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getActivityLayoutResId() {
        return R.layout.home_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        repository.onResume(this);
    }

    @Override
    protected void onPause() {
        repository.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        repository.setListener(null);
        repository.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected boolean atTopLevelScreen() {
        return true;
    }
}
