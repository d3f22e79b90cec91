package com.solvilio.model.nbook.search

data class FareBasisCode (
    var code : String?
)
