/*
 * Callback that receives the star count of a negative review.
 */
package com.example.fivestar;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
