// Stand-in for Play Core review: the token that lets a review flow be launched.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
