/*
 * Binds the views of the activity_main layout to final, typed fields, so callers can reach each
 * view without looking it up themselves. Callers get an instance from inflate, which inflates the
 * layout and passes its root to bind, or by calling bind directly on a root that is already
 * inflated. bind looks up each required view by id below the root in a fixed order, and builds the
 * object only if every lookup succeeds. Otherwise it throws a NullPointerException naming the
 * first id it could not find. The root must be a DrawerLayout, and that same object backs both
 * getRoot and the drawerLayout field.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.nortavia.pos.R;
import com.nortavia.pos.ui.license.LicenceBanner;

/**
 * Instances are immutable holders of view references. The only way to build one is bind, so every
 * public field is non-null once an instance exists.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The inflated root, kept private and exposed through getRoot. It is the same object as the
   * public drawerLayout field.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Each public field below holds the view found under the id of the same name in R.id. The one
   * exception is drawerLayout, which is the root itself.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout bottomTabsBar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout drawerBtnClose;

  @NonNull
  public final FrameLayout drawerBtnLogout;

  @NonNull
  public final LinearLayout drawerFooterCard;

  /**
   * The drawerItem fields are all typed LinearLayout. If a layout change turns one of these views
   * into another class, bind fails with a ClassCastException at that lookup instead of returning
   * null.
   */
  @NonNull
  public final LinearLayout drawerItemCctv;

  @NonNull
  public final LinearLayout drawerItemCloudSync;

  @NonNull
  public final LinearLayout drawerItemDashboard;

  @NonNull
  public final LinearLayout drawerItemExpenses;

  @NonNull
  public final LinearLayout drawerItemHistory;

  @NonNull
  public final LinearLayout drawerItemInventory;

  @NonNull
  public final LinearLayout drawerItemKhata;

  @NonNull
  public final LinearLayout drawerItemNotifications;

  @NonNull
  public final LinearLayout drawerItemPos;

  @NonNull
  public final LinearLayout drawerItemPrinter;

  @NonNull
  public final LinearLayout drawerItemProducts;

  @NonNull
  public final LinearLayout drawerItemReports;

  @NonNull
  public final LinearLayout drawerItemSettings;

  @NonNull
  public final TextView drawerKhataTotal;

  /**
   * Points to the same object as rootView, because bind casts the root rather than searching for a
   * child with this id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Typed as a plain View, so this lookup accepts any view class under that id. Only the id has to
   * be present.
   */
  @NonNull
  public final View drawerLicenseBarFill;

  @NonNull
  public final LinearLayout drawerLicenseCard;

  @NonNull
  public final TextView drawerLicenseChip;

  @NonNull
  public final TextView drawerLicenseSuffix;

  @NonNull
  public final View drawerLiveDot;

  @NonNull
  public final FrameLayout drawerLogoTile;

  @NonNull
  public final TextView drawerLowStockChip;

  @NonNull
  public final TextView drawerModeChip;

  @NonNull
  public final TextView drawerPlanName;

  @NonNull
  public final TextView drawerProductsCount;

  @NonNull
  public final TextView drawerStoreName;

  @NonNull
  public final TextView drawerSupport;

  @NonNull
  public final TextView drawerUserRole;

  @NonNull
  public final TextView drawerVersion;

  /**
   * Uses the app's own LicenceBanner class. The view inflated under licenseBanner must be that
   * class or a subclass, or the typed lookup in bind throws.
   */
  @NonNull
  public final LicenceBanner licenseBanner;

  @NonNull
  public final NavigationView navigationView;

  /**
   * The bottom tab fields come in groups of four per tab: the container LinearLayout, its
   * ImageView icon, the FrameLayout wrapping that icon, and the TextView label. bind requires all
   * four views for each of the five tabs.
   */
  @NonNull
  public final LinearLayout tabBills;

  @NonNull
  public final ImageView tabBillsIcon;

  @NonNull
  public final FrameLayout tabBillsIconWrap;

  @NonNull
  public final TextView tabBillsLabel;

  @NonNull
  public final LinearLayout tabCounter;

  @NonNull
  public final ImageView tabCounterIcon;

  @NonNull
  public final FrameLayout tabCounterIconWrap;

  @NonNull
  public final TextView tabCounterLabel;

  @NonNull
  public final LinearLayout tabDashboard;

  @NonNull
  public final ImageView tabDashboardIcon;

  @NonNull
  public final FrameLayout tabDashboardIconWrap;

  @NonNull
  public final TextView tabDashboardLabel;

  @NonNull
  public final LinearLayout tabKhata;

  @NonNull
  public final ImageView tabKhataIcon;

  @NonNull
  public final FrameLayout tabKhataIconWrap;

  @NonNull
  public final TextView tabKhataLabel;

  @NonNull
  public final LinearLayout tabProducts;

  @NonNull
  public final ImageView tabProductsIcon;

  @NonNull
  public final FrameLayout tabProductsIconWrap;

  @NonNull
  public final TextView tabProductsLabel;

  /**
   * This is the last view bind looks up. It is found only after every earlier lookup has
   * succeeded.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so bind is the single entry point. It trusts its arguments and performs no checks,
   * because bind has already rejected null for every view.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull LinearLayout bottomTabsBar, @NonNull FrameLayout container,
      @NonNull FrameLayout drawerBtnClose, @NonNull FrameLayout drawerBtnLogout,
      @NonNull LinearLayout drawerFooterCard, @NonNull LinearLayout drawerItemCctv,
      @NonNull LinearLayout drawerItemCloudSync, @NonNull LinearLayout drawerItemDashboard,
      @NonNull LinearLayout drawerItemExpenses, @NonNull LinearLayout drawerItemHistory,
      @NonNull LinearLayout drawerItemInventory, @NonNull LinearLayout drawerItemKhata,
      @NonNull LinearLayout drawerItemNotifications, @NonNull LinearLayout drawerItemPos,
      @NonNull LinearLayout drawerItemPrinter, @NonNull LinearLayout drawerItemProducts,
      @NonNull LinearLayout drawerItemReports, @NonNull LinearLayout drawerItemSettings,
      @NonNull TextView drawerKhataTotal, @NonNull DrawerLayout drawerLayout,
      @NonNull View drawerLicenseBarFill, @NonNull LinearLayout drawerLicenseCard,
      @NonNull TextView drawerLicenseChip, @NonNull TextView drawerLicenseSuffix,
      @NonNull View drawerLiveDot, @NonNull FrameLayout drawerLogoTile,
      @NonNull TextView drawerLowStockChip, @NonNull TextView drawerModeChip,
      @NonNull TextView drawerPlanName, @NonNull TextView drawerProductsCount,
      @NonNull TextView drawerStoreName, @NonNull TextView drawerSupport,
      @NonNull TextView drawerUserRole, @NonNull TextView drawerVersion,
      @NonNull LicenceBanner licenseBanner, @NonNull NavigationView navigationView,
      @NonNull LinearLayout tabBills, @NonNull ImageView tabBillsIcon,
      @NonNull FrameLayout tabBillsIconWrap, @NonNull TextView tabBillsLabel,
      @NonNull LinearLayout tabCounter, @NonNull ImageView tabCounterIcon,
      @NonNull FrameLayout tabCounterIconWrap, @NonNull TextView tabCounterLabel,
      @NonNull LinearLayout tabDashboard, @NonNull ImageView tabDashboardIcon,
      @NonNull FrameLayout tabDashboardIconWrap, @NonNull TextView tabDashboardLabel,
      @NonNull LinearLayout tabKhata, @NonNull ImageView tabKhataIcon,
      @NonNull FrameLayout tabKhataIconWrap, @NonNull TextView tabKhataLabel,
      @NonNull LinearLayout tabProducts, @NonNull ImageView tabProductsIcon,
      @NonNull FrameLayout tabProductsIconWrap, @NonNull TextView tabProductsLabel,
      @NonNull MaterialToolbar toolbar) {
    // The assignments only copy references. The constructor inflates nothing and changes no view
    // state.
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomTabsBar = bottomTabsBar;
    this.container = container;
    this.drawerBtnClose = drawerBtnClose;
    this.drawerBtnLogout = drawerBtnLogout;
    this.drawerFooterCard = drawerFooterCard;
    this.drawerItemCctv = drawerItemCctv;
    this.drawerItemCloudSync = drawerItemCloudSync;
    this.drawerItemDashboard = drawerItemDashboard;
    this.drawerItemExpenses = drawerItemExpenses;
    this.drawerItemHistory = drawerItemHistory;
    this.drawerItemInventory = drawerItemInventory;
    this.drawerItemKhata = drawerItemKhata;
    this.drawerItemNotifications = drawerItemNotifications;
    this.drawerItemPos = drawerItemPos;
    this.drawerItemPrinter = drawerItemPrinter;
    this.drawerItemProducts = drawerItemProducts;
    this.drawerItemReports = drawerItemReports;
    this.drawerItemSettings = drawerItemSettings;
    this.drawerKhataTotal = drawerKhataTotal;
    this.drawerLayout = drawerLayout;
    this.drawerLicenseBarFill = drawerLicenseBarFill;
    this.drawerLicenseCard = drawerLicenseCard;
    this.drawerLicenseChip = drawerLicenseChip;
    this.drawerLicenseSuffix = drawerLicenseSuffix;
    this.drawerLiveDot = drawerLiveDot;
    this.drawerLogoTile = drawerLogoTile;
    this.drawerLowStockChip = drawerLowStockChip;
    this.drawerModeChip = drawerModeChip;
    this.drawerPlanName = drawerPlanName;
    this.drawerProductsCount = drawerProductsCount;
    this.drawerStoreName = drawerStoreName;
    this.drawerSupport = drawerSupport;
    this.drawerUserRole = drawerUserRole;
    this.drawerVersion = drawerVersion;
    this.licenseBanner = licenseBanner;
    this.navigationView = navigationView;
    this.tabBills = tabBills;
    this.tabBillsIcon = tabBillsIcon;
    this.tabBillsIconWrap = tabBillsIconWrap;
    this.tabBillsLabel = tabBillsLabel;
    this.tabCounter = tabCounter;
    this.tabCounterIcon = tabCounterIcon;
    this.tabCounterIconWrap = tabCounterIconWrap;
    this.tabCounterLabel = tabCounterLabel;
    this.tabDashboard = tabDashboard;
    this.tabDashboardIcon = tabDashboardIcon;
    this.tabDashboardIconWrap = tabDashboardIconWrap;
    this.tabDashboardLabel = tabDashboardLabel;
    this.tabKhata = tabKhata;
    this.tabKhataIcon = tabKhataIcon;
    this.tabKhataIconWrap = tabKhataIconWrap;
    this.tabKhataLabel = tabKhataLabel;
    this.tabProducts = tabProducts;
    this.tabProductsIcon = tabProductsIcon;
    this.tabProductsIconWrap = tabProductsIconWrap;
    this.tabProductsLabel = tabProductsLabel;
    this.toolbar = toolbar;
  }

  /**
   * Returns the DrawerLayout root, which satisfies the ViewBinding contract. Callers usually pass
   * this to setContentView or attach it themselves.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. Layout params declared on the root element are
   * therefore not resolved against any parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. An exception thrown by bind for a missing view reaches the
   * caller unchanged.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when the caller asks for attachment. That makes
    // inflate return the layout root itself rather than the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attachment is done by hand after inflation. A caller that passes attachToParent as true must
    // also supply a non-null parent for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is added to the parent before bind runs. If bind then throws for a missing view,
    // the root stays attached to the parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree has every required id, so it can rebind a root that is already
   * inflated. The root must be a DrawerLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // Inside this labeled block, each failed lookup leaves with break. The block's last statement
    // is a return, so code after the block runs only when some view is missing.
    missingId: {
      // id is set before each lookup, so when a break happens it still holds the id that failed.
      // For example, if appBar and bottomTabsBar are found but container is not, id equals
      // R.id.container when control reaches the error message.
      id = R.id.appBar;
      // ViewBindings.findChildViewById searches the root's descendants by id and returns null when
      // no view matches. The generic return type is cast to the local's declared type on
      // assignment.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      // A null result stops the search at once. Later views are not checked, so the error reports
      // only the first missing id in this fixed order.
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottomTabsBar;
      LinearLayout bottomTabsBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabsBar == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.drawerBtnClose;
      FrameLayout drawerBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (drawerBtnClose == null) {
        break missingId;
      }

      id = R.id.drawerBtnLogout;
      FrameLayout drawerBtnLogout = ViewBindings.findChildViewById(rootView, id);
      if (drawerBtnLogout == null) {
        break missingId;
      }

      id = R.id.drawerFooterCard;
      LinearLayout drawerFooterCard = ViewBindings.findChildViewById(rootView, id);
      if (drawerFooterCard == null) {
        break missingId;
      }

      id = R.id.drawerItemCctv;
      LinearLayout drawerItemCctv = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemCctv == null) {
        break missingId;
      }

      id = R.id.drawerItemCloudSync;
      LinearLayout drawerItemCloudSync = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemCloudSync == null) {
        break missingId;
      }

      id = R.id.drawerItemDashboard;
      LinearLayout drawerItemDashboard = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemDashboard == null) {
        break missingId;
      }

      id = R.id.drawerItemExpenses;
      LinearLayout drawerItemExpenses = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemExpenses == null) {
        break missingId;
      }

      id = R.id.drawerItemHistory;
      LinearLayout drawerItemHistory = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemHistory == null) {
        break missingId;
      }

      id = R.id.drawerItemInventory;
      LinearLayout drawerItemInventory = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemInventory == null) {
        break missingId;
      }

      id = R.id.drawerItemKhata;
      LinearLayout drawerItemKhata = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemKhata == null) {
        break missingId;
      }

      id = R.id.drawerItemNotifications;
      LinearLayout drawerItemNotifications = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemNotifications == null) {
        break missingId;
      }

      id = R.id.drawerItemPos;
      LinearLayout drawerItemPos = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemPos == null) {
        break missingId;
      }

      id = R.id.drawerItemPrinter;
      LinearLayout drawerItemPrinter = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemPrinter == null) {
        break missingId;
      }

      id = R.id.drawerItemProducts;
      LinearLayout drawerItemProducts = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemProducts == null) {
        break missingId;
      }

      id = R.id.drawerItemReports;
      LinearLayout drawerItemReports = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemReports == null) {
        break missingId;
      }

      id = R.id.drawerItemSettings;
      LinearLayout drawerItemSettings = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemSettings == null) {
        break missingId;
      }

      id = R.id.drawerKhataTotal;
      TextView drawerKhataTotal = ViewBindings.findChildViewById(rootView, id);
      if (drawerKhataTotal == null) {
        break missingId;
      }

      // The root is not searched with findChildViewById because that method looks only below the
      // root. Here the root itself is the drawer, so a plain cast is used.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // A missing drawerLicenseBarFill is still reported even though the field is a plain View.
      // Any view class under that id passes this check.
      id = R.id.drawerLicenseBarFill;
      View drawerLicenseBarFill = ViewBindings.findChildViewById(rootView, id);
      if (drawerLicenseBarFill == null) {
        break missingId;
      }

      id = R.id.drawerLicenseCard;
      LinearLayout drawerLicenseCard = ViewBindings.findChildViewById(rootView, id);
      if (drawerLicenseCard == null) {
        break missingId;
      }

      id = R.id.drawerLicenseChip;
      TextView drawerLicenseChip = ViewBindings.findChildViewById(rootView, id);
      if (drawerLicenseChip == null) {
        break missingId;
      }

      id = R.id.drawerLicenseSuffix;
      TextView drawerLicenseSuffix = ViewBindings.findChildViewById(rootView, id);
      if (drawerLicenseSuffix == null) {
        break missingId;
      }

      id = R.id.drawerLiveDot;
      View drawerLiveDot = ViewBindings.findChildViewById(rootView, id);
      if (drawerLiveDot == null) {
        break missingId;
      }

      id = R.id.drawerLogoTile;
      FrameLayout drawerLogoTile = ViewBindings.findChildViewById(rootView, id);
      if (drawerLogoTile == null) {
        break missingId;
      }

      id = R.id.drawerLowStockChip;
      TextView drawerLowStockChip = ViewBindings.findChildViewById(rootView, id);
      if (drawerLowStockChip == null) {
        break missingId;
      }

      id = R.id.drawerModeChip;
      TextView drawerModeChip = ViewBindings.findChildViewById(rootView, id);
      if (drawerModeChip == null) {
        break missingId;
      }

      id = R.id.drawerPlanName;
      TextView drawerPlanName = ViewBindings.findChildViewById(rootView, id);
      if (drawerPlanName == null) {
        break missingId;
      }

      id = R.id.drawerProductsCount;
      TextView drawerProductsCount = ViewBindings.findChildViewById(rootView, id);
      if (drawerProductsCount == null) {
        break missingId;
      }

      id = R.id.drawerStoreName;
      TextView drawerStoreName = ViewBindings.findChildViewById(rootView, id);
      if (drawerStoreName == null) {
        break missingId;
      }

      id = R.id.drawerSupport;
      TextView drawerSupport = ViewBindings.findChildViewById(rootView, id);
      if (drawerSupport == null) {
        break missingId;
      }

      id = R.id.drawerUserRole;
      TextView drawerUserRole = ViewBindings.findChildViewById(rootView, id);
      if (drawerUserRole == null) {
        break missingId;
      }

      id = R.id.drawerVersion;
      TextView drawerVersion = ViewBindings.findChildViewById(rootView, id);
      if (drawerVersion == null) {
        break missingId;
      }

      // The type check against LicenceBanner happens when the lookup result is assigned here. A
      // view of a different class under this id throws ClassCastException rather than taking the
      // missing-view path.
      id = R.id.licenseBanner;
      LicenceBanner licenseBanner = ViewBindings.findChildViewById(rootView, id);
      if (licenseBanner == null) {
        break missingId;
      }

      // navigationView is checked like any other child view. bind does not require it to be a
      // direct child of the drawer, only somewhere below the root.
      id = R.id.navigationView;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      // The tab lookups follow the same order as the tab fields: container, icon, icon wrap,
      // label. So a layout missing tabBillsIcon reports that id even if the label is missing as
      // well.
      id = R.id.tabBills;
      LinearLayout tabBills = ViewBindings.findChildViewById(rootView, id);
      if (tabBills == null) {
        break missingId;
      }

      id = R.id.tabBillsIcon;
      ImageView tabBillsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabBillsIcon == null) {
        break missingId;
      }

      id = R.id.tabBillsIconWrap;
      FrameLayout tabBillsIconWrap = ViewBindings.findChildViewById(rootView, id);
      if (tabBillsIconWrap == null) {
        break missingId;
      }

      id = R.id.tabBillsLabel;
      TextView tabBillsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabBillsLabel == null) {
        break missingId;
      }

      id = R.id.tabCounter;
      LinearLayout tabCounter = ViewBindings.findChildViewById(rootView, id);
      if (tabCounter == null) {
        break missingId;
      }

      id = R.id.tabCounterIcon;
      ImageView tabCounterIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabCounterIcon == null) {
        break missingId;
      }

      id = R.id.tabCounterIconWrap;
      FrameLayout tabCounterIconWrap = ViewBindings.findChildViewById(rootView, id);
      if (tabCounterIconWrap == null) {
        break missingId;
      }

      id = R.id.tabCounterLabel;
      TextView tabCounterLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabCounterLabel == null) {
        break missingId;
      }

      id = R.id.tabDashboard;
      LinearLayout tabDashboard = ViewBindings.findChildViewById(rootView, id);
      if (tabDashboard == null) {
        break missingId;
      }

      id = R.id.tabDashboardIcon;
      ImageView tabDashboardIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabDashboardIcon == null) {
        break missingId;
      }

      id = R.id.tabDashboardIconWrap;
      FrameLayout tabDashboardIconWrap = ViewBindings.findChildViewById(rootView, id);
      if (tabDashboardIconWrap == null) {
        break missingId;
      }

      id = R.id.tabDashboardLabel;
      TextView tabDashboardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabDashboardLabel == null) {
        break missingId;
      }

      id = R.id.tabKhata;
      LinearLayout tabKhata = ViewBindings.findChildViewById(rootView, id);
      if (tabKhata == null) {
        break missingId;
      }

      id = R.id.tabKhataIcon;
      ImageView tabKhataIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabKhataIcon == null) {
        break missingId;
      }

      id = R.id.tabKhataIconWrap;
      FrameLayout tabKhataIconWrap = ViewBindings.findChildViewById(rootView, id);
      if (tabKhataIconWrap == null) {
        break missingId;
      }

      id = R.id.tabKhataLabel;
      TextView tabKhataLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabKhataLabel == null) {
        break missingId;
      }

      id = R.id.tabProducts;
      LinearLayout tabProducts = ViewBindings.findChildViewById(rootView, id);
      if (tabProducts == null) {
        break missingId;
      }

      id = R.id.tabProductsIcon;
      ImageView tabProductsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabProductsIcon == null) {
        break missingId;
      }

      id = R.id.tabProductsIconWrap;
      FrameLayout tabProductsIconWrap = ViewBindings.findChildViewById(rootView, id);
      if (tabProductsIconWrap == null) {
        break missingId;
      }

      id = R.id.tabProductsLabel;
      TextView tabProductsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabProductsLabel == null) {
        break missingId;
      }

      // If this check passes, every required view has been found and the return below is reached.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to DrawerLayout a second time here, for the private rootView slot. This
      // argument and drawerLayout are the same reference.
      return new ActivityMainBinding((DrawerLayout) rootView, appBar, bottomTabsBar, container,
          drawerBtnClose, drawerBtnLogout, drawerFooterCard, drawerItemCctv, drawerItemCloudSync,
          drawerItemDashboard, drawerItemExpenses, drawerItemHistory, drawerItemInventory,
          drawerItemKhata, drawerItemNotifications, drawerItemPos, drawerItemPrinter,
          drawerItemProducts, drawerItemReports, drawerItemSettings, drawerKhataTotal,
          drawerLayout, drawerLicenseBarFill, drawerLicenseCard, drawerLicenseChip,
          drawerLicenseSuffix, drawerLiveDot, drawerLogoTile, drawerLowStockChip, drawerModeChip,
          drawerPlanName, drawerProductsCount, drawerStoreName, drawerSupport, drawerUserRole,
          drawerVersion, licenseBanner, navigationView, tabBills, tabBillsIcon, tabBillsIconWrap,
          tabBillsLabel, tabCounter, tabCounterIcon, tabCounterIconWrap, tabCounterLabel,
          tabDashboard, tabDashboardIcon, tabDashboardIconWrap, tabDashboardLabel, tabKhata,
          tabKhataIcon, tabKhataIconWrap, tabKhataLabel, tabProducts, tabProductsIcon,
          tabProductsIconWrap, tabProductsLabel, toolbar);
    }
    // Reached only through a break, so id holds the failing id. getResourceName returns it in
    // package:type/entry form, such as an entry of toolbar under the id type, and throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException instead of returning null, which keeps the method's @NonNull
    // promise. The message names only the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
