package com.nortavia.pos.ui.expenses;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.data.entity.ExpenseCategory;
import com.nortavia.pos.databinding.FragmentExpensesBinding;
import com.nortavia.pos.ui.MainActivity;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.CurrencyFormatter;
import com.nortavia.pos.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Expenses: totals, a period filter and the list; add, edit and delete an expense; add a category. */
public class ExpensesFragment extends Fragment {

    private FragmentExpensesBinding binding;
    private ExpenseAdapter adapter;
    private String currency;
    private List<Expense> allExpenses = new ArrayList<>();
    private List<ExpenseCategory> categories = new ArrayList<>();
    private long from = DateUtils.startOfToday();
    private long to = DateUtils.endOfToday();
    /** Zero until a custom bound is picked. */
    private long customFrom, customTo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentExpensesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        currency = AppPrefs.get(requireContext()).getCurrency();
        binding.buttonDrawer.setOnClickListener(v -> {
            if (requireActivity() instanceof MainActivity) {
                ((MainActivity) requireActivity()).openNavigationDrawer();
            }
        });
        adapter = new ExpenseAdapter(currency, new ExpenseAdapter.Listener() {
            @Override public void onEdit(Expense expense) { editExpense(expense); }
            @Override public void onDelete(Expense expense) { confirmDelete(expense); }
        });
        binding.recyclerExpenses.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerExpenses.setAdapter(adapter);

        binding.buttonAddExpense.setOnClickListener(v -> editExpense(new Expense()));
        binding.buttonAddExpenseTop.setOnClickListener(v -> editExpense(new Expense()));
        binding.chipExpenseRange.setOnCheckedStateChangeListener((group, ids) -> applyRange(group.getCheckedChipId()));
        // Every tap on Custom asks for the dates, also when it is already the chosen period.
        binding.chipExpenseCustom.setOnClickListener(v -> pickCustomRange());

        PosApplication.get().repo().observeExpenses().observe(getViewLifecycleOwner(), expenses -> {
            allExpenses = expenses == null ? new ArrayList<>() : expenses;
            render();
        });
        PosApplication.get().repo().observeExpenseCategories().observe(getViewLifecycleOwner(), list ->
                categories = list == null ? new ArrayList<>() : list);
    }

    private void applyRange(int chipId) {
        to = DateUtils.endOfToday();
        if (chipId == R.id.chipExpenseYesterday) {
            to = DateUtils.startOfToday() - 1;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(DateUtils.startOfToday());
            c.add(Calendar.DAY_OF_MONTH, -1);
            from = c.getTimeInMillis();
        } else if (chipId == R.id.chipExpenseWeek) {
            from = DateUtils.startOfWeek();
        } else if (chipId == R.id.chipExpenseMonth) {
            from = DateUtils.startOfMonth();
        } else if (chipId == R.id.chipExpenseCustom) {
            // An unpicked bound stays at today's.
            from = customFrom > 0 ? customFrom : DateUtils.startOfToday();
            to = customTo > 0 ? customTo : DateUtils.endOfToday();
        } else {
            from = DateUtils.startOfToday();
        }
        render();
    }

    private static double sum(List<Expense> expenses, long from, long to) {
        double total = 0;
        for (Expense e : expenses) if (e.date >= from && e.date <= to) total += e.amount;
        return total;
    }

    private void render() {
        if (binding == null || adapter == null) return;
        long now = DateUtils.endOfToday();
        binding.textTodayExpenses.setText(money(sum(allExpenses, DateUtils.startOfToday(), now)));
        binding.textWeekExpenses.setText(money(sum(allExpenses, DateUtils.startOfWeek(), now)));
        binding.textTotalExpenses.setText(money(sum(allExpenses, Long.MIN_VALUE, Long.MAX_VALUE)));

        List<Expense> inRange = new ArrayList<>();
        for (Expense e : allExpenses) if (e.date >= from && e.date <= to) inRange.add(e);
        adapter.submit(inRange);
        binding.textPeriodExpenses.setText(money(sum(inRange, from, to)) + " in this period · "
                + inRange.size() + (inRange.size() == 1 ? " expense" : " expenses"));
        binding.textExpenseEmpty.setVisibility(inRange.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String money(double amount) {
        return CurrencyFormatter.withCurrency(currency, amount);
    }

    /** One form adds (id 0) or edits an expense. An empty or non-positive amount is refused. */
    private void editExpense(Expense expense) {
        LinearLayout box = new LinearLayout(requireContext());
        box.setOrientation(LinearLayout.VERTICAL);
        EditText title = input("Title", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        EditText amount = input("Amount", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        EditText note = input("Note (optional)", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        title.setText(expense.title);
        if (expense.id != 0) amount.setText(CurrencyFormatter.format(expense.amount).replace(",", ""));
        note.setText(expense.description);

        List<String> names = new ArrayList<>();
        for (ExpenseCategory c : categories) names.add(c.name);
        if (!containsIgnoreCase(names, "Other")) names.add("Other");
        if (!containsIgnoreCase(names, expense.category)) names.add(expense.category);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, names);
        Spinner category = new Spinner(requireContext());
        category.setAdapter(categoryAdapter);
        category.setSelection(Math.max(0, indexIgnoreCase(names, expense.category)));
        Button newCategory = new Button(requireContext());
        newCategory.setText("New category");
        newCategory.setOnClickListener(v -> addCategory(name -> {
            if (!containsIgnoreCase(names, name)) categoryAdapter.add(name);
            category.setSelection(Math.max(0, indexIgnoreCase(names, name)));
        }));

        box.addView(label("Title"));
        box.addView(title);
        box.addView(label("Amount"));
        box.addView(amount);
        box.addView(label("Category"));
        box.addView(category);
        box.addView(newCategory);
        box.addView(label("Note"));
        box.addView(note);

        new BottomSheetPopupBuilder(requireContext())
                .setTitle(expense.id == 0 ? "Add expense" : "Edit expense")
                .setView(box)
                .setPositiveButton("Save", (d, w) -> {
                    double value;
                    try {
                        value = Double.parseDouble(amount.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        value = 0;
                    }
                    if (value <= 0) {
                        Toast.makeText(requireContext(), "Enter an amount", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Object picked = category.getSelectedItem();
                    expense.category = picked == null ? "Other" : picked.toString();
                    String t = title.getText().toString().trim();
                    // An untitled expense is named after its category.
                    expense.title = t.isEmpty() ? expense.category : t;
                    expense.amount = value;
                    expense.description = note.getText().toString().trim();
                    if (expense.id == 0) {
                        long now = System.currentTimeMillis();
                        expense.date = now;
                        expense.time = new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(now));
                    }
                    PosApplication.get().repo().saveExpense(expense, null);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private interface NameCallback {
        void onAdded(String name);
    }

    private void addCategory(NameCallback added) {
        EditText input = input("Category name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        new BottomSheetPopupBuilder(requireContext())
                .setTitle("New expense category")
                .setView(input)
                .setPositiveButton("Add", (d, w) -> {
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) {
                        Toast.makeText(requireContext(), "Enter a category name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PosApplication.get().repo().addExpenseCategory(name, () -> added.onAdded(name));
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void confirmDelete(Expense expense) {
        new BottomSheetPopupBuilder(requireContext())
                .setTitle("Delete expense?")
                .setMessage(expense.title + " · " + money(expense.amount))
                .setPositiveButton("Delete", (d, w) -> PosApplication.get().repo().deleteExpense(expense, null))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** A sheet with From and To dates; Apply shows the picked range. */
    private void pickCustomRange() {
        LinearLayout dates = new LinearLayout(requireContext());
        dates.setOrientation(LinearLayout.HORIZONTAL);
        Button fromButton = new Button(requireContext());
        fromButton.setText(customFrom > 0 ? "From: " + day(customFrom) : "From date");
        Button toButton = new Button(requireContext());
        toButton.setText(customTo > 0 ? "To: " + day(customTo) : "To date");
        dates.addView(fromButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        dates.addView(toButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        long[] picked = {customFrom, customTo};
        fromButton.setOnClickListener(v -> pickDate(fromButton, picked, true));
        toButton.setOnClickListener(v -> pickDate(toButton, picked, false));
        new BottomSheetPopupBuilder(requireContext())
                .setTitle("Custom period")
                .setView(dates)
                .setPositiveButton("Apply", (d, w) -> {
                    customFrom = picked[0];
                    customTo = picked[1];
                    applyRange(R.id.chipExpenseCustom);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void pickDate(Button button, long[] picked, boolean isFrom) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(requireContext(), (view, year, month, dayOfMonth) -> {
            // From-dates start at 00:00:00.000 and to-dates end at 23:59:59.999, so both days count.
            Calendar selected = Calendar.getInstance();
            selected.set(year, month, dayOfMonth, isFrom ? 0 : 23, isFrom ? 0 : 59, isFrom ? 0 : 59);
            selected.set(Calendar.MILLISECOND, isFrom ? 0 : 999);
            picked[isFrom ? 0 : 1] = selected.getTimeInMillis();
            button.setText((isFrom ? "From: " : "To: ") + day(selected.getTimeInMillis()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private static String day(long epochMs) {
        return new SimpleDateFormat("d MMM yyyy", Locale.US).format(new Date(epochMs));
    }

    private EditText input(String hint, int type) {
        EditText e = new EditText(requireContext());
        e.setHint(hint);
        e.setInputType(type);
        return e;
    }

    private TextView label(String text) {
        TextView v = new TextView(requireContext());
        v.setText(text);
        v.setPadding(0, 10, 0, 2);
        return v;
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        return indexIgnoreCase(names, name) >= 0;
    }

    private static int indexIgnoreCase(List<String> names, String name) {
        for (int i = 0; i < names.size(); i++) if (names.get(i).equalsIgnoreCase(name)) return i;
        return -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
