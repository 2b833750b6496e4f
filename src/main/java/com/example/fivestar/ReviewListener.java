/*
 * Callback that receives the star count a review gave.
 */
package com.example.fivestar;

public interface ReviewListener {
    void onReview(int stars);
}
