/*
 * Collects customer reviews (a name, text and a 1–5 star rating) and lists the stored ones newest
 * first. All reviews are kept as one JSON array string in private shared preferences. submitReview
 * validates the input, rebuilds the array with the new entry at index 0, saves it and calls
 * renderReviews, which reloads the array and rebuilds the list from scratch out of cards built in
 * code. The binding is set in onCreateView and cleared in onDestroyView, so every helper that
 * touches it must run only while the view exists.
 */
package com.nortavia.pos.ui.reviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;
import com.nortavia.pos.databinding.FragmentReviewsBinding;
import com.nortavia.pos.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewsFragment extends Fragment {
    private static final String PREFS = "quicktap_reviews";
    private static final String KEY_REVIEWS = "items";

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private FragmentReviewsBinding binding;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = FragmentReviewsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Guarded because the binding field may be null; when it is, no drawer listener is
        // attached.
        if (binding.buttonDrawer != null) {
            binding.buttonDrawer.setOnClickListener(v -> {
                if (requireActivity() instanceof MainActivity) {
                    ((MainActivity) requireActivity()).openNavigationDrawer();
                }
            });
        }
        binding.buttonSubmitReview.setOnClickListener(v -> submitReview());
        // Renders at creation so previously saved reviews appear without a submit.
        renderReviews();
    }

    private void submitReview() {
        String name = text(binding.inputReviewName);
        String review = text(binding.inputReviewText);
        // Rounds the bar value, then clamps it to 1..5: 0 becomes 1, 3.5 rounds to 4, and 4.5
        // rounds to 5.
        int rating = Math.max(1, Math.min(5, Math.round(binding.reviewRating.getRating())));
        // The name is checked before the text, so at most one field shows an error per tap and
        // nothing is saved.
        if (TextUtils.isEmpty(name)) {
            binding.inputReviewName.setError("Enter your name");
            binding.inputReviewName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(review)) {
            binding.inputReviewText.setError("Write your review");
            binding.inputReviewText.requestFocus();
            return;
        }
        try {
            // load yields an empty array when the stored string is missing or unparsable, so
            // saving here replaces corrupt data with just the new review.
            JSONArray items = load();
            // Newest review goes first, followed by the stored ones
            JSONArray next = new JSONArray();
            JSONObject item = new JSONObject()
                    .put("name", name)
                    .put("review", review)
                    .put("rating", rating)
                    .put("createdAt", System.currentTimeMillis());
            next.put(item);
            // Copies the existing entries after the new one, which keeps the stored order newest
            // first.
            for (int i = 0; i < items.length(); i++) {
                next.put(items.getJSONObject(i));
            }
            save(next);
            binding.inputReviewName.setText("");
            binding.inputReviewText.setText("");
            // Resets the bar to the same 5-star default that renderReviews assumes for entries
            // without a rating.
            binding.reviewRating.setRating(5);
            renderReviews();
            Toast.makeText(requireContext(), "Review submitted", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Reached if building the JSON entry or copying an existing one throws; the inputs are
            // left filled so the user can retry.
            Toast.makeText(requireContext(), "Could not save review", Toast.LENGTH_SHORT).show();
        }
    }

    private void renderReviews() {
        JSONArray items = load();
        // Clearing first stops cards from piling up on repeated renders.
        binding.reviewList.removeAllViews();
        // One entry gives "1 REVIEW"; zero or several give "0 REVIEWS", "3 REVIEWS" and so on. The
        // count includes entries skipped below.
        binding.textReviewCount.setText(items.length() + (items.length() == 1 ? " REVIEW" : " REVIEWS"));
        binding.textNoReviews.setVisibility(items.length() == 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < items.length(); i++) {
            try {
                // An entry that is not a JSON object is skipped without a card.
                binding.reviewList.addView(reviewCard(items.getJSONObject(i)));
            } catch (Exception ignored) {
            }
        }
    }

    private View reviewCard(JSONObject item) {
        // Converts dp to pixels, e.g. 14 dp at density 2.0 gives 28 px of padding.
        float dp = requireContext().getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(requireContext());
        card.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(14 * dp);
        card.setPadding(pad, pad, pad, pad);
        card.setBackgroundResource(R.drawable.qt_v2_card);

        LinearLayout header = new LinearLayout(requireContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        TextView top = new TextView(requireContext());
        // A missing rating defaults to 5 and is clamped to 1..5. A rating of 3 shows three filled
        // stars followed by two empty ones.
        int rating = Math.max(1, Math.min(5, item.optInt("rating", 5)));
        String stars = "\u2605".repeat(rating) + "\u2606".repeat(5 - rating);
        top.setText(item.optString("name", "Customer") + "  " + stars);
        top.setTextColor(Color.rgb(11, 18, 32));
        top.setTextSize(14);
        top.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.bricolage_800), Typeface.BOLD);
        // Zero width with weight 1 lets the name line take the leftover width, pushing the date to
        // the right edge.
        LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        top.setLayoutParams(topLp);

        TextView date = new TextView(requireContext());
        // A missing or zero timestamp shows an empty date.
        date.setText(formatDate(item.optLong("createdAt", 0)));
        date.setTextColor(Color.rgb(107, 118, 137));
        date.setTextSize(11);
        date.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.dmsans));
        header.addView(top);
        header.addView(date);

        TextView body = new TextView(requireContext());
        body.setText(item.optString("review", ""));
        body.setTextColor(Color.rgb(42, 52, 71));
        body.setTextSize(13);
        body.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.dmsans));
        body.setLineSpacing(2 * dp, 1.15f);
        body.setPadding(0, Math.round(6 * dp), 0, 0);

        card.addView(header);
        card.addView(body);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, Math.round(8 * dp));
        card.setLayoutParams(lp);
        return card;
    }

    private JSONArray load() {
        try {
            // A missing key falls back to an empty array literal.
            return new JSONArray(requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString(KEY_REVIEWS, "[]"));
        } catch (Exception ignored) {
            return new JSONArray();
        }
    }

    private void save(JSONArray items) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next load sees the new array.
        requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_REVIEWS, items.toString())
                .apply();
    }

    private String text(TextInputEditText input) {
        // Trimming makes whitespace-only input count as empty during validation.
        return input.getText() == null ? "" : input.getText().toString().trim();
    }

    private String formatDate(long time) {
        if (time <= 0) return "";
        // Month names and the AM/PM marker follow the device locale.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the old view hierarchy once the view is destroyed.
        binding = null;
    }
}
