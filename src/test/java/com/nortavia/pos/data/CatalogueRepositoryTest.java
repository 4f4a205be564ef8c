/*
 * Checks the product catalogue: the demo menu seeded on first start, saving and editing products,
 * renaming categories and filtering by them, and the low-stock notification. The seeded 17
 * categories and 39 products are the baseline that later counts build on; for example, one added
 * product makes 40. Writes go through asynchronous saves followed by TestEnv.settle. Reads use
 * blocking queries or the current value of an observed list.
 */
package com.nortavia.pos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogueRepositoryTest {

    private Context context;
    private PosRepository repo;

    @Before
    public void setUp() {
        context = TestEnv.fresh();
        repo = PosApplication.get().repo();
        TestEnv.settle();
    }

    /**
     * Matches the exact name and returns null when no product has it, which is how the tests show
     * that a deleted product is gone.
     */
    private static Product find(List<Product> products, String name) {
        for (Product p : products) if (p.name.equals(name)) return p;
        return null;
    }

    @Test
    public void firstStartSeedsTheDemoMenuOnce() {
        List<Category> categories = TestEnv.off(repo::categoriesBlocking);
        assertEquals(17, categories.size());
        assertEquals("Shawarma", categories.get(0).name);
        List<Product> products = TestEnv.off(repo::getAllProductsBlocking);
        assertEquals(39, products.size());
        Product shawarma = find(products, "Chicken Shawarma");
        // Seeded image references take the form "drawable:" plus a resource name, and the check
        // below confirms that the named drawable exists in the app package.
        assertEquals("drawable:menu_shawarma", shawarma.imageUri);
        assertEquals(categories.get(0).id, shawarma.categoryId);
        assertEquals("drawable:menu_water", find(products, "Mineral Water Small").imageUri);
        assertNotEquals(0, context.getResources().getIdentifier("menu_water", "drawable", context.getPackageName()));

        // Building a second repository on the same context runs startup again; the unchanged
        // counts of 17 and 39 show the menu is not seeded twice.
        new PosRepository(context);
        TestEnv.settle();
        assertEquals(17, TestEnv.off(repo::categoriesBlocking).size());
        assertEquals(39, TestEnv.off(repo::getAllProductsBlocking).size());
    }

    @Test
    public void productIsSavedEditedToggledRestockedAndSoftDeleted() {
        Product p = new Product();
        p.name = "Masala Tea";
        p.price = 90;
        p.stock = 3;
        p.minimumStock = 5;
        repo.saveProduct(p, null);
        TestEnv.settle();
        assertTrue(p.id > 0);
        // A product saved without a category keeps categoryId 0.
        assertEquals(0, p.categoryId);

        p.price = 100;
        p.available = false;
        repo.saveProduct(p, null);
        TestEnv.settle();
        Product stored = find(TestEnv.off(repo::getAllProductsBlocking), "Masala Tea");
        assertEquals(100, stored.price, 0);
        assertFalse(stored.available);
        // The unavailable product is still returned by the full list: 39 seeded plus this one
        // makes 40.
        assertEquals(40, TestEnv.off(repo::getAllProductsBlocking).size());

        stored.stock += 10;
        stored.available = true;
        repo.saveProduct(stored, null);
        TestEnv.settle();
        // Restocking is a plain save of the new value: 3 + 10 = 13.
        assertEquals(13, find(TestEnv.off(repo::getAllProductsBlocking), "Masala Tea").stock);

        repo.deleteProduct(stored);
        TestEnv.settle();
        // After the delete, the product is absent both from the full list and from a search for
        // "masala" across category 0.
        assertEquals(null, find(TestEnv.off(repo::getAllProductsBlocking), "Masala Tea"));
        assertEquals(null, find(TestEnv.value(repo.observeProducts(0, "masala")), "Masala Tea"));
    }

    @Test
    public void categoryIsSavedAndRenamedAndFiltersTheGrid() {
        Category c = new Category("Desserts", 20);
        repo.saveCategory(c);
        TestEnv.settle();
        assertTrue(c.id > 0);
        c.name = "Sweets";
        repo.saveCategory(c);
        TestEnv.settle();
        List<Category> all = TestEnv.value(repo.observeCategories());
        // The test expects the renamed category at the end of the observed list.
        assertEquals("Sweets", all.get(all.size() - 1).name);

        Product kheer = new Product();
        kheer.name = "Kheer";
        kheer.categoryId = c.id;
        repo.saveProduct(kheer, null);
        TestEnv.settle();
        List<Product> inCategory = TestEnv.value(repo.observeProducts(c.id, ""));
        assertEquals(1, inCategory.size());
        // The test expects the search text to be trimmed and matched without regard to case, and
        // category 0 not to narrow the search, so seven seeded products match "burger".
        assertEquals(7, TestEnv.value(repo.observeProducts(0, "  burger ")).size());
    }

    @Test
    public void lowStockSavePostsTheNotificationWhenAlertsAreOn() {
        // Grants the notification permission so the low-stock alert can be posted under
        // Robolectric.
        Shadows.shadowOf(PosApplication.get()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Product p = new Product();
        p.name = "Paper Cups";
        p.stock = 2;
        p.minimumStock = 5;
        repo.saveProduct(p, null);
        TestEnv.settle();
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        List<Notification> posted = Shadows.shadowOf(nm).getAllNotifications();
        // Stock 2 is below the minimum of 5, so exactly one alert is posted.
        assertEquals(1, posted.size());
        assertEquals("Low Stock Alert", Shadows.shadowOf(posted.get(0)).getContentTitle().toString());

        // commit writes the switch synchronously, before the next save; with alerts off, stock 0
        // posts nothing new and the count stays at 1.
        context.getSharedPreferences(com.nortavia.pos.util.AppPrefs.FILE, Context.MODE_PRIVATE)
                .edit().putBoolean("low_stock_alerts", false).commit();
        p.stock = 0;
        repo.saveProduct(p, null);
        TestEnv.settle();
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
    }
}
