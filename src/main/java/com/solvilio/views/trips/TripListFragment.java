/*
 * Caches views found by id, filling the cache on demand and clearing it when the fragment's view
 * is destroyed.
 */
package com.solvilio.views.trips;

import android.view.View;

import com.solvilio.views.BaseFragment;

import java.util.HashMap;

public final class TripListFragment extends BaseFragment {
   /**
    * Maps Integer ids to found views; null until the first lookup.
    */
   public HashMap _$_findViewCache;

   public void _$_clearFindViewByIdCache() {
      if(this._$_findViewCache != null) {
         this._$_findViewCache.clear();
      }

   }

   public View _$_findCachedViewById(int id) {
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View cachedView = (View)this._$_findViewCache.get(Integer.valueOf(id));
      View view = cachedView;
      if(cachedView == null) {
         View rootView = this.getView();
         // With no root view, return null without caching so later calls retry.
         if(rootView == null) {
            return null;
         }

         view = rootView.findViewById(id);
         this._$_findViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Stops cached views outliving the destroyed view.
      this._$_clearFindViewByIdCache();
   }
}
