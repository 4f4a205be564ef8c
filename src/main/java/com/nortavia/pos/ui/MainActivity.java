package com.nortavia.pos.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.nortavia.pos.BuildConfig;
import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.auth.SessionManager;
import com.nortavia.pos.cloudsync.CloudSyncIndicator;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.databinding.ActivityMainBinding;
import com.nortavia.pos.license.LicenceRouter;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.ui.billing.BillingFragment;
import com.nortavia.pos.ui.cloudsync.CloudSyncActivity;
import com.nortavia.pos.ui.commercial.CommercialFragment;
import com.nortavia.pos.ui.dashboard.DashboardFragment;
import com.nortavia.pos.ui.expenses.ExpensesFragment;
import com.nortavia.pos.ui.history.HistoryFragment;
import com.nortavia.pos.ui.license.LicenceGuard;
import com.nortavia.pos.ui.notifications.NotificationsFragment;
import com.nortavia.pos.ui.plans.PlansActivity;
import com.nortavia.pos.ui.products.ProductsFragment;
import com.nortavia.pos.ui.reports.ReportsFragment;
import com.nortavia.pos.ui.reviews.ReviewsFragment;
import com.nortavia.pos.ui.settings.PrinterSettingsActivity;
import com.nortavia.pos.ui.settings.SettingsFragment;
import com.nortavia.pos.ui.support.SupportDialog;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.CurrencyFormatter;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.NavPolicy;

import java.util.List;

/** The POS shell: toolbar, drawer and bottom tabs around the section shown in {@code container}. */
public class MainActivity extends AppCompatActivity {

    private static final int REQUEST_UNLOCK = 41;

    private ActivityMainBinding binding;
    private CloudSyncIndicator cloudIndicator;
    private int currentSection;
    private CharSequence storePlaceholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar,
                R.string.open_drawer, R.string.close_menu);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        storePlaceholder = binding.drawerStoreName.getText();
        binding.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // Fresh figures as the drawer starts to open.
                if (newState != DrawerLayout.STATE_IDLE && !binding.drawerLayout.isDrawerOpen(Gravity.START)) fillDrawer();
            }
        });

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
        drawerRow(binding.drawerItemSettings, R.id.nav_settings);
        // The Reviews row is not in the binding, which predates it.
        drawerRow(findViewById(R.id.nav_reviews), R.id.nav_reviews);
        binding.drawerBtnClose.setOnClickListener(v -> binding.drawerLayout.closeDrawer(Gravity.START));
        binding.drawerItemNotifications.setOnClickListener(v -> child(NotificationsFragment.class));
        binding.drawerItemCloudSync.setOnClickListener(v -> child(CloudSyncActivity.class));
        binding.drawerItemPrinter.setOnClickListener(v -> child(PrinterSettingsActivity.class));
        binding.drawerLicenseCard.setOnClickListener(v -> child(PlansActivity.class));
        binding.drawerSupport.setOnClickListener(v -> SupportDialog.show(this, "Licence / approval"));
        binding.drawerBtnLogout.setOnClickListener(v -> SessionManager.get(this).logout(
                (ok, message, code) -> Nav.goRoot(this, LoginActivity.class, null, "LOGOUT")));
        binding.drawerVersion.setText("Version " + BuildConfig.VERSION_NAME);

        cloudIndicator = CloudSyncIndicator.attach(this, binding.toolbar, R.drawable.ic_v2_refresh);
        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (cloudIndicator.handleClick(item)) return true;
            if (item.getItemId() != R.id.action_notifications) return false;
            Nav.goChild(this, NotificationsFragment.class, "TOOLBAR");
            return true;
        });

        if (savedInstanceState == null) openSection(R.id.nav_dashboard);
    }

    private void child(Class<?> screen) {
        binding.drawerLayout.closeDrawer(Gravity.START);
        Nav.goChild(this, screen, "DRAWER");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavPolicy.Decision d = NavPolicy.posResume(LicenceRouter.snapshot(this), Nav.startedOwnChild());
        Nav.clearOwnChild();
        if (d.action == NavPolicy.Action.FOR_RESULT) {
            Nav.goForResult(this, LicenceRouter.classFor(d.target), REQUEST_UNLOCK, d.reason);
            return;
        }
        if (d.action == NavPolicy.Action.ROOT_RESET) {
            Nav.goRoot(this, LicenceRouter.classFor(d.target), d.wizardStep, d.reason);
            return;
        }
        LicenceGuard.protect(this);
        fillDrawer();
    }

    /**
     * The drawer's figures: store, mode, plan and days left from the stored settings and licence,
     * and the product, low-stock and Khata figures from the database. Runs on every return to the
     * front and whenever the drawer starts to open.
     */
    private void fillDrawer() {
        String store = AppPrefs.get(this).getStoreName();
        if (store.isEmpty()) store = LicenseManager.shopName(this);
        binding.drawerStoreName.setText(store.isEmpty() ? storePlaceholder : store);
        binding.drawerModeChip.setText(LicenseManager.isCafe(this) ? "CAFE" : "RETAIL");
        String plan = LicenseManager.planName(this);
        binding.drawerPlanName.setText(!plan.isEmpty() ? plan : AppPrefs.get(this).isDemoMode() ? "Demo mode" : "No plan");
        int days = LicenseManager.daysLeft(this);
        binding.drawerLicenseChip.setText(days < 0 ? "-" : String.valueOf(days));
        binding.drawerLicenseSuffix.setText(days == 1 ? "day left" : "days left");
        // The bar shows the days left of a month.
        binding.drawerLicenseBarFill.setScaleX(Math.max(0, Math.min(days, 30)) / 30f);
        String currency = AppPrefs.get(this).getCurrency();
        AppExecutors.io().execute(() -> {
            PosRepository repo = PosApplication.get().repo();
            List<Product> products = repo.getAllProductsBlocking();
            double owed = repo.ledgerSumAllBalancesBlocking();
            int low = 0;
            for (Product p : products) {
                // Inventory's "Low" count: tracked, in stock, at or below max(5, minimum stock).
                if (p.stock > 0 && p.stock <= Math.max(5, p.minimumStock)) low++;
            }
            int lowCount = low;
            AppExecutors.main().post(() -> {
                binding.drawerProductsCount.setText(String.valueOf(products.size()));
                binding.drawerLowStockChip.setText(lowCount + " low");
                binding.drawerKhataTotal.setText(CurrencyFormatter.withCurrency(currency, owed));
            });
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (NavPolicy.shouldLockOnStop(AppPrefs.get(this).hasLockPin(), isChangingConfigurations(),
                !Nav.isForeground(), Nav.startedOwnChild())) {
            SessionManager.get(this).lockNow();
        }
    }

    @Override
    protected void onDestroy() {
        if (cloudIndicator != null) cloudIndicator.destroy();
        super.onDestroy();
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
        if (navId == R.id.nav_settings) return new SettingsFragment();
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
