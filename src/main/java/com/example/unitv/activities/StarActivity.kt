/*
 * Each provider screen is this activity with a fixed provider name, sharing StarFragment and one
 * view model type.
 */
package com.example.unitv.activities

import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.fragments.StarFragment
import app.mainui.StarActivityGetter
import viewmodel.StarViewModel

/**
 * A streaming provider's screen; the provider is the name its categories carry ("Star+ | Filmes").
 */
open class StarActivity(val provider: String = "star") : ContentActivity({ StarFragment() }) {
    // Created on first use; the store, factory and extras come from StarActivityGetter with the
    // indices 0, 1 and 2 and are cast to those types.
    val viewModel: StarViewModel by ViewModelLazy(
        StarViewModel::class,
        { StarActivityGetter(this, 0).invoke() as ViewModelStore },
        { StarActivityGetter(this, 1).invoke() as ViewModelProvider.Factory },
        { StarActivityGetter(this, 2).invoke() as CreationExtras }
    )
}

class DisneyActivity : StarActivity("disney")

class GloboplayActivity : StarActivity("globoplay")

class NetflixActivity : StarActivity("netflix")

class ParamountActivity : StarActivity("paramount")

class PrimeVideoActivity : StarActivity("primevideo")
