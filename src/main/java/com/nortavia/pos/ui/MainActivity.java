package com.nortavia.pos.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nortavia.pos.R;
import com.nortavia.pos.databinding.ActivityMainBinding;
import com.nortavia.pos.ui.billing.BillingFragment;
import com.nortavia.pos.ui.commercial.CommercialFragment;
import com.nortavia.pos.ui.dashboard.DashboardFragment;
import com.nortavia.pos.ui.expenses.ExpensesFragment;
import com.nortavia.pos.ui.history.HistoryFragment;
import com.nortavia.pos.ui.products.ProductsFragment;
import com.nortavia.pos.ui.reports.ReportsFragment;
import com.nortavia.pos.ui.reviews.ReviewsFragment;

/** The POS shell: toolbar, drawer and bottom tabs around the section shown in {@code container}. */
public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;
    private int currentSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar,
                R.string.open_drawer, R.string.close_menu);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        binding.tabDashboard.setOnClickListener(v -> openSection(R.id.nav_dashboard));
        binding.tabCounter.setOnClickListener(v -> openSection(R.id.nav_billing));
        binding.tabBills.setOnClickListener(v -> openSection(R.id.nav_history));
        binding.tabProducts.setOnClickListener(v -> openSection(R.id.nav_products));
        binding.tabKhata.setOnClickListener(v -> openSection(R.id.nav_commercial));

        drawerRow(binding.drawerItemDashboard, R.id.nav_dashboard);
        drawerRow(binding.drawerItemPos, R.id.nav_billing);
        drawerRow(binding.drawerItemHistory, R.id.nav_history);
        drawerRow(binding.drawerItemInventory, R.id.nav_inventory);
        drawerRow(binding.drawerItemProducts, R.id.nav_products);
        drawerRow(binding.drawerItemKhata, R.id.nav_commercial);
        drawerRow(binding.drawerItemExpenses, R.id.nav_expenses);
        drawerRow(binding.drawerItemReports, R.id.nav_reports);
        binding.drawerBtnClose.setOnClickListener(v -> binding.drawerLayout.closeDrawer(Gravity.START));

        if (savedInstanceState == null) openSection(R.id.nav_dashboard);
    }

    private void drawerRow(View row, int navId) {
        row.setOnClickListener(v -> {
            binding.drawerLayout.closeDrawer(Gravity.START);
            openSection(navId);
        });
    }

    /** The screen for a drawer or tab section, or null when this build has none for it. */
    private Fragment sectionFragment(int navId) {
        if (navId == R.id.nav_products) return new ProductsFragment();
        if (navId == R.id.nav_inventory) return new InventoryFragment();
        if (navId == R.id.nav_reviews) return new ReviewsFragment();
        if (navId == R.id.nav_reports) return new ReportsFragment();
        if (navId == R.id.nav_expenses) return new ExpensesFragment();
        if (navId == R.id.nav_commercial) return new CommercialFragment();
        if (navId == R.id.nav_history) return new HistoryFragment();
        if (navId == R.id.nav_dashboard) return new DashboardFragment();
        if (navId == R.id.nav_billing) return new BillingFragment();
        return null;
    }

    public void openNavigationDrawer() {
        binding.drawerLayout.openDrawer(Gravity.START);
    }

    /** Shows a section by its R.id.nav_* id. */
    public void openSection(int navItemId) {
        Fragment fragment = sectionFragment(navItemId);
        if (fragment == null) return;
        currentSection = navItemId;
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
                        R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
                .replace(R.id.container, fragment)
                .commit();
        highlightTab(binding.tabDashboardLabel, navItemId == R.id.nav_dashboard);
        highlightTab(binding.tabCounterLabel, navItemId == R.id.nav_billing);
        highlightTab(binding.tabBillsLabel, navItemId == R.id.nav_history);
        highlightTab(binding.tabProductsLabel, navItemId == R.id.nav_products);
        highlightTab(binding.tabKhataLabel, navItemId == R.id.nav_commercial);
    }

    /** The R.id.nav_* id of the section on screen, 0 before the first one. */
    public int currentSection() {
        return currentSection;
    }

    private void highlightTab(TextView label, boolean on) {
        label.setTextColor(ContextCompat.getColor(this, on ? R.color.qt_blue : R.color.qt_ink_muted));
    }
}
