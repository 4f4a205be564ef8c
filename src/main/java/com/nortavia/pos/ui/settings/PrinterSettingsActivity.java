/*
 * Lets the user choose how receipts reach a printer and how they look, and stores each choice in
 * AppPrefs as soon as it is made. onCreate fills the widgets from AppPrefs and wires the
 * listeners. Each listener writes one setting and then calls preview(), which renders a sample
 * bill through ReceiptTextRenderer, so the preview box follows the stored settings. The printer
 * choice is stored as a connection type key plus a host and port, a Bluetooth MAC or a USB device
 * path. showSelection() rebuilds the summary and both device lists after every printer change, so
 * the marked row follows the stored type. The test print sends the same sample bill to
 * ReceiptPrinter.
 */
package com.nortavia.pos.ui.settings;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.databinding.ActivityPrinterSettingsBinding;
import com.nortavia.pos.databinding.ItemPrinterBinding;
import com.nortavia.pos.print.FontCatalog;
import com.nortavia.pos.print.PrinterConnectionType;
import com.nortavia.pos.print.ReceiptPrinter;
import com.nortavia.pos.print.ReceiptTextRenderer;
import com.nortavia.pos.util.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The receipt printer: a network printer by address and port, or a paired Bluetooth printer or a
 * USB device picked from the ones the phone reports; paper, font, design and logo of the receipt,
 * a preview, and a test print through ReceiptPrinter.
 */
public class PrinterSettingsActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches it to rebuild
     * the Bluetooth list.
     */
    private static final int REQUEST_BLUETOOTH = 61;
    /** FontCatalog keys and their names; the empty key is the plain monospace face. */
    private static final String[] FONT_KEYS = {"", "dmsans", "bricolage", "bricolage_800"};
    /**
     * Index-aligned with FONT_KEYS: spinner position n shows FONT_NAMES[n] and stores
     * FONT_KEYS[n].
     */
    private static final String[] FONT_NAMES = {"Monospace", "DM Sans", "Bricolage", "Bricolage ExtraBold"};
    /** Standard is ReceiptLayout; Custom is the template code below the spinner. */
    private static final String[] DESIGNS = {"Standard", "Custom template"};

    private ActivityPrinterSettingsBinding binding;
    private AppPrefs prefs;

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires; the picker hands back the chosen document's Uri, or null.
     */
    private final ActivityResultLauncher<String[]> pickLogo =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::onLogoPicked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrinterSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        prefs = AppPrefs.get(this);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.buttonBackPrinter.setOnClickListener(v -> finish());

        binding.inputNetHost.setText(prefs.getPrinterHost());
        binding.inputNetPort.setText(String.valueOf(prefs.getPrinterPort()));
        binding.buttonSaveNetwork.setOnClickListener(v -> saveNetwork());
        binding.buttonRefreshBluetooth.setOnClickListener(v -> listBluetooth(true));
        binding.buttonRefreshUsb.setOnClickListener(v -> listUsb());

        (prefs.getPaperChars() >= 42 ? binding.radio80 : binding.radio58).setChecked(true);
        // The starting radio is checked above before these listeners are attached, so opening the
        // screen writes nothing. A 58 mm roll holds 32 characters per line and an 80 mm roll holds
        // 42; any stored width of 42 or more reads as 80 mm.
        binding.radio58.setOnCheckedChangeListener((b, on) -> paper(on, 32));
        binding.radio80.setOnCheckedChangeListener((b, on) -> paper(on, 42));

        binding.spinnerReceiptFont.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, FONT_NAMES));
        // indexOf returns -1 for a stored key that is not in FONT_KEYS; Math.max turns that into
        // 0, the monospace entry.
        binding.spinnerReceiptFont.setSelection(Math.max(0, Arrays.asList(FONT_KEYS).indexOf(prefs.getReceiptFont())));
        binding.spinnerReceiptFont.setOnItemSelectedListener(selected(position -> {
            prefs.setReceiptFont(FONT_KEYS[position]);
            preview();
        }));

        binding.inputReceiptTemplateCode.setText(prefs.getReceiptTemplateCode());
        binding.spinnerReceiptDesign.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, DESIGNS));
        // A template that is empty after trimming counts as Standard (0); any other text selects
        // Custom (1).
        int design = prefs.getReceiptTemplateCode().trim().isEmpty() ? 0 : 1;
        binding.spinnerReceiptDesign.setSelection(design);
        showTemplate(design == 1);
        binding.spinnerReceiptDesign.setOnItemSelectedListener(selected(position -> {
            showTemplate(position == 1);
            // Switching to Standard clears the stored template and the box, so the stored design
            // matches the spinner. The isEmpty check skips clearing and re-rendering when nothing
            // is stored. Choosing Custom only shows the box; the code is stored when Save is
            // tapped.
            if (position == 0 && !prefs.getReceiptTemplateCode().isEmpty()) {
                prefs.setReceiptTemplateCode("");
                binding.inputReceiptTemplateCode.setText("");
                preview();
            }
        }));
        // Stores the box text untrimmed; a null Editable becomes the empty string.
        binding.buttonSaveReceiptTemplateCode.setOnClickListener(v -> {
            prefs.setReceiptTemplateCode(binding.inputReceiptTemplateCode.getText() == null
                    ? "" : binding.inputReceiptTemplateCode.getText().toString());
            toast("Receipt template saved");
            preview();
        });

        // Opens the system document picker limited to image MIME types; the result arrives in
        // onLogoPicked.
        binding.buttonChooseLogo.setOnClickListener(v -> pickLogo.launch(new String[]{"image/*"}));
        binding.buttonRemoveLogo.setOnClickListener(v -> removeLogo());
        // Only shows or hides the preview card; the preview text keeps updating either way.
        binding.switchReceiptPreview.setOnCheckedChangeListener((b, on) ->
                binding.receiptPreviewCard.setVisibility(on ? View.VISIBLE : View.GONE));
        binding.buttonRefreshPreview.setOnClickListener(v -> preview());
        // Prints the same sample bill the preview shows, so the paper can be compared with the
        // screen.
        binding.buttonTestPrint.setOnClickListener(v -> {
            List<BillItem> items = sampleItems();
            ReceiptPrinter.print(this, sampleBill(items), items);
        });

        // listBluetooth(false) inside showSelection never prompts, so opening the screen asks for
        // no permission.
        showSelection();
        preview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The list is rebuilt without asking again, whatever the answer; a denial leaves the hint
        // in place instead of prompting in a loop.
        if (requestCode == REQUEST_BLUETOOTH) listBluetooth(false);
    }

    /** The chosen printer in words, and the device lists with it marked. */
    private void showSelection() {
        // The type key decides which stored detail is shown; an empty or unknown key reads as no
        // printer.
        String type = prefs.getPrinterType();
        String summary;
        if (PrinterConnectionType.NETWORK.key.equals(type)) {
            summary = "Network printer " + prefs.getPrinterHost() + ":" + prefs.getPrinterPort();
        } else if (PrinterConnectionType.USB.key.equals(type)) {
            summary = "USB printer " + prefs.getPrinterUsbDevice();
        } else if (PrinterConnectionType.BLUETOOTH.key.equals(type)) {
            summary = "Bluetooth printer " + prefs.getPrinterBluetoothMac();
        } else {
            summary = "No printer selected";
        }
        binding.textSelectedSummary.setText(summary);
        // Both lists are rebuilt so their radio marks follow the type that was just stored.
        listBluetooth(false);
        listUsb();
    }

    private void saveNetwork() {
        String host = binding.inputNetHost.getText() == null ? "" : binding.inputNetHost.getText().toString().trim();
        if (host.isEmpty()) {
            toast("Enter the printer's address");
            return;
        }
        String portText = binding.inputNetPort.getText() == null ? "" : binding.inputNetPort.getText().toString().trim();
        // Only 1 to 5 digits are parsed, so Integer.parseInt can't overflow or throw. Blank,
        // signed or longer text becomes 0 and fails the range check. For example, "9100" is
        // accepted, while "99999" parses but is refused for being above 65535.
        int port = portText.matches("\\d{1,5}") ? Integer.parseInt(portText) : 0;
        if (port < 1 || port > 65535) {
            toast("Enter a port from 1 to 65535");
            return;
        }
        // Writing the type along with the host and port makes the network printer the selected
        // one; any stored Bluetooth MAC or USB path stays in prefs.
        prefs.setPrinterHost(host);
        prefs.setPrinterPort(port);
        prefs.setPrinterType(PrinterConnectionType.NETWORK.key);
        toast("Network printer saved");
        showSelection();
    }

    /** The paired devices; asks for Nearby devices access first where the phone needs it. */
    private void listBluetooth(boolean askAccess) {
        LinearLayout list = binding.containerBluetoothDevices;
        list.removeAllViews();
        // From Android 12 (API level S) reading bonded devices needs the BLUETOOTH_CONNECT runtime
        // permission; older versions skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            binding.textBluetoothHint.setText("Allow Nearby devices access to list the paired printers, then tap Refresh");
            // Only the Refresh button passes true; the automatic calls just show the hint.
            if (askAccess) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH);
            }
            return;
        }
        // Each early return below leaves the list empty, since it was cleared above, and shows a
        // hint that says why.
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            binding.textBluetoothHint.setText("This device has no Bluetooth");
            return;
        }
        if (!adapter.isEnabled()) {
            binding.textBluetoothHint.setText("Turn on Bluetooth to list the paired printers");
            return;
        }
        Set<BluetoothDevice> paired = adapter.getBondedDevices();
        if (paired == null || paired.isEmpty()) {
            binding.textBluetoothHint.setText("No paired devices: pair the printer in the phone's Bluetooth settings, then tap Refresh");
            return;
        }
        binding.textBluetoothHint.setText("Tap a printer to use it");
        // A row is marked only when Bluetooth is the selected type and its MAC equals the stored
        // one, ignoring case. A MAC still stored after a switch to network or USB marks nothing.
        boolean bluetooth = PrinterConnectionType.BLUETOOTH.key.equals(prefs.getPrinterType());
        for (BluetoothDevice device : paired) {
            String mac = device.getAddress();
            String name = device.getName() == null ? "Bluetooth device" : device.getName();
            row(list, name, mac, bluetooth && mac.equalsIgnoreCase(prefs.getPrinterBluetoothMac()), () -> {
                prefs.setPrinterBluetoothMac(mac);
                prefs.setPrinterType(PrinterConnectionType.BLUETOOTH.key);
            });
        }
    }

    private void listUsb() {
        LinearLayout list = binding.containerUsbDevices;
        list.removeAllViews();
        UsbManager manager = (UsbManager) getSystemService(USB_SERVICE);
        Map<String, UsbDevice> devices = manager == null ? null : manager.getDeviceList();
        if (devices == null || devices.isEmpty()) {
            binding.textUsbHint.setText("No USB device is connected");
            return;
        }
        binding.textUsbHint.setText("Tap a printer to use it");
        boolean usb = PrinterConnectionType.USB.key.equals(prefs.getPrinterType());
        for (UsbDevice device : devices.values()) {
            String path = device.getDeviceName();
            // Without a product name, vendor and product IDs show as four hex digits each; for
            // example, vendor 1208 and product 514 give "USB device 04b8:0202". Locale.US keeps
            // the digits ASCII.
            String name = device.getProductName() != null ? device.getProductName()
                    : String.format(Locale.US, "USB device %04x:%04x", device.getVendorId(), device.getProductId());
            // The device path is the stored identifier; it is compared exactly, and only when USB
            // is the selected type.
            row(list, name, path, usb && path.equals(prefs.getPrinterUsbDevice()), () -> {
                prefs.setPrinterUsbDevice(path);
                prefs.setPrinterType(PrinterConnectionType.USB.key);
            });
        }
    }

    private void row(LinearLayout list, String name, String address, boolean selected, Runnable choose) {
        // Inflating with attachToRoot true adds the row to the list directly.
        ItemPrinterBinding row = ItemPrinterBinding.inflate(getLayoutInflater(), list, true);
        row.textName.setText(name);
        row.textMac.setText(address);
        row.radioSelected.setChecked(selected);
        // Choosing stores the device and the type; showSelection then rebuilds both lists, which
        // replaces this row with one that shows the new mark.
        row.getRoot().setOnClickListener(v -> {
            choose.run();
            toast(name + " is the receipt printer");
            showSelection();
        });
    }

    /** The template code box and its button, for the custom design only. */
    private void showTemplate(boolean custom) {
        ((View) binding.buttonSaveReceiptTemplateCode.getParent()).setVisibility(custom ? View.VISIBLE : View.GONE);
    }

    private void paper(boolean checked, int chars) {
        // On a switch both radios call this; the one turning off passes false and is ignored, so
        // the new width is stored and previewed once.
        if (!checked) return;
        prefs.setPaperChars(chars);
        preview();
    }

    /** The sample receipt as the app renders it in text, in the chosen font, with the logo. */
    private void preview() {
        List<BillItem> items = sampleItems();
        // Typeface and text both come from stored settings, which is why every setting write ends
        // by calling this.
        binding.previewReceipt.setTypeface(FontCatalog.load(this, prefs.getReceiptFont()));
        binding.previewReceipt.setText(ReceiptTextRenderer.render(prefs, sampleBill(items), items));
        String path = prefs.getReceiptLogoPath();
        // The logo shows only when it is enabled and a path is stored. decodeFile returns null for
        // a missing or unreadable file, which hides the view the same way as having no logo.
        Bitmap logo = prefs.isReceiptLogoEnabled() && !path.isEmpty() ? BitmapFactory.decodeFile(path) : null;
        binding.previewLogo.setImageBitmap(logo);
        binding.previewLogo.setVisibility(logo == null ? View.GONE : View.VISIBLE);
    }

    /** Keeps a copy of the picked image as the receipt logo. */
    private void onLogoPicked(Uri uri) {
        // Null when the picker was closed without a choice.
        if (uri == null) return;
        Bitmap image;
        // The whole image is decoded into memory. An I/O or runtime failure while opening or
        // decoding ends the same way as a file that isn't an image.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            image = null;
        }
        if (image == null) {
            toast("This file could not be read as an image");
            return;
        }
        // Always the same file in app-private storage, so a new logo overwrites the last one and
        // the picked Uri is not needed afterwards.
        File file = new File(getFilesDir(), "receipt_logo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // Re-encoded as PNG whatever the source format; PNG is lossless, so the quality value
            // of 100 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            toast("The logo could not be saved");
            return;
        }
        // Path and flag are written only after the file has been saved.
        prefs.setReceiptLogoPath(file.getPath());
        prefs.setReceiptLogoEnabled(true);
        toast("Logo saved");
        preview();
    }

    private void removeLogo() {
        String path = prefs.getReceiptLogoPath();
        // The result of delete is not checked; clearing the path and the flag is what removes the
        // logo from the preview.
        if (!path.isEmpty()) new File(path).delete();
        prefs.setReceiptLogoPath("");
        prefs.setReceiptLogoEnabled(false);
        toast("Logo removed");
        preview();
    }

    private static List<BillItem> sampleItems() {
        List<BillItem> items = new ArrayList<>();
        // Two lines: 2 at 250 and 1 at 120.
        items.add(sampleItem("Sample item", 250, 2));
        items.add(sampleItem("Another item", 120, 1));
        return items;
    }

    private static BillItem sampleItem(String name, double price, int qty) {
        BillItem item = new BillItem();
        item.name = name;
        item.price = price;
        item.qty = qty;
        return item;
    }

    /** A paid sample bill with the shop's tax, for the preview and the test print. */
    private Bill sampleBill(List<BillItem> items) {
        Bill bill = new Bill();
        bill.invoiceNo = "TEST";
        bill.createdAt = System.currentTimeMillis();
        bill.orderType = "DINE_IN";
        bill.paid = true;
        // The subtotal sums each item's lineTotal, and tax is that subtotal times the stored
        // percent over 100. For example, a subtotal of 200 at 7.5 gives a tax of 15 and a total of
        // 215.
        for (BillItem item : items) bill.subtotal += item.lineTotal();
        bill.tax = bill.subtotal * prefs.getTaxPercent() / 100d;
        bill.total = bill.subtotal + bill.tax;
        return bill;
    }

    /**
     * Takes only the position, so each spinner listener stays a one-line lambda.
     */
    private interface Picked {
        void at(int position);
    }

    /**
     * Adapts a Picked to OnItemSelectedListener; losing the selection does nothing.
     */
    private static AdapterView.OnItemSelectedListener selected(Picked picked) {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                picked.at(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
