/*
 * Builds the stock alerts list on the IO executor from every product, then posts it to the main
 * thread for display. Out-of-stock products become critical notices and products at or under their
 * minimum become warnings. Out-of-stock notices come first, then the warnings, each group in
 * repository order. The refresh button, the swipe gesture and screen creation all run the same
 * load.
 */
package com.nortavia.pos.ui.notifications;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.databinding.ActivityNotificationsBinding;
import com.nortavia.pos.util.AppExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications screen (an activity, which the dashboard's bell starts): the stock alerts the
 * shop has now, out-of-stock first.
 */
public class NotificationsFragment extends AppCompatActivity {

    private ActivityNotificationsBinding binding;
    private final NoticeAdapter adapter = new NoticeAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNotificationsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.recyclerNotifications.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerNotifications.setAdapter(adapter);
        binding.buttonBackNotifications.setOnClickListener(v -> finish());
        binding.buttonRefreshNotifications.setOnClickListener(v -> load());
        binding.swipeNotifications.setOnRefreshListener(this::load);
        load();
    }

    /**
     * Every call starts a new background pass; each pass posts its own complete list, and
     * whichever posts last stays on screen.
     */
    private void load() {
        AppExecutors.io().execute(() -> {
            List<NoticeModel.Notice> out = new ArrayList<>();
            List<NoticeModel.Notice> low = new ArrayList<>();
            for (Product p : PosApplication.get().repo().getAllProductsBlocking()) {
                // Negative stock marks an untracked product, which never raises an alert.
                if (p.stock < 0) continue;
                NoticeModel.Notice n = new NoticeModel.Notice();
                // Zero stock is critical. Otherwise stock at or below the minimum warns: stock 3
                // with minimum 5 gives "Only 3 left". Stock above the minimum builds a notice that
                // is then dropped.
                if (p.stock == 0) {
                    n.title = "Out of stock: " + p.name;
                    n.body = p.name + " is out of stock. Please restock soon.";
                    n.level = "critical";
                    out.add(n);
                } else if (p.stock <= p.minimumStock) {
                    n.title = "Low stock: " + p.name;
                    n.body = "Only " + p.stock + " left. Please restock soon.";
                    n.level = "warning";
                    low.add(n);
                }
            }
            // Appending the warnings after the critical list gives the out-of-stock-first order.
            out.addAll(low);
            AppExecutors.main().post(() -> show(out));
        });
    }

    private void show(List<NoticeModel.Notice> notices) {
        // A result that arrives after the screen is closing is discarded instead of touching its
        // views.
        if (isFinishing() || isDestroyed()) return;
        // This stops the swipe spinner on every result, whether the load came from a swipe, the
        // button or onCreate.
        binding.swipeNotifications.setRefreshing(false);
        adapter.submit(notices);
        binding.textNotificationsEmpty.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
        // Pluralised count, for example 1 gives "1 alert needs your attention." and 3 gives "3
        // alerts need your attention."
        binding.textHeroSubtitle.setText(notices.isEmpty() ? "You're all caught up."
                : notices.size() + (notices.size() == 1 ? " alert needs" : " alerts need") + " your attention.");
    }
}
