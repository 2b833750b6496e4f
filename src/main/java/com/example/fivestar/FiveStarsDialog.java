/*
 * Builds an app-rating prompt and routes the rating it gets. The chained setters only store
 * fields, which show reads when it builds the dialog, so the setters must run before showAfter.
 * showAfter keeps a call count in a preferences file of its own and then calls show. show lays out
 * the rate text above a five-star RatingBar and registers this object as the OK listener. onClick
 * then reads that bar, which a field keeps between the two calls, and chooses the mail,
 * negative-listener or store path.
 */
package com.example.fivestar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for a rating of one to five stars. A rating at or below the upper bound counts as
 * negative: it goes to the NegativeReviewListener, or without one to a mail to the support
 * address. A higher one opens this app's store page. Every rating reaches the ReviewListener.
 */
public class FiveStarsDialog implements DialogInterface.OnClickListener {

    private static final String SP_NUM_OF_ACCESS = "numOfAccess";

    private final Context context;
    private final String supportEmail;
    private final SharedPreferences sharedPrefs;
    private String title = "";
    private String rateText = "";
    private boolean isForceMode;
    /**
     * With the default of 4, only five stars counts as positive. MainActivity's bound of 2 sends
     * three to five stars to the store.
     */
    private int upperBound = 4;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;
    private RatingBar ratingBar;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
        sharedPrefs = context.getSharedPreferences("FiveStarsDialog", Context.MODE_PRIVATE);
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    /**
     * In force mode the dialog can't be dismissed without a rating.
     */
    public FiveStarsDialog setForceMode(boolean isForceMode) {
        this.isForceMode = isForceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        this.negativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        this.reviewListener = listener;
        return this;
    }

    /**
     * Counts this call and shows the dialog once the count reaches numberOfAccess, at once for 0.
     */
    public void showAfter(int numberOfAccess) {
        // The count is never reset, so once it reaches the threshold every later call shows the
        // dialog again. Example: a stored 2 with numberOfAccess 3 gives 3, and 3 >= 3 shows the
        // dialog.
        int numOfAccess = sharedPrefs.getInt(SP_NUM_OF_ACCESS, 0) + 1;
        sharedPrefs.edit().putInt(SP_NUM_OF_ACCESS, numOfAccess).apply();
        if (numOfAccess >= numberOfAccess) {
            show();
        }
    }

    private void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are in pixels, not density-independent units.
        layout.setPadding(48, 24, 48, 0);
        TextView text = new TextView(context);
        text.setText(rateText);
        layout.addView(text);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("OK", this)
                .setCancelable(!isForceMode)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The bar steps by whole stars, so the cast loses nothing. An untouched bar gives 0, which
        // is at or below any bound of 0 or more and so counts as negative.
        int stars = (int) ratingBar.getRating();
        if (stars <= upperBound) {
            if (negativeReviewListener != null) {
                negativeReviewListener.onNegativeReview(stars);
            } else {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", supportEmail, null));
                context.startActivity(Intent.createChooser(mail, "Send email..."));
            }
        } else {
            // The store page is the one for this app's own package name.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        }
        if (reviewListener != null) {
            reviewListener.onReview(stars);
        }
    }
}
