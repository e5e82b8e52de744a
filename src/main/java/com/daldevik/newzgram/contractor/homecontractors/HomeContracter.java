/*
 * Declares a nested View callback interface for a category fetch, with a success and a failure
 * method.
 */
package com.daldevik.newzgram.contractor.homecontractors;

import com.daldevik.client.model.Category;

import java.util.List;

public interface HomeContracter {

    interface View{
        /**
         * Success hands over the full list of Category objects rather than a count or a range.
         */
        void onFetchCategoryListSuccess(List<Category> list);
        void onFetchCategoryFailure(Throwable t);
    }
}
