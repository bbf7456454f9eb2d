package com.example.unitv.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.fragments.StarFragment
import app.mainui.StarActivityGetter
import com.example.unitv.R
import viewmodel.StarViewModel

/**
 * A streaming provider's screen; the provider is the name its categories carry ("Star+ | Filmes").
 */
open class StarActivity(val provider: String = "star") : AppCompatActivity() {
    val viewModel: StarViewModel by ViewModelLazy(
        StarViewModel::class,
        { StarActivityGetter(this, 0).invoke() as ViewModelStore },
        { StarActivityGetter(this, 1).invoke() as ViewModelProvider.Factory },
        { StarActivityGetter(this, 2).invoke() as CreationExtras }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        findViewById<View>(R.id.menu_settings).visibility = View.GONE
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.contentFragment, StarFragment()).commitNow()
        }
    }
}

class DisneyActivity : StarActivity("disney")

class GloboplayActivity : StarActivity("globoplay")

class NetflixActivity : StarActivity("netflix")

class ParamountActivity : StarActivity("paramount")

class PrimeVideoActivity : StarActivity("primevideo")
