// Stand-in for Play Core review: the review manager here completes both calls at once and shows
// nothing.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        // Both tasks come back finished and successful, ignoring context and activity; Play Core's
        // requestReviewFlow can fail, and its launchReviewFlow can show the review dialog.
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Done<ReviewInfo>(new ReviewInfo() {
                });
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new Done<Void>(null);
            }
        };
    }

    private static final class Done<ResultT> extends Task<ResultT> {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ResultT result;

        Done(ResultT result) {
            this.result = result;
        }

        @Override
        public boolean isComplete() {
            return true;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public ResultT getResult() {
            return result;
        }

        @Override
        public Exception getException() {
            return null;
        }

        @Override
        public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
            main.post(() -> listener.onComplete(this));
            return this;
        }

        @Override
        public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
            main.post(() -> listener.onSuccess(result));
            return this;
        }

        @Override
        public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
            // Dropped unheard: a Done task never fails.
            return this;
        }
    }
}
