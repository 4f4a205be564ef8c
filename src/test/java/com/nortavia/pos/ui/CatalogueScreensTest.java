/*
 * Robolectric tests that drive MainActivity in demo mode through its catalogue, inventory and
 * reviews sections and the product editor it starts, checking both the screens and what
 * PosRepository stores. setUp waits for the 39 seeded products, then opens the POS, so each test
 * starts with one POS already built. Robolectric records the editor's start instead of running it,
 * so editor() builds it from the recorded intent. Lookups by name go through the repository in
 * stored() and category(), and through the lists in row() and shownRows(), which wait for the
 * lists to catch up before reading.
 */
package com.nortavia.pos.ui;

import static com.nortavia.pos.ui.Views.click;
import static com.nortavia.pos.ui.Views.sheet;
import static com.nortavia.pos.ui.Views.text;
import static com.nortavia.pos.ui.Views.views;
import static com.nortavia.pos.ui.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.ui.products.ProductEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The catalogue, inventory and reviews screens, used from the POS shell as a shopkeeper would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CatalogueScreensTest {

    /**
     * The running application's repository; stored(), category() and saved() go through it.
     */
    private PosRepository repo;
    /**
     * The POS built in setUp; every helper that reads views uses it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestEnv.fresh();
        repo = PosApplication.get().repo();
        // The demo menu (39 products in 17 categories) is seeded on first start.
        TestEnv.await(() -> TestEnv.off(repo::getAllProductsBlocking).size() == 39);
        // The POS opened in demo mode, as the sign-in screen's Demo button does.
        AppPrefs.get(PosApplication.get()).setDemoMode(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle lets the first section finish loading before a test taps.
        TestEnv.settle();
    }

    // ---- catalogue ----

    @Test
    public void addAProductRefusingABlankNameOrPriceThenEditIt() {
        // The add button starts the editor for a new product, so its top delete button must be
        // hidden.
        openProducts();
        main.findViewById(R.id.fabAddProduct).performClick();
        ProductEditorActivity editor = editor();
        assertEquals(View.GONE, editor.findViewById(R.id.buttonDeleteProductTop).getVisibility());

        // Saving with no name must flag the name field; with a name but no price, the price field,
        // and the editor must neither finish nor store the product.
        save(editor);
        assertNotNull(((TextInputLayout) editor.findViewById(R.id.layoutName)).getError());
        type(editor, R.id.inputName, "Paneer Roll");
        save(editor);
        assertNull(((TextInputLayout) editor.findViewById(R.id.layoutName)).getError());
        assertNotNull(((TextInputLayout) editor.findViewById(R.id.layoutPrice)).getError());
        assertFalse(editor.isFinishing());
        assertNull(stored("Paneer Roll"));

        type(editor, R.id.inputPrice, "180");
        type(editor, R.id.inputCostPrice, "120");
        // The margin hint is price less cost: 180 - 120 = 60.
        assertEquals("Margin: Rs 60 per unit", text(editor, R.id.textMarginHint));
        Spinner spinner = editor.findViewById(R.id.spinnerCategory);
        // position() finds Burger by its label, so the test does not depend on category order.
        spinner.setSelection(position(spinner, "Burger"));
        save(editor);
        // Waiting for the editor to finish confirms the save was accepted before the stored
        // product is read.
        TestEnv.await(editor::isFinishing);
        Product added = stored("Paneer Roll");
        assertEquals(180, added.price, 0);
        assertEquals(120, added.costPrice, 0);
        assertEquals(-1, added.stock); // blank stock = untracked
        // A new product also gets a minimum stock of 5, the chosen category and availability
        // switched on.
        assertEquals(5, added.minimumStock);
        assertEquals(category("Burger").id, added.categoryId);
        assertTrue(added.available);

        search("paneer");
        View row = row(R.id.recyclerProducts, "Paneer Roll");
        assertEquals("Untracked", text(row, R.id.textStock));
        // Tapping the row starts the editor on this product, whose fields must come back filled
        // in.
        row.performClick();
        editor = editor();
        assertEquals("Paneer Roll", text(editor, R.id.inputName));
        assertEquals("180", text(editor, R.id.inputPrice));
        assertEquals("Burger", ((Spinner) editor.findViewById(R.id.spinnerCategory)).getSelectedItem());
        type(editor, R.id.inputPrice, "200");
        type(editor, R.id.inputStock, "12");
        type(editor, R.id.inputBarcode, "8901234");
        editor.findViewById(R.id.switchFavorite).performClick();
        // The photo comes from the system picker, which hands back a content URI.
        editor.findViewById(R.id.buttonPickImage).performClick();
        // Robolectric records the picker's start; receiveResult then hands the chosen URI back to
        // the editor as the picker would.
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        save(editor);
        TestEnv.await(editor::isFinishing);

        Product edited = stored("Paneer Roll");
        // The same id means the edit updated the product, and the count of 40 (39 seeded + 1)
        // confirms no copy was added.
        assertEquals(added.id, edited.id);
        assertEquals(200, edited.price, 0);
        assertEquals(12, edited.stock);
        assertEquals("8901234", edited.barcode);
        assertTrue(edited.favorite);
        assertEquals(photo.toString(), edited.imageUri);
        assertEquals(added.categoryId, edited.categoryId);
        assertEquals(40, TestEnv.off(repo::getAllProductsBlocking).size());
        // The list must refresh to show the new stock of 12.
        TestEnv.await(() -> "Stock: 12".contentEquals(text(row(R.id.recyclerProducts, "Paneer Roll"), R.id.textStock)));
    }

    @Test
    public void availabilityIsToggledFromTheRow() {
        // The row is looked up again for the second tap because the list may rebind after the
        // change; the repository is polled until the flag flips each way.
        openProducts();
        search("zinger burger");
        View toggle = row(R.id.recyclerProducts, "Zinger Burger").findViewById(R.id.switchAvailable);
        toggle.performClick();
        TestEnv.await(() -> !stored("Zinger Burger").available);
        row(R.id.recyclerProducts, "Zinger Burger").findViewById(R.id.switchAvailable).performClick();
        TestEnv.await(() -> stored("Zinger Burger").available);
    }

    @Test
    public void restockAddsTheQuantityAndMakesTheProductAvailable() {
        // Water is made unavailable first so the test can see restocking switch it back on.
        Product water = stored("Mineral Water Small");
        water.available = false;
        saved(water);
        openProducts();
        // Untracked products have no stock to add to.
        search("chicken shawarma");
        assertFalse(row(R.id.recyclerProducts, "Chicken Shawarma").findViewById(R.id.buttonRestock).isEnabled());

        search("water small");
        row(R.id.recyclerProducts, "Mineral Water Small").findViewById(R.id.buttonRestock).performClick();
        TestEnv.settle();
        withText(sheet(), "Restock Mineral Water Small");
        // Adding 0 leaves the seeded 48; the check runs at once since nothing should change.
        sheetInput().setText("0");
        click(sheet(), "Add stock");
        assertEquals(48, stored("Mineral Water Small").stock);

        row(R.id.recyclerProducts, "Mineral Water Small").findViewById(R.id.buttonRestock).performClick();
        TestEnv.settle();
        // 48 + 12 = 60, and a real addition must also make the product available again.
        sheetInput().setText("12");
        click(sheet(), "Add stock");
        TestEnv.await(() -> stored("Mineral Water Small").stock == 60);
        assertTrue(stored("Mineral Water Small").available);
    }

    @Test
    public void deleteAsksFirstFromTheRowAndFromTheEditor() {
        openProducts();
        search("beef donner");
        // Delete on a row opens a confirmation naming the product; Cancel keeps it.
        row(R.id.recyclerProducts, "Beef Donner").findViewById(R.id.buttonDelete).performClick();
        TestEnv.settle();
        withText(sheet(), "Delete Beef Donner?");
        click(sheet(), "Cancel");
        assertNotNull(stored("Beef Donner"));

        row(R.id.recyclerProducts, "Beef Donner").findViewById(R.id.buttonDelete).performClick();
        TestEnv.settle();
        click(sheet(), "Delete");
        TestEnv.await(() -> stored("Beef Donner") == null);
        // With the only match deleted, the search shows nothing and the empty message appears.
        TestEnv.await(() -> main.findViewById(R.id.textEmpty).isShown());

        search("chicken donner");
        row(R.id.recyclerProducts, "Chicken Donner").performClick();
        ProductEditorActivity editor = editor();
        // The editor's top delete asks the same way, and confirming must close the editor at once.
        editor.findViewById(R.id.buttonDeleteProductTop).performClick();
        TestEnv.settle();
        click(sheet(), "Delete");
        assertTrue(editor.isFinishing());
        TestEnv.await(() -> stored("Chicken Donner") == null);
        // Two products gone: 39 - 2 = 37.
        assertEquals(37, TestEnv.off(repo::getAllProductsBlocking).size());
    }

    @Test
    public void categoryIsAddedAndRenamed() {
        openProducts();
        main.findViewById(R.id.buttonAddCategory).performClick();
        TestEnv.settle();
        withText(sheet(), "New category");
        click(sheet(), "Save"); // a blank name saves nothing
        // Still the 17 seeded categories.
        assertEquals(17, TestEnv.off(repo::categoriesBlocking).size());

        main.findViewById(R.id.buttonAddCategory).performClick();
        TestEnv.settle();
        sheetInput().setText("Desserts");
        click(sheet(), "Save");
        TestEnv.await(() -> category("Desserts") != null);
        long id = category("Desserts").id;
        // The new category must also appear as a chip.
        TestEnv.await(() -> find(chips(), "Desserts") != null);

        // A long press on a chip opens the rename sheet filled with the current name.
        find(chips(), "Desserts").performLongClick();
        TestEnv.settle();
        withText(sheet(), "Rename category");
        assertEquals("Desserts", sheetInput().getText().toString());
        sheetInput().setText("Sweets");
        click(sheet(), "Save");
        TestEnv.await(() -> category("Sweets") != null);
        // Renaming keeps the id and a count of 18 (17 + Desserts), so it changes the category
        // rather than adding one.
        assertEquals(id, category("Sweets").id);
        assertNull(category("Desserts"));
        assertEquals(18, TestEnv.off(repo::categoriesBlocking).size());
        TestEnv.await(() -> find(chips(), "Sweets") != null);
    }

    @Test
    public void catalogueIsSearchedByNameOrBarcodeAndFilteredByCategory() {
        Product fries = stored("Large Fries");
        fries.barcode = "4006381333931";
        saved(fries);
        openProducts();
        // The subtitle counts the 39 seeded products and 17 categories.
        TestEnv.await(() -> "39 ITEMS · 17 CATEGORIES".contentEquals(text(main, R.id.textCatalogueSubtitle)));

        // Upper case still matches the three shawarmas, so the name search ignores case.
        search("SHAWARMA");
        assertEquals(names("Chicken Shawarma", "Zinger Shawarma", "Cheese Shawarma"), shownRows(R.id.recyclerProducts));
        // 0638133 lies inside 4006381333931, so the barcode search matches any part of the code.
        search("0638133");
        assertEquals(names("Large Fries"), shownRows(R.id.recyclerProducts));

        search("");
        find(chips(), "Wings").performClick();
        TestEnv.settle();
        assertEquals(names("Hot Wings 6 pcs", "BBQ Wings 6 pcs"), shownRows(R.id.recyclerProducts));
        // A search and a chip narrow together: bbq within Wings.
        search("bbq");
        assertEquals(names("BBQ Wings 6 pcs"), shownRows(R.id.recyclerProducts));
        find(chips(), "Burger").performClick();
        TestEnv.settle();
        // bbq within Burger matches nothing, so the empty message shows.
        assertEquals(names(), shownRows(R.id.recyclerProducts));
        assertTrue(main.findViewById(R.id.textEmpty).isShown());
        // The All chip, labelled with the product count, lifts the category but keeps the bbq
        // search.
        find(chips(), "All · 39").performClick();
        TestEnv.settle();
        assertEquals(names("BBQ Wings 6 pcs"), shownRows(R.id.recyclerProducts));
    }

    // ---- inventory ----

    @Test
    public void inventoryFiltersLowAllAndHealthyAndShowsTheStockValue() {
        // Soft drink stock of 3 and water of 0 give one low and one out-of-stock item.
        Product small = stored("Soft Drink 345 ml");
        small.stock = 3;
        saved(small);
        Product water = stored("Mineral Water Small");
        water.stock = 0;
        saved(water);
        main.findViewById(R.id.drawerItemInventory).performClick();
        TestEnv.settle();
        assertEquals(R.id.nav_inventory, main.currentSection());

        // Four beverages are tracked: 3 x 120 + 48 x 250 + 0 x 60 + 48 x 120.
        TestEnv.await(() -> "Rs 18,120".contentEquals(text(main, R.id.textInventoryValue)));
        // Of the four tracked items, one is low and one is out.
        assertEquals("4", text(main, R.id.textInventoryTracked));
        assertEquals("1", text(main, R.id.textInventoryLow));
        assertEquals("1", text(main, R.id.textInventoryOut));
        // Low is the first filter; it also lists and counts what is out of stock.
        assertEquals("Low (2)", text(main, R.id.pillInvRestock));
        assertEquals(names("Soft Drink 345 ml", "Mineral Water Small"), shownRows(R.id.recyclerInventory));

        // All lists every product, tracked or not; the 39 are counted from the adapter, not from
        // laid-out rows.
        main.findViewById(R.id.pillInvAll).performClick();
        TestEnv.settle();
        assertEquals(39, ((RecyclerView) main.findViewById(R.id.recyclerInventory)).getAdapter().getItemCount());

        // Healthy counts the two tracked items that are neither low nor out.
        assertEquals("Healthy (2)", text(main, R.id.pillInvHealthy));
        main.findViewById(R.id.pillInvHealthy).performClick();
        TestEnv.settle();
        assertEquals(names("Soft Drink 1.5 L", "Mineral Water Large"), shownRows(R.id.recyclerInventory));

        main.findViewById(R.id.pillInvRestock).performClick();
        TestEnv.settle();
        row(R.id.recyclerInventory, "Mineral Water Small").findViewById(R.id.buttonRestock).performClick();
        TestEnv.settle();
        // Adding 20 waters at 60 raises the value by 1,200 to 19,320, clears the out count and
        // moves the water to Healthy, leaving only the soft drink under Low.
        sheetInput().setText("20");
        click(sheet(), "Add stock");
        TestEnv.await(() -> "Rs 19,320".contentEquals(text(main, R.id.textInventoryValue)));
        assertEquals("0", text(main, R.id.textInventoryOut));
        assertEquals("Healthy (3)", text(main, R.id.pillInvHealthy));
        assertEquals(names("Soft Drink 345 ml"), shownRows(R.id.recyclerInventory));
    }

    // ---- reviews ----

    @Test
    public void reviewIsRefusedWhenEmptyThenListedNewestFirst() {
        // With nothing stored, the count reads 0 REVIEWS and the no-reviews text shows.
        main.openSection(R.id.nav_reviews);
        TestEnv.settle();
        assertEquals("0 REVIEWS", text(main, R.id.textReviewCount));
        assertTrue(main.findViewById(R.id.textNoReviews).isShown());

        // Submitting flags one empty field at a time, the name first, then the text once a name is
        // given, and stores nothing.
        main.findViewById(R.id.buttonSubmitReview).performClick();
        assertNotNull(((EditText) main.findViewById(R.id.inputReviewName)).getError());
        ((EditText) main.findViewById(R.id.inputReviewName)).setText("Asha");
        main.findViewById(R.id.buttonSubmitReview).performClick();
        assertNotNull(((EditText) main.findViewById(R.id.inputReviewText)).getError());
        assertEquals("0 REVIEWS", text(main, R.id.textReviewCount));

        review("Asha", "Quick billing and friendly staff", 4);
        // One review gives the singular label, and the form is cleared after the submit.
        assertEquals("1 REVIEW", text(main, R.id.textReviewCount));
        assertFalse(main.findViewById(R.id.textNoReviews).isShown());
        assertEquals("", text(main, R.id.inputReviewName));
        review("Bilal", "Great rolls", 5);

        // Opened again, the screen lists what was stored, newest first.
        main.openSection(R.id.nav_reviews);
        // Each reopened entry shows the name, two spaces and the rating as filled and empty stars,
        // e.g. 4 gives ★★★★☆.
        TestEnv.settle();
        assertEquals("2 REVIEWS", text(main, R.id.textReviewCount));
        ViewGroup list = main.findViewById(R.id.reviewList);
        withText(list.getChildAt(0), "Bilal  ★★★★★");
        withText(list.getChildAt(0), "Great rolls");
        withText(list.getChildAt(1), "Asha  ★★★★☆");
        withText(list.getChildAt(1), "Quick billing and friendly staff");
    }

    /**
     * Fills name, text and rating, then submits and settles.
     */
    private void review(String name, String body, int stars) {
        ((EditText) main.findViewById(R.id.inputReviewName)).setText(name);
        ((EditText) main.findViewById(R.id.inputReviewText)).setText(body);
        ((RatingBar) main.findViewById(R.id.reviewRating)).setRating(stars);
        main.findViewById(R.id.buttonSubmitReview).performClick();
        TestEnv.settle();
    }

    // ---- helpers ----

    private void openProducts() {
        // The Products tab must switch to the catalogue section; the check fails early if it did
        // not.
        main.findViewById(R.id.tabProducts).performClick();
        TestEnv.settle();
        assertEquals(R.id.nav_products, main.currentSection());
    }

    /**
     * The catalogue filters as the text changes; settle lets the list rebind before it is read.
     */
    private void search(String query) {
        ((EditText) main.findViewById(R.id.inputSearchCatalogue)).setText(query);
        TestEnv.settle();
    }

    /** The editor the last tap started, built from the intent it was started with. */
    private ProductEditorActivity editor() {
        // The editor is built from the recorded intent with its extras, so it opens on the same
        // product the tap chose.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductEditorActivity.class.getName(), started.getComponent().getClassName());
        ProductEditorActivity editor =
                Robolectric.buildActivity(ProductEditorActivity.class, started).setup().get();
        TestEnv.settle();
        return editor;
    }

    /**
     * settle lets validation errors or the save result show before the test checks them.
     */
    private static void save(Activity editor) {
        editor.findViewById(R.id.buttonSave).performClick();
        TestEnv.settle();
    }

    /**
     * Sets text without settling; callers settle through save().
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Index of the spinner item whose label matches; fails the test if none does.
     */
    private static int position(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(spinner.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError("no spinner item " + label);
    }

    /**
     * Stored product by exact name, or null, so tests can wait for it to appear or go.
     */
    private Product stored(String name) {
        for (Product p : TestEnv.off(repo::getAllProductsBlocking)) if (p.name.equals(name)) return p;
        return null;
    }

    /**
     * Saves the product and settles so the screens see the change before the test goes on.
     */
    private void saved(Product p) {
        repo.saveProduct(p, null);
        TestEnv.settle();
    }

    /**
     * Stored category by exact name, or null.
     */
    private Category category(String name) {
        for (Category c : TestEnv.off(repo::categoriesBlocking)) if (c.name.equals(name)) return c;
        return null;
    }

    /**
     * The chip group's children in order, for find() to match by label.
     */
    private List<View> chips() {
        ViewGroup group = main.findViewById(R.id.chipGroupCategories);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) out.add(group.getChildAt(i));
        return out;
    }

    /** The names on the rows the list shows, once it shows as many rows as its adapter has. */
    private Set<String> shownRows(int listId) {
        // Waits until every adapter item is laid out, then collects row names as a set, so order
        // is ignored.
        RecyclerView list = main.findViewById(listId);
        TestEnv.await(() -> list.getChildCount() == list.getAdapter().getItemCount());
        Set<String> out = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), R.id.textName));
        return out;
    }

    /**
     * Polls until a row with the name appears; the one-element array carries the match out of the
     * lambda, and the last matching row wins if several do.
     */
    private View row(int listId, String name) {
        RecyclerView list = main.findViewById(listId);
        View[] found = {null};
        TestEnv.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(text(list.getChildAt(i), R.id.textName))) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Expected names as a set, to compare with shownRows().
     */
    private static Set<String> names(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    /**
     * First EditText in the latest sheet; fails if the sheet has none.
     */
    private static EditText sheetInput() {
        for (View v : views(sheet(), new ArrayList<>())) if (v instanceof EditText) return (EditText) v;
        throw new AssertionError("the sheet has no input");
    }

    /**
     * First candidate whose text equals label, or null so callers can wait for it.
     */
    private static View find(List<View> candidates, String label) {
        for (View v : candidates) {
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        }
        return null;
    }
}
