package com.ebay.app.home.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity2;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.location.activity.LocationSuggestionActivity;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.home.events.LocationClickEvent;
import com.ebay.app.search.browse.events.LocationChangedEvent;
import com.ebay.app.home.adapters.HomeFeedAdapter;
import com.ebay.app.home.repositories.HomeFeedWidgetRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's main screen, opened once the splash screen has finished; the top level of the app.
 * It shows the home feed that HomeFeedWidgetRepository fills: the location header, the configured
 * widgets and the latest ads. A tap on the header's location opens the location chooser; the feed
 * is filled again for the location chosen.
 */
public class HomeActivity extends BaseActivity2 {

    /** Rows from the end of the list at which a failed page is asked for again. */
    private static final int LOAD_POINT = 5;
    private static final int REQUEST_LOCATION = 15;

    private HomeFeedAdapter adapter;
    private final HomeFeedWidgetRepository repository = HomeFeedWidgetRepository.Companion.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView feed = findViewById(R.id.home_feed_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        feed.setLayoutManager(layoutManager);
        adapter = new HomeFeedAdapter(this, repository);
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
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationClickEvent event) {
        Bundle args = new Bundle();
        args.putString("locationId", LocationManager.getCurrentLocationId());
        startActivityForResult(new Intent(this, LocationSuggestionActivity.class).putExtra("args", args), REQUEST_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("locationId")) {
            String locationId = data.getStringExtra("locationId");
            LocationManager.getInstance().setLocationIds(ContextUtils.parseLocationIds(locationId));
            EventBus.getDefault().post(new LocationChangedEvent(locationId));
            adapter.clear();
            repository.refresh(this, true);
        }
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
        // Back on Home: the cards show again what changed meanwhile (searches made or saved).
        adapter.notifyDataSetChanged();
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
