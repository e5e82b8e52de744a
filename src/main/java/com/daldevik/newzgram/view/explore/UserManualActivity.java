/*
 * Shows user manuals as a paged list and opens a manual's detail screen on tap. The presenter
 * holds the list the adapter shows, along with the loading and loaded-all flags. Near the list's
 * end, Paginate calls onLoadMore, which marks loading and asks the presenter for the next page.
 * The presenter replies through onFetchUserManualSuccess or onFetchUserManualFailure, which tell
 * the adapter what changed.
 */
package com.daldevik.newzgram.view.explore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daldevik.client.model.UserManualOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.UserManualAdapter;
import com.daldevik.newzgram.contractor.UserManualContracter;
import com.daldevik.newzgram.presenter.explore.UserManualPresenter;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.paginate.Paginate;

import java.util.List;

public class UserManualActivity extends BaseActivity implements UserManualAdapter.onUserManualItemClickListener,
        UserManualContracter.View {

    private UserManualPresenter presenter;

    private Paginate.Callbacks callback;
    private UserManualAdapter adapter;
    private RecyclerView rvUserManuals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_user_manual);
        setToolbar(getString(R.string.user_manuals));
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, (view) -> {
            finish();
        });

        //Init presenter
        presenter = new UserManualPresenter(this);

        //Prepare View & Data
        prepareUserManualRecycler();

        callback = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // Set before the request so isLoading reports true and Paginate does not ask again
                // while this page is loading.
                presenter.setLoading(true);
                presenter.getUserManuals();
            }

            @Override
            public boolean isLoading() {
                return presenter.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                return presenter.isHasLoadedAll();
            }
        };

        // Init paginator
        Paginate.with(rvUserManuals, callback)
                .setLoadingTriggerThreshold(2)
                .build();
    }

    //Prepare User Manual adapter
    private void prepareUserManualRecycler() {
        rvUserManuals = findViewById(R.id.rvUserManuals);
        rvUserManuals.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserManualAdapter(this, presenter.getUserManualOutput());
        rvUserManuals.setAdapter(adapter);
        adapter.setOnUserManualItemClickListener(this);
    }

    /**
     * {@link UserManualContracter.View} implementation.
     * @param userManuals fetched user manuals
     * @param itemCount number of inserted items
     * @param start position of the first inserted item
     */
    @Override
    public void onFetchUserManualSuccess(List<UserManualOutput> userManuals, int itemCount, int start) {
        // Zero new items gets a full redraw; otherwise only the new rows are inserted, e.g. start
        // 10 with itemCount 5 inserts positions 10 to 14.
        if (itemCount == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(start, itemCount);
        }
    }

    @Override
    public void onFetchUserManualFailure(Throwable t) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserManualItemClicked(int position) {
        // The position indexes the presenter's list, the one the adapter was built from; its id
        // goes to DetailUserManualActivity as "id".
        UserManualOutput output = presenter.getUserManualOutput().get(position);
        Intent intent = new Intent(UserManualActivity.this, DetailUserManualActivity.class);
        intent.putExtra("id", output.getId());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter before the activity itself is torn down.
        presenter.onStop();
        super.onDestroy();
    }

}
