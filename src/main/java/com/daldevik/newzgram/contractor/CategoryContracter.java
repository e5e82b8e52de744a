/*
 * Declares a nested View callback interface whose fetch success carries no data and whose failure
 * receives the Throwable.
 */
package com.daldevik.newzgram.contractor;

public interface CategoryContracter {
    interface View {
        void fetchCategoriesSuccess();
        void fetchCategoriesFailure(Throwable t);
    }
}
