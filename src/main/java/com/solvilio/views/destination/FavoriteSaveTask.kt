/*
 * Saves the given favorite through the FavoriteRepository singleton when called, then returns Unit
 * as its only result.
 */
package com.solvilio.views.destination

import com.solvilio.persistence.rdb.Favorite

import app.core.persistence.favorite.FavoriteRepository

import java.util.concurrent.Callable

class FavoriteSaveTask(private val favorite: Favorite) : Callable<Any> {
    override fun call(): Any {
        FavoriteRepository.getInstance().addFavorite(favorite)
        return Unit
    }
}
